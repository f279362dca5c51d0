// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.material;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final Set<TagKey<Fluid>> tags;
    private final Supplier<BlockState> block;
    private final FluidState defaultState = new FluidState(this);

    Fluid(Set<TagKey<Fluid>> tags, Supplier<BlockState> block) {
        this.tags = tags;
        this.block = block;
    }

    public FluidState defaultFluidState() { return defaultState; }
    boolean isIn(TagKey<Fluid> tag) { return tags.contains(tag); }
    BlockState legacyBlock() { return block.get(); }
}
