// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.core.particles;

/** The host's particle types the mod sends. */
public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(false) {
        @Override public String toString() { return "minecraft:block"; }
    };
    public static final SimpleParticleType ANGRY_VILLAGER = new SimpleParticleType(false, "angry_villager");
    public static final SimpleParticleType BUBBLE = new SimpleParticleType(false, "bubble");
    public static final SimpleParticleType BUBBLE_COLUMN_UP = new SimpleParticleType(false, "bubble_column_up");
    public static final SimpleParticleType BUBBLE_POP = new SimpleParticleType(false, "bubble_pop");
    public static final SimpleParticleType COMPOSTER = new SimpleParticleType(false, "composter");
    public static final SimpleParticleType CRIT = new SimpleParticleType(false, "crit");
    public static final SimpleParticleType DAMAGE_INDICATOR = new SimpleParticleType(false, "damage_indicator");
    public static final SimpleParticleType ENCHANTED_HIT = new SimpleParticleType(false, "enchanted_hit");
    public static final SimpleParticleType FALLING_HONEY = new SimpleParticleType(false, "falling_honey");
    public static final SimpleParticleType FALLING_NECTAR = new SimpleParticleType(false, "falling_nectar");
    public static final SimpleParticleType GLOW = new SimpleParticleType(false, "glow");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType(false, "happy_villager");
    public static final SimpleParticleType HEART = new SimpleParticleType(false, "heart");
    public static final SimpleParticleType ITEM_SLIME = new SimpleParticleType(false, "item_slime");
    public static final SimpleParticleType NOTE = new SimpleParticleType(false, "note");
    public static final SimpleParticleType POOF = new SimpleParticleType(false, "poof");
    public static final SimpleParticleType SMOKE = new SimpleParticleType(false, "smoke");
    public static final SimpleParticleType SNEEZE = new SimpleParticleType(false, "sneeze");
    public static final SimpleParticleType SPLASH = new SimpleParticleType(false, "splash");
    public static final SimpleParticleType WAX_ON = new SimpleParticleType(false, "wax_on");

    private ParticleTypes() {}
}
