// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A goal that chooses the mob's target. It keeps the target while that stays alive, attackable (not a
 * creative or spectator player) and within the mob's follow range; a goal that must see its target also
 * drops it after losing sight of it for {@code unseenMemoryTicks} ticks.
 */
public abstract class TargetGoal extends Goal {
    private static final double DEFAULT_FOLLOW_RANGE = 16.0;

    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    /** canContinueToUse is asked every other tick, so each unseen ask counts two ticks. */
    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget() != null ? mob.getTarget() : targetMob;
        if (!isAttackable(target)) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        if (mustSee) {
            if (canSee(target)) {
                unseenTicks = 0;
            } else if ((unseenTicks += 2) > unseenMemoryTicks) {
                return false;
            }
        }
        mob.setTarget(target);
        return true;
    }

    @Override
    public void start() {
        unseenTicks = 0;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    /** The mob's FOLLOW_RANGE, or {@value #DEFAULT_FOLLOW_RANGE} if it has none. */
    protected double getFollowDistance() {
        return mob.getAttribute(Attributes.FOLLOW_RANGE) != null ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : DEFAULT_FOLLOW_RANGE;
    }

    /** Whether the mob may take this creature as a target now (and, if it must see, sees it). */
    protected boolean canAttack(@Nullable LivingEntity target) {
        // Minecraft also refuses targets on the mob's team and, when taking a target, ones outside
        // the mob's home restriction; this stub checks neither.
        return isAttackable(target) && (!mustSee || canSee(target));
    }

    /** Alive, not the mob itself, and not a player in creative or spectator mode. */
    protected boolean isAttackable(@Nullable LivingEntity target) {
        if (target == null || target == mob || !target.isAlive() || target.level() != mob.level()) return false;
        return !(target instanceof Player player) || (!player.isSpectator() && !player.isCreative());
    }

    /** Whether the line from the mob's eyes to the target's eyes passes no block that stops movement. */
    protected boolean canSee(Entity target) {
        Level level = mob.level();
        Vec3 from = mob.getEyePosition();
        Vec3 to = target.getEyePosition();
        double length = from.distanceTo(to);
        int steps = (int) Math.ceil(length / 0.2);
        BlockPos start = BlockPos.containing(from);
        BlockPos end = BlockPos.containing(to);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos p = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            if (p.equals(start) || p.equals(end)) continue;
            if (level.getBlockState(p).blocksMotion()) return false;
        }
        return true;
    }
}
