// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses which of a mob's goals run. Each flag (move, look, jump, target) is held by at most one
 * running goal; a goal may take a flag from a running goal with a higher priority number if that
 * goal is interruptable. Goals without flags run alongside the others.
 */
public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    /** Adds a goal; a lower priority number is more important. Goals are checked in the order added. */
    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    /**
     * A selection tick: stops running goals that cannot continue, starts the goals that can start and
     * whose flags are free or may be taken, then ticks every running goal.
     */
    public void tick() {
        for (WrappedGoal g : goals) {
            if (g.isRunning() && !g.canContinueToUse()) g.stop();
        }
        lockedFlags.values().removeIf(g -> !g.isRunning());

        for (WrappedGoal g : goals) {
            if (g.isRunning() || !flagsAvailableTo(g) || !g.canUse()) continue;
            for (Goal.Flag flag : g.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null) holder.stop();
                lockedFlags.put(flag, g);
            }
            g.start();
        }
        tickRunningGoals(true);
    }

    /** Whether every flag of the goal is free or held by a running goal it may replace. */
    private boolean flagsAvailableTo(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    /**
     * Ticks the running goals: all of them when {@code tickAll}, else only those that ask to be
     * ticked every tick.
     */
    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal g : goals) {
            if (g.isRunning() && (tickAll || g.requiresUpdateEveryTick())) g.tick();
        }
    }
}
