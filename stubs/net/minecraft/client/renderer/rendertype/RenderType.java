// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How submitted geometry is drawn: a kind (cutout, translucent, eyes, ...) and its texture. */
public record RenderType(String name, Identifier texture) {
}
