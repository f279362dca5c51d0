// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.material;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** A liquid; only still source blocks exist in the stand-in. */
public class FlowingFluid extends Fluid {
    FlowingFluid(Set<TagKey<Fluid>> tags, Supplier<BlockState> block) {
        super(tags, block);
    }
}
