// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Now and then (on average once per {@code interval} ticks) walks the mob to a random place within
 * 10 blocks across and 7 up or down where its navigation can come to rest, preferring places it
 * likes (walk target value) and that cost it little (pathfinding malus). Runs until the trip ends.
 */
public class RandomStrollGoal extends Goal {
    public static final int DEFAULT_INTERVAL = 120;
    private static final int TRIES = 10;

    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected int interval;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, DEFAULT_INTERVAL);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /** canUse is asked every other tick, so a 1 in interval/2 chance per ask is one start per interval ticks. */
    @Override
    public boolean canUse() {
        // Minecraft also refuses to start once the mob's no-action time reaches 100, unless the
        // stroll is forced; this stub has neither that check nor a forced trigger.
        if (mob.isVehicle()) return false;
        if (mob.getRandom().nextInt(Math.max(1, interval / 2)) != 0) return false;
        Vec3 pos = getPosition();
        if (pos == null) return false;
        wantedX = pos.x;
        wantedY = pos.y;
        wantedZ = pos.z;
        return true;
    }

    /** Where to stroll to, or null when no good place turned up. */
    @Nullable
    protected Vec3 getPosition() {
        PathNavigation navigation = mob.getNavigation();
        return randomPos(mob, 10, 7, true, navigation::isStableDestination, null);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone() && !mob.isVehicle();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    /**
     * Tries {@value #TRIES} random blocks within the ranges around the mob. A block counts when
     * {@code accept} takes it and the mob's pathfinding malus there is not negative; when
     * {@code settle} is set, a rejected block is first moved up out of solid ground or down onto
     * ground. Of the blocks that count, returns the bottom centre of the one farthest from
     * {@code awayFrom} when that is given, else of the one with the best walk value less malus.
     */
    @Nullable
    public static Vec3 randomPos(PathfinderMob mob, int horizontal, int vertical, boolean settle,
                          Predicate<BlockPos> accept, @Nullable Vec3 awayFrom) {
        RandomSource random = mob.getRandom();
        Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        BlockPos best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < TRIES; i++) {
            BlockPos pos = origin.offset(random.nextInt(2 * horizontal + 1) - horizontal,
                    random.nextInt(2 * vertical + 1) - vertical,
                    random.nextInt(2 * horizontal + 1) - horizontal);
            if (!level.isLoaded(pos)) continue;
            if (settle && !accept.test(pos)) pos = settleOnGround(level, pos, vertical);
            if (pos == null || !level.isLoaded(pos) || !accept.test(pos)) continue;
            float malus = mob.getPathfindingMalus(PathNavigation.getPathTypeAt(level, pos));
            if (malus < 0.0F) continue;
            double score = awayFrom != null
                    ? Vec3.atBottomCenterOf(pos).distanceToSqr(awayFrom)
                    : mob.getWalkTargetValue(pos, level) - malus;
            if (score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }
        return best == null ? null : Vec3.atBottomCenterOf(best);
    }

    /** Moves the block up out of solid blocks, then down until something solid is below it; null if that takes too far. */
    @Nullable
    static BlockPos settleOnGround(Level level, BlockPos pos, int maxSteps) {
        int steps = 0;
        while (level.getBlockState(pos).blocksMotion()) {
            if (++steps > maxSteps) return null;
            pos = pos.above();
        }
        steps = 0;
        while (!level.getBlockState(pos.below()).blocksMotion()) {
            if (++steps > maxSteps || pos.getY() <= level.getMinY()) return null;
            pos = pos.below();
        }
        return pos;
    }
}
