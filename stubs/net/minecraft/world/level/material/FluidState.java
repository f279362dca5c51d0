// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public Fluid getType() { return fluid; }
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    public boolean is(TagKey<Fluid> tag) { return fluid.isIn(tag); }

    /** How high the liquid stands in its block (a source fills 8/9). */
    public float getHeight(BlockGetter level, BlockPos pos) { return isEmpty() ? 0.0F : 8.0F / 9.0F; }

    /** The block this fluid stands as on its own. */
    public BlockState createLegacyBlock() { return fluid.legacyBlock(); }
}
