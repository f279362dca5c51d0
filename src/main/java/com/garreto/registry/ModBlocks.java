/*
 * Declares four blocks in the "nature" namespace; each registerBlock call pairs a block
 * constructor with a function that adjusts the default block properties when the block registry
 * fills.
 */
package com.garreto.registry;

import com.garreto.block.AnthillBlock;
import com.garreto.block.HollowLogBlock;
import com.garreto.block.PotterWaspNestBlock;
import com.garreto.block.SlimeTrailBlock;

import net.minecraft.world.level.block.SoundType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS =
        DeferredRegister.createBlocks("nature");

    /**
     * noOcclusion keeps neighbouring faces drawn and lets light pass, since the block does not
     * fill its cube; strength 2.0 makes it twice as slow to break as the anthill.
     */
    public static final DeferredBlock<HollowLogBlock> HOLLOW_LOG =
        BLOCKS.registerBlock("hollow_log", HollowLogBlock::new,
                p -> p.strength(2.0f).sound(SoundType.WOOD).noOcclusion());

    public static final DeferredBlock<AnthillBlock> ANTHILL =
        BLOCKS.registerBlock("anthill", AnthillBlock::new,
                p -> p.noOcclusion().strength(1.0f).sound(SoundType.GRAVEL));

    public static final DeferredBlock<PotterWaspNestBlock> POTTER_WASP_NEST =
        BLOCKS.registerBlock("potter_wasp_nest", PotterWaspNestBlock::new,
                p -> p.noOcclusion().strength(0.8f).sound(SoundType.DECORATED_POT));

    /**
     * noCollision lets entities walk through the trail, and instabreak makes it break at once.
     */
    public static final DeferredBlock<SlimeTrailBlock> SLIME_TRAIL =
        BLOCKS.registerBlock("slime_trail", SlimeTrailBlock::new,
                p -> p.noCollision().noOcclusion().instabreak().sound(SoundType.SLIME_BLOCK));
}
