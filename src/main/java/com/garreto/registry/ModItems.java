/*
 * Registers the mod's items under the "nature" namespace through one DeferredRegister. These are
 * three plain items, block items for three ModBlocks entries, and a spawn egg for each of
 * twenty-five ModEntities types. Each field holds a DeferredItem whose item exists only after the
 * register has run at startup. The spawnEgg helper fixes the egg naming and passes the entity type
 * along as a Supplier.
 */
package com.garreto.registry;

import com.garreto.item.BeetleGrubItem;
import com.garreto.item.CookedBeetleGrubItem;
import com.garreto.item.MagnifyingGlassItem;
import com.garreto.item.ModSpawnEggItem;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BlockItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    /**
     * This field must stay above every entry. Static fields initialise from top to bottom, so an
     * entry declared above it would call registerItem on a null register.
     */
    public static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems("nature");

    /**
     * The properties function caps a stack at one magnifying glass.
     */
    public static final DeferredItem<MagnifyingGlassItem> MAGNIFYING_GLASS =
        ITEMS.registerItem("magnifying_glass", MagnifyingGlassItem::new, p -> p.stacksTo(1));

    /**
     * No properties function is given, so the constructor receives the register's default
     * properties.
     */
    public static final DeferredItem<BeetleGrubItem> BEETLE_GRUB =
        ITEMS.registerItem("beetle_grub", BeetleGrubItem::new);

    public static final DeferredItem<CookedBeetleGrubItem> COOKED_BEETLE_GRUB =
        ITEMS.registerItem("cooked_beetle_grub", CookedBeetleGrubItem::new);

    // Block items
    public static final DeferredItem<BlockItem> HOLLOW_LOG = ITEMS.registerSimpleBlockItem(ModBlocks.HOLLOW_LOG);
    public static final DeferredItem<BlockItem> ANTHILL = ITEMS.registerSimpleBlockItem(ModBlocks.ANTHILL);
    public static final DeferredItem<BlockItem> POTTER_WASP_NEST = ITEMS.registerSimpleBlockItem(ModBlocks.POTTER_WASP_NEST);

    // Spawn eggs
    public static final DeferredItem<ModSpawnEggItem> SNAIL_SPAWN_EGG = spawnEgg("snail", ModEntities.SNAIL);
    public static final DeferredItem<ModSpawnEggItem> SLUG_SPAWN_EGG = spawnEgg("slug", ModEntities.SLUG);
    public static final DeferredItem<ModSpawnEggItem> MOTH_SPAWN_EGG = spawnEgg("moth", ModEntities.MOTH);
    public static final DeferredItem<ModSpawnEggItem> ANT_SPAWN_EGG = spawnEgg("ant", ModEntities.ANT);
    public static final DeferredItem<ModSpawnEggItem> DUNG_BEETLE_SPAWN_EGG = spawnEgg("dung_beetle", ModEntities.DUNG_BEETLE);
    public static final DeferredItem<ModSpawnEggItem> LADYBUG_SPAWN_EGG = spawnEgg("ladybug", ModEntities.LADYBUG);
    public static final DeferredItem<ModSpawnEggItem> BUMBLEBEE_SPAWN_EGG = spawnEgg("bumblebee", ModEntities.BUMBLEBEE);
    public static final DeferredItem<ModSpawnEggItem> CRICKET_SPAWN_EGG = spawnEgg("cricket", ModEntities.CRICKET);
    public static final DeferredItem<ModSpawnEggItem> FIREFLY_SPAWN_EGG = spawnEgg("firefly", ModEntities.FIREFLY);
    public static final DeferredItem<ModSpawnEggItem> DRAGONFLY_SPAWN_EGG = spawnEgg("dragonfly", ModEntities.DRAGONFLY);
    public static final DeferredItem<ModSpawnEggItem> STAG_BEETLE_SPAWN_EGG = spawnEgg("stag_beetle", ModEntities.STAG_BEETLE);
    public static final DeferredItem<ModSpawnEggItem> CATERPILLAR_SPAWN_EGG = spawnEgg("caterpillar", ModEntities.CATERPILLAR);
    public static final DeferredItem<ModSpawnEggItem> BUTTERFLY_SPAWN_EGG = spawnEgg("butterfly", ModEntities.BUTTERFLY);
    public static final DeferredItem<ModSpawnEggItem> FLY_SPAWN_EGG = spawnEgg("fly", ModEntities.FLY);
    public static final DeferredItem<ModSpawnEggItem> MOSQUITO_SPAWN_EGG = spawnEgg("mosquito", ModEntities.MOSQUITO);
    public static final DeferredItem<ModSpawnEggItem> EARTHWORM_SPAWN_EGG = spawnEgg("earthworm", ModEntities.EARTHWORM);
    public static final DeferredItem<ModSpawnEggItem> PRAYING_MANTIS_SPAWN_EGG = spawnEgg("praying_mantis", ModEntities.PRAYING_MANTIS);
    public static final DeferredItem<ModSpawnEggItem> JUMPING_SPIDER_SPAWN_EGG = spawnEgg("jumping_spider", ModEntities.JUMPING_SPIDER);
    public static final DeferredItem<ModSpawnEggItem> LEAF_INSECT_SPAWN_EGG = spawnEgg("leaf_insect", ModEntities.LEAF_INSECT);
    public static final DeferredItem<ModSpawnEggItem> SCORPION_SPAWN_EGG = spawnEgg("scorpion", ModEntities.SCORPION);
    public static final DeferredItem<ModSpawnEggItem> RHINOCEROS_BEETLE_SPAWN_EGG = spawnEgg("rhinoceros_beetle", ModEntities.RHINOCEROS_BEETLE);
    public static final DeferredItem<ModSpawnEggItem> CICADA_SPAWN_EGG = spawnEgg("cicada", ModEntities.CICADA);
    public static final DeferredItem<ModSpawnEggItem> WATER_STRIDER_SPAWN_EGG = spawnEgg("water_strider", ModEntities.WATER_STRIDER);
    public static final DeferredItem<ModSpawnEggItem> DIVING_BEETLE_SPAWN_EGG = spawnEgg("diving_beetle", ModEntities.DIVING_BEETLE);
    public static final DeferredItem<ModSpawnEggItem> POTTER_WASP_SPAWN_EGG = spawnEgg("potter_wasp", ModEntities.POTTER_WASP);

    /**
     * The entity type is kept as a Supplier and is not resolved here. It is handed to
     * ModSpawnEggItem as it is, together with the properties the register builds for this item.
     */
    private static DeferredItem<ModSpawnEggItem> spawnEgg(String bug, Supplier<? extends EntityType<? extends Mob>> type) {
        return ITEMS.registerItem(bug + "_spawn_egg", p -> new ModSpawnEggItem(type, p));
    }
}
