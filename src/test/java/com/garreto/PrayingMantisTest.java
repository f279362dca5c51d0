/*
 * Checks the praying mantis's ambush: it approaches a caterpillar held still with its AI off,
 * takes up a praying pose close to it, strikes once the prey is a block away and waits before
 * striking again. A second test calls the hunt goal's canUse directly to show which nearby mobs
 * count as prey.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.CaterpillarEntity;
import com.garreto.entity.PrayingMantisEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Praying mantis: stalks its prey, prays close to it and strikes when it comes within reach. */
class PrayingMantisTest {
    @Test
    void itStalksACaterpillarPraysCloseToItAndStrikesWhenItComesWithinReach() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        PrayingMantisEntity mantis = ModEntities.PRAYING_MANTIS.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        CaterpillarEntity prey = ModEntities.CATERPILLAR.get().spawn(level, new BlockPos(4, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        // Without AI the caterpillar stays put, so only the mantis moves.
        prey.setNoAi(true);
        // It must leave the praying pose within 4 ticks of spawning, then take it up again within
        // 200.
        TestWorlds.tickUntil(level, 4, () -> !mantis.isPraying());
        TestWorlds.tickUntil(level, 200, mantis::isPraying);
        // A squared distance of 2.5 is about 1.58 blocks.
        assertTrue(mantis.distanceToSqr(prey) <= 2.5, "it prays only close to its prey");
        assertEquals(4.0F, prey.getHealth(), "it waits for the prey to come within striking reach");

        // Placing the prey one block along x puts it in reach; one strike takes its health from 4
        // to 2.
        prey.setPos(mantis.getX() + 1.0, mantis.getY(), mantis.getZ());
        TestWorlds.tickUntil(level, 4, () -> prey.getHealth() < 4.0F);
        assertEquals(2.0F, prey.getHealth());
        assertTrue(mantis.isStriking());
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES));

        int wait = 0;
        // Keeps the prey one block away each tick until it dies; the killing strike must come at
        // least 60 and fewer than 300 ticks after the first.
        for (; prey.isAlive(); wait++) {
            assertTrue(wait < 300, "no second strike");
            prey.setPos(mantis.getX() + 1.0, mantis.getY(), mantis.getZ());
            level.tick();
        }
        assertTrue(wait >= 60, "it lies in wait before the next hunt, struck again after " + wait);
    }

    @Test
    void itHuntsOnlyFliesMosquitoesAndCaterpillars() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        PrayingMantisEntity mantis = ModEntities.PRAYING_MANTIS.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        // The goal is built by hand so canUse can be asked directly.
        var hunt = new PrayingMantisEntity.MantisAmbushHuntGoal(mantis);
        for (EntityType<? extends Mob> type : java.util.List.of(EntityType.SILVERFISH, ModEntities.LEAF_INSECT.get(), ModEntities.PRAYING_MANTIS.get())) {
            type.spawn(level, new BlockPos(4, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        }
        TestWorlds.player(level, 3.5, 0.5);
        // A silverfish, a leaf insect, another mantis and a player nearby must not give the goal a
        // target.
        assertFalse(hunt.canUse());
        for (EntityType<? extends Mob> type : java.util.List.of(ModEntities.FLY.get(), ModEntities.MOSQUITO.get(), ModEntities.CATERPILLAR.get())) {
            Mob prey = type.spawn(level, new BlockPos(-5, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
            assertTrue(hunt.canUse(), type.toString());
            // Each prey is removed before the next is spawned, so each canUse call sees one prey.
            prey.discard();
        }
    }
}
