/*
 * Tests the diving beetle in a pond: it takes a swimming pose only in water, comes up for air once
 * most of its air is spent, dives when hit, and eats several foods. The beetle helper places one
 * at a given x and y in the z 0.5 row. The first test watches the level's bubble-pop particles to
 * see it surface and the fish-swim sounds recorded after the hit to see it dive.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.DivingBeetleEntity;
import com.garreto.registry.ModEntities;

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

/** Diving beetle: it swims, surfaces when its air runs low, dives when hurt, and is fed. */
class DivingBeetleTest {
    /**
     * Creates the beetle for a spawn-item use and adds it to the level so ticks move it.
     */
    static DivingBeetleEntity beetle(ServerLevel level, double x, double y) {
        DivingBeetleEntity beetle = ModEntities.DIVING_BEETLE.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        beetle.setPos(x, y, 0.5);
        level.addFreshEntity(beetle);
        return beetle;
    }

    @Test
    void itSwimsSurfacesWhenItsAirRunsLowAndDivesWhenHurt() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        TestWorlds.pond(level, 4, 8);
        // A stone ring one block high on the y 65 layer at x and z of -5 and 5 keeps it from
        // swimming out onto the bank.
        for (int i = -5; i <= 5; i++) {
            for (BlockPos rim : new BlockPos[] {new BlockPos(i, 65, -5), new BlockPos(i, 65, 5), new BlockPos(-5, 65, i), new BlockPos(5, 65, i)}) {
                level.setBlock(rim, Blocks.STONE.defaultBlockState(), 3); // it must not swim out onto the bank
            }
        }
        // One beetle on land at x 10.5, outside the ring, for the pose check; the other deep in
        // the pond at y 57.
        DivingBeetleEntity ashore = beetle(level, 10.5, 65);
        DivingBeetleEntity beetle = beetle(level, 0.5, 57);
        TestWorlds.tick(level, 2);
        assertTrue(beetle.isSwimmingPose());
        assertFalse(ashore.isSwimmingPose());

        // (now and then it bobs up for air on its own before it runs low; then the next time)
        int t = TestWorlds.tickUntil(level, 15000, () -> level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.BUBBLE_POP));
        // A bubble pop marks surfacing; with 1200 ticks of air, getting under 300 takes at least
        // 900 ticks.
        assertTrue(t >= 900, "its 1200 ticks of air are under 300: " + t);
        assertTrue(beetle.getY() >= 64.0, "at the surface: " + beetle.getY());

        beetle.setPos(0.5, 64.2, 0.5);
        TestWorlds.tick(level, 2);
        ServerPlayer player = TestWorlds.player(level, 6.5, 0.5);
        // Counts the sounds before the hit, so only later ones are searched for the swim sound.
        int sounds = level.soundsPlayed().size();
        double y = beetle.getY();
        player.attack(beetle);
        // Placed just under the surface at 64.2, it must sink more than 0.3 within 20 ticks of the
        // hit.
        TestWorlds.tickUntil(level, 20, () -> beetle.getY() < y - 0.3);
        assertTrue(level.soundsPlayed().subList(sounds, level.soundsPlayed().size()).stream().anyMatch(s -> s.sound() == SoundEvents.FISH_SWIM));
    }

    @Test
    void fishSpiderEyeRottenFleshOrSugarHealIt() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        TestWorlds.pond(level, 4, 3);
        DivingBeetleEntity beetle = beetle(level, 0.5, 63);
        ServerPlayer player = TestWorlds.player(level, 6.5, 0.5);
        // Each of the five foods must heal it from 1 to exactly 4 and use one of the two items.
        for (Item food : new Item[] {Items.COD, Items.SALMON, Items.SPIDER_EYE, Items.ROTTEN_FLESH, Items.SUGAR}) {
            beetle.setHealth(1.0F);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(food, 2));
            assertTrue(player.interactOn(beetle, InteractionHand.MAIN_HAND).consumesAction(), food.toString());
            assertEquals(4.0F, beetle.getHealth(), food.toString());
            assertEquals(1, player.getMainHandItem().getCount());
        }
        beetle.setHealth(1.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT_SEEDS));
        player.interactOn(beetle, InteractionHand.MAIN_HAND);
        // Seeds leave the health at 1.
        assertEquals(1.0F, beetle.getHealth(), "seeds are not its food");
    }
}
