/*
 * Tests the snail: retreating into its shell because of a sprinting player or a hit, staying put
 * and taking reduced damage while inside, eating wheat one age at a time with rests between bites,
 * leaving a crop when struck, and when its shade-seeking goal may run. The snail tests spawn one
 * snail at (0, 65, 0) in a flat grass world. eatingWheat plants wheat at CROP and waits for
 * feeding to start. The shade test queries the goal directly while the snail's own goals move it.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.SnailEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Snail: retreating into its shell, the shell's protection, eating crops, seeking shade. */
class SnailTest {
    static SnailEntity snail(ServerLevel level) {
        return ModEntities.SNAIL.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
    }

    @Test
    void aSprintingPlayerWithinThreeAndAHalfBlocksMakesItRetreatAndStopForAHundredTicks() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        SnailEntity snail = snail(level);
        // At six blocks, ten sprinting ticks must not send it into its shell.
        ServerPlayer player = TestWorlds.player(level, 6.5, 0.5);
        player.setSprinting(true);
        TestWorlds.tick(level, 10);
        assertFalse(snail.isRetreated(), "six blocks off is far enough");

        // Three blocks away, sprinting is switched off after one tick and before the check, so the
        // retreat must have been decided in that single tick.
        player.setPos(snail.getX() + 3, TestWorlds.SURFACE + 1, snail.getZ());
        TestWorlds.tick(level, 1);
        player.setSprinting(false);
        assertTrue(snail.isRetreated());
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.SLIME_SQUISH_SMALL));
        Vec3 at = snail.position();
        // Waiting 95 ticks and then 10 more brackets the 100-tick stay, and drift is measured only
        // horizontally.
        TestWorlds.tick(level, 95);
        assertTrue(snail.isRetreated());
        assertTrue(snail.position().subtract(at).horizontalDistance() < 0.2, "it stays where it is in its shell");
        TestWorlds.tick(level, 10);
        assertFalse(snail.isRetreated(), "out again after 100 ticks");
    }

    @Test
    void aHitMakesItRetreatAndInItsShellItTakesAFifthOfTheDamage() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        SnailEntity snail = snail(level);
        ServerPlayer player = TestWorlds.player(level, 2.5, 0.5);
        // The first hit lands in full, leaving 3.0. The second, 20 ticks later while it is in its
        // shell, takes 0.2, a fifth of the 1.0 that the first hit dealt.
        player.attack(snail);
        assertTrue(snail.isRetreated());
        assertEquals(3.0F, snail.getHealth(), 1e-4F, "the hit that drives it in lands in full");
        TestWorlds.tick(level, 20);
        player.attack(snail);
        assertEquals(2.8F, snail.getHealth(), 1e-4F);
        // That is 130 ticks after the first hit but only 110 after the second, so the second hit
        // must have restarted the 120-tick stay.
        TestWorlds.tick(level, 110);
        assertTrue(snail.isRetreated(), "each hit keeps it in for 120 ticks more");
    }

    /**
     * Two blocks east of the spawn point, at the height the snail stands at.
     */
    static final BlockPos CROP = new BlockPos(2, 65, 0);
    static final CropBlock WHEAT = (CropBlock) Blocks.WHEAT;

    /** A snail that has found wheat of the given age at CROP and started eating. */
    static SnailEntity eatingWheat(ServerLevel level, int age) {
        // If feeding does not start within 1000 ticks, tickUntil throws.
        level.setBlock(CROP, WHEAT.getStateForAge(age), 3);
        SnailEntity snail = snail(level);
        TestWorlds.tickUntil(level, 1000, snail::isFeeding);
        return snail;
    }

    @Test
    void itEatsANearbyCropAStageAtATimeUntilItIsGone() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        eatingWheat(level, 1);
        // Age 1 must drop to 0 within 100 ticks, and 400 more ticks must not bring the next bite.
        // A fresh world with age 0 wheat then shows that a seedling is removed outright.
        TestWorlds.tickUntil(level, 100, () -> level.getBlockState(CROP) == WHEAT.getStateForAge(0));
        TestWorlds.tick(level, 400);
        assertEquals(WHEAT.getStateForAge(0), level.getBlockState(CROP), "it rests 240 goal choices or more between bites");
        ServerLevel seedling = TestWorlds.flat(Blocks.GRASS_BLOCK);
        eatingWheat(seedling, 0);
        TestWorlds.tickUntil(seedling, 100, () -> seedling.getBlockState(CROP).isAir());
    }

    @Test
    void punchedWhileEatingItStopsEatingInItsShell() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        SnailEntity snail = eatingWheat(level, 5);
        // Hit from two blocks west while eating age 5 wheat. For 110 ticks it must never feed, it
        // stays in its shell, and the crop keeps age 5.
        TestWorlds.player(level, snail.getX() - 2, snail.getZ()).attack(snail);
        TestWorlds.tick(level, 2); // the goals are chosen every other tick
        for (int t = 0; t < 110; t++) {
            level.tick();
            assertFalse(snail.isFeeding());
        }
        assertTrue(snail.isRetreated());
        assertEquals(WHEAT.getStateForAge(5), level.getBlockState(CROP));
    }

    @Test
    void onAClearDayUnderOpenSkyItCreepsIntoShade() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // A 3 x 3 stone roof at y = 67, over x 3 to 5 and z -1 to 1, leaves y 65 and 66 open to
        // crawl under and casts the shade.
        for (int x = 3; x <= 5; x++) {
            for (int z = -1; z <= 1; z++) level.setBlock(new BlockPos(x, 67, z), Blocks.STONE.defaultBlockState(), 3);
        }
        SnailEntity snail = snail(level);
        // This goal instance is built separately and only queried through canUse, so its
        // conditions are tested apart from the snail's own goals.
        SnailEntity.SeekShadeGoal seek = new SnailEntity.SeekShadeGoal(snail);
        level.setRaining(true);
        assertFalse(seek.canUse(), "rain is welcome");
        level.setRaining(false);
        level.setDayTime(18000);
        assertFalse(seek.canUse(), "so is the night");
        level.setDayTime(6000);
        assertTrue(seek.canUse());

        // The loop ends when the snail's block no longer sees the sky, which here means it is
        // under the roof.
        TestWorlds.tickUntil(level, 1000, () -> !level.canSeeSky(snail.blockPosition()));
        assertFalse(seek.canUse(), "in the shade it stays");
    }
}
