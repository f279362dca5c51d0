/*
 * Tests beetle-grub bait with a real rod cast and reel-in. angler builds a two-deep pond east of a
 * player holding a rod, and cast uses the rod until the hook floats. afterPlayerTick and
 * reelInACatch set FishingHook's declared timer fields by reflection. A lowest-priority
 * ItemFishedEvent listener copies the final drops into lastDrops, so a test can read what a catch
 * produced. The tests cover which grub is taken and from where, the overlay message keys, the
 * shortened timers, the bonus item, creative mode, and baiting after an unbaited cast.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.registry.ModItems;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Beetle-grub bait, as FishingBaitEvents (registered by the loader) handles a player fishing a pond. */
class FishingBaitTest {
    /**
     * The items accepted as the second drop after a raw-grub cast. COOKED_BONUS lists the same for
     * a cooked grub.
     */
    private static final Set<Item> RAW_BONUS = Set.of(Items.COD, Items.SALMON, Items.PUFFERFISH, Items.NAUTILUS_SHELL);
    private static final Set<Item> COOKED_BONUS = Set.of(Items.SALMON, Items.TROPICAL_FISH, Items.COOKED_SALMON,
            Items.NAUTILUS_SHELL, Items.PRISMARINE_SHARD, Items.GOLD_NUGGET);
    /** The drops of the last catch, as every listener left them. */
    private static List<ItemStack> lastDrops;

    @BeforeAll
    static void recordCatches() {
        TestWorlds.loadMod();
        // The listener is registered once for the class. At LOWEST priority it runs after the
        // other listeners, and List.copyOf takes a snapshot of the drops as they ended up.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ItemFishedEvent.class, e -> lastDrops = List.copyOf(e.getDrops()));
    }

    /** A player at the edge of a pond, looking across it with a rod in the main hand. */
    private static ServerPlayer angler() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Water fills both y = SURFACE - 1 and SURFACE over x from 2 to 14 and z from -5 to 5, two
        // blocks east of the player at x = 0.5.
        for (int x = 2; x <= 14; x++) {
            for (int z = -5; z <= 5; z++) {
                level.setBlock(new BlockPos(x, TestWorlds.SURFACE - 1, z), Blocks.WATER.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, TestWorlds.SURFACE, z), Blocks.WATER.defaultBlockState(), 3);
            }
        }
        ServerPlayer player = TestWorlds.player(level, 0.5, 0.5);
        // A yaw of -90 faces +X, across the pond.
        player.setYRot(-90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FISHING_ROD));
        return player;
    }

    private static void useRod(ServerPlayer player) {
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /** Casts and ticks the world until the hook floats in the water. */
    private static void cast(ServerPlayer player) {
        useRod(player);
        // At most 100 single ticks, stopping as soon as the hook reports water.
        for (int i = 0; i < 100 && !player.fishing.isInWater(); i++) TestWorlds.tick(player.serverLevel(), 1);
        assertTrue(player.fishing.isInWater());
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = FishingHook.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Sets the hook's timer, lets the player tick once (the hook does not) and reads the timer back. */
    private static int afterPlayerTick(ServerPlayer player, String timer, int value) throws ReflectiveOperationException {
        // All three timers are zeroed first, so only the one under test is running when the player
        // ticks.
        for (String name : List.of("timeUntilLured", "timeUntilHooked", "nibble")) field(name).setInt(player.fishing, 0);
        field(timer).setInt(player.fishing, value);
        // The value read back shows what the player's tick did to it. In the baited test, 300
        // lured becomes 10, 70 hooked becomes 12, and 30 nibble becomes 60.
        player.tick();
        return field(timer).getInt(player.fishing);
    }

    /** Reels in with a fish on the line; returns the catch's drops. */
    private static List<ItemStack> reelInACatch(ServerPlayer player) throws ReflectiveOperationException {
        // A nibble of 5 means a fish is on the line, so the rod use that follows reels in a catch.
        field("nibble").setInt(player.fishing, 5);
        // Cleared first, so if no event fires the result is null rather than an earlier catch's
        // drops.
        lastDrops = null;
        useRod(player);
        return lastDrops;
    }

    private static List<String> overlayKeys(ServerPlayer player) {
        // Each overlay message is cast to Component.Translatable; a literal message would throw a
        // ClassCastException.
        return player.overlayMessages().stream().map(c -> ((Component.Translatable) c).key()).toList();
    }

    private static int count(ServerPlayer player, Item item) {
        int n = 0;
        // Sums the counts of every stack of the item across all inventory slots.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) n += player.getInventory().getItem(i).is(item) ? player.getInventory().getItem(i).getCount() : 0;
        return n;
    }

    @Test
    void aBaitedCastTakesAGrubShortensTheWaitAndBringsABonusCatch() throws ReflectiveOperationException {
        ServerPlayer player = angler();
        Level level = player.level();
        // Raw grubs go in the offhand and cooked grubs in slot 5, so the test can see which source
        // is drawn from.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.BEETLE_GRUB.get(), 2));
        player.getInventory().setItem(5, new ItemStack(ModItems.COOKED_BEETLE_GRUB.get(), 2));
        cast(player);
        // The offhand raw grub is used even though a cooked one is in the inventory, and the
        // cooked count stays 2.
        assertEquals(1, player.getOffhandItem().getCount(), "the offhand grub goes first");
        assertEquals(2, count(player, ModItems.COOKED_BEETLE_GRUB.get()));
        assertEquals(List.of("nature.fishing.bait_raw_cast"), overlayKeys(player));
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.SLIME_SQUISH_SMALL));
        assertTrue(level.particlesSent().stream().anyMatch(p -> p.particle() == ParticleTypes.HAPPY_VILLAGER));

        assertEquals(10, afterPlayerTick(player, "timeUntilLured", 300));
        assertEquals(12, afterPlayerTick(player, "timeUntilHooked", 70));
        assertEquals(60, afterPlayerTick(player, "nibble", 30));
        List<ItemStack> drops = reelInACatch(player);
        // The normal catch is at index 0 and a single bonus item at index 1.
        assertEquals(2, drops.size(), drops.toString());
        assertTrue(RAW_BONUS.contains(drops.get(1).getItem()), drops.toString());
        int caught = drops.stream().map(ItemStack::getItem).distinct().mapToInt(i -> count(player, i)).sum();
        assertEquals(drops.stream().mapToInt(ItemStack::getCount).sum(), caught, "the catch is in the inventory");
        // Index 1, because the cast's message came first.
        assertEquals("nature.fishing.bait_success", overlayKeys(player).get(1));
        assertEquals(1, player.getOffhandItem().getCount(), "the catch takes no more bait");
    }

    @Test
    void cookedGrubsGoBeforeRawOnesAndCreativePlayersKeepTheirs() throws ReflectiveOperationException {
        ServerPlayer player = angler();
        // With nothing in the offhand, the cooked grub in slot 7 is used before the raw one in
        // slot 1.
        player.getInventory().setItem(1, new ItemStack(ModItems.BEETLE_GRUB.get(), 2));
        player.getInventory().setItem(7, new ItemStack(ModItems.COOKED_BEETLE_GRUB.get(), 2));
        cast(player);
        assertEquals(1, count(player, ModItems.COOKED_BEETLE_GRUB.get()));
        assertEquals(2, count(player, ModItems.BEETLE_GRUB.get()));
        assertEquals(List.of("nature.fishing.bait_cooked_cast"), overlayKeys(player));
        List<ItemStack> drops = reelInACatch(player);
        assertEquals(2, drops.size(), drops.toString());
        assertTrue(COOKED_BONUS.contains(drops.get(1).getItem()), drops.toString());

        // In creative mode the cooked count stays at 1, but the cast message and the shortened
        // lure time still apply.
        player.setGameMode(GameType.CREATIVE);
        cast(player);
        assertEquals(1, count(player, ModItems.COOKED_BEETLE_GRUB.get()));
        assertEquals("nature.fishing.bait_cooked_cast", overlayKeys(player).get(2));
        assertEquals(10, afterPlayerTick(player, "timeUntilLured", 300));
    }

    @Test
    void anUnbaitedCastClearsTheMarkAndAGrubFoundLaterBaitsTheHook() throws ReflectiveOperationException {
        ServerPlayer player = angler();
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.BEETLE_GRUB.get()));
        // The first use casts and takes the only grub. The second reels in before the hook reaches
        // the water, so the grub is spent with no bite.
        useRod(player);
        useRod(player);
        assertTrue(player.getOffhandItem().isEmpty());
        cast(player);
        // A lure timer of 300 stays 300, so no bait is applied.
        assertEquals(300, afterPlayerTick(player, "timeUntilLured", 300), "no bait, no hurry");
        // A single drop and no bonus.
        assertEquals(1, reelInACatch(player).size());
        // Only the earlier baited cast's message is there; this cast added none.
        assertEquals(List.of("nature.fishing.bait_raw_cast"), overlayKeys(player));

        cast(player);
        // The grub is added after the hook is already floating. The next player tick still baits
        // it: 300 becomes 10, the grub is used up, and the raw-cast message follows.
        player.getInventory().setItem(3, new ItemStack(ModItems.BEETLE_GRUB.get()));
        assertEquals(10, afterPlayerTick(player, "timeUntilLured", 300));
        assertEquals(0, count(player, ModItems.BEETLE_GRUB.get()));
        assertEquals("nature.fishing.bait_raw_cast", overlayKeys(player).get(1));
    }
}
