// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Item tags; which items are in each is set where Items declares them. */
public final class ItemTags {
    public static final TagKey<Item> LEAVES = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("leaves"));

    private ItemTags() {}
}
