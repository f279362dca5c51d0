/*
 * Places, random-ticks, breaks and turns the potter wasp nest block in flat stone levels, checking
 * its state flags, the wasps it lets out and the sounds and particles it sends. Wasps are found by
 * searching a box around one fixed nest spot, and sounds and particles are read from what the
 * level recorded.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.block.PotterWaspNestBlock;
import com.garreto.entity.PotterWaspEntity;
import com.garreto.registry.ModBlocks;
import com.garreto.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The potter wasp nest, placed, random-ticked and broken in the stand-in world. */
class PotterWaspNestTest {
    /**
     * One block above the surface at the origin, so the nest sits on the flat stone.
     */
    private static final BlockPos NEST = new BlockPos(0, TestWorlds.SURFACE + 1, 0);

    private static List<PotterWaspEntity> wasps(ServerLevel level) {
        // Searches the nest's block grown by 30 in every direction.
        return level.getEntitiesOfClass(PotterWaspEntity.class, new AABB(NEST).inflate(30));
    }

    private static boolean played(ServerLevel level, SoundEvent sound) {
        // Compares against the recorded sounds by identity, so only that exact event counts.
        return level.soundsPlayed().stream().anyMatch(s -> s.sound() == sound);
    }

    /**
     * Only the facing is set; the occupancy flag keeps the block's default, which the release
     * tests expect to read as occupied.
     */
    private static BlockState occupied(Direction facing) {
        return ModBlocks.POTTER_WASP_NEST.get().defaultBlockState().setValue(PotterWaspNestBlock.FACING, facing);
    }

    @Test
    void placedAgainstAFaceItFacesThatFaceAndStartsEmpty() {
        ServerLevel level = TestWorlds.flat(Blocks.STONE);
        ServerPlayer player = TestWorlds.player(level, 4.5, 0.5);
        level.setBlock(NEST, Blocks.STONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POTTER_WASP_NEST.get()));
        // The player stands 4 blocks east and clicks the east face of a stone block at NEST, so
        // the nest goes into the block east of it, facing east.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(NEST), Direction.EAST, NEST, false));
        BlockState placed = level.getBlockState(NEST.east());
        assertSame(ModBlocks.POTTER_WASP_NEST.get(), placed.getBlock());
        assertEquals(Direction.EAST, placed.getValue(PotterWaspNestBlock.FACING));
        assertFalse(placed.getValue(PotterWaspNestBlock.HAS_WASP));
    }

    @Test
    void anOccupiedNestReleasesACalmWaspOnlyOnAClearDay() {
        ServerLevel level = TestWorlds.flat(Blocks.STONE);
        level.setBlock(NEST, occupied(Direction.UP), 3);
        level.setDayTime(18000);
        // Two hundred random ticks at night, then two hundred in rain by day, must leave the wasp
        // inside and no wasp in the world.
        for (int i = 0; i < 200; i++) level.getBlockState(NEST).randomTick(level, NEST, level.getRandom());
        level.setDayTime(6000);
        level.setRaining(true);
        for (int i = 0; i < 200; i++) level.getBlockState(NEST).randomTick(level, NEST, level.getRandom());
        assertTrue(level.getBlockState(NEST).getValue(PotterWaspNestBlock.HAS_WASP));
        assertTrue(wasps(level).isEmpty());

        level.setRaining(false);
        // Once the sky is clear, ticks up to 500 times and stops as soon as the flag clears, so at
        // most one release happens.
        for (int i = 0; i < 500 && level.getBlockState(NEST).getValue(PotterWaspNestBlock.HAS_WASP); i++) {
            level.getBlockState(NEST).randomTick(level, NEST, level.getRandom());
        }
        assertFalse(level.getBlockState(NEST).getValue(PotterWaspNestBlock.HAS_WASP));
        assertEquals(1, wasps(level).size());
        // A wasp let out on a calm day is not angry.
        assertFalse(wasps(level).get(0).isAngry());
        assertTrue(played(level, SoundEvents.BEEHIVE_EXIT));
    }

    @Test
    void breakingAnOccupiedNestReleasesAnAngryWaspInSurvivalOnlyAndItCalmsDown() {
        ServerLevel level = TestWorlds.flat(Blocks.STONE);
        ServerPlayer creative = TestWorlds.player(level, 3.5, 0.5);
        creative.setGameMode(GameType.CREATIVE);
        level.setBlock(NEST, occupied(Direction.UP), 3);
        // A creative player's break removes the block without letting a wasp out.
        creative.gameMode.destroyBlock(NEST);
        assertTrue(level.getBlockState(NEST).isAir());
        assertTrue(wasps(level).isEmpty());

        // A second player, not switched to creative, breaks a fresh occupied nest and becomes the
        // angry wasp's target.
        ServerPlayer player = TestWorlds.player(level, 3.5, 0.5);
        level.setBlock(NEST, occupied(Direction.UP), 3);
        player.gameMode.destroyBlock(NEST);
        PotterWaspEntity wasp = wasps(level).get(0);
        assertTrue(wasp.isAngry());
        assertSame(player, wasp.getTarget());
        assertTrue(played(level, SoundEvents.BEE_HURT));
        // Angry villager particles mark the angry release.
        assertTrue(level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.ANGRY_VILLAGER));
        // Released angry, it gets the same anger timer as a hurt wasp and calms down when it runs out.
        TestWorlds.tick(level, 200);
        assertFalse(wasp.isAngry());
        assertEquals(null, wasp.getTarget());
    }

    @Test
    void theShapeHangsFromTheSupportAndRotateAndMirrorTurnTheFacing() {
        ServerLevel level = TestWorlds.flat(Blocks.STONE);
        for (Direction facing : Direction.values()) {
            // The first box of the shape is taken as the nest's body.
            AABB base = occupied(facing).getShape(level, NEST).toAabbs().get(0);
            // The nest sits against the block behind its facing.
            double gap = switch (facing) {
                // Each gap is the distance from the box to the block face behind the facing:
                // facing UP the box must start at y 0, and facing DOWN it must reach y 1.
                case UP -> base.minY; case DOWN -> 1 - base.maxY;
                case SOUTH -> base.minZ; case NORTH -> 1 - base.maxZ;
                case EAST -> base.minX; case WEST -> 1 - base.maxX;
            };
            assertEquals(0.0, gap, 1e-9, facing.toString());
        }
        // Turning clockwise maps north to east and leaves a vertical facing unchanged.
        assertEquals(Direction.EAST, occupied(Direction.NORTH).rotate(Rotation.CLOCKWISE_90).getValue(PotterWaspNestBlock.FACING));
        assertEquals(Direction.UP, occupied(Direction.UP).rotate(Rotation.CLOCKWISE_90).getValue(PotterWaspNestBlock.FACING));
        PotterWaspNestBlock block = ModBlocks.POTTER_WASP_NEST.get();
        // LEFT_RIGHT swaps north and south; FRONT_BACK swaps east and west and leaves north as it
        // is.
        assertEquals(Direction.SOUTH, block.mirror(occupied(Direction.NORTH), Mirror.LEFT_RIGHT).getValue(PotterWaspNestBlock.FACING));
        assertEquals(Direction.WEST, block.mirror(occupied(Direction.EAST), Mirror.FRONT_BACK).getValue(PotterWaspNestBlock.FACING));
        assertEquals(Direction.NORTH, block.mirror(occupied(Direction.NORTH), Mirror.FRONT_BACK).getValue(PotterWaspNestBlock.FACING));
    }
}
