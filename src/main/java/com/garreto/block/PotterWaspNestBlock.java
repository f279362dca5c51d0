/*
 * Models a small mud nest that can attach to any of the six faces of a block, with a flag
 * recording whether a wasp is inside. A nest placed by a player starts empty. The default state,
 * which covers any state not created through placement, starts occupied. Random ticks release a
 * calm wasp during daytime, when it is not raining, and clear the flag. A non-creative player
 * breaking an occupied nest releases an angry wasp aimed at them. Both paths go through the shared
 * static emergeWasp, which also records the nest as the wasp's home.
 */
package com.garreto.block;

import com.mojang.serialization.MapCodec;
import com.garreto.entity.PotterWaspEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PotterWaspNestBlock extends DirectionalBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone. The constructor adds randomTicks
     * to whatever properties it receives, so a decoded instance still ticks.
     */
    public static final MapCodec<PotterWaspNestBlock> CODEC = simpleCodec(PotterWaspNestBlock::new);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    /**
     * Only emergeWasp's callers in this class clear this flag. Nothing here sets it back to true.
     */
    public static final BooleanProperty HAS_WASP = BooleanProperty.create("has_wasp");

    // 소조벌집(흙벽돌 돔) 셰이프 6종 - 면별 다른 모양
    private static final VoxelShape SHAPE_UP = Shapes.or(
            Block.box(4.5, 0, 4.5, 11.5, 7, 11.5),
            Block.box(5.5, 7, 5.5, 10.5, 10, 10.5),
            Block.box(5, 10, 5, 11, 11.5, 11)
    );
    private static final VoxelShape SHAPE_DOWN = Shapes.or(
            Block.box(4.5, 9, 4.5, 11.5, 16, 11.5),
            Block.box(5.5, 6, 5.5, 10.5, 9, 10.5),
            Block.box(5, 4.5, 5, 11, 6, 11)
    );
    /**
     * In every shape the 7-pixel base sits on the side opposite FACING, where the supporting block
     * is, and the dome rises toward FACING. For example, a NORTH nest has its base at z 9–16,
     * against the block to its south, and its rim ends at z 4.5.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.or(
            Block.box(4.5, 4.5, 9, 11.5, 11.5, 16),
            Block.box(5.5, 5.5, 6, 10.5, 10.5, 9),
            Block.box(5, 5, 4.5, 11, 11, 6)
    );
    private static final VoxelShape SHAPE_SOUTH = Shapes.or(
            Block.box(4.5, 4.5, 0, 11.5, 11.5, 7),
            Block.box(5.5, 5.5, 7, 10.5, 10.5, 10),
            Block.box(5, 5, 10, 11, 11, 11.5)
    );
    private static final VoxelShape SHAPE_WEST = Shapes.or(
            Block.box(9, 4.5, 4.5, 16, 11.5, 11.5),
            Block.box(6, 5.5, 5.5, 9, 10.5, 10.5),
            Block.box(4.5, 5, 5, 6, 11, 11)
    );
    private static final VoxelShape SHAPE_EAST = Shapes.or(
            Block.box(0, 4.5, 4.5, 7, 11.5, 11.5),
            Block.box(7, 5.5, 5.5, 10, 10.5, 10.5),
            Block.box(10, 5, 5, 11.5, 11, 11)
    );

    /**
     * A state obtained without getStateForPlacement, such as defaultBlockState from world
     * generation or commands, faces UP and is occupied.
     */
    public PotterWaspNestBlock(BlockBehaviour.Properties properties) {
        super(properties.randomTicks());
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.UP)
                .setValue(HAS_WASP, true));
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HAS_WASP);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.getValue(FACING)) {
            case DOWN -> SHAPE_DOWN;
            case NORTH -> SHAPE_NORTH;
            case SOUTH -> SHAPE_SOUTH;
            case WEST -> SHAPE_WEST;
            case EAST -> SHAPE_EAST;
            // Direction has six values, so this default is reached only for UP.
            default -> SHAPE_UP;
        };
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // 클릭한 면에 부착
        return this.defaultBlockState()
                .setValue(FACING, ctx.getClickedFace())
                .setValue(HAS_WASP, false); // 설치 시엔 빈 상태
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // playerWillDestroy runs on both sides, so the client check prevents a duplicate ghost
        // spawn. Creative breaking never releases a wasp.
        if (!level.isClientSide() && state.getValue(HAS_WASP) && !player.isCreative()) {
            // 광분하는 Potter's Wasp 방출!
            emergeWasp(level, pos, true, player);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        super.randomTick(state, level, pos, random);
        // 벌집 안에 wasp 있고 낮이며 비가 안 오면 가끔 출격
        if (state.getValue(HAS_WASP)) {
            // Reducing the clock value modulo 24000 gives the time of day. For example, 36000
            // becomes 12000, which counts as night. 23900 passes the second test and counts as
            // day, so the window also covers the last 200 ticks before 24000.
            long dayTime = level.getOverworldClockTime() % 24000L;
            boolean isDay = dayTime < 12000 || dayTime > 23800;
            // When the other conditions hold, each random tick has a 1-in-4 chance of releasing
            // the wasp.
            if (isDay && !level.isRaining() && random.nextInt(4) == 0) {
                emergeWasp(level, pos, false, null);
                // The wasp is spawned first and the flag cleared after it. Flag 3 notifies
                // neighbours and sends the new state to clients.
                level.setBlock(pos, state.setValue(HAS_WASP, false), 3);
            }
        }
    }

    /**
     * Potter's Wasp 방출 (광분 또는 일반)
     */
    public static PotterWaspEntity emergeWasp(Level level, BlockPos nestPos, boolean angry, Player targetPlayer) {
        // create can return null. In that case nothing spawns, nothing is played, and null is
        // returned, although randomTick still clears the flag.
        PotterWaspEntity wasp = ModEntities.POTTER_WASP.get().create(level, EntitySpawnReason.EVENT);
        if (wasp != null) {
            wasp.setPos(nestPos.getX() + 0.5, nestPos.getY() + 0.5, nestPos.getZ() + 0.5);
            wasp.setYRot(level.getRandom().nextFloat() * 360F);
            wasp.setHomeNestPos(nestPos.immutable());
            if (angry) {
                wasp.setAngry(true);
                if (targetPlayer != null) {
                    wasp.setTarget(targetPlayer);
                }
                // Each horizontal component is (nextFloat - 0.5) * 0.4, which falls in [-0.2,
                // 0.2). For example, 0.9 gives 0.16. The upward speed is a fixed 0.3, so the wasp
                // bursts up and out.
                wasp.setDeltaMovement(
                        (level.getRandom().nextFloat() - 0.5f) * 0.4,
                        0.3,
                        (level.getRandom().nextFloat() - 0.5f) * 0.4
                );
                // A null player makes every nearby player hear the sound, including the one
                // breaking the nest.
                level.playSound(null, nestPos, SoundEvents.BEE_HURT, SoundSource.BLOCKS, 1.0f, 1.3f);
                // 화남 파티클
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                            nestPos.getX() + 0.5, nestPos.getY() + 0.6, nestPos.getZ() + 0.5,
                            5, 0.2, 0.2, 0.2, 0.05);
                }
            } else {
                wasp.setDeltaMovement(0, 0.15, 0);
                level.playSound(null, nestPos, SoundEvents.BEEHIVE_EXIT, SoundSource.BLOCKS, 0.8f, 1.5f);
            }
            // The entity is added only after its position, home, anger, target and velocity are
            // set, so it enters the world fully configured.
            level.addFreshEntity(wasp);
        }
        return wasp;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation for the current facing. For example, FRONT_BACK
        // applied to EAST yields CLOCKWISE_180 and therefore WEST. UP and DOWN stay as they are.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
