/*
 * Drives single potter wasps through their behaviours by ticking a small flat grass level: taking
 * clay from a player or fetching it from a clay block, building a nest and moving in, sheltering
 * at night or in rain, switching nests, visiting flowers, stinging and being fed sugar. Several
 * tests put a wandering wasp back in range each tick so the behaviour under test can finish within
 * the tick limit. Moving into a nest removes the wasp entity and sets the nest's occupancy flag,
 * which is how the nest tests detect success.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.block.PotterWaspNestBlock;
import com.garreto.entity.PotterWaspEntity;
import com.garreto.registry.ModBlocks;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The potter wasp builds nests from clay, shelters in them, visits flowers, stings and calms down. */
class PotterWaspTest {
    /**
     * Creates the wasp with the event spawn reason, puts it one block above the surface and adds
     * it to the level; callers pass block-centre coordinates such as 0.5.
     */
    private static PotterWaspEntity wasp(ServerLevel level, double x, double z) {
        PotterWaspEntity wasp = ModEntities.POTTER_WASP.get().create(level, EntitySpawnReason.EVENT);
        wasp.setPos(x, TestWorlds.SURFACE + 1, z);
        level.addFreshEntity(wasp);
        return wasp;
    }

    /** A flat world with stone under its three layers too, so no building spot opens onto the void below. */
    private static ServerLevel world() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Covers x and z from -20 to 20, three blocks under the surface.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) level.setBlock(new BlockPos(x, TestWorlds.SURFACE - 3, z), Blocks.STONE.defaultBlockState(), 3);
        }
        return level;
    }

    @Test
    void givenClayItBuildsANestAwayFromItsSupportAndMovesIn() {
        ServerLevel level = world();
        ServerPlayer player = TestWorlds.player(level, 2.5, 0.5);
        PotterWaspEntity wasp = wasp(level, 0.5, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CLAY_BALL));
        // A single clay ball is handed over on interaction, which empties the hand and sets the
        // carrying flag.
        player.interactOn(wasp, InteractionHand.MAIN_HAND);
        assertTrue(wasp.isCarryingClay());
        assertTrue(player.getMainHandItem().isEmpty());
        // Allows up to 5000 ticks for it to build and enter; removal from the level is the sign
        // that it went in.
        for (int t = 0; t < 5000 && !wasp.isRemoved(); t++) level.tick();
        assertTrue(wasp.isRemoved());
        BlockPos nest = wasp.getHomeNestPos();
        BlockState state = level.getBlockState(nest);
        assertSame(ModBlocks.POTTER_WASP_NEST.get(), state.getBlock());
        assertTrue(state.getValue(PotterWaspNestBlock.HAS_WASP));
        // The block behind the nest, opposite its facing, must be a full solid block, so the nest
        // hangs from a real support.
        assertTrue(level.getBlockState(nest.relative(state.getValue(PotterWaspNestBlock.FACING).getOpposite())).isSolidRender());
    }

    @Test
    void itFetchesClayFromAClayBlockUpOnABank() {
        ServerLevel level = world();
        // The clay sits on two stone blocks, three above the surface, raised off the ground the
        // wasp starts on.
        BlockPos clay = new BlockPos(4, TestWorlds.SURFACE + 3, 0);
        level.setBlock(clay.below(2), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(clay.below(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(clay, Blocks.CLAY.defaultBlockState(), 3);
        PotterWaspEntity wasp = wasp(level, 0.5, 0.5);
        // It hovers at the clay while it gathers (in flight, so it must not drift out of reach).
        // A wasp that strays off the small world is put back where it started.
        for (int t = 0; t < 6000 && !wasp.isCarryingClay(); t++) {
            // 225 is 15 squared, so a wasp more than 15 blocks from the clay's centre is set back
            // where it started.
            if (wasp.distanceToSqr(Vec3.atCenterOf(clay)) > 225) wasp.setPos(0.5, TestWorlds.SURFACE + 1, 0.5);
            level.tick();
        }
        assertTrue(wasp.isCarryingClay(), "carrying clay, at " + wasp.position());
        // 6.0 squared is about 2.45 blocks, so the clay was gathered while the wasp hovered beside
        // the block.
        assertTrue(wasp.distanceToSqr(Vec3.atCenterOf(clay)) < 6.0, "gathered at the clay, at " + wasp.position());
    }

    @Test
    void clayItCannotReachDoesNotHoldItForeverAndItStillGoesForaging() {
        ServerLevel level = world();
        // Two below the surface puts the clay under the dirt and grass layers, out of the wasp's
        // reach.
        BlockPos clay = new BlockPos(4, TestWorlds.SURFACE - 2, 0); // buried under dirt and grass
        level.setBlock(clay, Blocks.CLAY.defaultBlockState(), 3);
        PotterWaspEntity wasp = wasp(level, 0.5, 0.5);
        // Two hundred ticks give it time to set off for the clay before a flower appears.
        TestWorlds.tick(level, 200); // it has set off for the clay and got stuck on the ground above it
        BlockPos flower = new BlockPos(4, TestWorlds.SURFACE + 1, 4);
        level.setBlock(flower, Blocks.POPPY.defaultBlockState(), 3);
        TestWorlds.tickUntil(level, 3000, () -> {
            // More than 5 blocks (25 squared) from the flower moves it back to 2 blocks short of
            // it; a positive pollination cooldown shows the visit happened.
            if (wasp.distanceToSqr(Vec3.atCenterOf(flower)) > 25) wasp.setPos(4.5, TestWorlds.SURFACE + 1, 2.5);
            return wasp.pollinateCooldown > 0;
        });
    }

    @Test
    void atNightOrInRainItEntersAVacantNest() {
        for (boolean rain : new boolean[] {false, true}) {
            ServerLevel level = world();
            // One run is rainy by day and the other dry at night, each in a fresh level so the
            // first run leaves nothing behind.
            if (rain) level.setRaining(true); else level.setDayTime(18000);
            BlockPos nest = new BlockPos(6, TestWorlds.SURFACE + 1, 0);
            level.setBlock(nest, ModBlocks.POTTER_WASP_NEST.get().defaultBlockState()
                    .setValue(PotterWaspNestBlock.FACING, Direction.UP).setValue(PotterWaspNestBlock.HAS_WASP, false), 3);
            PotterWaspEntity wasp = wasp(level, 0.5, 0.5);
            // Removal within 1000 ticks, together with the nest's flag turning on, shows it went
            // into the nest 6 blocks away.
            for (int t = 0; t < 1000 && !wasp.isRemoved(); t++) level.tick();
            assertTrue(wasp.isRemoved());
            assertTrue(level.getBlockState(nest).getValue(PotterWaspNestBlock.HAS_WASP));
        }
    }

    @Test
    void whenAnotherWaspTakesTheNestItHeadsForItTurnsToAnotherVacantNest() {
        ServerLevel level = world();
        level.setDayTime(18000);
        BlockState vacant = ModBlocks.POTTER_WASP_NEST.get().defaultBlockState()
                .setValue(PotterWaspNestBlock.FACING, Direction.UP).setValue(PotterWaspNestBlock.HAS_WASP, false);
        BlockPos home = new BlockPos(6, TestWorlds.SURFACE + 1, 0), other = new BlockPos(0, TestWorlds.SURFACE + 1, 6);
        level.setBlock(home, vacant, 3);
        level.setBlock(other, vacant, 3);
        PotterWaspEntity wasp = wasp(level, 0.5, 0.5);
        wasp.setHomeNestPos(home);
        // The home nest is marked taken only once the wasp has passed x 2.5, so it is already
        // flying toward it.
        TestWorlds.tickUntil(level, 100, () -> wasp.getX() > 2.5); // on its way home
        level.setBlock(home, vacant.setValue(PotterWaspNestBlock.HAS_WASP, true), 3);
        TestWorlds.tickUntil(level, 1000, wasp::isRemoved);
        // The other nest, 6 blocks along z, must end up holding it.
        assertTrue(level.getBlockState(other).getValue(PotterWaspNestBlock.HAS_WASP));
    }

    @Test
    void byDayItVisitsAFlower() {
        ServerLevel level = world();
        BlockPos flower = new BlockPos(4, TestWorlds.SURFACE + 1, 0);
        level.setBlock(flower, Blocks.POPPY.defaultBlockState(), 3);
        PotterWaspEntity wasp = wasp(level, 0.5, 0.5);
        double closest = Double.MAX_VALUE;
        // Stops as soon as the cooldown turns positive, the sign of a flower visit.
        for (int t = 0; t < 3000 && wasp.pollinateCooldown == 0; t++) {
            // Wandering flight may carry it out of the flower search range: bring it back.
            if (wasp.distanceToSqr(Vec3.atCenterOf(flower)) > 25) wasp.setPos(0.5, TestWorlds.SURFACE + 1, 0.5);
            level.tick();
            closest = Math.min(closest, wasp.distanceToSqr(Vec3.atCenterOf(flower)));
        }
        assertTrue(wasp.pollinateCooldown > 0);
        // A closest squared distance under 2.0, about 1.41 blocks, shows it actually reached the
        // flower.
        assertTrue(closest < 2.0);
    }

    @Test
    void hurtItTurnsAngryAtItsAttackerStingsForAWhileAndSugarHealsIt() {
        ServerLevel level = world();
        ServerPlayer player = TestWorlds.player(level, 1.5, 0.5);
        PotterWaspEntity wasp = wasp(level, 0.5, 0.5);
        // The player's hit makes it angry at that player.
        player.attack(wasp);
        assertTrue(wasp.isAngry());
        assertSame(player, wasp.getTarget());
        int t = 0;
        // Counts ticks until the sting's poison lands, at most 150.
        for (; t < 150 && !player.hasEffect(MobEffects.POISON); t++) level.tick();
        assertTrue(player.hasEffect(MobEffects.POISON) && player.hasEffect(MobEffects.SLOWNESS));
        // Ticks on to 150 in all, where it must still be angry, then 20 more, where it must be
        // calm with no target, so anger ends between those marks.
        TestWorlds.tick(level, 150 - t);
        assertTrue(wasp.isAngry());
        TestWorlds.tick(level, 20);
        assertFalse(wasp.isAngry());
        assertEquals(null, wasp.getTarget());

        wasp.setHealth(2.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SUGAR, 2));
        player.interactOn(wasp, InteractionHand.MAIN_HAND);
        // Health goes from 2 to 5, three per sugar, and only one of the two sugars is used.
        assertEquals(5.0F, wasp.getHealth(), 1e-6);
        assertEquals(1, player.getMainHandItem().getCount());
    }
}
