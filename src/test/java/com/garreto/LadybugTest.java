/*
 * Exercises ladybug movement in grass worlds: walking in the rain, taking off once dry, cruising
 * low and landing. It also covers catching itself in flight when it starts in the air, keeping a
 * flight across a save and reload, and riding a player. Flight is read through isFlying and
 * onGround. Rain, starting height, and the player's sneaking, held item, sprinting and motion are
 * set directly to steer each case.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.LadybugEntity;
import com.garreto.registry.ModEntities;
import com.garreto.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Ladybug: walking, flights (lift-off, low cruise, landing), riding a sneaking player. */
class LadybugTest {
    /** Grass far enough out (radius 60) that a whole flight, at most about 50 blocks, stays over ground. */
    static ServerLevel wideMeadow() {
        // Lays grass on the surface row of a flat grass world across a 121 by 121 square around
        // the origin, using the usual update-and-notify flag 3.
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        for (int x = -60; x <= 60; x++) {
            for (int z = -60; z <= 60; z++) level.setBlock(new BlockPos(x, TestWorlds.SURFACE, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        }
        return level;
    }

    /**
     * Creates the entity rather than spawning it, so the exact position is set before it joins the
     * level, including a height well above the ground.
     */
    static LadybugEntity ladybug(ServerLevel level, double y) {
        LadybugEntity bug = ModEntities.LADYBUG.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        bug.setPos(0.5, y, 0.5);
        level.addFreshEntity(bug);
        return bug;
    }

    @Test
    void itWalksInTheRainAndWhenDryTakesFlightCruisesLowAndLands() {
        ServerLevel level = wideMeadow();
        // Rain keeps it walking. It must wander more than 1.5 blocks horizontally from the start
        // while never reporting flight.
        level.setRaining(true);
        LadybugEntity bug = ladybug(level, 65);
        TestWorlds.tickUntil(level, 3000, () -> bug.position().horizontalDistance() > 1.5);
        assertFalse(bug.isFlying(), "no take-off in the rain: it walked there");
        assertTrue(bug.onGround());

        level.setRaining(false);
        // Once it is dry the bug has up to 1000 ticks to take off, and take-off plays the
        // butterfly flutter sound.
        TestWorlds.tickUntil(level, 1000, bug::isFlying);
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == ModSounds.BUTTERFLY_FLUTTER.get()));
        // A one-element array lets the lambda keep the highest point reached, measured above the
        // top face of the surface block.
        double[] top = {0};
        TestWorlds.tickUntil(level, 420, () -> {
            top[0] = Math.max(top[0], bug.getY() - TestWorlds.SURFACE - 1);
            return !bug.isFlying();
        });
        // A flight that peaks between half a block and fifteen blocks up counts as low.
        assertTrue(top[0] > 0.5 && top[0] < 15, "a low flight, " + top[0] + " blocks up at most");
        TestWorlds.tickUntil(level, 200, bug::onGround);
        // Fifty ticks after touching down it must still not be flying, so a landing keeps it down
        // for a while.
        TestWorlds.tick(level, 50);
        assertFalse(bug.isFlying(), "it stays down a while after landing");
    }

    @Test
    void droppingOffAnEdgeItTakesFlightAtOnceEvenInTheRain() {
        ServerLevel level = wideMeadow();
        level.setRaining(true);
        // Starting at y 75, high above the grass, it must be flying within five ticks while still
        // above 74.
        LadybugEntity bug = ladybug(level, 75);
        TestWorlds.tickUntil(level, 5, bug::isFlying);
        assertTrue(bug.getY() > 74, "caught itself before it fell far");
    }

    @Test
    void reloadedInMidFlightItIsStillFlyingAndLandsInsteadOfFloating() {
        // walled in, so that the flights after the reload stay over the small world
        ServerLevel level = DragonflyTest.pen(20, 10);
        // triggerFlight starts a flight by hand with an argument of 300. Five ticks later the
        // entity is saved and loaded again.
        LadybugEntity bug = ladybug(level, 68);
        bug.triggerFlight(300);
        TestWorlds.tick(level, 5);
        LadybugEntity loaded = TestWorlds.reload(bug);
        assertTrue(loaded.isFlying(), "still flying after the reload");
        // The loaded copy must both touch ground and stop flying within 1000 ticks.
        TestWorlds.tickUntil(level, 1000, () -> loaded.onGround() && !loaded.isFlying());
    }

    @Test
    void itRidesASneakingEmptyHandedPlayerAndFliesOffWhenHeSprintsOrMoves() {
        ServerLevel level = wideMeadow();
        level.setRaining(true);
        LadybugEntity bug = ladybug(level, 65);
        ServerPlayer player = TestWorlds.player(level, 1.5, 0.5);
        // The first click, without sneaking, must not mount. The second, sneaking but holding
        // sugar, must not mount either.
        player.interactOn(bug, InteractionHand.MAIN_HAND);
        assertFalse(bug.isPassenger(), "not without sneaking");
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SUGAR));
        player.interactOn(bug, InteractionHand.MAIN_HAND);
        assertFalse(bug.isPassenger(), "not with something in hand");

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Two ways of leaving are tried in turn: sprinting, then a horizontal motion of 0.3 blocks
        // per tick.
        for (Runnable leave : new Runnable[] {() -> player.setSprinting(true), () -> player.setDeltaMovement(new Vec3(0.3, 0, 0))}) {
            player.interactOn(bug, InteractionHand.MAIN_HAND);
            assertTrue(bug.isPassenger());
            // Sixty idle ticks must leave it still riding and more than a block above the player's
            // feet.
            TestWorlds.tick(level, 60);
            assertSame(player, bug.getVehicle(), "it keeps riding a player who stands still");
            assertTrue(bug.getY() > player.getY() + 1, "on top of him");
            leave.run();
            // A single tick after the player leaves is enough for it to dismount and be airborne.
            TestWorlds.tick(level, 1);
            assertFalse(bug.isPassenger());
            assertTrue(bug.isFlying());
            // Sprinting is reset, and the bug is left to land and then moved beside the player, so
            // the second way starts from the same grounded state.
            player.setSprinting(false);
            TestWorlds.tickUntil(level, 600, () -> !bug.isFlying());
            bug.setPos(player.getX() + 1, player.getY(), player.getZ());
        }
    }
}
