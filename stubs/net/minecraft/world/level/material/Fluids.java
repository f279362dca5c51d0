// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(Set.of(), () -> Blocks.AIR.defaultBlockState());
    public static final FlowingFluid WATER = new FlowingFluid(Set.of(FluidTags.WATER), () -> Blocks.WATER.defaultBlockState());

    private Fluids() {}
}
