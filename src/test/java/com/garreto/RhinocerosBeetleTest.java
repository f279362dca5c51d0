/*
 * Spawns rhinoceros beetles on flat grass and checks jousting with a rival and with a target,
 * hunkering under heavy hits with reduced damage, feeding on sap at an adjacent log, a honey
 * bottle treat and defending the player who fed it. The tests wait on flags the beetle exposes,
 * such as isJousting, isHunkered and isSapFeeding, and on particles the level recorded.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.RhinocerosBeetleEntity;
import com.garreto.registry.ModEntities;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Rhinoceros beetle: jousts, hunkering under its armour, sap feeding at logs, treats and defending its feeder. */
class RhinocerosBeetleTest {
    /**
     * Spawns at y 65 in the given block, with the item-use spawn reason.
     */
    static RhinocerosBeetleEntity rhino(ServerLevel level, int x, int z) {
        return ModEntities.RHINOCEROS_BEETLE.get().spawn(level, new BlockPos(x, 65, z), EntitySpawnReason.SPAWN_ITEM_USE);
    }

    @Test
    void twoRhinosWithinSixBlocksJoustAndTheRivalIsFlung() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        RhinocerosBeetleEntity[] pair = {rhino(level, 0, 0), rhino(level, 4, 0)};
        // Both are put back at x 0.5 and 4.5 each tick until one starts jousting, so wandering
        // cannot carry them out of range.
        TestWorlds.tickUntil(level, 600, () -> {
            if (pair[0].isJousting() || pair[1].isJousting()) return true;
            pair[0].setPos(0.5, 65, 0.5); // held four blocks apart until one of them challenges the other
            pair[1].setPos(4.5, 65, 0.5);
            return false;
        });
        // An upward speed above 0.3 marks the flung beetle.
        TestWorlds.tickUntil(level, 160, () -> pair[0].getDeltaMovement().y > 0.3 || pair[1].getDeltaMovement().y > 0.3);
        // Index 0 if the first beetle is the one flung, else 1; the other one must have stopped
        // jousting.
        int flung = pair[0].getDeltaMovement().y > 0.3 ? 0 : 1;
        assertFalse(pair[1 - flung].isJousting(), "the joust ends with the fling");
        assertTrue(level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.ENCHANTED_HIT));
    }

    @Test
    void aHornHitOutsideAJoustIsAJoustingPoseOnlyWhileTheFightLasts() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        RhinocerosBeetleEntity rhino = rhino(level, 0, 0);
        Mob silverfish = EntityType.SILVERFISH.spawn(level, new BlockPos(1, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        // Setting a target makes it fight, and the jousting pose must show while it does.
        rhino.setTarget(silverfish);
        TestWorlds.tickUntil(level, 100, rhino::isJousting);
        // Below 8 means the silverfish took damage, since a silverfish starts at 8 health.
        assertTrue(silverfish.getHealth() < 8.0F);
        TestWorlds.tickUntil(level, 200, () -> !silverfish.isAlive());
        // The pose must drop within 4 ticks after the target dies.
        TestWorlds.tickUntil(level, 4, () -> !rhino.isJousting());
    }

    @Test
    void aHitOfTwoOrMoreMayMakeItHunkerAndHunkeredItTakes35PercentOfTheDamage() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        RhinocerosBeetleEntity rhino = rhino(level, 0, 0);
        ServerPlayer player = TestWorlds.player(level, 6.5, 0.5);
        // Each hit resets health to 12 and clears the hurt cooldown so every hit lands on equal
        // terms; 1.9 stays under the 2.0 the test's name sets as the threshold.
        for (int i = 0; i < 40; i++) {
            rhino.setHealth(12.0F);
            rhino.invulnerableTime = 0;
            rhino.hurtServer(level, level.damageSources().playerAttack(player), 1.9F);
        }
        assertFalse(rhino.isHunkered(), "a light hit never makes it hunker");
        // Hits of 4.0 repeat until it hunkers; until then each lands in full, from 12 to 8.
        for (int i = 0; i < 40 && !rhino.isHunkered(); i++) {
            rhino.setHealth(12.0F);
            rhino.invulnerableTime = 0;
            rhino.hurtServer(level, level.damageSources().playerAttack(player), 4.0F);
            assertEquals(8.0F, rhino.getHealth());
        }
        assertTrue(rhino.isHunkered());
        rhino.setHealth(12.0F);
        rhino.invulnerableTime = 0;
        rhino.hurtServer(level, level.damageSources().playerAttack(player), 4.0F);
        // Hunkered, a hit of 4.0 takes 1.4, leaving 10.6.
        assertEquals(12.0F - 4.0F * 0.35F, rhino.getHealth(), 1.0E-4);
    }

    @Test
    void itFeedsOnSapAtALogInFrontOfItAndHeals() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Logs on all four sides mean one is in front of it whichever way it faces.
        for (BlockPos log : new BlockPos[] {new BlockPos(1, 65, 0), new BlockPos(-1, 65, 0), new BlockPos(0, 65, 1), new BlockPos(0, 65, -1)}) {
            level.setBlock(log, Blocks.OAK_LOG.defaultBlockState(), 3);
        }
        RhinocerosBeetleEntity rhino = rhino(level, 0, 0);
        rhino.setHealth(6.0F);
        TestWorlds.tickUntil(level, 2000, rhino::isSapFeeding);
        // Health that was 6 reads 8 by the tick feeding starts.
        assertEquals(8.0F, rhino.getHealth());
        // Dripping honey particles must appear within 70 ticks, and feeding must end within 150
        // more.
        TestWorlds.tickUntil(level, 70, () -> level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.FALLING_HONEY));
        TestWorlds.tickUntil(level, 150, () -> !rhino.isSapFeeding());
    }

    @Test
    void aHoneyBottleHealsItGivesResistanceAndBackTheBottleAndItTurnsOnWhateverHurtsItsFeeder() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        RhinocerosBeetleEntity rhino = rhino(level, 0, 0);
        ServerPlayer player = TestWorlds.player(level, 2.5, 0.5);
        rhino.setHealth(4.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.HONEY_BOTTLE));
        player.interactOn(rhino, InteractionHand.MAIN_HAND);
        // From 4 to 9, five points, along with resistance and the empty bottle back in hand.
        assertEquals(9.0F, rhino.getHealth());
        assertTrue(rhino.hasEffect(MobEffects.RESISTANCE));
        assertTrue(player.getMainHandItem().is(Items.GLASS_BOTTLE));
        var inventory = player.getInventory();
        // Some inventory slot must also hold the glass bottle.
        assertTrue(IntStream.range(0, inventory.getContainerSize()).anyMatch(i -> inventory.getItem(i).is(Items.GLASS_BOTTLE)));

        Mob silverfish = EntityType.SILVERFISH.spawn(level, new BlockPos(2, 65, 4), EntitySpawnReason.SPAWN_ITEM_USE);
        silverfish.setNoAi(true);
        // The silverfish, with its AI off, is made the source of damage to the player; the beetle
        // must target it within 4 ticks and wound it within 200.
        player.hurtServer(level, level.damageSources().mobAttack(silverfish), 1.0F);
        TestWorlds.tickUntil(level, 4, () -> rhino.getTarget() == silverfish);
        TestWorlds.tickUntil(level, 200, () -> silverfish.getHealth() < 8.0F);
    }
}
