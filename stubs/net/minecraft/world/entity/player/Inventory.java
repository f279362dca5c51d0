// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A player's 36 slots (0 to 8 the hotbar), 4 armour slots and the offhand, 41 in all. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    private static final int OFFHAND = 40;
    private final List<ItemStack> slots = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    private int selected;

    public int getContainerSize() { return slots.size(); }
    public ItemStack getItem(int slot) { return slots.get(slot); }
    public void setItem(int slot, ItemStack stack) { slots.set(slot, stack); }
    public int getSelectedSlot() { return selected; }
    public ItemStack getSelectedItem() { return slots.get(selected); }
    public ItemStack getOffhand() { return slots.get(OFFHAND); }
    public void setOffhand(ItemStack stack) { slots.set(OFFHAND, stack); }

    /** Puts the stack into the 36 slots, first onto stacks of the same item, then into empty slots; true if all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack s = slots.get(i);
            // Only the item is compared; vanilla also requires matching components before
            // stacking.
            if (!s.isEmpty() && s.is(stack.getItem()) && s.getCount() < s.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (slots.get(i).isEmpty()) {
                slots.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }
}
