/*
 * Tests the dung beetle's rolling and burying states on a grass flat. beetle spawns one at the
 * origin. buries counts rooted-dirt break sounds, which these tests expect once going down and
 * once coming back up. assertBuried checks the hidden, unhurtable state and a depth held exactly
 * 1.2 below ON_TOP. The tests cover bone-mealing a crop every 100 ticks, burying from a sprinting
 * player or a hit, staying buried through a reload, and being popped out when the block above it
 * is broken.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.DungBeetleEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import org.junit.jupiter.api.Test;

/** Dung beetle: rolling and bone-mealing crops, burying from danger and coming back up, popped out of its burrow. */
class DungBeetleTest {
    /**
     * The Y the beetle stands at on the flat, one above TestWorlds.SURFACE.
     */
    static final double ON_TOP = TestWorlds.SURFACE + 1;

    static DungBeetleEntity beetle(ServerLevel level) {
        return ModEntities.DUNG_BEETLE.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
    }

    static long buries(ServerLevel level) {
        // Counts every recorded play of the sound in the level, so the count adds up over the
        // whole test.
        return level.soundsPlayed().stream().filter(s -> s.sound() == SoundEvents.ROOTED_DIRT_BREAK).count();
    }

    static void assertBuried(DungBeetleEntity beetle) {
        assertTrue(beetle.isBurying() && beetle.isInvisible() && beetle.isInvulnerable());
        // The 1e-9 tolerance means the beetle must be held at ON_TOP - 1.2, not just pass through
        // that height.
        assertEquals(ON_TOP - 1.2, beetle.getY(), 1e-9, "sunk 1.2 blocks and held there");
    }

    @Test
    void rollingByDefaultItBoneMealsACropBesideItEveryHundredTicks() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Stone on all four sides keeps the beetle in place. The crop at (1, 65, 1) is on the
        // diagonal, next to the beetle but outside the ring.
        for (BlockPos wall : new BlockPos[] {new BlockPos(1, 65, 0), new BlockPos(-1, 65, 0), new BlockPos(0, 65, 1), new BlockPos(0, 65, -1)}) {
            level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        }
        BlockPos crop = new BlockPos(1, 65, 1);
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        level.setBlock(crop, wheat.getStateForAge(0), 3);
        DungBeetleEntity beetle = beetle(level);
        assertTrue(beetle.isRolling());
        // 95 ticks and then 10 more: the first bone meal must land between tick 95 and tick 105,
        // around tick 100.
        TestWorlds.tick(level, 95);
        assertEquals(0, wheat.getAge(level.getBlockState(crop)));
        TestWorlds.tick(level, 10);
        int age = wheat.getAge(level.getBlockState(crop));
        assertTrue(age > 0);
        // The particle x is compared exactly with the crop's centre, 1.5.
        assertTrue(level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.HAPPY_VILLAGER && p.x() == crop.getX() + 0.5));
        // A second cycle of 100 ticks must raise the age again.
        TestWorlds.tick(level, 100);
        assertTrue(wheat.getAge(level.getBlockState(crop)) > age, "and again 100 ticks later");
    }

    @Test
    void aSprintingPlayerWithinFourBlocksMakesItBuryUntilTheCoastIsClear() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        DungBeetleEntity beetle = beetle(level);
        // The player is 3 blocks from the beetle at x = 0.5, inside the four-block range, but not
        // yet sprinting.
        ServerPlayer player = TestWorlds.player(level, 3.5, 0.5);
        TestWorlds.tick(level, 5);
        assertFalse(beetle.isBurying(), "a walking player is no threat");
        player.setSprinting(true);
        // A single sprinting tick is enough to start burying and stop rolling.
        TestWorlds.tick(level, 1);
        assertTrue(beetle.isBurying() && !beetle.isRolling());
        assertEquals(1, buries(level));
        TestWorlds.tick(level, 30);
        assertBuried(beetle);
        // The hit lands while it is underground, so its health must stay at maximum.
        player.attack(beetle);
        assertEquals(beetle.getMaxHealth(), beetle.getHealth(), "nothing hurts it underground");

        // While the sprinting player stays near, 600 more ticks keep it down.
        TestWorlds.tick(level, 600);
        assertBuried(beetle);
        player.setSprinting(false);
        // Once sprinting stops, it must come up within 120 ticks.
        TestWorlds.tickUntil(level, 120, () -> !beetle.isBurying());
        assertTrue(beetle.isRolling() && !beetle.isInvisible() && !beetle.isInvulnerable());
        assertEquals(ON_TOP, beetle.getY(), 1e-9, "back on the surface");
        // One sound for going down and one for coming up.
        assertEquals(2, buries(level));
    }

    /** A player sprints by for a tick and walks on: the beetle buries itself, and is held under 40 ticks later. */
    static ServerPlayer sprintPast(ServerLevel level) {
        // The player sprints for exactly one tick and then walks. The 40 ticks that follow are
        // long enough for the full 1.2-block sink that assertBuried expects.
        ServerPlayer player = TestWorlds.player(level, 3.5, 0.5);
        player.setSprinting(true);
        TestWorlds.tick(level, 1);
        player.setSprinting(false);
        TestWorlds.tick(level, 40);
        return player;
    }

    @Test
    void reloadedWhileBuriedItStaysBuriedThenComesBackUp() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        DungBeetleEntity beetle = beetle(level);
        sprintPast(level);
        // Only the reloaded copy is checked, so the buried state and depth must survive being
        // saved and loaded.
        DungBeetleEntity loaded = TestWorlds.reload(beetle);
        assertBuried(loaded);
        TestWorlds.tickUntil(level, 600, () -> !loaded.isBurying());
        // Gravity must be back as well as visibility and damage.
        assertFalse(loaded.isInvisible() || loaded.isInvulnerable() || loaded.isNoGravity());
        assertEquals(ON_TOP, loaded.getY(), 1e-9, "back on the surface");
    }

    @Test
    void aHitMakesItBury() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        DungBeetleEntity beetle = beetle(level);
        TestWorlds.player(level, 2.5, 0.5).attack(beetle);
        assertTrue(beetle.isBurying());
        // An empty-handed hit costs exactly 1 health and still starts the burrow, adding one
        // sound.
        assertEquals(beetle.getMaxHealth() - 1, beetle.getHealth());
        assertEquals(1, buries(level));
    }

    @Test
    void breakingTheBlockOverItPopsItOutToFleeBeforeItRollsAgain() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        DungBeetleEntity beetle = beetle(level);
        ServerPlayer player = sprintPast(level);
        assertBuried(beetle);

        // The surface block in the beetle's column, over the spot where it sank.
        player.gameMode.destroyBlock(new BlockPos(0, TestWorlds.SURFACE, 0));
        TestWorlds.tick(level, 1);
        assertFalse(beetle.isBurying() || beetle.isInvisible() || beetle.isInvulnerable());
        assertEquals(ON_TOP, beetle.getY(), 1e-9);
        // Within one tick it must be back at ON_TOP, visible, and moving upward faster than 0.2.
        assertTrue(beetle.getDeltaMovement().y > 0.2, "popped up");
        assertTrue(level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.POOF));
        assertFalse(beetle.isRolling(), "it flees first");
        // It flees for a while first; after 101 more ticks it must be rolling again.
        TestWorlds.tick(level, 101);
        assertTrue(beetle.isRolling());
    }
}
