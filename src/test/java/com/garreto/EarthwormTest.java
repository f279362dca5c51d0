/*
 * Tests the earthworm's daytime burrowing and its return to the surface at night or in rain, on a
 * grass flat. burrowedWorm spawns one at the origin. It waits for the worm to start burrowing and
 * then to be underground, and checks that it turns invisible only once it is under. The tests hold
 * it at its dug-in depth through the day, bring it up at time 18000 or in rain, cut a burrow short
 * with rain, and drive an EarthwormRainCrawlGoal by hand.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.EarthwormEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Earthworm: burrowing by day, staying put underground, coming up at night and in rain, crawling in rain. */
class EarthwormTest {
    /**
     * The Y a worm stands at on the flat, one above TestWorlds.SURFACE.
     */
    static final double ON_TOP = TestWorlds.SURFACE + 1;

    /** A worm that has burrowed, on a flat world at noon. */
    static EarthwormEntity burrowedWorm(ServerLevel level) {
        EarthwormEntity worm = ModEntities.EARTHWORM.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        // Burrowing must start within 10 ticks, and the worm is still visible while it digs.
        TestWorlds.tickUntil(level, 10, worm::isBurrowing);
        assertFalse(worm.isInvisible());
        // Digging must finish within 60 ticks, and it must end in the underground state rather
        // than still burrowing.
        TestWorlds.tickUntil(level, 60, worm::isUnderground);
        assertTrue(worm.isInvisible());
        assertFalse(worm.isBurrowing());
        return worm;
    }

    @Test
    void byDayItBurrowsStaysPutUndergroundAndComesUpAtNight() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        EarthwormEntity worm = burrowedWorm(level);
        double depth = worm.getY();
        // It must be between 0.5 and 2 blocks below ON_TOP.
        assertTrue(depth < ON_TOP - 0.5 && depth > ON_TOP - 2, "just under the surface: " + depth);

        // After 6000 ticks of daylight it must be alive at the same Y to within 1e-9, so it
        // neither drifts nor dies under the ground.
        TestWorlds.tick(level, 6000);
        assertTrue(worm.isAlive() && worm.isUnderground());
        assertEquals(depth, worm.getY(), 1e-9, "the afternoon underground, where it dug in");

        level.setDayTime(18000);
        // All three conditions must hold: out of the ground, past the emerging phase, and standing
        // on the flat.
        TestWorlds.tickUntil(level, 100, () -> !worm.isUnderground() && !worm.isEmerging() && worm.onGround());
        assertEquals(ON_TOP, worm.getY(), 1e-9, "back on the surface");
        assertFalse(worm.isInvisible());
        // 1000 ticks of night must not start a new burrow.
        TestWorlds.tick(level, 1000);
        assertFalse(worm.isBurrowing() || worm.isUnderground(), "it stays up through the night");
    }

    @Test
    void rainInterruptingTheBurrowLeavesItOnTheSurfaceUnderRegularRules() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        EarthwormEntity worm = ModEntities.EARTHWORM.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        TestWorlds.tickUntil(level, 10, worm::isBurrowing);
        // Rain begins while the burrow is still in progress.
        level.setRaining(true);
        TestWorlds.tick(level, 40);
        assertFalse(worm.isBurrowing() || worm.isUnderground() || worm.isInvisible());
        // noPhysics and no-gravity must both be cleared, so the worm falls and collides normally
        // again.
        assertFalse(worm.noPhysics || worm.isNoGravity(), "physics and gravity back after the cut-off burrow");
    }

    @Test
    void rainBringsItUpByDayAndOnlyInRainOnTheSurfaceDoesItCrawl() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        EarthwormEntity worm = burrowedWorm(level);
        // The goal is built directly instead of being taken from the mob's goals, so canUse and
        // start can be called by hand.
        EarthwormEntity.EarthwormRainCrawlGoal crawl = new EarthwormEntity.EarthwormRainCrawlGoal(worm);
        level.setRaining(true);
        // 200 calls, so a check that passes only now and then would still be caught.
        for (int i = 0; i < 200; i++) assertFalse(crawl.canUse(), "no crawling underground");

        TestWorlds.tickUntil(level, 100, () -> !worm.isUnderground() && !worm.isEmerging() && worm.onGround());
        assertEquals(ON_TOP, worm.getY(), 1e-9);
        TestWorlds.tick(level, 1000);
        assertFalse(worm.isBurrowing() || worm.isUnderground(), "it stays up while it rains");

        // Calls canUse until it returns true, failing if 1000 calls go by without it.
        for (int i = 0; !crawl.canUse(); i++) assertTrue(i < 1000, "never set off in the rain");
        crawl.start();
        // start must have set a navigation path.
        assertTrue(worm.getNavigation().isInProgress());
        level.setRaining(false);
        // Once the rain stops, 200 calls must all refuse.
        for (int i = 0; i < 200; i++) assertFalse(crawl.canUse(), "no crawling when it is dry");
    }
}
