/*
 * Builds slime trail states over a 31 x 11 patch of the flat grass world, all placed on behalf of
 * one player turned to yaw 90. Each state's facing, shape, empty collision and random ticking are
 * checked. Each state is then set in the world and given one random tick, and the test counts how
 * many blocks turn to air. That count must fall in a band around a third of the 341 blocks.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.block.SlimeTrailBlock;
import com.garreto.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** A slime trail laid down facing the player's way, drying away under random ticks. */
class SlimeTrailTest {
    @Test
    void aTrailFacesThePlayersWayHasNoCollisionAndDriesAwayAboutOneTimeInThree() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ServerPlayer player = TestWorlds.player(level, 0.5, 0.5);
        // In Minecraft's yaw convention, 90 is looking west, which placement must copy into
        // FACING.
        player.setYRot(90);
        int vanished = 0;
        for (int x = -15; x <= 15; x++) {
            for (int z = -5; z <= 5; z++) {
                // The hit is on the top face of the surface block, so the trail goes in the block
                // above it.
                BlockPos ground = new BlockPos(x, TestWorlds.SURFACE, z), pos = ground.above();
                BlockState state = ModBlocks.SLIME_TRAIL.get().getStateForPlacement(new BlockPlaceContext(new UseOnContext(player,
                        InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false))));
                assertEquals(Direction.WEST, state.getValue(SlimeTrailBlock.FACING));
                assertEquals(SlimeTrailBlock.TrailShape.STRAIGHT, state.getValue(SlimeTrailBlock.SHAPE));
                level.setBlock(pos, state, 3);
                assertTrue(state.getCollisionShape(level, pos).isEmpty());
                assertFalse(state.blocksMotion());
                assertTrue(state.isRandomlyTicking());
                // One random tick is called directly on each block rather than waiting for the
                // level to choose it.
                state.randomTick(level, pos, level.getRandom());
                if (level.getBlockState(pos).isAir()) vanished++;
            }
        }
        // 341 / 3 is integer division, giving 113, so the band accepts 64 to 162 blocks dried
        // away.
        assertTrue(vanished > 341 / 3 - 50 && vanished < 341 / 3 + 50, vanished + " of 341 dried away");
    }
}
