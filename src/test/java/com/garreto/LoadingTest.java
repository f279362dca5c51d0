/*
 * Loads the mod once for the whole class, then checks how its registries, config, entity
 * attributes, spawn rules, creative tabs and translations fit together. Registry entries are found
 * by reflection: each public field of a registry class that holds a DeferredHolder is counted and
 * resolved. Other tests read back through the built-in registries, the loaded mod container and
 * the language table. They compare counts and identities with fixed numbers, so adding or removing
 * an entry means updating the numbers here.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.AbstractBugEntity;
import com.garreto.registry.ModBlockEntities;
import com.garreto.registry.ModBlocks;
import com.garreto.registry.ModCreativeTabs;
import com.garreto.registry.ModEntities;
import com.garreto.registry.ModItems;
import com.garreto.registry.ModParticles;
import com.garreto.registry.ModSounds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Registries and config, attributes and spawn rules, creative tabs: all as the loader joins them. */
class LoadingTest {
    @BeforeAll
    static void load() {
        // Runs once before the tests in this class, since each test reads registries and config
        // that must already be filled.
        TestWorlds.loadMod();
    }

    /**
     * Reads each public field with null as the receiver and keeps only DeferredHolder values.
     * Field.get with null throws on an instance field, so every public field of these classes must
     * be static.
     */
    private static List<DeferredHolder<?, ?>> holders(Class<?> registryClass) throws IllegalAccessException {
        List<DeferredHolder<?, ?>> all = new ArrayList<>();
        for (Field f : registryClass.getFields()) {
            if (f.get(null) instanceof DeferredHolder<?, ?> h) all.add(h);
        }
        return all;
    }

    @Test
    void everyDeclaredEntryIsRegisteredUnderNature() throws IllegalAccessException {
        // Classes and expected holder counts are paired by index, so the two arrays must keep the
        // same order and length.
        Class<?>[] registries = {ModBlocks.class, ModBlockEntities.class, ModItems.class, ModEntities.class,
                ModSounds.class, ModParticles.class, ModCreativeTabs.class};
        int[] expected = {4, 1, 31, 25, 7, 2, 1};
        for (int i = 0; i < registries.length; i++) {
            List<DeferredHolder<?, ?>> holders = holders(registries[i]);
            assertEquals(expected[i], holders.size(), registries[i].getSimpleName());
            for (DeferredHolder<?, ?> h : holders) {
                // Every holder must sit in the nature namespace and resolve to a non-null value.
                assertEquals("nature", h.getId().getNamespace());
                assertNotNull(h.get(), h.getId().toString());
            }
        }
        // Spot checks by id confirm that holder values are the very objects in the built-in
        // registries, and that the anthill item places the anthill block.
        assertSame(ModItems.MAGNIFYING_GLASS.get(), BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("nature", "magnifying_glass")));
        assertSame(ModEntities.CRICKET.get(), BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("nature", "cricket")));
        assertSame(ModBlocks.ANTHILL.get(), ModItems.ANTHILL.get().getBlock());
    }

    @Test
    void commonConfigIsRegisteredWithItsDefaults() {
        // Finds the container by mod id and expects exactly one config, of COMMON type, built from
        // Config.SPEC.
        ModContainer nature = ModLoader.getMods().stream().filter(m -> m.getModId().equals("nature")).findFirst().orElseThrow();
        assertEquals(1, nature.getConfigs().size());
        assertEquals(ModConfig.Type.COMMON, nature.getConfigs().get(0).type());
        assertSame(Config.SPEC, nature.getConfigs().get(0).spec());
        // The numbers asserted are the spec's defaults, so changing a default in Config means
        // changing them here too.
        assertEquals(0.05, Config.CHOP_SURPRISE_CHANCE.get());
        assertEquals(25, Config.INSECT_SPAWN_CAP.get());
        assertEquals(40, Config.INSECT_SPAWN_INTERVAL_TICKS.get());
    }

    @Test
    void allBugsHaveAttributesAndSpawnRules() throws IllegalAccessException {
        for (DeferredHolder<?, ?> h : holders(ModEntities.class)) {
            EntityType<?> type = (EntityType<?>) h.get();
            // Every registered bug type needs both a default attribute supplier and a spawn
            // placement.
            assertTrue(DefaultAttributes.hasSupplier(type), type + " attributes");
            assertTrue(SpawnPlacements.hasPlacement(type), type + " spawn placement");
        }
        assertEquals(3.0, DefaultAttributes.getSupplier(ModEntities.CRICKET.get()).getBaseValue(Attributes.MAX_HEALTH));
        // A freshly created cricket takes its 3.0 maximum health from the attribute and starts at
        // full health.
        Mob cricket = ModEntities.CRICKET.get().create(new ServerLevel(), EntitySpawnReason.NATURAL);
        assertEquals(3.0F, cricket.getMaxHealth());
        assertEquals(3.0F, cricket.getHealth());
    }

    @Test
    void bugSpawnRuleWantsGroundBelow() {
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 65, 0);
        // Grass, dirt, sand and leaves below the spot let a snail spawn; water and air below do
        // not.
        for (Block ground : new Block[] {Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.SAND, Blocks.OAK_LEAVES}) {
            level.setBlock(pos.below(), ground.defaultBlockState(), 3);
            assertTrue(AbstractBugEntity.checkBugSpawnRules(ModEntities.SNAIL.get(), level, EntitySpawnReason.NATURAL, pos, level.getRandom()), ground.toString());
        }
        for (Block ground : new Block[] {Blocks.WATER, Blocks.AIR}) {
            level.setBlock(pos.below(), ground.defaultBlockState(), 3);
            assertFalse(AbstractBugEntity.checkBugSpawnRules(ModEntities.SNAIL.get(), level, EntitySpawnReason.NATURAL, pos, level.getRandom()), ground.toString());
        }
    }

    /**
     * Looks the tab up by its full id and returns the items of its display stacks in their order.
     */
    private static List<Item> tab(String id) {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(id));
        return tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
    }

    @Test
    void creativeTabsListTheModsItems() {
        // 25 spawn eggs, the same count as the 25 entity holders counted above.
        List<Item> eggs = tab("minecraft:spawn_eggs");
        assertEquals(25, eggs.size());
        assertTrue(eggs.contains(ModItems.CRICKET_SPAWN_EGG.get()));
        // Tabs are compared as exact ordered lists, so both the set of items and their order are
        // fixed.
        assertEquals(List.of(ModItems.MAGNIFYING_GLASS.get()), tab("minecraft:tools_and_utilities"));
        assertEquals(List.of(ModItems.HOLLOW_LOG.get(), ModItems.ANTHILL.get(), ModItems.POTTER_WASP_NEST.get()), tab("minecraft:natural_blocks"));
        assertEquals(List.of(ModItems.BEETLE_GRUB.get(), ModItems.COOKED_BEETLE_GRUB.get()), tab("minecraft:food_and_drinks"));
        List<Item> nature = tab("nature:nature_tab");
        // The mod's own tab holds 30 items, one fewer than the 31 item holders.
        assertEquals(30, nature.size());
        assertTrue(nature.containsAll(List.of(ModItems.MAGNIFYING_GLASS.get(), ModItems.HOLLOW_LOG.get(), ModItems.POTTER_WASP_SPAWN_EGG.get())));
    }

    /**
     * For each id in the nature namespace, builds its translation key. It then requires the
     * language table to return something other than the key itself, which getOrDefault returns
     * when no entry exists.
     */
    private static <T> void assertNamed(String kind, Registry<T> registry, Function<T, String> key) {
        for (Identifier id : registry.keySet()) {
            if (!id.getNamespace().equals("nature")) continue;
            String k = key.apply(registry.getValue(id));
            assertFalse(Language.getInstance().getOrDefault(k).equals(k), kind + " " + id + " has no name under " + k);
        }
    }

    @Test
    void everyItemBlockAndBugHasADisplayName() {
        // A block item shares its block's name, so it is checked under block.nature rather than
        // item.nature.
        assertNamed("item", BuiltInRegistries.ITEM, i -> i instanceof BlockItem b
                ? "block.nature." + BuiltInRegistries.BLOCK.getKey(b.getBlock()).getPath()
                : "item.nature." + BuiltInRegistries.ITEM.getKey(i).getPath());
        assertNamed("block", BuiltInRegistries.BLOCK, b -> "block.nature." + BuiltInRegistries.BLOCK.getKey(b).getPath());
        assertNamed("entity", BuiltInRegistries.ENTITY_TYPE, e -> "entity.nature." + BuiltInRegistries.ENTITY_TYPE.getKey(e).getPath());
    }
}
