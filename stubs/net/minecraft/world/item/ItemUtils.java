// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public final class ItemUtils {
    /**
     * One of the held stack is used up and the filled stack is given back; returns what the hand should hold:
     * the filled stack when the held one is used up, else the held one (the filled stack goes into the inventory,
     * or is dropped at the player's feet when it is full). A creative player keeps the held stack.
     */
    public static ItemStack createFilledResult(ItemStack held, Player player, ItemStack filled) {
        // A creative player gets nothing here; Minecraft adds the filled stack when the inventory
        // lacks one.
        if (player.getAbilities().instabuild) return held;
        held.shrink(1);
        if (held.isEmpty()) return filled;
        if (!player.getInventory().add(filled) && player.level() instanceof ServerLevel level) {
            player.spawnAtLocation(level, filled);
        }
        return held;
    }

    private ItemUtils() {}
}
