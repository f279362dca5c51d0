package com.garreto.item;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;

public class ModSpawnEggItem extends ForgeSpawnEggItem {

    public ModSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, Item.Properties props) {
        super(type, 0xFFFFFF, 0xFFFFFF, props);
    }

    // -1 leaves every texture layer untinted
    public int getColor(int tintIndex) {
        return -1;
    }
}
