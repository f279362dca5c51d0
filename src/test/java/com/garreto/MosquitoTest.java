package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.MosquitoEntity;
import com.garreto.registry.ModEntities;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Mosquito: it bites and flies off, evades a mob that hurts it, and is drawn to water, light and shade. */
class MosquitoTest {
    /**
     * Spawns a mosquito at an exact spot and adds it to the world, so each test sets where the
     * flight starts.
     */
    static MosquitoEntity mosquito(ServerLevel level, double x, double y, double z) {
        MosquitoEntity mosquito = ModEntities.MOSQUITO.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        mosquito.setPos(x, y, z);
        level.addFreshEntity(mosquito);
        return mosquito;
    }

    @Test
    void itBitesAPlayerForHalfAHeartWithABeeStingAndFliesOff() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ServerPlayer player = TestWorlds.player(level, 3.5, 0.5);
        MosquitoEntity mosquito = mosquito(level, 0.5, 66, 0.5);

        // Up to 600 ticks for it to reach the player and drink. The bite is what makes hasBlood
        // true.
        TestWorlds.tickUntil(level, 600, mosquito::hasBlood);
        // A full 20 health less one bite of 0.5 (half a heart) leaves 19.5.
        assertEquals(19.5F, player.getHealth());
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.BEE_STING));
        // Having fed, it must get more than 3 blocks from the player within 60 ticks.
        TestWorlds.tickUntil(level, 60, () -> mosquito.distanceTo(player) > 3.0);
    }

    @Test
    void hurtByAMobItEvadesAndAnInterruptedFeedCanStartAgain() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        TestWorlds.player(level, 3.5, 0.5);
        MosquitoEntity mosquito = mosquito(level, 0.5, 66, 0.5);
        Silverfish attacker = EntityType.SILVERFISH.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        attacker.setPos(0.5, 65, -1.5);
        level.addFreshEntity(attacker);
        // The mob-attack source names the silverfish, so the evasion flees from that mob and not
        // from the player.
        mosquito.hurtServer(level, level.damageSources().mobAttack(attacker), 0.5F);
        double before = mosquito.distanceTo(attacker), y = mosquito.getY();
        // Within 20 ticks it must gain over 3.7 blocks from the attacker and climb over 0.8
        // blocks.
        TestWorlds.tickUntil(level, 20, () -> mosquito.distanceTo(attacker) > before + 3.7 && mosquito.getY() > y + 0.8);

        // the feed stopped before the bite (here by hand, in the world by the evasion) starts again after its cooldown
        MosquitoEntity.MosquitoBloodDrinkGoal feed = new MosquitoEntity.MosquitoBloodDrinkGoal(mosquito);
        // canUse may refuse at random. With the player 3 blocks off, it must accept within 10
        // asks.
        int asks = 0;
        while (!feed.canUse()) assertTrue(++asks < 10, "a player is within 12 blocks");
        feed.start();
        // Stopping right after start ends the feed with no bite, which is the interrupted case.
        feed.stop();
        asks = 0;
        while (!feed.canUse()) assertTrue(++asks < 1000, "never fed again");
        // The cooldown allows 300 to 600 asks, so fewer than 300 means it came back too early.
        assertTrue(asks >= 300, "after a cooldown of 300 to 600 asks: " + asks);
    }

    @Test
    void aFeedEndsWhenItCannotReachTheVictimOrTheVictimRunsOff() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ServerPlayer player = TestWorlds.player(level, 5.5, 0.5);
        MosquitoEntity mosquito = mosquito(level, 0.5, 66.4, 0.5);
        // Stone on all six sides of the block at (0,66,0) shuts in the mosquito, which floats at y
        // 66.4.
        for (Direction side : Direction.values()) level.setBlock(new BlockPos(0, 66, 0).relative(side), Blocks.STONE.defaultBlockState(), 3);
        MosquitoEntity.MosquitoBloodDrinkGoal feed = new MosquitoEntity.MosquitoBloodDrinkGoal(mosquito);
        // A fresh goal per phase keeps the first goal's state out of the chase check.
        assertTrue(everWants(feed));
        feed.start();
        TestWorlds.tickUntil(level, 200, () -> !feed.canContinueToUse()); // shut in a stone cell, its flight gets nowhere

        MosquitoEntity.MosquitoBloodDrinkGoal chase = new MosquitoEntity.MosquitoBloodDrinkGoal(mosquito);
        assertTrue(everWants(chase));
        chase.start();
        // Moved to 18 blocks away, past the 12-block search range.
        player.setPos(18.5, 65, 0.5);
        assertFalse(chase.canContinueToUse(), "the player ran off beyond the 12 blocks it looks in");
    }

    /**
     * In a walled yard that keeps it near, the goal wants to run for a mosquito 5 blocks from the spot, and the
     * mosquito comes within 2 blocks (across) of it.
     */
    static void drawnTo(ServerLevel level, int x, int z, Function<MosquitoEntity, Goal> goal) {
        // Stone walls 8 blocks from the spot on each side, rising from y 65 to 72.
        for (int i = -8; i <= 8; i++) {
            for (int y = 65; y <= 72; y++) {
                for (BlockPos wall : new BlockPos[] {new BlockPos(x + i, y, z - 8), new BlockPos(x + i, y, z + 8), new BlockPos(x - 8, y, z + i), new BlockPos(x + 8, y, z + i)}) {
                    level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
                }
            }
        }
        // Block centre x-4.5 against spot centre x+0.5 puts the mosquito 5 blocks away.
        MosquitoEntity mosquito = mosquito(level, x - 4.5, 66, z + 0.5);
        assertTrue(everWants(goal.apply(mosquito)));
        // The mosquito's own Y is used for the target, so only horizontal distance counts. Squared
        // 4 means within 2 blocks.
        TestWorlds.tickUntil(level, 2000, () -> mosquito.distanceToSqr(x + 0.5, mosquito.getY(), z + 0.5) < 4.0);
    }

    static boolean everWants(Goal goal) {
        // 500 asks let a goal with a random gate all but surely pass. False is taken to mean it
        // never wants to.
        for (int ask = 0; ask < 500; ask++) if (goal.canUse()) return true;
        return false;
    }

    @Test
    void itIsDrawnToWaterToBlockLightAndByDayToTheShadeUnderLeaves() {
        ServerLevel bare = TestWorlds.flat(Blocks.GRASS_BLOCK);
        MosquitoEntity idle = mosquito(bare, 0.5, 66, 0.5);
        // Bare grass has no water, block light or leaves, so none of the three goals may want to
        // run.
        assertFalse(everWants(new MosquitoEntity.MosquitoWaterAttractionGoal(idle)));
        assertFalse(everWants(new MosquitoEntity.MosquitoLightAttractionGoal(idle)));
        assertFalse(everWants(new MosquitoEntity.MosquitoSeekLeafShadeGoal(idle)));

        ServerLevel pond = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Three water blocks set into the y 64 surface line, centred on the spot at (4, 0).
        for (int z = -1; z <= 1; z++) pond.setBlock(new BlockPos(4, 64, z), Blocks.WATER.defaultBlockState(), 3);
        drawnTo(pond, 4, 0, MosquitoEntity.MosquitoWaterAttractionGoal::new);

        ServerLevel lit = TestWorlds.flat(Blocks.GRASS_BLOCK);
        lit.setBlock(new BlockPos(4, 65, 0), Blocks.TORCH.defaultBlockState(), 3);
        drawnTo(lit, 4, 0, MosquitoEntity.MosquitoLightAttractionGoal::new);

        ServerLevel shade = TestWorlds.flat(Blocks.GRASS_BLOCK);
        shade.setBlock(new BlockPos(4, 68, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        drawnTo(shade, 4, 0, MosquitoEntity.MosquitoSeekLeafShadeGoal::new);
        // Day time 18000 is midnight, so the leaf-shade goal must not want to run even right under
        // the leaves.
        shade.setDayTime(18000);
        assertFalse(everWants(new MosquitoEntity.MosquitoSeekLeafShadeGoal(mosquito(shade, 4.5, 66, 0.5))), "not at night");
    }
}
