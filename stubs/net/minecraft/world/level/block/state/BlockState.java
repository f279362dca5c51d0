// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;

/** One block with one set of property values. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.block = block;
        this.values = values;
        this.definition = definition;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return block.isIn(tag); }
    public boolean isAir() { return block.isAirBlock(); }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return definition.getState(next);
    }

    public BlockState rotate(Rotation rotation) { return block.rotate(this, rotation); }
    public FluidState getFluidState() { return block.getFluidState(this); }
    public int getLightEmission() { return block.properties().lightEmission(this); }
    public boolean isRandomlyTicking() { return block.isRandomlyTicking(this); }
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { block.randomTick(this, level, pos, random); }
    public SoundType getSoundType() { return block.properties().soundType(); }
    public boolean canBeReplaced() { return block.properties().isReplaceable(); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return block.getShape(this, level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.getCollisionShape(this, level, pos, CollisionContext.empty()); }

    /** Whether entities are stopped by it (solid material, as opposed to plants, liquids and air). */
    public boolean blocksMotion() { return block.properties().hasCollision() && !block.properties().isReplaceable(); }

    /** Vanilla's legacy "solid": the same as blocking motion here. */
    public boolean isSolid() { return blocksMotion(); }

    /** Whether it is a full opaque cube. */
    public boolean isSolidRender() {
        // This stub also demands that the block blocks motion, unlike Minecraft, which judges a
        // solid render by occlusion and the occlusion shape alone.
        return block.properties().canOcclude() && blocksMotion() && getShape(null, BlockPos.ZERO).isFullBlock();
    }

    /** Whether a mob may spawn standing on it: a full solid top that gives little light. */
    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
        // Minecraft's default asks whether the top face is sturdy; here it rests on isSolidRender,
        // so a block built with noOcclusion is never a valid spawn.
        return isSolidRender() && getLightEmission() < 14;
    }

    /**
     * The piston flag is fixed to false here, where Minecraft's onPlace takes it from the caller.
     */
    public void onPlace(Level level, BlockPos pos, BlockState old) { block.onPlace(this, level, pos, old, false); }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
