// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.effect;

/** An effect kind; what it does each tick is run by LivingEntity. */
public final class MobEffect {
    private final String name;

    MobEffect(String name) {
        this.name = name;
    }

    @Override public String toString() { return "minecraft:" + name; }
}
