/*
 * Tests drive one water strider through server ticks on a pond and judge it only by its height,
 * skating flag, health and item or entity counts. Each test builds a fresh flat grass level, so
 * nothing carries over between tests. Each test also calls onAPond first, so the strider has
 * settled before food, prey, a fish or a player appears. Waits go through TestWorlds.tickUntil
 * with a cap of 600 and a condition, and the assertions that follow check what had happened by
 * then.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.AntEntity;
import com.garreto.entity.WaterStriderEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Water strider: it skates on the surface, hunts floating items and small bugs, flees fish, and is tempted and fed. */
class WaterStriderTest {
    /** A strider dropped onto a pond 13 blocks across and 3 deep, whose surface is at y 64.89. */
    static WaterStriderEntity onAPond(ServerLevel level, double x) {
        // With 6 and 3 the pond matches the comment above: 6 blocks either side of a centre block
        // (6 + 1 + 6 = 13 across) and 3 deep.
        TestWorlds.pond(level, 6, 3);
        WaterStriderEntity strider = ModEntities.WATER_STRIDER.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        // It starts at y 65.5, about 0.6 above the surface at 64.89, so the 20 ticks below include
        // a short drop onto the water.
        strider.setPos(x, 65.5, 0.5);
        level.addFreshEntity(strider);
        TestWorlds.tick(level, 20);
        return strider;
    }

    @Test
    void itSkatesOnTheSurfaceAndEatsFromAFloatingStack() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        WaterStriderEntity strider = onAPond(level, 0.5);
        boolean skated = false;
        for (int t = 0; t < 300; t++) {
            level.tick();
            // Checked on every one of the 300 ticks, so one dip or one tick counted as in water
            // fails, while skating need only be seen once.
            assertEquals(64.89, strider.getY(), 0.01, "on the surface");
            assertFalse(strider.isInWater());
            skated |= strider.isSkating();
        }
        assertTrue(skated);

        // Health starts at 1 so a meal shows: the expected 3.0 means 2 health for one seed, the
        // stack going from 3 to 2.
        strider.setHealth(1.0F);
        ItemEntity seeds = new ItemEntity(level, 0.5, 65, 0.5, new ItemStack(Items.WHEAT_SEEDS, 3));
        level.addFreshEntity(seeds);
        // The wait ends on the first drop below 3, so a count of 2 shows one bite took exactly one
        // seed.
        TestWorlds.tickUntil(level, 600, () -> seeds.getItem().getCount() < 3);
        assertEquals(2, seeds.getItem().getCount());
        assertEquals(3.0F, strider.getHealth());
    }

    @Test
    void aSmallBugOnTheWaterTakesOneAndAHalfDamageAndFeedsIt() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        WaterStriderEntity strider = onAPond(level, 0.5);
        strider.setHealth(1.0F);
        AntEntity ant = ModEntities.ANT.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        ant.setPos(0.5, 65, 3.5);
        level.addFreshEntity(ant);
        TestWorlds.tickUntil(level, 600, () -> ant.getHealth() < ant.getMaxHealth());
        // Any damage ends the wait, so the first hit must be exactly 1.5.
        assertEquals(ant.getMaxHealth() - 1.5F, ant.getHealth());
        assertEquals(3.0F, strider.getHealth(), "it heals as it feeds");
    }

    @Test
    void itSkatesAwayFromAFishBelow() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        WaterStriderEntity strider = onAPond(level, 3.5);
        Cod cod = EntityType.COD.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        // With the strider at x 3.5, the cod starts at x 5.0, 1.5 blocks away and under the
        // surface at y 63.5.
        cod.setPos(strider.getX() + 1.5, 63.5, strider.getZ());
        level.addFreshEntity(cod);
        TestWorlds.tick(level, 40);
        double dx = strider.getX() - cod.getX(), dz = strider.getZ() - cod.getZ();
        // Only x and z count: the squared distance must pass 16, more than 4 blocks after 40
        // ticks.
        assertTrue(dx * dx + dz * dz > 4.0 * 4.0, "out of its 3.5-block reach: " + Math.sqrt(dx * dx + dz * dz));
    }

    @Test
    void sugarBerriesFishAndSeedsTemptAndHealIt() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        WaterStriderEntity strider = onAPond(level, -3.5);
        // The player stands at x 8.5, 12 blocks from the strider's start, and sugar draws it
        // within 3.5 blocks.
        ServerPlayer player = TestWorlds.player(level, 8.5, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SUGAR, 8));
        TestWorlds.tickUntil(level, 600, () -> strider.distanceTo(player) < 3.5);

        // Each food resets health to 1 with a stack of 2, so one interaction must heal to 3 and
        // leave 1 item.
        for (Item food : new Item[] {Items.SUGAR, Items.SWEET_BERRIES, Items.COD, Items.SALMON, Items.WHEAT_SEEDS}) {
            strider.setHealth(1.0F);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(food, 2));
            assertTrue(player.interactOn(strider, InteractionHand.MAIN_HAND).consumesAction(), food.toString());
            assertEquals(3.0F, strider.getHealth(), food.toString());
            assertEquals(1, player.getMainHandItem().getCount());
        }
        strider.setHealth(1.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SPIDER_EYE));
        player.interactOn(strider, InteractionHand.MAIN_HAND);
        assertEquals(1.0F, strider.getHealth(), "a spider eye is not its food");
    }
}
