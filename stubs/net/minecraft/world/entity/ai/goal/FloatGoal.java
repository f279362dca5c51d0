// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

/**
 * Keeps a mob afloat: while water stands deeper than its jump threshold over its feet, it swims up
 * (jumps) on most ticks. Also lets the mob's navigation send it into deep water.
 */
public class FloatGoal extends Goal {
    private static final float SWIM_UP_CHANCE = 0.8F;

    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
        mob.getNavigation().setCanFloat(true);
    }

    @Override
    public boolean canUse() {
        // Lava is not checked here; the real goal also keeps a mob afloat in lava.
        return mob.isInWater() && waterDepthAtFeet() > jumpThreshold();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (mob.getRandom().nextFloat() < SWIM_UP_CHANCE) mob.getJumpControl().jump();
    }

    /** Small creatures (eyes lower than 0.4) swim up in any water; bigger ones when it is over 0.4 deep. */
    private double jumpThreshold() {
        return mob.getEyeHeight() < 0.4F ? 0.0 : 0.4;
    }

    /** From the mob's feet up to the surface of the water column it stands in. */
    private double waterDepthAtFeet() {
        Level level = mob.level();
        BlockPos pos = mob.blockPosition();
        double surface = mob.getY();
        FluidState fluid = level.getFluidState(pos);
        while (fluid.is(FluidTags.WATER) && pos.getY() <= level.getMaxY()) {
            surface = pos.getY() + fluid.getHeight(level, pos);
            pos = pos.above();
            fluid = level.getFluidState(pos);
        }
        return surface - mob.getY();
    }
}
