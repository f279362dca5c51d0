// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** The images a particle type may be drawn with. */
public interface SpriteSet {
    TextureAtlasSprite get(RandomSource random);
}
