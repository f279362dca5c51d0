package com.garreto.item;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Spawn egg that holds a supplier instead of a type, so constructing it never calls get().
 */
public class ModSpawnEggItem extends SpawnEggItem {
    /**
     * Must be non-null, because getType dereferences it on every call.
     */
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ModSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, Item.Properties props) {
        super(props);
        this.type = type;
    }

    // The type comes from its registry holder, read when the egg is used
    @Override
    public EntityType<?> getType(ItemStack stack) {
        return type.get();
    }

    // -1 leaves every texture layer untinted
    public int getColor(int tintIndex) {
        return -1;
    }
}
