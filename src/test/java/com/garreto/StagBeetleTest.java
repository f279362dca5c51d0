/*
 * Tests the stag beetle: two beetles duelling until one is shoved, jaw snapping at a nearby
 * player, finding an oak log to feed at and returning to it at night, how long the sap-feeding
 * goal runs and that it can run again, and which held items heal it. played() tells sounds apart
 * by event and pitch, with pitch 0 matching any pitch. The duel test expects BAMBOO_HIT at pitch
 * 1.4 and not 1.6, while the snap test expects 1.6 when a player comes near.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.StagBeetleEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Stag beetle: duels, snapping at other creatures, feeding at a log it then calls home, healing treats. */
class StagBeetleTest {
    /**
     * Spawns in the given column at y = 65, standing on the surface.
     */
    static StagBeetleEntity beetle(ServerLevel level, int x, int z) {
        return ModEntities.STAG_BEETLE.get().spawn(level, new BlockPos(x, 65, z), EntitySpawnReason.SPAWN_ITEM_USE);
    }

    /**
     * Pitches other than 0 must match exactly as floats.
     */
    static boolean played(ServerLevel level, SoundEvent sound, float pitch) {
        return level.soundsPlayed().stream().anyMatch(s -> s.sound() == sound && (pitch == 0 || s.pitch() == pitch));
    }

    /**
     * Horizontal distance from the beetle to the centre of the log block, ignoring height.
     */
    static double fromLog(StagBeetleEntity beetle, BlockPos log) {
        return Math.hypot(beetle.getX() - (log.getX() + 0.5), beetle.getZ() - (log.getZ() + 0.5));
    }

    @Test
    void twoStagBeetlesCloseTogetherDuelWithSnappingJawsAndOneShovesTheOtherAway() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Two beetles start two blocks apart along x.
        StagBeetleEntity[] pair = {beetle(level, 0, 0), beetle(level, 2, 0)};
        Vec3[] was = {pair[0].position(), pair[1].position()};
        boolean snapped = false, shoved = false;
        // Each tick compares each beetle's position with the tick before. A horizontal jump over
        // 0.15 blocks in one tick counts as a shove and ends the loop, and 2000 ticks is the cap.
        for (int t = 0; !shoved; t++) {
            assertTrue(t < 2000, "no duel ended in a shove");
            level.tick();
            for (int i = 0; i < 2; i++) {
                snapped |= pair[i].isSnapping();
                shoved |= pair[i].position().subtract(was[i]).horizontalDistance() > 0.15;
                was[i] = pair[i].position();
            }
        }
        assertTrue(snapped);
        assertTrue(played(level, SoundEvents.BAMBOO_HIT, 1.4F) && played(level, SoundEvents.POINTED_DRIPSTONE_HIT, 0));
        assertFalse(played(level, SoundEvents.BAMBOO_HIT, 1.6F), "a fellow stag beetle is a rival, not a threat");
    }

    @Test
    void anotherCreatureWithinThreeBlocksMakesItSnapItsJaws() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        StagBeetleEntity beetle = beetle(level, 0, 0);
        // Alone for ten ticks, it must not snap.
        TestWorlds.tick(level, 10);
        assertFalse(beetle.isSnapping());
        // With a player two blocks away, snapping must start within three ticks and then stop by
        // itself within 30.
        TestWorlds.player(level, beetle.getX() + 2, beetle.getZ());
        TestWorlds.tickUntil(level, 3, beetle::isSnapping);
        assertTrue(played(level, SoundEvents.BAMBOO_HIT, 1.6F));
        TestWorlds.tickUntil(level, 30, () -> !beetle.isSnapping());
    }

    @Test
    void itFeedsAtALogAndWalksBackToItAtNight() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        BlockPos log = new BlockPos(3, 65, 0);
        level.setBlock(log, Blocks.OAK_LOG.defaultBlockState(), 3);
        StagBeetleEntity beetle = beetle(level, 0, 0);
        int[] atLog = {0};
        // Counts consecutive ticks within 1.5 blocks of the log's centre and resets on any tick
        // farther away. 150 in a row within 3000 ticks counts as having settled there.
        TestWorlds.tickUntil(level, 3000, () -> (atLog[0] = fromLog(beetle, log) < 1.5 ? atLog[0] + 1 : 0) >= 150);

        // Moved to x = -6.5, ten blocks from the log's centre at x = 3.5. At night it must come
        // back within 1.5 blocks in 1000 ticks.
        beetle.setPos(-6.5, 65, 0.5);
        level.setDayTime(18000);
        TestWorlds.tickUntil(level, 1000, () -> fromLog(beetle, log) < 1.5);
    }

    @Test
    void itsSapFeedLastsItsWholeTimeAndThenItCanFeedAgain() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        level.setBlock(new BlockPos(3, 65, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
        StagBeetleEntity beetle = beetle(level, 2, 0);
        // With AI off, only this hand-built goal acts. canUse is polled up to 1000 times until it
        // picks the log one block east.
        beetle.setNoAi(true);
        StagBeetleEntity.StagBeetleFeedSapGoal feed = new StagBeetleEntity.StagBeetleFeedSapGoal(beetle);
        for (int i = 0; !feed.canUse(); i++) assertTrue(i < 1000, "never chose the log beside it");
        feed.start();
        int goalTicks = 0;
        // Each goal tick is followed by two level ticks. The goal must run at least 80 goal ticks
        // and stop before 200, and canUse must later become true again.
        for (; feed.canContinueToUse(); goalTicks++) {
            assertTrue(goalTicks < 200);
            feed.tick();
            TestWorlds.tick(level, 2);
        }
        assertTrue(goalTicks >= 80, "feeds 80 to 140 goal ticks, stopped after " + goalTicks);
        for (int i = 0; !feed.canUse(); i++) assertTrue(i < 1000, "never fed again");
    }

    @Test
    void sugarHoneycombOrAnAppleHealItOtherThingsDoNot() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        StagBeetleEntity beetle = beetle(level, 0, 0);
        ServerPlayer player = TestWorlds.player(level, 1.5, 0.5);
        // At 2.0 health, an oak log is refused and heals nothing. Sugar, honeycomb and apple, each
        // from a stack of two, are accepted, raise health by 2.0 each (to 4, 6 and 8) and leave
        // one item in the hand.
        beetle.setHealth(2.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.OAK_LOG, 2));
        assertFalse(player.interactOn(beetle, InteractionHand.MAIN_HAND).consumesAction());
        assertEquals(2.0F, beetle.getHealth());
        float health = 2.0F;
        for (ItemStack treat : new ItemStack[] {new ItemStack(Items.SUGAR, 2), new ItemStack(Items.HONEYCOMB, 2), new ItemStack(Items.APPLE, 2)}) {
            player.setItemInHand(InteractionHand.MAIN_HAND, treat);
            assertTrue(player.interactOn(beetle, InteractionHand.MAIN_HAND).consumesAction());
            assertEquals(health += 2.0F, beetle.getHealth());
            assertEquals(1, player.getMainHandItem().getCount());
        }
        // The eating sound and heart particles only need to appear somewhere across the three
        // feedings.
        assertTrue(played(level, SoundEvents.GENERIC_EAT.value(), 0));
        assertTrue(level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.HEART));
    }
}
