// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.core.particles;

/** A particle type that needs no options: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private final String name;

    /**
     * overrideLimiter is dropped here; the host keeps it.
     */
    public SimpleParticleType(boolean overrideLimiter) { this(null); }

    SimpleParticleType(String name) {
        this.name = name;
    }

    @Override public SimpleParticleType getType() { return this; }

    @Override public String toString() {
        if (name != null) return "minecraft:" + name;
        var id = net.minecraft.core.registries.BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
