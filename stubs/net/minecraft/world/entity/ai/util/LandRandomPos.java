// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Random places on dry land around a mob. */
public final class LandRandomPos {
    private static final int TRIES = 10;

    private LandRandomPos() {}

    /**
     * Tries ten random blocks within {@code horizontal} blocks across and {@code vertical} up or down of
     * the mob, each moved up out of the ground or down onto it (by at most {@code vertical}). Keeps those
     * that are open, dry (no water) and on ground that stops movement, where the mob's pathfinding malus
     * is not negative. Returns the bottom centre of the one the mob likes best (walk target value), or
     * null if none.
     */
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource random = mob.getRandom();
        Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        BlockPos best = null;
        float bestValue = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < TRIES; i++) {
            BlockPos pos = origin.offset(random.nextInt(2 * horizontal + 1) - horizontal,
                    random.nextInt(2 * vertical + 1) - vertical,
                    random.nextInt(2 * horizontal + 1) - horizontal);
            pos = settle(level, pos, Math.max(1, vertical));
            if (pos == null || !isDryLand(mob, level, pos)) continue;
            float value = mob.getWalkTargetValue(pos, level);
            if (value > bestValue) {
                bestValue = value;
                best = pos;
            }
        }
        return best == null ? null : Vec3.atBottomCenterOf(best);
    }

    /** Up out of solid blocks, then down onto something solid; null if that goes past the limit or the world. */
    @Nullable
    private static BlockPos settle(Level level, BlockPos pos, int maxSteps) {
        if (!level.isLoaded(pos)) return null;
        int steps = 0;
        while (level.getBlockState(pos).blocksMotion()) {
            if (++steps > maxSteps || pos.getY() >= level.getMaxY()) return null;
            pos = pos.above();
        }
        steps = 0;
        while (!level.getBlockState(pos.below()).blocksMotion()) {
            if (++steps > maxSteps || pos.getY() <= level.getMinY()) return null;
            pos = pos.below();
        }
        return pos;
    }

    private static boolean isDryLand(PathfinderMob mob, Level level, BlockPos pos) {
        return !level.getBlockState(pos).blocksMotion()
                && level.getBlockState(pos.below()).blocksMotion()
                && !level.getFluidState(pos).is(FluidTags.WATER)
                && mob.getPathfindingMalus(PathNavigation.getPathTypeAt(level, pos)) >= 0.0F;
    }
}
