/*
 * Exercises the scorpion in small flat worlds from TestWorlds, which start at noon with the insect
 * spawner off, so only the creatures placed here are present. Each test spawns one scorpion at (0,
 * 65, 0) and then sets the ground block, weather, time of day or nearby players. It ticks the
 * level and checks burrowing, targeting, the threat display, health and potion effects. A sting is
 * detected through the level's record of played sounds, so any sting sound since the world was
 * built counts.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.ScorpionEntity;
import com.garreto.registry.ModEntities;
import com.garreto.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Scorpion: burrowing in sunny sand, ambush, threat rattle, poisoning sting, poison on whoever hurts it, treats. */
class ScorpionTest {
    /**
     * Spawns at y = 65, one above the top block at SURFACE = 64, so it stands on the ground.
     */
    static ScorpionEntity scorpion(ServerLevel level) {
        return ModEntities.SCORPION.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
    }

    /**
     * Nothing here clears the sound record, so once any SCORPION_STING sound has played this stays
     * true for the rest of the test.
     */
    static boolean stung(ServerLevel level) {
        return level.soundsPlayed().stream().anyMatch(s -> s.sound() == ModSounds.SCORPION_STING.get());
    }

    @Test
    void burrowedInSunnySandItAmbushesASilverfishThatComesNearAndStingsIt() {
        ServerLevel level = TestWorlds.flat(Blocks.SAND);
        ScorpionEntity scorpion = scorpion(level);
        // Sand under a clear noon sky must make it burrow within two ticks, or tickUntil throws.
        TestWorlds.tickUntil(level, 2, scorpion::isBurrowed);
        // The silverfish is two blocks off along x, and a single tick must be enough for the
        // scorpion to break out and take it as its target.
        LivingEntity silverfish = EntityType.SILVERFISH.spawn(level, new BlockPos(2, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        level.tick();
        assertFalse(scorpion.isBurrowed());
        assertSame(silverfish, scorpion.getTarget());
        TestWorlds.tickUntil(level, 100, () -> stung(level));
        // The health is compared exactly, so the sting's damage must leave precisely 5.0 health.
        assertEquals(5.0F, silverfish.getHealth());
        assertTrue(silverfish.hasEffect(MobEffects.POISON) && silverfish.hasEffect(MobEffects.SLOWNESS));
    }

    @Test
    void itBurrowsOnlyInSandOnAClearDayAndOnlyASprintingPlayerDrawsItOut() {
        ServerLevel level = TestWorlds.flat(Blocks.SAND);
        ScorpionEntity scorpion = scorpion(level);
        // Rain and then night (18000) each get three ticks, and neither may let it burrow; only
        // back at noon (6000) with a clear sky does it dig in.
        level.setRaining(true);
        TestWorlds.tick(level, 3);
        assertFalse(scorpion.isBurrowed(), "rain");
        level.setRaining(false);
        level.setDayTime(18000);
        TestWorlds.tick(level, 3);
        assertFalse(scorpion.isBurrowed(), "night");
        level.setDayTime(6000);
        TestWorlds.tick(level, 3);
        assertTrue(scorpion.isBurrowed());
        // The player is 2.5 blocks off along x. Ten walking ticks must leave it buried, but one
        // sprinting tick must unearth it, target the player and play SAND_BREAK.
        ServerPlayer player = TestWorlds.player(level, scorpion.getX() + 2.5, scorpion.getZ());
        TestWorlds.tick(level, 10);
        assertTrue(scorpion.isBurrowed(), "a walking player passes unnoticed");
        player.setSprinting(true);
        level.tick();
        assertSame(player, scorpion.getTarget());
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.SAND_BREAK));

        // A second world topped with grass gets ten clear noon ticks and it stays above ground, so
        // the block beneath counts as well as the weather.
        ServerLevel grass = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ScorpionEntity onGrass = scorpion(grass);
        TestWorlds.tick(grass, 10);
        assertFalse(onGrass.isBurrowed());
    }

    @Test
    void burrowedItStaysWhereItDugIn() {
        ServerLevel level = TestWorlds.flat(Blocks.SAND);
        ScorpionEntity scorpion = scorpion(level);
        TestWorlds.tickUntil(level, 2, scorpion::isBurrowed);
        Vec3 at = scorpion.position();
        TestWorlds.tick(level, 1200); // a stroll starts about once in 120 ticks
        assertTrue(scorpion.isBurrowed());
        // Only horizontal drift is measured, so settling vertically into the sand does not count
        // as moving.
        double moved = scorpion.position().subtract(at).horizontalDistance();
        assertTrue(moved < 0.1, "moved " + moved);
    }

    @Test
    void aStandingPlayerWithinFourAndAHalfBlocksMakesItRattleThenComingCloserGetsStung() {
        // Grass keeps it from burrowing, so the threat display is tested above ground.
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ScorpionEntity scorpion = scorpion(level);
        // Standing 3.5 blocks away is inside the 4.5-block range in the test's name.
        ServerPlayer player = TestWorlds.player(level, scorpion.getX() + 3.5, scorpion.getZ());
        player.setShiftKeyDown(true);
        TestWorlds.tick(level, 10);
        assertFalse(scorpion.isThreatening(), "a crouching player is let be");
        player.setShiftKeyDown(false);
        // Once the player stands up the rattle must start within two ticks, yet the rattle alone
        // sets no target.
        TestWorlds.tickUntil(level, 2, scorpion::isThreatening);
        assertNull(scorpion.getTarget());
        // At 1.2 blocks a sting must come within 40 ticks, and 17.0 health left means 3 points of
        // damage to a player starting at the usual 20.
        player.setPos(scorpion.getX() + 1.2, 65, scorpion.getZ());
        TestWorlds.tickUntil(level, 40, () -> stung(level));
        assertEquals(17.0F, player.getHealth());
        assertTrue(player.hasEffect(MobEffects.POISON) && player.hasEffect(MobEffects.SLOWNESS));
    }

    @Test
    void hurtItPoisonsTheAttacker() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ScorpionEntity scorpion = scorpion(level);
        ServerPlayer player = TestWorlds.player(level, 2.5, 0.5);
        // The hit happens with no tick in between, so the health loss, the attacker's poison and
        // the sting sound all come from within the attack call.
        player.attack(scorpion);
        assertTrue(scorpion.getHealth() < 8.0F);
        assertTrue(player.hasEffect(MobEffects.POISON));
        assertTrue(stung(level));
    }

    @Test
    void aCarnivoreTreatPacifiesItFor400Ticks() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ScorpionEntity scorpion = scorpion(level);
        ServerPlayer player = TestWorlds.player(level, 1.5, 0.5);
        // Rotten flesh is the treat, and the hand left empty shows the single item was used up.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ROTTEN_FLESH));
        player.interactOn(scorpion, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());
        // Counts ticks until it rattles or stings, moving the player back to 2.5 blocks each tick
        // so it stays within threat range. 600 is a hard cap, and requiring 395 gives a few ticks
        // of slack against the 400 in the name.
        int calm = 0;
        for (; !scorpion.isThreatening() && !stung(level); calm++) {
            assertTrue(calm < 600);
            player.setPos(scorpion.getX() + 2.5, 65, scorpion.getZ());
            level.tick();
        }
        assertTrue(calm >= 395, "calm for " + calm + " ticks");
    }
}
