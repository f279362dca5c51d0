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
 * Flies a mob in a straight 3D line to its target. Done when the mob is within {@value #REACH} blocks
 * of it (or half its width, if wider) in all three dimensions.
 */
public class FlyingPathNavigation extends PathNavigation {
    protected static final double REACH = 0.7;
    private boolean canOpenDoors;

    /**
     * Minecraft routes a flyer around blocks; here a wall stalls the mob until the progress check
     * quits.
     */
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /**
     * Kept for the mod's call. The straight-line flight never plans a route through a doorway, so the
     * flag does not change where the mob goes.
     */
    public void setCanOpenDoors(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    /** Any open, dry space. */
    @Override
    public boolean isStableDestination(BlockPos pos) {
        return !level.getBlockState(pos).blocksMotion() && !level.getFluidState(pos).is(FluidTags.WATER);
    }

    @Override
    protected boolean hasReached(Vec3 target, @Nullable Entity targetEntity) {
        double r = reachRadius(REACH, targetEntity);
        return mob.position().distanceToSqr(target) < r * r;
    }
}
