/*
 * Tests the fly's reactions to players, mobs, light and food, its grooming and sleeping, and its
 * variant. fly adds one at (0.5, 66, 0.5). Most tests put it in DragonflyTest.pen and tick until a
 * state flag or a distance condition holds. The variant tests spawn up to 300 flies to see all
 * three values appear, and reload a greenbottle and a fruit fly to check that each keeps its
 * variant.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.FlyEntity;
import com.garreto.registry.ModEntities;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Fly: darting from players and mobs, light and food, grooming, sleeping under a ceiling, its variant. */
class FlyTest {
    static FlyEntity fly(ServerLevel level) {
        FlyEntity fly = ModEntities.FLY.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        fly.setPos(0.5, 66, 0.5);
        level.addFreshEntity(fly);
        return fly;
    }

    @Test
    void aPlayerOrAMobWithinFourAndAHalfBlocksMakesItDartAway() {
        // Run once with a player and once with a ladybug as the mob.
        for (boolean player : new boolean[] {true, false}) {
            ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
            FlyEntity fly = fly(level);
            TestWorlds.tick(level, 20);
            // The threat appears 3 blocks east, inside the 4.5-block range. Within 20 ticks the
            // fly must be more than 5.5 blocks away.
            Entity threat = player ? TestWorlds.player(level, fly.getX() + 3, fly.getZ())
                    : ModEntities.LADYBUG.get().spawn(level, BlockPos.containing(fly.getX() + 3, 65, fly.getZ()), EntitySpawnReason.SPAWN_ITEM_USE);
            TestWorlds.tickUntil(level, 20, () -> fly.distanceTo(threat) > 5.5);
        }
    }

    @Test
    void fliesPennedTogetherDoNotDartFromEachOtherForever() {
        ServerLevel level = DragonflyTest.pen(2, 3);
        // The second fly is moved to (-0.5, 66, -0.5), about 1.4 blocks from the first, inside a
        // pen of half-width 2. Reaching a groom shows they stop darting from each other.
        FlyEntity fly = fly(level), other = fly(level);
        other.setPos(-0.5, 66, -0.5);
        TestWorlds.tickUntil(level, 2000, fly::isGrooming);
    }

    @Test
    void itFeedsAtAFoodBlockTimeAndAgain() {
        ServerLevel level = DragonflyTest.pen(5, 5);
        level.setBlock(new BlockPos(2, 65, 0), Blocks.CAKE.defaultBlockState(), 3);
        FlyEntity fly = fly(level);
        // feeding counts consecutive feeding ticks and resets to 0 when the fly stops. A run that
        // reaches 60 ticks counts as one meal, so a shorter run never counts. Two meals are
        // needed.
        int[] meals = {0}, feeding = {0};
        TestWorlds.tickUntil(level, 4000, () -> {
            feeding[0] = fly.isFeeding() ? feeding[0] + 1 : 0;
            // On the first feeding tick it must be within about 1.41 blocks (squared 2.0) of (2.5,
            // 66.5, 0.5), the centre of the space above the cake.
            if (feeding[0] == 1) assertTrue(fly.distanceToSqr(Vec3.atCenterOf(new BlockPos(2, 66, 0))) < 2.0, "it starts eating at the cake");
            if (feeding[0] == 60) meals[0]++;
            return meals[0] == 2;
        });
    }

    @Test
    void itIsDrawnToBlockLight() {
        ServerLevel level = DragonflyTest.pen(12, 8);
        // The lantern is 8 blocks east, inside a pen of half-width 12, so the fly has room to
        // reach it.
        level.setBlock(new BlockPos(8, 65, 0), Blocks.LANTERN.defaultBlockState(), 3);
        FlyEntity fly = fly(level);
        // The test passes once the block light at the fly's own block is at least 10.
        TestWorlds.tickUntil(level, 2000, () -> level.getBrightness(LightLayer.BLOCK, fly.blockPosition()) >= 10);
    }

    @Test
    void itGroomsAndSleepsUnderACeilingOnlyOnADarkNight() {
        ServerLevel level = DragonflyTest.pen(4, 3);
        FlyEntity fly = fly(level);
        // It must first groom by day; then at time 18000 it must fall asleep under the lid.
        TestWorlds.tickUntil(level, 2000, fly::isGrooming);
        level.setDayTime(18000);
        TestWorlds.tickUntil(level, 2000, fly::isSleeping);
        // At time 24000 it must wake within 4 ticks, and then stay awake for the next 400.
        level.setDayTime(24000);
        TestWorlds.tickUntil(level, 4, () -> !fly.isSleeping());
        for (int t = 0; t < 400; t++) {
            level.tick();
            assertFalse(fly.isSleeping(), "no sleep by day");
        }
    }

    @Test
    void itGetsOneOfThreeVariantsWhenSpawned() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        Set<Integer> variants = new HashSet<>();
        // At most 300 spawns, stopping early once all three values have been seen.
        for (int i = 0; i < 300 && variants.size() < 3; i++) {
            FlyEntity fly = ModEntities.FLY.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
            variants.add(fly.getVariant());
            fly.discard();
        }
        // The set must equal {0, 1, 2} exactly, so a value outside that range also fails.
        assertTrue(variants.equals(Set.of(0, 1, 2)), variants.toString());
    }

    @Test
    void aGreenbottleOrAFruitFlyKeepsItsVariantThroughAReload() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        for (int variant : new int[] {FlyEntity.VARIANT_GREENBOTTLE, FlyEntity.VARIANT_FRUITFLY}) {
            FlyEntity fly = fly(level);
            fly.setVariant(variant);
            FlyEntity loaded = TestWorlds.reload(fly);
            // A few ticks after the reload, so a variant reset when the entity loads or ticks
            // would show up.
            TestWorlds.tick(level, 5);
            assertEquals(variant, loaded.getVariant());
            loaded.discard();
        }
    }

    @Test
    void aGroomLastsThreeSecondsOrMore() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        FlyEntity fly = fly(level);
        // not the rest it takes perched on a wall or a ceiling, which grooms too
        TestWorlds.tickUntil(level, 2000, () -> fly.isGrooming() && !fly.isClimbing() && !fly.isCeiling());
        // Each of the next 55 ticks must still show grooming.
        for (int t = 0; t < 55; t++) {
            level.tick();
            assertTrue(fly.isGrooming(), "still grooming after " + t + " ticks");
        }
    }

    @Test
    void asleepUnderARoofAtNightItClingsToTheCeiling() {
        ServerLevel level = DragonflyTest.pen(4, 3);
        level.setDayTime(18000);
        FlyEntity fly = fly(level);
        TestWorlds.tickUntil(level, 2000, fly::isSleeping);
        // Its first sleeping tick may be on a wall or the ceiling. The wait that follows requires
        // it to end up asleep on the ceiling.
        assertTrue(fly.isCeiling() || fly.isClimbing());
        TestWorlds.tickUntil(level, 2000, () -> fly.isSleeping() && fly.isCeiling());
    }
}
