// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Walks a mob straight at its target. Done when the mob is within half a block horizontally (or half
 * its width, if wider) and within {@value #REACH_HEIGHT} blocks vertically. When a one-block step stands
 * in the way the mob jumps.
 */
public class GroundPathNavigation extends PathNavigation {
    /** Height difference still counted as "there" for a walker: it cannot climb to points in the air. */
    protected static final double REACH_HEIGHT = 1.5;

    /**
     * Minecraft plans a walking route around obstacles and drops; this stub walks straight, so the
     * mob may go over edges or stall at walls.
     */
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** Refuses targets in deep water (water over water) unless the mob can float. */
    @Override
    protected boolean canMoveTo(BlockPos pos) {
        if (!canFloat() && level.getFluidState(pos).is(FluidTags.WATER) && level.getFluidState(pos.below()).is(FluidTags.WATER)) {
            return false;
        }
        return super.canMoveTo(pos);
    }

    /** Open space with ground that stops movement under it. */
    @Override
    public boolean isStableDestination(BlockPos pos) {
        return !level.getBlockState(pos).blocksMotion() && level.getBlockState(pos.below()).blocksMotion();
    }

    @Override
    protected boolean hasReached(Vec3 target, @Nullable Entity targetEntity) {
        double r = reachRadius(0.5, targetEntity);
        return horizontalDistanceSqr(target) < r * r && Math.abs(target.y - mob.getY()) < REACH_HEIGHT;
    }

    @Override
    protected void followTarget(Vec3 target) {
        super.followTarget(target);
        if (mob.onGround() && mob.horizontalCollision && stepAhead(target)) {
            mob.getJumpControl().jump();
        }
    }

    /** Whether the block just ahead, toward the target, is a one-block step with room above it. */
    protected boolean stepAhead(Vec3 target) {
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-4) return false;
        double reach = mob.getBbWidth() / 2.0 + 0.5;
        BlockPos ahead = BlockPos.containing(mob.getX() + dx / len * reach, mob.getY() + 0.01, mob.getZ() + dz / len * reach);
        if (!level.getBlockState(ahead).blocksMotion()) return false;
        int headroom = Math.max(1, (int) Math.ceil(mob.getBbHeight()));
        for (int i = 1; i <= headroom; i++) {
            if (level.getBlockState(ahead.above(i)).blocksMotion()) return false;
        }
        return true;
    }
}
