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
 * Swims a mob in a straight 3D line, only to targets that are in water (moveTo refuses others). Done
 * when the mob is within {@value #REACH} blocks of the target (or half its width, if wider).
 */
public class WaterBoundPathNavigation extends PathNavigation {
    protected static final double REACH = 0.7;

    public WaterBoundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected boolean canMoveTo(BlockPos pos) {
        return level.getFluidState(pos).is(FluidTags.WATER) && super.canMoveTo(pos);
    }

    @Override
    public boolean isStableDestination(BlockPos pos) {
        // Vanilla accepts any block that is not solid, water or not.
        return level.getFluidState(pos).is(FluidTags.WATER);
    }

    @Override
    protected boolean hasReached(Vec3 target, @Nullable Entity targetEntity) {
        double r = reachRadius(REACH, targetEntity);
        return mob.position().distanceToSqr(target) < r * r;
    }
}
