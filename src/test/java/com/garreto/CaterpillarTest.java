/*
 * Tests the caterpillar's feeding and its change into a butterfly on the third feeding, its threat
 * pose when another creature comes near, and its moves to leaves in rain and back to feeding
 * afterwards. Caterpillars are spawned through the entity type on the y 65 layer, and the
 * particles helper counts the particles of one type the level has sent. Composter particles serve
 * as the sign that it ate, a poof as the sign that it changed.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.ButterflyEntity;
import com.garreto.entity.CaterpillarEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Caterpillar: three feedings make a butterfly; threat pose; hiding under leaves in rain; feeding at leaves. */
class CaterpillarTest {
    /**
     * The entity type's spawn creates the caterpillar at the given block and adds it to the level
     * in one step.
     */
    static CaterpillarEntity caterpillar(ServerLevel level, int x, int z) {
        return ModEntities.CATERPILLAR.get().spawn(level, new BlockPos(x, 65, z), EntitySpawnReason.SPAWN_ITEM_USE);
    }

    /**
     * Counts every particle of that type sent so far in the level, matched by reference.
     */
    static long particles(ServerLevel level, ParticleOptions type) {
        return level.particlesSent().stream().filter(p -> p.particle() == type).count();
    }

    @Test
    void fedLeavesOrBerriesThreeTimesItTurnsIntoAButterfly() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CaterpillarEntity caterpillar = caterpillar(level, 0, 0);
        ServerPlayer player = TestWorlds.player(level, 0.5, 2.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SUGAR));
        // Sugar is not consumed and the interaction passes.
        assertEquals(InteractionResult.PASS, player.interactOn(caterpillar, InteractionHand.MAIN_HAND), "sugar tempts, it is not food");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.OAK_LEAVES, 2));
        player.interactOn(caterpillar, InteractionHand.MAIN_HAND);
        player.interactOn(caterpillar, InteractionHand.MAIN_HAND);
        // Two oak leaves, fed one at a time, give a count of 2 and an empty hand; two feedings are
        // not yet enough for the change.
        assertEquals(2, caterpillar.getFedCount());
        assertTrue(player.getMainHandItem().isEmpty());
        assertTrue(caterpillar.isAlive());

        player.setGameMode(GameType.CREATIVE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SWEET_BERRIES));
        player.interactOn(caterpillar, InteractionHand.MAIN_HAND);
        // The third feeding, with berries in creative: the stack stays at 1.
        assertEquals(1, player.getMainHandItem().getCount(), "creative keeps the berries");
        assertTrue(caterpillar.isRemoved());
        // Exactly one butterfly within a block of the caterpillar's last block, and one poof
        // particle, mark the change.
        assertEquals(1, level.getEntitiesOfClass(ButterflyEntity.class, new AABB(caterpillar.blockPosition()).inflate(1)).size());
        assertEquals(1, particles(level, ParticleTypes.POOF));
    }

    @Test
    void aCreatureWithinTwoAndAHalfBlocksButNotAnotherCaterpillarPutsItInItsThreatPose() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        CaterpillarEntity caterpillar = caterpillar(level, 0, 0);
        caterpillar(level, 1, 0);
        // A second caterpillar one block away must not trigger the pose in 20 ticks.
        TestWorlds.tick(level, 20);
        assertFalse(caterpillar.isThreatened());
        // A silverfish two blocks away, inside the 2.5 the test name gives, must trigger it within
        // 4 ticks; once it is gone the pose must lapse within 80.
        var silverfish = EntityType.SILVERFISH.spawn(level, caterpillar.blockPosition().offset(0, 0, 2), EntitySpawnReason.SPAWN_ITEM_USE);
        TestWorlds.tickUntil(level, 4, caterpillar::isThreatened);
        silverfish.discard();
        TestWorlds.tickUntil(level, 80, () -> !caterpillar.isThreatened());
    }

    @Test
    void inTheRainItHidesUnderLeaves() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Leaves at y 67 over x from -1 to 1, so a caterpillar sheltering at y 65 has a leaf block
        // two above its own block.
        for (int x = -1; x <= 1; x++) level.setBlock(new BlockPos(x, 67, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        CaterpillarEntity caterpillar = caterpillar(level, -4, 0);
        level.setRaining(true);
        TestWorlds.tickUntil(level, 400, () -> level.getBlockState(caterpillar.blockPosition().above(2)).is(Blocks.OAK_LEAVES));
    }

    @Test
    void itFeedsAtLeavesAgainAfterTheRainDroveItAway() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // One leaf block on the ground at x 3 and one overhead at y 67 above the spawn point.
        level.setBlock(new BlockPos(3, 65, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        level.setBlock(new BlockPos(0, 67, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        caterpillar(level, 0, 0);
        TestWorlds.tickUntil(level, 2000, () -> particles(level, ParticleTypes.COMPOSTER) > 0);
        level.setRaining(true);
        TestWorlds.tick(level, 300);
        level.setRaining(false);
        // The count before the rain is saved, so only a feeding after the rain ends passes the
        // next check.
        long fed = particles(level, ParticleTypes.COMPOSTER);
        TestWorlds.tickUntil(level, 3000, () -> particles(level, ParticleTypes.COMPOSTER) > fed);
    }
}
