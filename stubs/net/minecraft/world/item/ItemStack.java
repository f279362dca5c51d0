// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** A count of one item, with wear for items that wear out. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public void shrink(int n) { setCount(count - n); }
    public void grow(int n) { setCount(count + n); }
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && item.isIn(tag); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        return c;
    }

    public ItemStack copyWithCount(int n) {
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /** Uses up n, unless the user is a creative player. */
    public void consume(int n, LivingEntity user) {
        if (!(user instanceof Player p && p.getAbilities().instabuild)) shrink(n);
    }

    /** Wears the item by the amount; a worn-out item breaks. Creative players cause no wear. */
    public void hurtAndBreak(int amount, LivingEntity user, InteractionHand hand) {
        // Unlike vanilla, no Unbreaking or other enchantment reduces the wear amount here; the
        // creative-player skip matches vanilla.
        if (item.getMaxDamage() <= 0 || (user instanceof Player p && p.getAbilities().instabuild)) return;
        damage += amount;
        if (damage >= item.getMaxDamage()) shrink(1);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return item.use(level, player, hand); }
    public InteractionResult useOn(UseOnContext context) { return item.useOn(context); }
    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return item.interactLivingEntity(this, player, target, hand);
    }
    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return item.finishUsingItem(this, level, entity); }
    public int getUseDuration(LivingEntity entity) { return item.getUseDuration(this, entity); }
    public ItemUseAnimation getUseAnimation() { return item.getUseAnimation(this); }
    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) { item.releaseUsing(this, level, entity, timeLeft); }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
