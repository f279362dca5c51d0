// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    /**
     * Ignores the factory and reads no properties, unlike Minecraft's codec.
     */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
        return new MapCodec<>(Block.class);
    }

    protected MapCodec<? extends Block> codec() {
        return new MapCodec<>(getClass());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }

    /** A box in sixteenths of a block. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** Called just before a player breaks the block. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Does nothing here; Minecraft's version also spawns break particles and sends a game
        // event.
        return state;
    }

    public float getFriction() { return properties.friction(); }

    public boolean isAirBlock() { return properties.isAir(); }

    /** Puts the block in tags (the stand-in's tag data). */
    public Block tagged(TagKey<Block> tag) { tags.add(tag); return this; }

    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }

    @Override
    public Item asItem() { return Item.byBlock(this); }

    /** Drops a stack at the block as an item entity. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Drops at a fixed point, with no random offset, client check or drop game rule, unlike
        // Minecraft.
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, stack);
        level.addFreshEntity(item);
    }

    @Override public String toString() {
        return properties.id() == null ? "Block{" + getClass().getSimpleName() + "}" : "Block{" + properties.id().location() + "}";
    }
}
