// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.biome;

/** A biome; the stand-in's biomes differ only by their keys and tags. */
public final class Biome {
}
