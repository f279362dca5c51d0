// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.pathfinder;

/**
 * What kind of place a block position is for a creature finding its way. Each kind has a default
 * malus (extra cost); a negative malus means "never go there". A mob may set its own malus per kind.
 */
public enum PathType {
    /** Inside a block that stops movement. */
    BLOCKED(-1.0F),
    /** Open air with nothing to stand on. */
    OPEN(0.0F),
    /** Open space with solid ground below. */
    WALKABLE(0.0F),
    /** Inside water. */
    WATER(8.0F),
    /** Walkable ground right next to water. */
    WATER_BORDER(8.0F);

    private final float malus;

    PathType(float malus) {
        this.malus = malus;
    }

    public float getMalus() {
        return malus;
    }
}
