/*
 * Tests when a cricket chirps: at night in the dark while it stands still, never by day or in
 * torch light where it hops instead, and never when the config turns crickets off or a player is
 * within the silence radius. stillCricket gives a midnight cricket with no AI, and
 * assertNeverChirps ticks 2000 times, asserting silence on every tick. The config test puts both
 * settings back to their defaults in finally, so later tests see them unchanged even after a
 * failure.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.CricketEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Cricket: chirping at night in the dark while still, hopping in bright light, and the config's say over chirping. */
class CricketTest {
    /** A cricket at midnight with its goals off, so it stands still: its chirping and hopping are in aiStep. */
    static CricketEntity stillCricket(ServerLevel level) {
        // Day time 18000 is midnight.
        level.setDayTime(18000);
        CricketEntity cricket = ModEntities.CRICKET.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        cricket.setNoAi(true);
        return cricket;
    }

    /** Ticks a while that, had it been allowed, it would surely have started chirping (1 in 120 a tick). */
    static void assertNeverChirps(ServerLevel level, CricketEntity cricket, String why) {
        // At 1 in 120 a tick, 2000 silent ticks by chance have odds of (119/120)^2000, about 5 in
        // 100 million.
        for (int t = 0; t < 2000; t++) {
            level.tick();
            assertFalse(cricket.isChirping(), why);
        }
    }

    @Test
    void atNightInTheDarkAStillCricketChirpsUntilItsTimerEndsAndNotWhileItWalks() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CricketEntity cricket = stillCricket(level);
        TestWorlds.tickUntil(level, 3000, cricket::isChirping);
        int chirped = TestWorlds.tickUntil(level, 200, () -> !cricket.isChirping());
        // 3 to 5.5 seconds are 60 to 110 ticks; the range 55 to 115 leaves 5 ticks of slack each
        // side.
        assertTrue(chirped >= 55 && chirped <= 115, "chirps 3 to 5.5 seconds: " + chirped);

        TestWorlds.tickUntil(level, 3000, cricket::isChirping);
        // With AI back on and a path 15 blocks east, it must stop chirping within 10 ticks.
        cricket.setNoAi(false);
        cricket.getNavigation().moveTo(15.5, 65, 0.5, 1.0);
        TestWorlds.tickUntil(level, 10, () -> !cricket.isChirping());
        for (int t = 0; t < 400 && cricket.getNavigation().isInProgress(); t++) {
            double x = cricket.getX(), z = cricket.getZ();
            level.tick();
            // Only ticks in which it moved more than 0.01 horizontally count as walking.
            if (Math.hypot(cricket.getX() - x, cricket.getZ() - z) > 0.01) assertFalse(cricket.isChirping(), "not while it walks");
        }
    }

    @Test
    void neverByDayNorInBrightBlockLightWhereItHopsInstead() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CricketEntity cricket = stillCricket(level);
        // Day time 6000 is noon.
        level.setDayTime(6000);
        assertNeverChirps(level, cricket, "by day");

        level.setDayTime(18000);
        // Stone two blocks high on all four sides, with a torch in the cricket's own block, makes
        // that spot bright by block light even at midnight.
        for (BlockPos side : new BlockPos[] {new BlockPos(1, 65, 0), new BlockPos(-1, 65, 0), new BlockPos(0, 65, 1), new BlockPos(0, 65, -1)}) {
            level.setBlock(side, Blocks.STONE.defaultBlockState(), 3);
            level.setBlock(side.above(), Blocks.STONE.defaultBlockState(), 3);
        }
        level.setBlock(new BlockPos(0, 65, 0), Blocks.TORCH.defaultBlockState(), 3);
        assertNeverChirps(level, cricket, "in torch light");
        // A grass step sound at pitch 1.8 marks a hop.
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.GRASS_STEP && s.pitch() == 1.8F), "it hops in the light");
    }

    @Test
    void theConfigSilencesCricketsEverywhereOrWithinItsRadiusOfAPlayer() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CricketEntity cricket = stillCricket(level);
        try {
            Config.ENABLE_CRICKETS.set(false);
            assertNeverChirps(level, cricket, "crickets are off");
            Config.ENABLE_CRICKETS.set(true);

            ServerPlayer player = TestWorlds.player(level, 3.5, 0.5);
            // The player at x 3.5 is 3 blocks from the cricket at x 0.5.
            assertNeverChirps(level, cricket, "a player 3 blocks off, within the default radius of 5");
            // At x 9.5 the player is 9 blocks off, beyond the default radius of 5, so chirping can
            // start.
            player.setPos(9.5, 65, 0.5);
            TestWorlds.tickUntil(level, 3000, cricket::isChirping);
            player.setPos(3.5, 65, 0.5);
            TestWorlds.tick(level, 1);
            assertFalse(cricket.isChirping(), "it falls silent as the player comes near");

            player.setPos(9.5, 65, 0.5);
            // Raising the radius to 12 brings the player at 9 blocks inside it again.
            Config.CRICKET_SILENCE_RADIUS.set(12.0);
            assertNeverChirps(level, cricket, "a player 9 blocks off, within a radius of 12");
        } finally {
            Config.ENABLE_CRICKETS.set(Config.ENABLE_CRICKETS.getDefault());
            Config.CRICKET_SILENCE_RADIUS.set(Config.CRICKET_SILENCE_RADIUS.getDefault());
        }
    }
}
