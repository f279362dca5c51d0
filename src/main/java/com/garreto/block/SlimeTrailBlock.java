/*
 * Provides a flat, decorative trail tile that stores a horizontal facing and a shape variant. It
 * has no collision and no occlusion, and its 0.02-pixel outline sits flush with the floor. Random
 * ticking removes it over time.
 */
package com.garreto.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 점액 트레일 블록.
 * 랜덤 틱마다 일정 확률로 사라진다.
 */
public class SlimeTrailBlock extends Block {
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /**
     * The serialized names of TrailShape become this property's values in block states.
     */
    public static final EnumProperty<TrailShape> SHAPE = EnumProperty.create("shape", TrailShape.class);

    // 바닥에 거의 붙어있음 - 매우 낮은 셰이프
    public static final VoxelShape V_SHAPE = Block.box(0, 0, 0, 16, 0.02, 16);

    public SlimeTrailBlock(BlockBehaviour.Properties properties) {
        // randomTicks is required for randomTick below to run at all, and noCollision lets
        // entities pass through the trail.
        super(properties.randomTicks().noOcclusion().noCollision().friction(0.85f));
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SHAPE, TrailShape.STRAIGHT));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SHAPE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placement always gives STRAIGHT, facing the placer's horizontal direction. Any other
        // TrailShape must be set on the state explicitly.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection())
                .setValue(SHAPE, TrailShape.STRAIGHT);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return V_SHAPE;
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // 일정 확률로 사라짐 (자연 증발)
        if (random.nextInt(3) == 0) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    /**
     * Each constant's lowercase name is what getSerializedName returns and what appears in state
     * definitions.
     */
    public enum TrailShape implements StringRepresentable {
        STRAIGHT("straight"),
        TURN_LEFT("turn_left"),
        TURN_RIGHT("turn_right"),
        DOT("dot");

        private final String name;
        TrailShape(String name) { this.name = name; }
        @Override public String getSerializedName() { return name; }
    }
}
