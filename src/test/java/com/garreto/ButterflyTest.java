/*
 * Checks the butterfly's variants, flower perching by day, roosting under leaves or on a trunk at
 * night and in rain, following a player who feeds it, the restart of its flights and that its
 * variant survives a reload. Each test spawns butterflies at (0.5, 66, 0.5) through the butterfly
 * helper, in its own flat world or in a roofed garden, and reads state through the entity's
 * getters: flying or perched, the face it is attached to, the followed player's UUID and its
 * navigation. Perching is told apart by the attached face: UP on a flower, DOWN under leaves, a
 * side face on a trunk.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.ButterflyEntity;
import com.garreto.registry.ModEntities;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Butterfly: variants, flower visits by day, roosting at night and in rain, following a player who feeds it. */
class ButterflyTest {
    /**
     * Same placement as the other insects' helpers: block centre, one block above the y 65 layer,
     * added to the level so ticks move it.
     */
    static ButterflyEntity butterfly(ServerLevel level) {
        ButterflyEntity butterfly = ModEntities.BUTTERFLY.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        butterfly.setPos(0.5, 66, 0.5);
        level.addFreshEntity(butterfly);
        return butterfly;
    }

    @Test
    void itFliesHasOneOfFourVariantsAndByDayVisitsAFlower() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        Set<Integer> variants = new HashSet<>();
        // Each pass spawns a fresh butterfly, ticks the level once, records its variant and
        // discards it so the level does not fill up; up to 200 tries to see four different values.
        TestWorlds.tickUntil(level, 200, () -> {
            ButterflyEntity b = butterfly(level);
            level.tick();
            variants.add(b.getVariant());
            b.discard();
            return variants.size() == 4;
        });
        // Together with a set size of 4, this means exactly the values 0, 1, 2 and 3 all occurred.
        assertTrue(variants.stream().allMatch(v -> v >= 0 && v <= 3));

        // flowers every 8 blocks, under a roof that keeps the butterfly within their reach (3 blocks up)
        ServerLevel garden = LadybugTest.wideMeadow();
        for (int x = -60; x <= 60; x++) {
            for (int z = -60; z <= 60; z++) {
                garden.setBlock(new BlockPos(x, 69, z), Blocks.STONE.defaultBlockState(), 3);
                // Java's % keeps the sign, so negative multiples of 8 also give 0: flowers stand
                // at -56, -48 up to 56 on both axes, 15 by 15 of them.
                if (x % 8 == 0 && z % 8 == 0) garden.setBlock(new BlockPos(x, 65, z), Blocks.DANDELION.defaultBlockState(), 3);
            }
        }
        ButterflyEntity butterfly = butterfly(garden);
        // One tick lets it take off before the flying check.
        TestWorlds.tick(garden, 1);
        assertTrue(butterfly.isFlying());
        TestWorlds.tickUntil(garden, 2000, butterfly::isPerched);
        assertEquals(Direction.UP, butterfly.getAttachedFace());
        BlockPos flower = butterfly.blockPosition();
        assertTrue(garden.getBlockState(flower).is(Blocks.DANDELION), "it sits on a flower");
        // The flower block's centre at y 65.7; a squared distance under 0.01 means within 0.1 of
        // that point.
        assertTrue(butterfly.distanceToSqr(flower.getX() + 0.5, 65.7, flower.getZ() + 0.5) < 0.01);
        // It must leave the flower again within 400 ticks.
        TestWorlds.tickUntil(garden, 400, butterfly::isFlying);
    }

    @Test
    void atNightOrInTheRainItRoostsClingingUnderLeaves() {
        for (boolean night : new boolean[] {true, false}) {
            ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
            // A 3 by 3 leaf canopy at y 68 right above the spawn point.
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) level.setBlock(new BlockPos(x, 68, z), Blocks.OAK_LEAVES.defaultBlockState(), 3);
            }
            if (night) level.setDayTime(18000); else level.setRaining(true);
            ButterflyEntity butterfly = butterfly(level);
            TestWorlds.tickUntil(level, 400, butterfly::isPerched);
            // DOWN means it hangs from the underside of the leaves.
            assertEquals(Direction.DOWN, butterfly.getAttachedFace(), "under the leaves");
            TestWorlds.tick(level, 200);
            assertTrue(butterfly.isPerched(), "it stays while the night or the rain lasts");
            // Day time 24000 is the next morning; ending the night or the rain must make it fly
            // again within 40 ticks.
            if (night) level.setDayTime(24000); else level.setRaining(false);
            TestWorlds.tickUntil(level, 40, butterfly::isFlying);
        }
    }

    @Test
    void sugarOrAHoneyBottleMakesItCircleThePlayerGivingRegenerationWhateverItsId() {
        // Parity 0 wants an even entity id and feeds sugar, parity 1 an odd id and a honey bottle.
        for (int parity = 0; parity < 2; parity++) {
            ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
            ButterflyEntity butterfly = butterfly(level);
            // Entity ids are handed out in increasing order, so the replacement spawned right
            // after gets the next id, which has the wanted parity.
            if (butterfly.getId() % 2 != parity) {
                butterfly.discard();
                butterfly = butterfly(level);
            }
            ServerPlayer player = TestWorlds.player(level, 5.5, 0.5);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(parity == 0 ? Items.SUGAR : Items.HONEY_BOTTLE));
            player.interactOn(butterfly, InteractionHand.MAIN_HAND);
            assertEquals(player.getUUID(), butterfly.getFollowedPlayerUuid());
            // A single sugar is used up, leaving the hand empty; the honey bottle leaves a glass
            // bottle instead.
            assertTrue(player.getMainHandItem().isEmpty() || player.getMainHandItem().is(Items.GLASS_BOTTLE));
            TestWorlds.tick(level, 100);
            double far = 0;
            // After 100 ticks to settle, tracks the largest horizontal distance from the player
            // over the next 100 ticks; it must stay under 3.5 blocks.
            for (int t = 0; t < 100; t++) {
                level.tick();
                far = Math.max(far, butterfly.position().subtract(player.position()).horizontalDistance());
            }
            assertTrue(far < 3.5, "it keeps circling close, " + far + " at most");
            TestWorlds.tickUntil(level, 200, () -> player.hasEffect(MobEffects.REGENERATION));
        }
    }

    @Test
    void anEmptyHandTogglesFollowing() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ButterflyEntity butterfly = butterfly(level);
        ServerPlayer player = TestWorlds.player(level, 2.5, 0.5);
        // The first empty-handed use starts following, the second by the same player stops it.
        player.interactOn(butterfly, InteractionHand.MAIN_HAND);
        assertEquals(player.getUUID(), butterfly.getFollowedPlayerUuid());
        player.interactOn(butterfly, InteractionHand.MAIN_HAND);
        assertNull(butterfly.getFollowedPlayerUuid());
    }

    @Test
    void whenATripEndsAtOnceItSetsOffOnAnother() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ButterflyEntity butterfly = butterfly(level);
        TestWorlds.tick(level, 1);
        // After one tick its flight goal has a path in progress.
        assertTrue(butterfly.getNavigation().isInProgress(), "its flight goal set off");
        butterfly.getNavigation().stop(); // a trip over before the goals are next chosen
        // With the path stopped by hand, it must be on a new one within 4 ticks.
        TestWorlds.tickUntil(level, 4, () -> butterfly.getNavigation().isInProgress());
    }

    @Test
    void atNightItClingsToTheSideOfABareTrunk() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // A five-high oak log at x 2 boxed in with stone on its east, south and north sides, so
        // only its west face, toward the butterfly at x 0.5, is open.
        for (int y = 65; y <= 69; y++) {
            level.setBlock(new BlockPos(2, y, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
            for (BlockPos wall : new BlockPos[] {new BlockPos(3, y, 0), new BlockPos(2, y, 1), new BlockPos(2, y, -1)}) {
                level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3); // one side open, facing the butterfly
            }
        }
        level.setDayTime(18000);
        ButterflyEntity butterfly = butterfly(level);
        TestWorlds.tickUntil(level, 400, butterfly::isPerched);
        // WEST is the log's one open face.
        assertEquals(Direction.WEST, butterfly.getAttachedFace());
        TestWorlds.tick(level, 100);
        assertTrue(butterfly.isPerched(), "it stays on the trunk");
    }

    @Test
    void aHoneyBottleFromAStackUsesUpOneAndGivesBackAGlassBottle() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ButterflyEntity butterfly = butterfly(level);
        TestWorlds.feedFromAStackOfHoney(TestWorlds.player(level, 2.5, 0.5), butterfly);
    }

    @Test
    void itsVariantOutlivesAReload() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ButterflyEntity butterfly = butterfly(level);
        TestWorlds.tick(level, 2);
        // Each of the four variants is set and the entity reloaded; the loop keeps the instance
        // reload returns and reads the variant after 5 ticks, so a reset on ticking would show.
        for (int variant = 0; variant < 4; variant++) {
            butterfly.setVariant(variant);
            butterfly = TestWorlds.reload(butterfly);
            TestWorlds.tick(level, 5);
            assertEquals(variant, butterfly.getVariant());
        }
    }
}
