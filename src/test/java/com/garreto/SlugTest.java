/*
 * Tests the slug: eating a flower outright, biting wheat down one age and then resting, curling up
 * for about seventy ticks after a hit with no knock-back or drift, climbing stone walls, and
 * keeping a slime trail only on a client level. The server tests spawn one slug at (0, 65, 0) in a
 * flat grass world and use the bounds of TestWorlds.tickUntil as time limits. The client test
 * loads the mod itself, lays its own stone floor and sets the slug's motion by hand each tick.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.SlugEntity;
import com.garreto.registry.ModEntities;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Slug: eating plants, curling up when hurt, its slime trail on the client, climbing walls. */
class SlugTest {
    /**
     * Spawns at y = 65, standing on the flat world's top block.
     */
    static SlugEntity slug(ServerLevel level) {
        return ModEntities.SLUG.get().spawn(level, new BlockPos(0, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
    }

    @Test
    void itEatsAFlowerNearby() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        BlockPos poppy = new BlockPos(2, 65, 1);
        level.setBlock(poppy, Blocks.POPPY.defaultBlockState(), 3);
        SlugEntity slug = slug(level);
        // Feeding must begin within 1000 ticks, the poppy must be gone within 100 more, and by
        // then feeding has ended.
        TestWorlds.tickUntil(level, 1000, slug::isFeeding);
        TestWorlds.tickUntil(level, 100, () -> level.getBlockState(poppy).isAir());
        assertFalse(slug.isFeeding());
    }

    @Test
    void afterABiteOfACropItRestsBeforeTheNext() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        BlockPos wheat = new BlockPos(2, 65, 1);
        CropBlock crop = (CropBlock) Blocks.WHEAT;
        level.setBlock(wheat, crop.getStateForAge(3), 3);
        slug(level);
        // A bite takes the wheat from age 3 to age 2. At one goal choice every other tick, the
        // next 400 ticks are 200 choices, fewer than the 240-choice rest, so no second bite may
        // land.
        TestWorlds.tickUntil(level, 1000, () -> level.getBlockState(wheat) == crop.getStateForAge(2));
        TestWorlds.tick(level, 400);
        assertEquals(crop.getStateForAge(2), level.getBlockState(wheat), "it rests 240 goal choices or more between bites");
    }

    @Test
    void hurtItCurlsUpForSeventyTicks() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        SlugEntity slug = slug(level);
        // A player 2.5 blocks away hits it. It must curl at once, and its zero motion shows the
        // hit gave no knock-back.
        TestWorlds.player(level, 2.5, 0.5).attack(slug);
        assertTrue(slug.isCurled());
        assertEquals(Vec3.ZERO, slug.getDeltaMovement(), "no knock-back: it curls where it is");
        // Waiting 65 ticks and then 6 more brackets the seventy-tick curl: it is still curled at
        // 65 and uncurled by 71.
        TestWorlds.tick(level, 65);
        assertTrue(slug.isCurled());
        TestWorlds.tick(level, 6);
        assertFalse(slug.isCurled());
    }

    @Test
    void itClimbsAWallInItsWay() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Builds a stone wall two blocks high at x = 2, running from z = -3 to 3.
        for (int y = 65; y <= 66; y++) {
            for (int z = -3; z <= 3; z++) level.setBlock(new BlockPos(2, y, z), Blocks.STONE.defaultBlockState(), 3);
        }
        SlugEntity slug = slug(level);
        // A one-element array lets the lambda record a climb seen on any tick.
        boolean[] climbed = {false};
        TestWorlds.tickUntil(level, 400, () -> {
            // The move order toward the top of the wall at y = 67 is reissued every tick. The loop
            // ends once the slug stands on ground at that height, and a climb must have been seen
            // on the way.
            slug.getNavigation().moveTo(2.5, 67, 0.5, 1.0);
            climbed[0] |= slug.isClimbing();
            return slug.getY() >= 67 && slug.onGround();
        });
        assertTrue(climbed[0], "up the face of the wall, not over a step");
        assertTrue(slug.getClientSlimeSegments().isEmpty(), "the trail is drawn on the client only");
    }

    @Test
    void onAClientLevelItLaysTrailSegmentsAsItMovesAndDropsThoseOlderThan300Ticks() {
        // No flat() call runs here, so the mod is loaded by hand. The empty client level gets a 25
        // x 5 stone floor at y = 64.
        TestWorlds.loadMod();
        ClientLevel level = new ClientLevel();
        for (int x = -12; x <= 12; x++) {
            for (int z = -2; z <= 2; z++) level.setBlock(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState(), 3);
        }
        SlugEntity slug = ModEntities.SLUG.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        slug.setPos(-10.5, 65, 0.5);
        level.addFreshEntity(slug);
        // At 0.04 blocks along x per tick, 450 ticks move it 18 blocks, from x = -10.5 to about
        // 7.5, still on the floor. That is also long enough for segments older than 300 ticks to
        // be dropped.
        for (int t = 0; t < 450; t++) {
            // the motion the server sends for a crawling slug
            slug.setDeltaMovement(0.04, slug.getDeltaMovement().y, 0);
            level.tick();
        }
        List<SlugEntity.SlimeSegment> trail = slug.getClientSlimeSegments();
        // One segment per moving tick, with at most about 300 kept, should leave well over 250.
        assertTrue(trail.size() > 250, "one segment a tick while it crawls: " + trail.size());
        assertTrue(slug.tickCount - trail.get(0).creationTick <= 300, "nothing older than 300 ticks is kept");
        assertTrue(slug.tickCount - trail.get(trail.size() - 1).creationTick <= 1);
        // Each segment starts where the one before it ended. Surface type 0 marks ground, and the
        // newest segment ends at the slug's current position.
        for (int i = 1; i < trail.size(); i++) assertEquals(trail.get(i - 1).p1, trail.get(i).p0, "the trail is one line");
        assertEquals(0, trail.get(0).surfaceType, "laid on the ground");
        assertEquals(slug.position(), trail.get(trail.size() - 1).p1);
    }

    @Test
    void itClimbsAWallTwoBlocksHighToEatTheFlowerOnTop() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // A one-block stone pillar two high with a dandelion on top at y = 67; the slug must climb
        // it and eat the flower within 2000 ticks.
        for (int y = 65; y <= 66; y++) level.setBlock(new BlockPos(2, y, 0), Blocks.STONE.defaultBlockState(), 3);
        BlockPos dandelion = new BlockPos(2, 67, 0);
        level.setBlock(dandelion, Blocks.DANDELION.defaultBlockState(), 3);
        slug(level);
        TestWorlds.tickUntil(level, 2000, () -> level.getBlockState(dandelion).isAir());
    }

    @Test
    void curledUpItDoesNotGlideOnAlongItsPath() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        SlugEntity slug = slug(level);
        // The slug is sent east and hit from two blocks behind after 20 ticks. Over the next 65
        // curled ticks it may move less than 0.2 blocks in any direction, so the path must not
        // keep carrying it.
        slug.getNavigation().moveTo(15.5, 65, 0.5, 1.0);
        TestWorlds.tick(level, 20);
        TestWorlds.player(level, slug.getX() - 2, slug.getZ()).attack(slug);
        Vec3 at = slug.position();
        TestWorlds.tick(level, 65);
        assertTrue(slug.isCurled());
        assertTrue(slug.position().distanceTo(at) < 0.2, "moved " + slug.position().distanceTo(at));
    }
}
