// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Random places on dry land around a mob. */
public final class LandRandomPos {
    private LandRandomPos() {}

    /**
     * A random open, dry (no water) block on ground that stops movement, within {@code horizontal} blocks
     * across and {@code vertical} up or down of the mob, that the mob likes best; null if none turned up.
     */
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        Level level = mob.level();
        return RandomStrollGoal.randomPos(mob, horizontal, Math.max(1, vertical), true,
                pos -> !level.getBlockState(pos).blocksMotion() && level.getBlockState(pos.below()).blocksMotion()
                        && !level.getFluidState(pos).is(FluidTags.WATER), null);
    }
}
