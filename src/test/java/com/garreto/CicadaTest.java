/*
 * Tests a cicada that starts clinging to an oak log: it sings on a clear day, stays silent at
 * night and in rain, takes off after its perch time, when a sprinting player comes near or when
 * hit, and eats certain foods. onALog builds the log and places the cicada beside it; played and
 * the particle checks read what the level recorded. Takeoff shows up as the phantom flap sound and
 * singing as the song sound and note particles, alongside the entity's perched, climbing and
 * buzzing flags.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.CicadaEntity;
import com.garreto.registry.ModEntities;
import com.garreto.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Cicada: it sings clinging to a log on a clear day, takes off after a while or when disturbed, and is fed. */
class CicadaTest {
    /** A cicada clinging to the side of an oak log five blocks high. */
    static CicadaEntity onALog(ServerLevel level) {
        // Log column at x 0, z 0 from y 65 to 69; the cicada goes one block east of its centre, at
        // the height of the second log.
        for (int y = 65; y <= 69; y++) level.setBlock(new BlockPos(0, y, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
        CicadaEntity cicada = ModEntities.CICADA.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        cicada.setPos(1.5, 66.5, 0.5);
        level.addFreshEntity(cicada);
        return cicada;
    }

    static boolean played(ServerLevel level, SoundEvent sound) {
        return level.soundsPlayed().stream().anyMatch(s -> s.sound() == sound);
    }

    @Test
    void onALogOnAClearDayItSingsThenTakesOffAfterAWhile() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CicadaEntity cicada = onALog(level);
        // Up to 600 ticks for the song to play.
        TestWorlds.tickUntil(level, 600, () -> played(level, ModSounds.CICADA_SONG.get()));
        assertTrue(cicada.isPerched() && cicada.isClimbing() && cicada.isBuzzing());
        // Its x must still be 1.5: clinging holds it in place.
        assertEquals(1.5, cicada.getX(), 1.0E-6, "it clings in place");
        TestWorlds.tickUntil(level, 600, () -> level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.NOTE));
        // No takeoff during the song.
        assertFalse(played(level, SoundEvents.PHANTOM_FLAP));

        // perched gets the ticks it took to let go; over 400 means it left on its own timer.
        int perched = TestWorlds.tickUntil(level, 2000, () -> !cicada.isPerched());
        assertTrue(perched > 400, "after its perch timer: " + perched);
        assertTrue(played(level, SoundEvents.PHANTOM_FLAP));
        assertFalse(cicada.isBuzzing());
    }

    @Test
    void itIsSilentAtNightAndInRain() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CicadaEntity cicada = onALog(level);
        TestWorlds.tickUntil(level, 10, cicada::isBuzzing);
        level.setRaining(true);
        // Once it buzzes, 4 ticks of rain must stop it; then clear weather at midnight must keep
        // it silent, while it stays perched throughout.
        TestWorlds.tick(level, 4);
        assertFalse(cicada.isBuzzing(), "rain");
        level.setRaining(false);
        level.setDayTime(18000);
        TestWorlds.tick(level, 4);
        assertFalse(cicada.isBuzzing(), "night");
        assertTrue(cicada.isPerched());
    }

    @Test
    void aSprintingPlayerWithin3Point2OrAHitMakesItTakeOff() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CicadaEntity cicada = onALog(level);
        ServerPlayer player = TestWorlds.player(level, 4.5, 0.5);
        player.setSprinting(true);
        TestWorlds.tick(level, 20);
        // From (4.5, 65) to the cicada at (1.5, 66.5): horizontal 3 and vertical 1.5 give sqrt(9 +
        // 2.25), about 3.35, just beyond 3.2.
        assertTrue(cicada.isPerched(), "a sprinting player 3.35 blocks off is beyond 3.2");
        // At x 3.5 the distance is sqrt(4 + 2.25) = 2.5, inside 3.2, so only the walking gait
        // keeps it perched.
        player.setPos(3.5, 65, 0.5);
        player.setSprinting(false);
        TestWorlds.tick(level, 20);
        assertTrue(cicada.isPerched(), "a walking player 2 blocks off does not scare it");
        player.setSprinting(true);
        // Sprinting at that spot must make it take off within one tick.
        TestWorlds.tick(level, 1);
        assertFalse(cicada.isPerched());
        assertTrue(played(level, SoundEvents.PHANTOM_FLAP));

        // A second world for the hit, with the player 7 blocks off, well beyond 3.2, so nearness
        // plays no part.
        ServerLevel other = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CicadaEntity hit = onALog(other);
        TestWorlds.tick(other, 2);
        TestWorlds.player(other, 8.5, 0.5).attack(hit);
        assertFalse(hit.isPerched());
        assertTrue(played(other, SoundEvents.PHANTOM_FLAP));
        TestWorlds.tick(other, 10);
        // Placed at 66.5, it must be above 67 ten ticks after the hit.
        assertTrue(hit.getY() > 67.0, "it flies up: " + hit.getY());
    }

    @Test
    void sugarBerriesOrAHoneyBottleHealItAndMakeItSing() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // At midnight it does not sing on its own, so buzzing after a feeding comes from the food.
        level.setDayTime(18000);
        CicadaEntity cicada = onALog(level);
        ServerPlayer player = TestWorlds.player(level, 4.5, 0.5);
        TestWorlds.tick(level, 2);
        for (Item food : new Item[] {Items.SUGAR, Items.SWEET_BERRIES, Items.HONEY_BOTTLE}) {
            cicada.setHealth(1.0F);
            // Resets buzzing so each food has to set it again.
            cicada.setBuzzing(false);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(food, 2));
            assertTrue(player.interactOn(cicada, InteractionHand.MAIN_HAND).consumesAction());
            assertEquals(4.0F, cicada.getHealth(), food.toString());
            assertTrue(cicada.isBuzzing(), food.toString());
            ItemStack left = player.getMainHandItem();
            // One item is used from the stack of 2; even the honey bottle leaves one honey bottle
            // in the hand.
            assertTrue(left.is(food) && left.getCount() == 1, food + " leaves " + left);
        }
        cicada.setHealth(1.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT_SEEDS));
        player.interactOn(cicada, InteractionHand.MAIN_HAND);
        assertEquals(1.0F, cicada.getHealth(), "seeds are not its food");
    }

    @Test
    void aHoneyBottleFromAStackUsesUpOneAndGivesBackAGlassBottle() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CicadaEntity cicada = onALog(level);
        TestWorlds.feedFromAStackOfHoney(TestWorlds.player(level, 4.5, 0.5), cicada);
    }
}
