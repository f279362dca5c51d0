package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.registry.ModBlocks;
import com.garreto.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** A player places a hollow log and breaks it again; the log is listed in the creative tabs. */
class HollowLogTest {
    /**
     * Looks the tab up by its namespaced id and checks whether any stack it displays is the given
     * item.
     */
    private static boolean listedIn(String tab, Item item) {
        return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(tab)).getDisplayItems().stream().anyMatch(s -> s.is(item));
    }

    @Test
    void aPlayerPlacesAndBreaksAHollowLog() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ServerPlayer player = TestWorlds.player(level, 0.5, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HOLLOW_LOG.get(), 2));
        // The click lands on the top face of the ground block, so the log is placed in the cell
        // above it.
        BlockPos ground = new BlockPos(2, TestWorlds.SURFACE, 0), log = ground.above();
        assertEquals(InteractionResult.SUCCESS, player.gameMode.useItemOn(player, level, player.getMainHandItem(),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        assertTrue(level.getBlockState(log).is(ModBlocks.HOLLOW_LOG.get()));
        // Starting from two logs, one left shows that placing took exactly one.
        assertEquals(1, player.getMainHandItem().getCount());

        assertTrue(player.gameMode.destroyBlock(log));
        assertTrue(level.getBlockState(log).isAir());
        // The search box reaches one block past the log's cell, so a drop spawned off-centre is
        // still found.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(log).inflate(1)).stream()
                .anyMatch(e -> e.getItem().is(ModItems.HOLLOW_LOG.get())));

        // The log must be listed in the mod's own tab and in the vanilla natural blocks tab.
        assertTrue(listedIn("nature:nature_tab", ModItems.HOLLOW_LOG.get()));
        assertTrue(listedIn("minecraft:natural_blocks", ModItems.HOLLOW_LOG.get()));
    }
}
