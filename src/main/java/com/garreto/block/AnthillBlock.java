/*
 * Anthill mound block with a growth stage from 1 to 5 and a block entity holding the colony's
 * data. On random ticks it releases ants until a configured number are nearby, each tied to the
 * mound that released it. Right-clicking shows the block entity's status to the player.
 * expandHorizontally flood-fills the connected mounds on one layer and places one new stage-1
 * mound beside them unless the colony is already at its configured size.
 */
package com.garreto.block;

import com.garreto.Config;
import com.garreto.block.entity.AnthillBlockEntity;
import com.garreto.entity.AntEntity;
import com.garreto.registry.ModBlocks;
import com.garreto.registry.ModEntities;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Anthill — the colony's mound. It grows through STAGE 1..5 as its ants bring materials and food
 * (see AnthillBlockEntity), then spreads into neighbouring mounds, and keeps worker ants around it.
 */
public class AnthillBlock extends Block implements EntityBlock {
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 1, 5);

    public AnthillBlock(BlockBehaviour.Properties properties) {
        // randomTicks() is what makes the level call randomTick on this block at all.
        super(properties.randomTicks());
        this.registerDefaultState(this.stateDefinition.any().setValue(STAGE, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnthillBlockEntity(pos, state);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Keep the colony's workers around: release one ant while fewer than the maximum are near
        int nearbyAnts = level.getEntitiesOfClass(AntEntity.class, new AABB(pos).inflate(16.0)).size();
        // The box reaches 16 blocks past the block in every direction, 33 blocks across, and
        // counts every AntEntity in it, whichever anthill it belongs to. At or above the cap
        // nothing spawns: with a cap of 6 and 6 ants nearby, the method returns here.
        if (nearbyAnts >= Config.ANTHILL_MAX_ACTIVE_ANTS.get()) return;

        // When create gives null, this tick spawns nothing. Otherwise the ant is placed on the
        // centre of the block's top face, facing a random direction from 0 to 360 degrees.
        AntEntity ant = ModEntities.ANT.get().create(level, EntitySpawnReason.TRIGGERED);
        if (ant != null) {
            ant.setPos(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5);
            ant.setYRot(random.nextFloat() * 360F);
            // immutable() makes sure the stored home cannot change if the caller passed a mutable
            // position and reuses it.
            ant.setAnthillPos(pos.immutable());
            level.addFreshEntity(ant);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Status is shown only on the server; both sides return SUCCESS, so the click is consumed
        // either way.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof AnthillBlockEntity anthill) {
            anthill.displayStatus(player);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Adds a new mound (stage 1) on free ground beside the colony that holds pos, while the colony
     * has fewer than the configured maximum of mounds. Returns whether a mound was added.
     */
    public static boolean expandHorizontally(Level level, BlockPos pos) {
        // Breadth-first flood fill over anthill blocks touching horizontally at the same height.
        // The start pos always joins the colony, even if it is not an anthill itself; colony.add
        // rejects positions already reached by another path, so each position is expanded once.
        Set<BlockPos> colony = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.add(pos);
        while (!open.isEmpty()) {
            BlockPos p = open.poll();
            if (!colony.add(p)) continue;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos n = p.relative(d);
                if (!colony.contains(n) && level.getBlockState(n).is(ModBlocks.ANTHILL.get())) open.add(n);
            }
        }
        // With a cap of 4, a colony of three mounds in a row goes on to place a fourth; a colony
        // of four returns false here.
        if (colony.size() >= Config.ANTHILL_MAX_MOUNDS.get()) return false;

        // HashSet order is unspecified, so which mound and side receive the new mound is not
        // fixed. A spot qualifies when its block can be replaced, it holds no fluid and the block
        // below is solid; the first such spot is used.
        for (BlockPos mound : colony) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos spot = mound.relative(d);
                if (level.getBlockState(spot).canBeReplaced() && level.getFluidState(spot).isEmpty()
                        && level.getBlockState(spot.below()).isSolid()) {
                    // Returns setBlock's own result, so a placement the level refuses reports
                    // false.
                    return level.setBlock(spot, ModBlocks.ANTHILL.get().defaultBlockState(), 3);
                }
            }
        }
        return false;
    }
}
