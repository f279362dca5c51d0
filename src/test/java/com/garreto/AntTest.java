/*
 * Tests ants in a flat test world. Helpers spawn an ant one block above the surface, give it a
 * variant and HILL as its anthill, drop item stacks, and tick the level until a condition holds.
 * The tests cover the variant roll on the first tick, a preset variant that survives a reload,
 * worker and leaf-cutter ants bringing resources to the anthill block entity, which items the
 * forage goal accepts, and a homeless ant adopting a newly placed anthill.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.block.entity.AnthillBlockEntity;
import com.garreto.entity.AntEntity;
import com.garreto.registry.ModBlocks;
import com.garreto.registry.ModEntities;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Ant: its variant, foraging for its anthill, leaf cutting, and adopting an anthill. */
class AntTest {
    /**
     * Shared with AnthillTest, so both tests place and look up the anthill at the same position.
     */
    static final BlockPos HILL = AnthillTest.HILL;
    /**
     * One block above the flat surface, where spawned ants and dropped items stand.
     */
    static final int Y = TestWorlds.SURFACE + 1;

    static AntEntity ant(ServerLevel level, double x, double z) {
        // The ant is spawned but not yet ticked, so it still has the worker variant until its
        // first tick.
        AntEntity ant = ModEntities.ANT.get().create(level, EntitySpawnReason.MOB_SUMMONED);
        ant.setPos(x, Y, z);
        level.addFreshEntity(ant);
        return ant;
    }

    /** An ant of the given variant (set after its own roll on the first tick) that knows HILL as its anthill. */
    static AntEntity colonyAnt(ServerLevel level, int variant) {
        AntEntity ant = ant(level, 2.5, 0.5);
        // This tick lets the ant make its own roll first. Setting the variant afterwards means the
        // roll cannot overwrite it.
        TestWorlds.tick(level, 1);
        ant.setVariant(variant);
        ant.setAnthillPos(HILL);
        return ant;
    }

    static ItemEntity drop(ServerLevel level, Item item, int count, double x, double z) {
        ItemEntity drop = new ItemEntity(level, x, Y, z, new ItemStack(item, count));
        level.addFreshEntity(drop);
        return drop;
    }

    /** Ticks until the condition holds (failing past the bound); ants the anthill releases meanwhile are taken away. */
    static void tickUntil(ServerLevel level, AntEntity ant, int bound, BooleanSupplier done) {
        for (int t = 0; !done.getAsBoolean(); t++) {
            // At most bound ticks run. With bound 400, the assertion fails when the condition is
            // still false after the 400th tick.
            assertTrue(t < bound, "not within " + bound + " ticks");
            level.tick();
            // Every other ant within 40 blocks is removed after each tick, so the result depends
            // on the test ant alone.
            for (AntEntity other : level.getEntitiesOfClass(AntEntity.class, ant.getBoundingBox().inflate(40))) {
                if (other != ant) other.discard();
            }
        }
    }

    @Test
    void aNewAntRollsItsVariantOnItsFirstTickAndKeepsIt() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Variants are random, so up to 200 fresh ants are tried until one rolls something other
        // than worker. If all 200 stay workers, the test fails.
        for (int i = 0; ; i++) {
            assertTrue(i < 200, "every ant stayed a worker");
            AntEntity ant = ant(level, 0.5, 0.5);
            assertEquals(AntEntity.VARIANT_WORKER, ant.getVariant());
            TestWorlds.tick(level, 1);
            int rolled = ant.getVariant();
            if (rolled == AntEntity.VARIANT_WORKER) {
                // A worker result cannot show whether a roll happened, so that ant is removed and
                // another one is tried.
                ant.discard();
                continue;
            }
            // A second roll during these 40 ticks would show up as a changed variant.
            TestWorlds.tick(level, 40);
            assertEquals(rolled, ant.getVariant(), "rolled once only");
            return;
        }
    }

    @Test
    void aPresetVariantIsNotRerolledAndOutlivesAReload() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        AntEntity ant = ModEntities.ANT.get().create(level, EntitySpawnReason.MOB_SUMMONED);
        // The variant is set before addFreshEntity and before any tick, so the first-tick roll
        // finds it already set and must keep it.
        ant.setVariant(AntEntity.VARIANT_ARMY); // never rolled
        ant.setPos(0.5, Y, 0.5);
        level.addFreshEntity(ant);
        TestWorlds.tick(level, 5);
        assertEquals(AntEntity.VARIANT_ARMY, ant.getVariant(), "preset kept");
        // reload returns a new entity built from the saved data, so the variant has to come back
        // from that save.
        AntEntity loaded = TestWorlds.reload(ant);
        TestWorlds.tick(level, 5);
        assertEquals(AntEntity.VARIANT_ARMY, loaded.getVariant(), "kept across the reload");
    }

    @Test
    void foragerCarriesFoodAndMaterialToItsAnthill() {
        ServerLevel level = AnthillTest.worldWithAnthill();
        AnthillBlockEntity anthill = (AnthillBlockEntity) level.getBlockEntity(HILL);
        AntEntity ant = colonyAnt(level, AntEntity.VARIANT_WORKER);
        // The sugar lies seven blocks from the ant at x 2.5.
        ItemEntity sugar = drop(level, Items.SUGAR, 3, 9.5, 0.5);

        tickUntil(level, ant, 400, ant::isCarrying);
        assertEquals(AntEntity.RESOURCE_FOOD, ant.getCarriedResourceType());
        // The ant takes one sugar, not the whole stack: the count drops from 3 to 2.
        assertEquals(2, sugar.getItem().getCount());
        tickUntil(level, ant, 400, () -> !ant.isCarrying());
        // One delivered sugar adds one food and no material.
        assertEquals(1, anthill.getStoredFood());
        assertEquals(0, anthill.getStoredMaterials());

        // Removing the sugar leaves the stick as the only item to forage.
        sugar.discard();
        ItemEntity stick = drop(level, Items.STICK, 1, 0.5, 9.5);
        tickUntil(level, ant, 400, ant::isCarrying);
        assertEquals(AntEntity.RESOURCE_MATERIAL, ant.getCarriedResourceType());
        // The one-stick stack is used up, so its item entity is gone.
        assertFalse(stick.isAlive());
        tickUntil(level, ant, 400, () -> !ant.isCarrying());
        assertEquals(1, anthill.getStoredMaterials());
    }

    @Test
    void onlyColonyForagersSeekOnlyForageItemsWithinTenBlocks() {
        ServerLevel level = AnthillTest.worldWithAnthill();
        AntEntity ant = colonyAnt(level, AntEntity.VARIANT_WORKER);
        // The goal is built directly so canUse can be checked without ticking the level.
        AntEntity.AntForageFoodGoal forage = new AntEntity.AntForageFoodGoal(ant);
        ItemEntity berries = drop(level, Items.SWEET_BERRIES, 1, 5.5, 0.5);
        // At x 16.5 the apple is 14 blocks from the ant at x 2.5.
        ItemEntity farApple = drop(level, Items.APPLE, 1, 16.5, 0.5);
        assertFalse(forage.canUse(), "sweet berries are not foraged, the apple is beyond 10 blocks");
        berries.discard();
        farApple.discard();
        // Six blocks from the ant.
        drop(level, Items.WHEAT_SEEDS, 1, 8.5, 0.5);
        assertTrue(forage.canUse());
        ant.setVariant(AntEntity.VARIANT_SOLDIER);
        assertFalse(forage.canUse(), "soldiers do not forage");
        ant.setVariant(AntEntity.VARIANT_HARVESTER);
        // Switching to a harvester leaves the missing anthill as the only reason for canUse to be
        // false.
        ant.setAnthillPos(null);
        assertFalse(forage.canUse(), "no anthill to bring it to");
    }

    @Test
    void leafCutterBesideATreeClipsALeafForItsAnthill() {
        // the leaves hang two blocks and more above the ground: most cannot be reached from below
        ServerLevel level = AnthillTest.worldWithAnthill();
        // A four-block oak trunk at x 6, z 6, rising from the level where the ant stands.
        for (int y = Y; y < Y + 4; y++) level.setBlock(new BlockPos(6, y, 6), Blocks.OAK_LOG.defaultBlockState(), 3);
        // Leaves fill a 3 by 3 by 3 cube two to four blocks above the ground around the trunk,
        // skipping the trunk's own blocks.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(5, Y + 2, 5), new BlockPos(7, Y + 4, 7))) {
            if (level.getBlockState(p).isAir()) level.setBlock(p, Blocks.OAK_LEAVES.defaultBlockState(), 3);
        }
        AntEntity ant = colonyAnt(level, AntEntity.VARIANT_LEAF_CUTTER);
        // The long bound leaves time for the cutter to find a leaf it can reach and clip it.
        tickUntil(level, ant, 6000, ant::isCarrying);
        assertEquals(AntEntity.RESOURCE_LEAF, ant.getCarriedResourceType());
        tickUntil(level, ant, 3000, () -> !ant.isCarrying());
        // The delivered leaf counts as material, not food.
        assertEquals(1, ((AnthillBlockEntity) level.getBlockEntity(HILL)).getStoredMaterials());
    }

    @Test
    void antWithoutAnthillFindsOnePlacedNearbyAndAdoptsIt() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Eight blocks from HILL, with no anthill set.
        AntEntity ant = ant(level, 8.5, 0.5);
        TestWorlds.tick(level, 1);
        // After its first tick it still has no anthill, because none has been placed yet.
        assertNull(ant.getAnthillPos());
        level.setBlock(HILL, ModBlocks.ANTHILL.get().defaultBlockState(), 3);
        tickUntil(level, ant, 2000, () -> ant.getAnthillPos() != null);
        assertEquals(HILL, ant.getAnthillPos());
        // A squared distance below 3 means the ant stands within about 1.73 blocks of the
        // anthill's centre, so it walked there.
        assertTrue(ant.distanceToSqr(HILL.getX() + 0.5, HILL.getY() + 0.5, HILL.getZ() + 0.5) < 3.0);
    }
}
