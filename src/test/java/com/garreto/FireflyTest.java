/*
 * Tests the firefly's daytime rest, its glowing flight at night or in shade, and its pull toward
 * block light and held lights. firefly places one already on the ground and resting. The tests
 * compare day with night (time 18000) next to a torch, a shaded firefly with a sunlit one at the
 * same moment, and a player holding a torch or a lantern ten blocks away.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.FireflyEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Firefly: resting by day, glowing and flying at night or in low light, drawn to block light, tempted by lights. */
class FireflyTest {
    /** A firefly set down on the ground as it rests, so that no flight starts before its first tick. */
    static FireflyEntity firefly(ServerLevel level, double x, double z) {
        FireflyEntity firefly = ModEntities.FIREFLY.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        firefly.setPos(x, 65, z);
        // Both flags are set before addFreshEntity, so the first tick already sees it grounded and
        // at rest.
        firefly.setOnGround(true);
        firefly.setResting(true);
        level.addFreshEntity(firefly);
        return firefly;
    }

    @Test
    void byDayItRestsAndAtNightItGlowsFliesAndIsDrawnToATorch() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        FireflyEntity firefly = firefly(level, 0.5, 0.5);
        Vec3 landed = firefly.position();
        // 200 daylight ticks with no light source nearby.
        TestWorlds.tick(level, 200);
        assertTrue(firefly.isResting());
        assertFalse(firefly.isFlying());
        assertFalse(firefly.isGlowingTail());
        assertTrue(firefly.position().distanceTo(landed) < 0.1, "it stays put where it landed");

        level.setDayTime(18000);
        // BlockPos.containing floors to (8, 65, 8), so the torch stands about 11 blocks away
        // diagonally.
        Vec3 torch = new Vec3(8.5, 65.5, 8.5);
        level.setBlock(BlockPos.containing(torch), Blocks.TORCH.defaultBlockState(), 3);
        // Night must start flight within 400 ticks, with the tail glowing and resting cleared.
        TestWorlds.tickUntil(level, 400, firefly::isFlying);
        assertTrue(firefly.isGlowingTail());
        assertFalse(firefly.isResting());
        // It must come within 2 blocks of the torch's centre within 2000 ticks.
        TestWorlds.tickUntil(level, 2000, () -> firefly.position().distanceTo(torch) < 2.0);
    }

    @Test
    void byDayInLowLightItGlowsAndDoesNotRest() {
        ServerLevel level = DragonflyTest.pen(3, 3);
        // A stone layer at y = 67 from -14 to 14 spreads the pen's shade. The sunlit firefly at
        // 16.5 sits just beyond it.
        for (int x = -14; x <= 14; x++) {
            for (int z = -14; z <= 14; z++) level.setBlock(new BlockPos(x, 67, z), Blocks.STONE.defaultBlockState(), 3);
        }
        FireflyEntity shaded = firefly(level, 0.5, 0.5);
        FireflyEntity sunlit = firefly(level, 16.5, 16.5);
        // The checks run on every one of the 200 ticks, so even a single tick in the wrong state
        // fails.
        for (int t = 0; t < 200; t++) {
            level.tick();
            assertTrue(shaded.isGlowingTail());
            assertFalse(shaded.isResting());
            assertFalse(sunlit.isGlowingTail());
            assertTrue(sunlit.isResting());
        }
    }

    @Test
    void aPlayerHoldingATorchOrALanternTemptsIt() {
        for (Item held : new Item[] {Items.TORCH, Items.LANTERN}) {
            ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
            level.setDayTime(18000);
            // Spawned in the air at y = 66 instead of through the resting helper, at night time
            // 18000.
            FireflyEntity firefly = ModEntities.FIREFLY.get().spawn(level, new BlockPos(0, 66, 0), EntitySpawnReason.SPAWN_ITEM_USE);
            // Ten blocks east; with the light in hand, it must lure the firefly within 3.5 blocks
            // in 300 ticks.
            ServerPlayer player = TestWorlds.player(level, 10.5, 0.5);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
            TestWorlds.tickUntil(level, 300, () -> firefly.distanceTo(player) < 3.5);
        }
    }
}
