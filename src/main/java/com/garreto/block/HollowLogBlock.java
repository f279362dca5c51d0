package com.garreto.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Hollow log — a decorative log block.
 */
public class HollowLogBlock extends Block {
    public HollowLogBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
