// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The host's blocks the mod names, and a few more a world needs (stone, logs, flowers, crops, light). */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().noCollision().replaceable().air());
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5F));
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().strength(0.6F).sound(SoundType.GRASS), BlockTags.DIRT);
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F).sound(SoundType.GRAVEL), BlockTags.DIRT);
    public static final Block PODZOL = register("podzol", Block::new, Properties.of().strength(0.5F), BlockTags.DIRT);
    public static final Block MYCELIUM = register("mycelium", Block::new, Properties.of().strength(0.6F), BlockTags.DIRT);
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, Properties.of().strength(0.1F), BlockTags.DIRT);
    public static final Block MOSS_CARPET = register("moss_carpet", p -> new ThinBlock(p, 1), Properties.of().strength(0.1F).noOcclusion());
    public static final Block MUD = register("mud", Block::new, Properties.of().strength(0.5F), BlockTags.DIRT);
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", Block::new, Properties.of().strength(0.7F).noOcclusion());
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", Block::new, Properties.of().strength(0.7F), BlockTags.DIRT);
    public static final Block SAND = register("sand", Block::new, Properties.of().strength(0.5F).sound(SoundType.SAND), BlockTags.SAND);
    public static final Block RED_SAND = register("red_sand", Block::new, Properties.of().strength(0.5F).sound(SoundType.SAND), BlockTags.SAND);
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", Block::new, Properties.of().strength(0.25F).sound(SoundType.SAND), BlockTags.SAND);
    public static final Block CLAY = register("clay", Block::new, Properties.of().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block FARMLAND = register("farmland", p -> new ThinBlock(p, 15), Properties.of().strength(0.6F).noOcclusion());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().noCollision().replaceable());
    public static final Block OAK_LOG = register("oak_log", Block::new, Properties.of().strength(2.0F).sound(SoundType.WOOD), BlockTags.LOGS);
    public static final Block OAK_LEAVES = register("oak_leaves", Block::new, Properties.of().strength(0.2F).noOcclusion().sound(SoundType.GRASS), BlockTags.LEAVES);
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().noCollision().replaceable().instabreak().sound(SoundType.GRASS));
    public static final Block FERN = register("fern", Block::new, Properties.of().noCollision().replaceable().instabreak().sound(SoundType.GRASS));
    public static final Block DANDELION = register("dandelion", FlowerBlock::new, Properties.of().noCollision().instabreak().sound(SoundType.GRASS), BlockTags.FLOWERS);
    public static final Block POPPY = register("poppy", FlowerBlock::new, Properties.of().noCollision().instabreak().sound(SoundType.GRASS), BlockTags.FLOWERS);
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", MushroomBlock::new, Properties.of().noCollision().instabreak().lightLevel(s -> 1));
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().noCollision().instabreak(), BlockTags.CROPS);
    /**
     * Sugar cane, the berry bush and the torch are plain blocks here with a full-cube outline,
     * where Minecraft gives each a smaller shape.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", Block::new, Properties.of().noCollision().instabreak());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", Block::new, Properties.of().noCollision());
    public static final Block LILY_PAD = register("lily_pad", p -> new ThinBlock(p, 1.5), Properties.of().instabreak().noOcclusion());
    /**
     * The fence here is a lone post whose outline and collision are both 24 units tall; in
     * Minecraft the outline post is 16 tall, only the collision reaches 24, and arms join
     * neighbours.
     */
    public static final Block OAK_FENCE = register("oak_fence", p -> new ThinBlock(p, 24), Properties.of().strength(2.0F).noOcclusion().sound(SoundType.WOOD), BlockTags.FENCES);
    public static final Block TORCH = register("torch", Block::new, Properties.of().noCollision().instabreak().lightLevel(s -> 14));
    /**
     * The lantern gets a full-width box nine units tall here, whereas Minecraft's lantern is a
     * narrow box.
     */
    public static final Block LANTERN = register("lantern", p -> new ThinBlock(p, 9), Properties.of().strength(3.5F).noOcclusion().lightLevel(s -> 15));
    public static final Block FIRE = register("fire", Block::new, Properties.of().noCollision().replaceable().instabreak().lightLevel(s -> 15));
    public static final Block SOUL_FIRE = register("soul_fire", Block::new, Properties.of().noCollision().replaceable().instabreak().lightLevel(s -> 10));
    public static final Block CAKE = register("cake", p -> new ThinBlock(p, 8), Properties.of().strength(0.5F).noOcclusion());
    public static final Block COMPOSTER = register("composter", Block::new, Properties.of().strength(0.6F).noOcclusion().sound(SoundType.WOOD));

    @SafeVarargs
    private static Block register(String name, Function<Properties, Block> factory, Properties properties, TagKey<Block>... tags) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        Block block = factory.apply(properties.setId(key));
        // Tags are attached here in code, whereas Minecraft fills block tags from data pack files
        // when data loads, so in this stub a tag holds only the blocks listed in this class.
        for (TagKey<Block> tag : tags) block.tagged(tag);
        return BuiltInRegistries.BLOCK.register(key.location(), block);
    }

    /** A block lower than a full cube, standing on the block's floor. */
    private static final class ThinBlock extends Block {
        private final VoxelShape shape;

        ThinBlock(Properties properties, double height) {
            super(properties);
            this.shape = height >= 16 ? Block.box(6, 0, 6, 10, height, 10) : Block.box(0, 0, 0, 16, height, 16);
        }

        @Override
        public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return shape;
        }
    }

    private Blocks() {}
}
