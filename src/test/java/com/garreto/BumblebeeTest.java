/*
 * Drives a bumblebee through its behaviours in flat test worlds and checks the results through its
 * pollen flag, crop block states, its health, the player's held items and the sounds the level
 * records. Each test builds its own world, places flowers, crops or a roof, spawns the bee at the
 * same spot through the bee helper, then ticks the world and asserts. The played helper searches
 * every sound recorded so far in that level, so a check passes if the sound happened at any
 * earlier tick, not only the last one.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.BumblebeeEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import org.junit.jupiter.api.Test;

/** Bumblebee: pollen from flowers, crops grown with it, pollen lapsing, shelter, food. */
class BumblebeeTest {
    /**
     * Creates the bee for a spawn-item use and puts it at block centre (0.5, 0.5), one block above
     * the y 65 layer where the tests set flowers and crops. Adding it to the level is what lets
     * world ticks move it; the caller gets the live entity to drive and inspect.
     */
    static BumblebeeEntity bee(ServerLevel level) {
        BumblebeeEntity bee = ModEntities.BUMBLEBEE.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        bee.setPos(0.5, 66, 0.5);
        level.addFreshEntity(bee);
        return bee;
    }

    /**
     * Matches the recorded sounds by reference against the given event; true if any sound so far
     * in this level was that one.
     */
    static boolean played(ServerLevel level, SoundEvent sound) {
        return level.soundsPlayed().stream().anyMatch(s -> s.sound() == sound);
    }

    @Test
    void withoutPollenItHoversAtAFlowerAndTakesPollen() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        level.setBlock(new BlockPos(4, 65, 0), Blocks.DANDELION.defaultBlockState(), 3);
        BumblebeeEntity bee = bee(level);
        // Up to 400 ticks for the bee to fly from x 0.5 to the dandelion at x 4 and pick up
        // pollen.
        TestWorlds.tickUntil(level, 400, bee::hasPollen);
        assertTrue(played(level, SoundEvents.BEE_POLLINATE));
        // The flower's block centre is (4.5, 0.5), and 66.2 is just above it; a squared distance
        // under 4.0 means within 2 blocks of that point.
        assertTrue(bee.distanceToSqr(4.5, 66.2, 0.5) < 4.0, "it took the pollen at the flower");
    }

    @Test
    void withPollenItGrowsACropThatIsNotFullyGrownAndLosesThePollen() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        // The two crops sit 3 blocks to either side of the bee; age 7 is wheat's top stage, so
        // only the age-0 one is not fully grown.
        BlockPos ripe = new BlockPos(-3, 65, 0), young = new BlockPos(3, 65, 0);
        level.setBlock(ripe, wheat.getStateForAge(7), 3);
        level.setBlock(young, wheat.getStateForAge(0), 3);
        BumblebeeEntity bee = bee(level);
        // Gives the bee pollen directly, skipping the flower visit.
        bee.setHasPollen(true);
        TestWorlds.tickUntil(level, 500, () -> !bee.hasPollen());
        // One pollination must lift the young wheat from stage 0 to stage 2 or higher.
        assertTrue(wheat.getAge(level.getBlockState(young)) >= 2, "grown two stages or more");
        assertTrue(played(level, SoundEvents.BONE_MEAL_USE));
    }

    @Test
    void pollenLapsesAfter600TicksAndAFullyGrownCropIsLeftAlone() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        level.setBlock(new BlockPos(3, 65, 0), wheat.getStateForAge(7), 3);
        BumblebeeEntity bee = bee(level);
        bee.setHasPollen(true);
        // 595 ticks is just under the 600-tick lapse, so the pollen must still be there; 10 more
        // ticks reach 605, past it.
        TestWorlds.tick(level, 595);
        assertTrue(bee.hasPollen());
        TestWorlds.tick(level, 10);
        assertFalse(bee.hasPollen());
        // No bone meal sound in all 605 ticks shows the only crop, already at age 7, was never
        // grown.
        assertFalse(played(level, SoundEvents.BONE_MEAL_USE));
    }

    @Test
    void atNightAndInTheRainItSheltersUnderCover() {
        // The same shelter check runs twice in fresh worlds, once at night and once in rain.
        for (boolean night : new boolean[] {true, false}) {
            ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
            // A 4 by 4 stone roof over x and z from 3 to 6 at y 68 is the only cover in the flat
            // world.
            for (int x = 3; x <= 6; x++) {
                for (int z = 3; z <= 6; z++) level.setBlock(new BlockPos(x, 68, z), Blocks.STONE.defaultBlockState(), 3);
            }
            // Day time 18000 is midnight.
            if (night) level.setDayTime(18000); else level.setRaining(true);
            BumblebeeEntity bee = bee(level);
            TestWorlds.tickUntil(level, 1200, () -> !level.canSeeSky(bee.blockPosition()));
            // 100 more ticks after it first gets under the roof show it stays there and was not
            // just passing under.
            TestWorlds.tick(level, 100);
            assertFalse(level.canSeeSky(bee.blockPosition()), "it stays under the roof");
        }
    }

    @Test
    void sugarHoneycombAndAHoneyBottleHealIt() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        BumblebeeEntity bee = bee(level);
        ServerPlayer player = TestWorlds.player(level, 1.5, 0.5);
        // Each food starts the bee at 1 health and must bring it to exactly 4.
        for (Item food : new Item[] {Items.SUGAR, Items.HONEYCOMB, Items.HONEY_BOTTLE}) {
            bee.setHealth(1.0F);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(food, 2));
            player.interactOn(bee, InteractionHand.MAIN_HAND);
            assertEquals(4.0F, bee.getHealth(), 1e-4F, food.toString());
        }
        // With one honey bottle still in the hand, the glass bottle given back cannot take its
        // place and lands in inventory slot 1.
        assertTrue(player.getInventory().getItem(1).is(Items.GLASS_BOTTLE));
        bee.setHealth(1.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT_SEEDS));
        player.interactOn(bee, InteractionHand.MAIN_HAND);
        // Seeds leave the health at 1.
        assertEquals(1.0F, bee.getHealth(), 1e-4F, "seeds are no food for it");
    }

    @Test
    void aHoneyBottleFromAStackUsesUpOneAndGivesBackAGlassBottleWhileCreativeKeepsTheHoney() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        BumblebeeEntity bee = bee(level);
        ServerPlayer player = TestWorlds.player(level, 1.5, 0.5);
        TestWorlds.feedFromAStackOfHoney(player, bee);
        player.setGameMode(GameType.CREATIVE);
        player.interactOn(bee, InteractionHand.MAIN_HAND);
        // In creative the feeding must leave the hand holding 2 honey bottles, not swap in a glass
        // bottle.
        assertTrue(player.getMainHandItem().is(Items.HONEY_BOTTLE) && player.getMainHandItem().getCount() == 2, "creative keeps it");
    }
}
