/*
 * Checks the leaf insect's camouflage, startle, grazing, tempting and falling in flat worlds of
 * stone or grass. Camouflage and startle are read as flags after the world is ticked. Grazing is
 * checked through the full AI and again by driving the seek-and-graze goal by hand. The tempt list
 * is probed through the static treat check before a player holds a treat. Movement is measured
 * tick by tick by comparing positions on either side of level.tick.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.LeafInsectEntity;
import com.garreto.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Leaf insect: camouflage at rest on foliage, startled by a rushing player, grazing on leaves, tempted, slow fall. */
class LeafInsectTest {
    /**
     * Spawns by the registered type at the given block with the spawn-item reason.
     */
    static LeafInsectEntity insect(ServerLevel level, int x, int y, int z) {
        return ModEntities.LEAF_INSECT.get().spawn(level, new BlockPos(x, y, z), EntitySpawnReason.SPAWN_ITEM_USE);
    }

    @Test
    void standingStillOnLeavesDirtOrMossItIsCamouflagedButNotOnStone() {
        // The ground is stone, with oak leaves, moss and grass placed under x 5, 10 and 15; the
        // insect at x 0 stands on bare stone.
        ServerLevel level = TestWorlds.flat(Blocks.STONE);
        level.setBlock(new BlockPos(5, 64, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        level.setBlock(new BlockPos(10, 64, 0), Blocks.MOSS_BLOCK.defaultBlockState(), 3);
        level.setBlock(new BlockPos(15, 64, 0), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        List<LeafInsectEntity> insects = List.of(insect(level, 0, 65, 0), insect(level, 5, 65, 0), insect(level, 10, 65, 0), insect(level, 15, 65, 0));
        // With AI off no insect walks away, so each stays still on the block it is tested on.
        for (LeafInsectEntity insect : insects) insect.setNoAi(true);
        TestWorlds.tick(level, 2);
        assertFalse(insects.get(0).isCamouflaged());
        for (LeafInsectEntity insect : insects.subList(1, 4)) assertTrue(insect.isCamouflaged());
    }

    @Test
    void aSprintingOrFallingPlayerWithinThreeBlocksStartlesItButAWalkingOneDoesNot() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        LeafInsectEntity insect = insect(level, 0, 65, 0);
        ServerPlayer player = TestWorlds.player(level, 2.5, 0.5);
        // A walking player standing two blocks away leaves it calm for 10 ticks. Sprinting at the
        // same spot must startle it within 2 ticks.
        TestWorlds.tick(level, 10);
        assertFalse(insect.isStartled());
        player.setSprinting(true);
        TestWorlds.tickUntil(level, 2, insect::isStartled);
        // Being startled drops camouflage and plays the grass step sound exactly once.
        assertFalse(insect.isCamouflaged());
        assertEquals(1, level.soundsPlayed().stream().filter(s -> s.sound() == SoundEvents.GRASS_STEP).count());
        // The startle ends within 46 ticks. For 40 more ticks it stays calm even though the same
        // player is still sprinting beside it.
        TestWorlds.tickUntil(level, 46, () -> !insect.isStartled());
        TestWorlds.tick(level, 40);
        assertFalse(insect.isStartled(), "it calms down for a while before it can be startled again");

        LeafInsectEntity other = insect(level, -8, 65, 0);
        // The falling case uses a new player lifted to y 68, directly above another insect; the
        // fall must startle that insect within 10 ticks.
        TestWorlds.player(level, -7.5, 0.5).setPos(-7.5, 68, 0.5);
        TestWorlds.tickUntil(level, 10, other::isStartled);
    }

    @Test
    void itWalksToALeafBlockAndGrazesThere() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // A single oak leaf block two blocks east at ground height, inside a stone ring three
        // blocks out from the start.
        level.setBlock(new BlockPos(2, 65, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        for (int i = -3; i <= 3; i++) {
            for (BlockPos wall : new BlockPos[] {new BlockPos(i, 65, -3), new BlockPos(i, 65, 3), new BlockPos(-3, 65, i), new BlockPos(3, 65, i)}) {
                level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3); // a pen keeps it within sight of the leaves
            }
        }
        LeafInsectEntity insect = insect(level, 0, 65, 0);
        TestWorlds.tickUntil(level, 2000, insect::isGrazing);
        // When grazing begins the insect is within about 1.5 blocks of the leaf block's centre,
        // that is a squared distance of 2.2 or less.
        assertTrue(insect.distanceToSqr(2.5, 65.5, 0.5) <= 2.2);
        TestWorlds.tickUntil(level, 40, () -> level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.HAPPY_VILLAGER));

        // A second goal on the same insect is driven by hand. canUse is polled up to 1000 times
        // because it does not succeed on every call.
        var seek = new LeafInsectEntity.SeekLeavesAndGrazeGoal(insect);
        for (int i = 0; !seek.canUse(); i++) assertTrue(i < 1000);
        seek.start();
        assertTrue(seek.canContinueToUse());
        // After start, stopping navigation leaves a path finished short of the leaf, and the goal
        // must then report that it cannot continue.
        insect.getNavigation().stop(); // what a bug does with a path it is stuck on
        assertFalse(seek.canContinueToUse(), "with its path dropped short of the leaf it gives up rather than stand there for good");
    }

    @Test
    void leavesAppleBerriesMossFernAndGrassTemptIt() {
        // Every listed leaf, fruit or plant counts as a treat, while sugar does not.
        for (Item item : List.of(Items.OAK_LEAVES, Items.BIRCH_LEAVES, Items.APPLE, Items.SWEET_BERRIES, Items.MOSS_BLOCK, Items.FERN, Items.SHORT_GRASS)) {
            assertTrue(LeafInsectEntity.isHerbivoreTreat(new ItemStack(item)), item.toString());
        }
        assertFalse(LeafInsectEntity.isHerbivoreTreat(new ItemStack(Items.SUGAR)));
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        LeafInsectEntity insect = insect(level, 0, 65, 0);
        ServerPlayer player = TestWorlds.player(level, 5.5, 0.5);
        // Fern held in the off hand is enough to draw it five blocks across within 400 ticks.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.FERN));
        TestWorlds.tickUntil(level, 400, () -> insect.distanceTo(player) < 1.5F);
    }

    @Test
    void itFallsSlowlyLikeALeaf() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        LeafInsectEntity insect = insect(level, 0, 75, 0);
        // On each of the 40 ticks its downward speed stays at 0.05 or less, so it falls about 40 ×
        // 0.05 = 2 blocks, from 75 to 73.
        for (int t = 0; t < 40; t++) {
            level.tick();
            assertTrue(insect.getDeltaMovement().y >= -0.05);
        }
        assertEquals(73.0, insect.getY(), 0.1);
    }

    @Test
    void walkingOverGrassItIsNotCamouflaged() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        LeafInsectEntity insect = insect(level, 0, 65, 0);
        // An apple tempts it toward the player five blocks away, so it walks over grass during the
        // 200 ticks.
        TestWorlds.player(level, 5.5, 0.5).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        int moving = 0;
        for (int t = 0; t < 200; t++) {
            double x = insect.getX(), z = insect.getZ();
            level.tick();
            // A horizontal step above 0.01 counts as walking, and camouflage must be off on every
            // such tick. More than 20 walking ticks show the check actually ran.
            if (Math.hypot(insect.getX() - x, insect.getZ() - z) > 0.01) {
                moving++;
                assertFalse(insect.isCamouflaged(), "walking at tick " + t);
            }
        }
        assertTrue(moving > 20);
    }
}
