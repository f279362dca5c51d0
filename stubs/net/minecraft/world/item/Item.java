// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final int maxDamage;
    @Nullable private final FoodProperties food;
    private final Set<TagKey<Item>> tags = new HashSet<>();

    public Item(Properties properties) {
        this.id = properties.id;
        this.food = properties.food;
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }
    static void registerBlockItem(Block block, Item item) { BY_BLOCK.put(block, item); }

    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    @Nullable public FoodProperties getFood() { return food; }

    /** Puts the item in a tag (the stand-in's tag data). */
    public Item tagged(TagKey<Item> tag) { tags.add(tag); return this; }
    /**
     * Tags live on the item itself here and are set only by tagged; in vanilla, item tags come
     * from data and are read through the item's registry holder.
     */
    public boolean isIn(TagKey<Item> tag) { return tags.contains(tag); }

    /** Right-click in the air: food starts being eaten, anything else does nothing. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (food != null && player.canEat(food.canAlwaysEat())) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** The use is complete: food is eaten. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        return food != null ? entity.eat(level, stack, food) : stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) { return food != null ? 32 : 0; }

    public ItemUseAnimation getUseAnimation(ItemStack stack) { return food != null ? ItemUseAnimation.EAT : ItemUseAnimation.NONE; }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { return false; }

    @Override public String toString() { return id == null ? getClass().getSimpleName() : id.location().toString(); }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;
        private int maxDamage;
        private FoodProperties food;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int max) { this.maxStackSize = max; return this; }
        public Properties durability(int max) { this.maxDamage = max; return this; }
        public Properties food(FoodProperties food) { this.food = food; return this; }
    }
}
