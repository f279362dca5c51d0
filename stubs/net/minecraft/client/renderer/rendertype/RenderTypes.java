// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** The render types the renderers ask for. */
public final class RenderTypes {
    public static RenderType entityCutoutNoCull(Identifier texture) { return new RenderType("entity_cutout_no_cull", texture); }
    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture); }
    /** Drawn at full brightness whatever the light: glowing eyes and the like. */
    public static RenderType eyes(Identifier texture) { return new RenderType("eyes", texture); }
    public static RenderType outline(Identifier texture) { return new RenderType("outline", texture); }

    private RenderTypes() {}
}
