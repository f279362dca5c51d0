/*
 * Tests the dragonfly's hunting, perching and hovering in small test worlds. pen builds a grass
 * flat closed in by stone walls and a stone lid, penWithPerch adds a lily pad, poppy or oak fence
 * at PERCH, and dragonfly drops one near the pen's centre. Each test then ticks the world until a
 * behaviour shows: prey removed, the dragonfly settled, or it stopped over water. Test state that
 * changes inside tick conditions is kept in one-element arrays.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.garreto.entity.DragonflyEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Dragonfly: hunting fireflies and moths, perching (and leaving when a player comes), hovering over water. */
class DragonflyTest {
    /** A flat world with a stone pen of half-width r and height h around the origin, so a flyer stays near. */
    static ServerLevel pen(int r, int h) {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                // y starts one layer above the ground and stops at 64 + h. With h = 4 that is
                // layers 65 to 68, and the dragonfly spawned at 66 stays inside.
                for (int y = 65; y <= 64 + h; y++) {
                    // Only the edge columns, where |x| or |z| equals r, and the top layer are set,
                    // so the inside stays air. With r = 6 the walls stand at ±6 and the lid is at
                    // y = 68. Flag 3 notifies neighbours and clients.
                    if (Math.abs(x) == r || Math.abs(z) == r || y == 64 + h) level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
                }
            }
        }
        return level;
    }

    /**
     * Inside the walls of pen(6, 4), diagonally away from the spawn point at (0.5, 66, 0.5).
     */
    static final BlockPos PERCH = new BlockPos(-3, 65, -3);

    /** A pen with the perch at PERCH (a lily pad floats on water there). */
    static ServerLevel penWithPerch(Block perch) {
        ServerLevel level = pen(6, 4);
        // The water goes in before the pad, so the pad is placed over water rather than grass.
        if (perch == Blocks.LILY_PAD) level.setBlock(PERCH.below(), Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(PERCH, perch.defaultBlockState(), 3);
        return level;
    }

    static DragonflyEntity dragonfly(ServerLevel level) {
        // Position is set before addFreshEntity, so the entity joins the world at the pen's
        // centre.
        DragonflyEntity dragonfly = ModEntities.DRAGONFLY.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        dragonfly.setPos(0.5, 66, 0.5);
        level.addFreshEntity(dragonfly);
        return dragonfly;
    }

    @Test
    void itChasesAFireflyOrAMothAndTakesIt() {
        TestWorlds.loadMod();
        // Each prey type gets a fresh level, so the first hunt cannot affect the second.
        for (EntityType<? extends Mob> prey : List.of(ModEntities.FIREFLY.get(), ModEntities.MOTH.get())) {
            ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
            DragonflyEntity dragonfly = dragonfly(level);
            // About 6.8 blocks from the dragonfly: 6 east, 3 south and 1 lower.
            Mob insect = prey.spawn(level, new BlockPos(6, 65, 3), EntitySpawnReason.SPAWN_ITEM_USE);
            // The wait ends when the insect is removed, which is taken here as the catch.
            TestWorlds.tickUntil(level, 400, insect::isRemoved);
            // The removed insect keeps its last position, so this checks the dragonfly was within
            // 2 blocks when it was taken.
            assertTrue(dragonfly.distanceTo(insect) < 2.0, "caught up with it");
            assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES));
        }
    }

    @Test
    void itPerchesOnALilyPadAFlowerOrAFenceLeavesWhenAPlayerComesNearAndPerchesAgain() {
        for (Block perch : new Block[] {Blocks.LILY_PAD, Blocks.POPPY, Blocks.OAK_FENCE}) {
            ServerLevel level = penWithPerch(perch);
            DragonflyEntity dragonfly = dragonfly(level);
            TestWorlds.tickUntil(level, 3000, () -> !dragonfly.isFlying());
            // The target is the top centre of the perch block, (-2.5, 66, -2.5). A squared
            // distance of 1.2 is about 1.1 blocks.
            assertTrue(dragonfly.distanceToSqr(PERCH.getX() + 0.5, PERCH.getY() + 1.0, PERCH.getZ() + 0.5) < 1.2, perch + " is where it sits");

            // The player stands 2.5 blocks east of where the dragonfly sits.
            ServerPlayer player = TestWorlds.player(level, dragonfly.getX() + 2.5, dragonfly.getZ());
            // It must take off within 4 ticks of the player arriving.
            TestWorlds.tickUntil(level, 4, dragonfly::isFlying);
            // With the player gone, the same pen must see it settle again within 3000 ticks.
            player.discard();
            TestWorlds.tickUntil(level, 3000, () -> !dragonfly.isFlying());
        }
    }

    @Test
    void onALilyPadAFlowerOrAFenceItSitsDownAndStays() {
        for (Block perch : new Block[] {Blocks.LILY_PAD, Blocks.POPPY, Blocks.OAK_FENCE}) {
            ServerLevel level = penWithPerch(perch);
            DragonflyEntity dragonfly = dragonfly(level);
            // A one-element array lets the lambda update the counter. The assignment resets it to
            // 0 on any tick the dragonfly is airborne or flying, so the wait ends only after 20
            // consecutive settled ticks.
            int[] sat = {0};
            // on the ground at its perch it is not sent up again
            TestWorlds.tickUntil(level, 3000, () -> (sat[0] = dragonfly.onGround() && !dragonfly.isFlying() ? sat[0] + 1 : 0) >= 20);
            // Horizontal distance only, from the perch centre at x = -2.5, z = -2.5.
            assertTrue(Math.hypot(dragonfly.getX() - PERCH.getX() - 0.5, dragonfly.getZ() - PERCH.getZ() - 0.5) < 1.5, "it sits by the " + perch);
        }
    }

    @Test
    void itComesBackToHoverOverWaterTimeAndAgain() {
        // The water at y = 64 replaces the floor for x from -6 to 0 across the full width of the
        // pen, so the west half is a pool.
        ServerLevel level = pen(7, 4);
        for (int x = -6; x <= 0; x++) {
            for (int z = -6; z <= 6; z++) level.setBlock(new BlockPos(x, 64, z), Blocks.WATER.defaultBlockState(), 3);
        }
        DragonflyEntity dragonfly = dragonfly(level);
        int[] hovers = {0};
        // Starts true, so the first stop over water counts.
        boolean[] away = {true};
        TestWorlds.tickUntil(level, 6000, () -> {
            if (dragonfly.getDeltaMovement().horizontalDistance() > 0.1) away[0] = true;
            // A hover is a stop (horizontal speed under 0.01) over the pool side (x < -1).
            // Clearing away means further ticks of the same stop do not count until speed rises
            // above 0.1. Three separate hovers are needed within 6000 ticks.
            if (away[0] && dragonfly.getX() < -1 && dragonfly.getDeltaMovement().horizontalDistance() < 0.01) {
                hovers[0]++;
                away[0] = false;
            }
            return hovers[0] >= 3;
        });
    }
}
