// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity;

import net.minecraft.tags.FluidTags;

public interface SpawnPlacementTypes {
    /** Standing on a solid block, in open space. */
    SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos.below()).blocksMotion() && !level.getBlockState(pos).blocksMotion()
                    && level.getFluidState(pos).isEmpty() && !level.getBlockState(pos.above()).blocksMotion();

    /** Inside water, with no solid block above. */
    SpawnPlacementType IN_WATER = (level, pos, type) ->
            level.getFluidState(pos).is(FluidTags.WATER) && !level.getBlockState(pos.above()).blocksMotion();
}
