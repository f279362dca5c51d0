// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted on the game bus when a hook is reeled in with a catch; listeners may add to the drops. */
public class ItemFishedEvent extends Event implements ICancellableEvent {
    private final NonNullList<ItemStack> drops;
    private final FishingHook hook;

    /**
     * rodDamage is dropped here; NeoForge keeps it for getRodDamage() and damageRodBy().
     */
    public ItemFishedEvent(List<ItemStack> drops, int rodDamage, FishingHook hook) {
        this.drops = NonNullList.create();
        this.drops.addAll(drops);
        this.hook = hook;
    }

    public Player getEntity() { return hook.getPlayerOwner(); }
    public NonNullList<ItemStack> getDrops() { return drops; }
}
