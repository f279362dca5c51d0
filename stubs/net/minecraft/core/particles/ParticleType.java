// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
