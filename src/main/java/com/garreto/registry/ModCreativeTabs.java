/*
 * Registers one creative inventory tab in the "nature" namespace, listing five items followed by
 * 25 spawn eggs. The tab, its icon and its contents are all built from suppliers, so the ModItems
 * entries are only resolved after items have been registered. The order of the accept calls is the
 * order in which the items appear in the tab.
 */
package com.garreto.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "nature");

    /**
     * The title is a translation key, so the shown name comes from the language files. The icon
     * supplier builds its stack only when the icon is first needed, not when this field is
     * created.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> NATURE_TAB =
        CREATIVE_MODE_TABS.register("nature_tab",
            () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.nature"))
                .icon(() -> new ItemStack(ModItems.MAGNIFYING_GLASS.get()))
                .displayItems((params, output) -> {
                    // displayItems runs each time the tab contents are rebuilt. Every get() here
                    // must name a registered item, and accepting the same item twice makes the
                    // output throw instead of showing a duplicate.
                    output.accept(ModItems.MAGNIFYING_GLASS.get());
                    output.accept(ModItems.HOLLOW_LOG.get());
                    output.accept(ModItems.BEETLE_GRUB.get());
                    output.accept(ModItems.ANTHILL.get());
                    output.accept(ModItems.POTTER_WASP_NEST.get());
                    // Spawn eggs
                    output.accept(ModItems.SNAIL_SPAWN_EGG.get());
                    output.accept(ModItems.SLUG_SPAWN_EGG.get());
                    output.accept(ModItems.MOTH_SPAWN_EGG.get());
                    output.accept(ModItems.ANT_SPAWN_EGG.get());
                    output.accept(ModItems.DUNG_BEETLE_SPAWN_EGG.get());
                    output.accept(ModItems.LADYBUG_SPAWN_EGG.get());
                    output.accept(ModItems.BUMBLEBEE_SPAWN_EGG.get());
                    output.accept(ModItems.CRICKET_SPAWN_EGG.get());
                    output.accept(ModItems.FIREFLY_SPAWN_EGG.get());
                    output.accept(ModItems.DRAGONFLY_SPAWN_EGG.get());
                    output.accept(ModItems.STAG_BEETLE_SPAWN_EGG.get());
                    output.accept(ModItems.CATERPILLAR_SPAWN_EGG.get());
                    output.accept(ModItems.BUTTERFLY_SPAWN_EGG.get());
                    output.accept(ModItems.FLY_SPAWN_EGG.get());
                    output.accept(ModItems.MOSQUITO_SPAWN_EGG.get());
                    output.accept(ModItems.EARTHWORM_SPAWN_EGG.get());
                    output.accept(ModItems.PRAYING_MANTIS_SPAWN_EGG.get());
                    output.accept(ModItems.JUMPING_SPIDER_SPAWN_EGG.get());
                    output.accept(ModItems.LEAF_INSECT_SPAWN_EGG.get());
                    output.accept(ModItems.SCORPION_SPAWN_EGG.get());
                    output.accept(ModItems.RHINOCEROS_BEETLE_SPAWN_EGG.get());
                    output.accept(ModItems.CICADA_SPAWN_EGG.get());
                    output.accept(ModItems.WATER_STRIDER_SPAWN_EGG.get());
                    output.accept(ModItems.DIVING_BEETLE_SPAWN_EGG.get());
                    // Nothing is taken from ModItems automatically, so a new item appears in the
                    // tab only when it gets its own accept call here, and its position in this
                    // list decides its slot.
                    output.accept(ModItems.POTTER_WASP_SPAWN_EGG.get());
                }).build());
}
