// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * One thing a mob can want to do. A {@link GoalSelector} asks {@link #canUse()} to start it,
 * {@link #canContinueToUse()} to keep it, and ticks it while it runs. Goals that share a
 * {@link Flag} exclude each other; the one with the lower priority number wins.
 */
public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    /** Whether a running goal keeps running; by default, as long as it could start. */
    public boolean canContinueToUse() {
        return canUse();
    }

    /** Whether a goal with a lower priority number may take this one's flags while it runs. */
    public boolean isInterruptable() {
        return true;
    }

    public void start() {
    }

    public void stop() {
    }

    /** Running goals tick every other tick unless they ask for every tick here. */
    public boolean requiresUpdateEveryTick() {
        return false;
    }

    public void tick() {
    }

    public void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /** The controls a goal takes: moving, looking, jumping, or choosing a target. */
    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
