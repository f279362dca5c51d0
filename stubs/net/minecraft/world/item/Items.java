// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The host's items the mod names, and the fishing rod a player casts. */
public final class Items {
    public static final Item AIR = register("air", Item::new);
    /**
     * Leaves, flowers, lights, campfires, berries and seeds made with Item::new are plain items in
     * this stub, so using them on a block places nothing, unlike Minecraft, where they are block
     * items; the leaves tag is set here in code rather than loaded from tag data.
     */
    public static final Item ACACIA_LEAVES = register("acacia_leaves", Item::new).tagged(ItemTags.LEAVES);
    public static final Item ALLIUM = register("allium", Item::new);
    /**
     * Foods such as this get no food properties here, unlike Minecraft's.
     */
    public static final Item APPLE = register("apple", Item::new);
    public static final Item AZURE_BLUET = register("azure_bluet", Item::new);
    public static final Item BEEF = register("beef", Item::new);
    public static final Item BIRCH_LEAVES = register("birch_leaves", Item::new).tagged(ItemTags.LEAVES);
    public static final Item BLUE_ORCHID = register("blue_orchid", Item::new);
    public static final Item CAMPFIRE = register("campfire", Item::new);
    public static final Item CHICKEN = register("chicken", Item::new);
    public static final Item CLAY = block(Blocks.CLAY);
    public static final Item CLAY_BALL = register("clay_ball", Item::new);
    public static final Item COD = register("cod", Item::new);
    public static final Item COOKED_SALMON = register("cooked_salmon", Item::new);
    public static final Item CORNFLOWER = register("cornflower", Item::new);
    public static final Item DANDELION = block(Blocks.DANDELION);
    public static final Item DARK_OAK_LEAVES = register("dark_oak_leaves", Item::new).tagged(ItemTags.LEAVES);
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", Item::new);
    public static final Item FERN = block(Blocks.FERN);
    public static final Item GLASS_BOTTLE = register("glass_bottle", Item::new);
    public static final Item GLOWSTONE = register("glowstone", Item::new);
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", Item::new);
    public static final Item GLOW_BERRIES = register("glow_berries", Item::new);
    public static final Item GLOW_INK_SAC = register("glow_ink_sac", Item::new);
    public static final Item GOLD_NUGGET = register("gold_nugget", Item::new);
    public static final Item HONEYCOMB = register("honeycomb", Item::new);
    public static final Item HONEY_BOTTLE = register("honey_bottle", Item::new);
    public static final Item JACK_O_LANTERN = register("jack_o_lantern", Item::new);
    public static final Item JUNGLE_LEAVES = register("jungle_leaves", Item::new).tagged(ItemTags.LEAVES);
    public static final Item LANTERN = block(Blocks.LANTERN);
    /**
     * The lava bucket, glass bottle and honey bottle are plain items here, without the filling,
     * emptying or drinking of Minecraft's own item classes.
     */
    public static final Item LAVA_BUCKET = register("lava_bucket", Item::new);
    public static final Item LILAC = register("lilac", Item::new);
    public static final Item LILY_OF_THE_VALLEY = register("lily_of_the_valley", Item::new);
    public static final Item MELON_SLICE = register("melon_slice", Item::new);
    public static final Item MOSS_BLOCK = block(Blocks.MOSS_BLOCK);
    public static final Item MUTTON = register("mutton", Item::new);
    public static final Item NAUTILUS_SHELL = register("nautilus_shell", Item::new);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES).tagged(ItemTags.LEAVES);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OCHRE_FROGLIGHT = register("ochre_froglight", Item::new);
    public static final Item ORANGE_TULIP = register("orange_tulip", Item::new);
    public static final Item OXEYE_DAISY = register("oxeye_daisy", Item::new);
    public static final Item PEARLESCENT_FROGLIGHT = register("pearlescent_froglight", Item::new);
    public static final Item PEONY = register("peony", Item::new);
    public static final Item PINK_PETALS = register("pink_petals", Item::new);
    public static final Item PINK_TULIP = register("pink_tulip", Item::new);
    public static final Item POPPY = block(Blocks.POPPY);
    public static final Item PORKCHOP = register("porkchop", Item::new);
    public static final Item PRISMARINE_SHARD = register("prismarine_shard", Item::new);
    public static final Item PUFFERFISH = register("pufferfish", Item::new);
    public static final Item RABBIT = register("rabbit", Item::new);
    public static final Item RED_TULIP = register("red_tulip", Item::new);
    public static final Item ROSE_BUSH = register("rose_bush", Item::new);
    public static final Item ROTTEN_FLESH = register("rotten_flesh", Item::new);
    public static final Item SALMON = register("salmon", Item::new);
    public static final Item SEA_LANTERN = register("sea_lantern", Item::new);
    public static final Item SHORT_GRASS = block(Blocks.SHORT_GRASS);
    public static final Item SHROOMLIGHT = register("shroomlight", Item::new);
    public static final Item SOUL_CAMPFIRE = register("soul_campfire", Item::new);
    public static final Item SOUL_LANTERN = register("soul_lantern", Item::new);
    public static final Item SOUL_TORCH = register("soul_torch", Item::new);
    public static final Item SPIDER_EYE = register("spider_eye", Item::new);
    public static final Item SPRUCE_LEAVES = register("spruce_leaves", Item::new).tagged(ItemTags.LEAVES);
    public static final Item STICK = register("stick", Item::new);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item SUGAR = register("sugar", Item::new);
    public static final Item SUNFLOWER = register("sunflower", Item::new);
    public static final Item SWEET_BERRIES = register("sweet_berries", Item::new);
    public static final Item TORCH = block(Blocks.TORCH);
    public static final Item TORCHFLOWER = register("torchflower", Item::new);
    public static final Item TROPICAL_FISH = register("tropical_fish", Item::new);
    public static final Item VERDANT_FROGLIGHT = register("verdant_froglight", Item::new);
    public static final Item WHEAT = register("wheat", Item::new);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", Item::new);
    public static final Item WHITE_TULIP = register("white_tulip", Item::new);
    /**
     * Only the id is set in the properties, so the rod gets no durability, unlike Minecraft's.
     */
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new);

    private static Item block(Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, BuiltInRegistries.BLOCK.getKey(block));
        return BuiltInRegistries.ITEM.register(key.location(), new BlockItem(block, new Item.Properties().setId(key)));
    }

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return BuiltInRegistries.ITEM.register(key.location(), factory.apply(new Item.Properties().setId(key)));
    }

    private Items() {}
}
