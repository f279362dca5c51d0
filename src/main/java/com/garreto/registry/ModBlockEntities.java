/*
 * Registers, in the "nature" namespace, one block entity type that ties AnthillBlockEntity to the
 * anthill block, built lazily when the block entity type registry fills.
 */
package com.garreto.registry;

import com.garreto.block.entity.AnthillBlockEntity;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "nature");

    /**
     * ModBlocks.ANTHILL.get() must stay inside the supplier, because that block only resolves
     * after blocks are registered, and blocks register before block entity types.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnthillBlockEntity>> ANTHILL =
        BLOCK_ENTITIES.register("anthill",
            () -> new BlockEntityType<>(AnthillBlockEntity::new,
                    Set.<Block>of(ModBlocks.ANTHILL.get())));
}
