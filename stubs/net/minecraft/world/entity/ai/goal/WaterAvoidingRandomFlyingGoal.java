// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A stroll through the air: now and then flies to a random open, dry spot within 8 blocks across and
 * 4 up or down, that has ground (not water) at most {@value #MAX_HEIGHT} blocks below it. A mob too high
 * for such a spot flies to any open, dry spot below it, so it roams on and comes down.
 */
public class WaterAvoidingRandomFlyingGoal extends WaterAvoidingRandomStrollGoal {
    private static final int MAX_HEIGHT = 6;

    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Nullable
    @Override
    protected Vec3 getPosition() {
        // Minecraft picks flight spots ahead of where the mob faces; this stub picks them in every
        // direction.
        Level level = mob.level();
        Vec3 overLand = randomPos(mob, 8, 4, false, pos -> isOpenAirOverLand(level, pos), null);
        if (overLand != null) return overLand;
        int y = mob.blockPosition().getY();
        return randomPos(mob, 8, 4, false, pos -> pos.getY() < y && !level.getBlockState(pos).blocksMotion()
                && !level.getFluidState(pos).is(FluidTags.WATER), null);
    }

    private static boolean isOpenAirOverLand(Level level, BlockPos pos) {
        if (level.getBlockState(pos).blocksMotion() || level.getFluidState(pos).is(FluidTags.WATER)) return false;
        BlockPos below = pos.below();
        for (int i = 0; i < MAX_HEIGHT; i++, below = below.below()) {
            if (level.getFluidState(below).is(FluidTags.WATER)) return false;
            if (!level.getBlockState(below).isAir()) return true;
        }
        return false;
    }
}
