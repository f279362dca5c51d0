package com.garreto.event;

import com.garreto.registry.ModItems;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Handles two gameplay mechanics:
 *
 * 1. Bait system — Casting a fishing rod consumes ONE beetle grub from the
 *    offhand or inventory (raw grub = 1, cooked grub = 2) and marks the player
 *    as baited. If the hook is in water and no marker is set yet, bait found
 *    in the inventory is consumed at that point instead.
 *
 * 2. Fishing bias — While baited, the hook's lure/bite timers are shortened
 *    and a catch adds extra loot that depends on the bait type.
 */
@EventBusSubscriber(modid = "nature")
public class FishingBaitEvents {

    /**
     * One shared generator serves both the bubble jitter and the bonus-loot rolls.
     */
    private static final Random RANDOM = new Random();

    // player UUID → bait type (1=raw, 2=cooked)
    // Cleared when the player stops fishing, casts without bait, or catches something.
    private static final Map<UUID, Integer> BAITED_PLAYERS = new HashMap<>();

    /**
     * Each field stays null if the lookup finds no match or throws; every use checks for null, so
     * the speed-up is skipped instead of failing.
     */
    private static Field FIELD_TIME_UNTIL_LURED = null;
    private static Field FIELD_TIME_UNTIL_HOOKED = null;
    private static Field FIELD_NIBBLE = null;

    static {
        // Look up the hook's timer fields by either their mapped or SRG name.
        try {
            // Access is opened on every declared field, not only the three that are kept.
            for (Field f : FishingHook.class.getDeclaredFields()) {
                f.setAccessible(true);
                String name = f.getName();
                if (name.equals("timeUntilLured") || name.equals("f_37119_")) {
                    FIELD_TIME_UNTIL_LURED = f;
                } else if (name.equals("timeUntilHooked") || name.equals("f_37120_")) {
                    FIELD_TIME_UNTIL_HOOKED = f;
                } else if (name.equals("nibble") || name.equals("f_37118_")) {
                    FIELD_NIBBLE = f;
                }
            }
        } catch (Exception e) {
            // If reflection fails, we just skip baited accelerator and no crash.
            e.printStackTrace();
        }
    }

    // ── Scan inventory for bait ───────────────────────────────────────────────
    // Returns: 0=none, 1=raw, 2=cooked

    private static int findBaitType(Player player) {
        ItemStack offhand = player.getOffhandItem();
        if (offhand.is(ModItems.COOKED_BEETLE_GRUB.get())) return 2;
        if (offhand.is(ModItems.BEETLE_GRUB.get())) return 1;

        // The offhand wins outright. In the inventory, cooked anywhere beats raw anywhere: raw in
        // slot 0 and cooked in slot 5 gives 2.
        int found = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(ModItems.COOKED_BEETLE_GRUB.get())) return 2;
            if (stack.is(ModItems.BEETLE_GRUB.get())) found = 1;
        }
        return found;
    }

    /**
     * Consume ONE bait item from player's inventory.
     * Priority: offhand-cooked → offhand-raw → inv-cooked → inv-raw.
     * Creative mode: no consumption.
     * @return bait type consumed (1=raw, 2=cooked), or 0 if none consumed
     */
    private static int consumeBait(Player player) {
        // Removal below follows the same priority as findBaitType, so the type returned matches
        // the item actually removed.
        int type = findBaitType(player);
        if (type == 0) return 0;

        // Creative / instabuild: no consumption, return the type anyway
        if (player.getAbilities().instabuild) return type;

        // Consume from offhand first (cooked preferred)
        ItemStack offhand = player.getOffhandItem();
        if (offhand.is(ModItems.COOKED_BEETLE_GRUB.get())) {
            offhand.shrink(1);
            return 2;
        }
        if (offhand.is(ModItems.BEETLE_GRUB.get())) {
            offhand.shrink(1);
            return 1;
        }

        // Consume from inventory — cooked priority
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(ModItems.COOKED_BEETLE_GRUB.get())) {
                stack.shrink(1);
                return 2;
            }
        }
        // Raw grub is taken only after a full pass found no cooked grub.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(ModItems.BEETLE_GRUB.get())) {
                stack.shrink(1);
                return 1;
            }
        }
        return 0;
    }

    // ── Right-click: consume ONE bait and mark player as baited for bias ───

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        ItemStack stack = event.getItemStack();
        if (!(stack.getItem() instanceof FishingRodItem)) return;

        // A rod right-clicked with a hook already out is reeling in, so no bait is taken then.
        if (player.fishing != null) return;

        // Consume ONE bait. If found, mark for fishing bias.
        int baitType = consumeBait(player);
        if (baitType > 0) {
            BAITED_PLAYERS.put(player.getUUID(), baitType);
            Level level = player.level();
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.SLIME_SQUISH_SMALL, SoundSource.PLAYERS, 0.9F, 1.6F);

            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        player.getX(), player.getY() + 1.0, player.getZ(),
                        6, 0.2, 0.2, 0.2, 0.05);
            }

            if (baitType == 2) {
                player.sendOverlayMessage(Component.translatable("nature.fishing.bait_cooked_cast"));
            } else {
                player.sendOverlayMessage(Component.translatable("nature.fishing.bait_raw_cast"));
            }
        } else {
            // No bait — clear any stale bait marker so biases reset
            BAITED_PLAYERS.remove(player.getUUID());
        }
    }

    // ── Player tick: accelerate fishing while the player is baited ──────────

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        FishingHook hook = player.fishing;
        // With no hook, the marker is dropped so the next cast starts unbaited.
        if (hook == null) {
            // No fishing in progress — clear stale bait marker
            BAITED_PLAYERS.remove(player.getUUID());
            return;
        }

        // Returning before the marker check means inventory bait is never taken while the hook is
        // still in flight.
        if (!hook.isInWater()) {
            // Hook is not yet in water (mid-flight) — keep marker, wait for splash
            return;
        }

        // Hook is in water — check whether the player is baited
        Integer baitType = BAITED_PLAYERS.get(player.getUUID());

        // If no marker yet but bait is in inventory, consume it NOW
        if ((baitType == null || baitType == 0)) {
            // Fallback for a hook that lands with no marker. Once a marker is stored this branch
            // is skipped, so it takes at most one item per cast. In creative mode the marker is
            // set without removing anything.
            if (findBaitType(player) > 0) {
                baitType = consumeBait(player);
                if (baitType > 0) {
                    BAITED_PLAYERS.put(player.getUUID(), baitType);
                    // Play bait cast feedback
                    if (baitType == 2) {
                        player.sendOverlayMessage(Component.translatable("nature.fishing.bait_cooked_cast"));
                    } else {
                        player.sendOverlayMessage(Component.translatable("nature.fishing.bait_raw_cast"));
                    }
                }
            }
        }

        // Still no bait — nothing to accelerate
        if (baitType == null || baitType == 0) return;

        // Accelerate for whatever bait we had
        try {
            // This runs on every tick while the hook is in water, so the timers are re-clamped
            // each tick: lure wait capped at 10 ticks, a bite wait above 15 cut to 12 (13 to 15
            // are left alone), and a nibble between 1 and 49 raised to 60.
            if (FIELD_TIME_UNTIL_LURED != null) {
                int lured = FIELD_TIME_UNTIL_LURED.getInt(hook);
                if (lured > 10) {
                    FIELD_TIME_UNTIL_LURED.setInt(hook, 10);
                }
            }
            if (FIELD_TIME_UNTIL_HOOKED != null) {
                int hooked = FIELD_TIME_UNTIL_HOOKED.getInt(hook);
                if (hooked > 15) {
                    FIELD_TIME_UNTIL_HOOKED.setInt(hook, 12);
                }
            }
            if (FIELD_NIBBLE != null) {
                int nib = FIELD_NIBBLE.getInt(hook);
                if (nib > 0 && nib < 50) {
                    FIELD_NIBBLE.setInt(hook, 60);
                }
            }
        } catch (Exception ignored) {}

        // Bubbles appear on every 6th tick, about 3 times a second at 20 ticks per second.
        if (player.level() instanceof ServerLevel serverLevel &&
                player.tickCount % 6 == 0) {
            serverLevel.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP,
                    hook.getX() + (RANDOM.nextDouble() - 0.5) * 0.3,
                    hook.getY() + 0.1,
                    hook.getZ() + (RANDOM.nextDouble() - 0.5) * 0.3,
                    2, 0.05, 0.1, 0.05, 0.02);
        }
    }

    // ── Catch: add bonus loot when baited, otherwise let vanilla handle ────

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        if (player == null) return;
        Level level = player.level();

        // Clear bait marker — the cast is done, next cast needs a fresh bait
        Integer baitType = BAITED_PLAYERS.remove(player.getUUID());
        // The marker is removed whether or not bonus loot follows, so each catch uses up the bait.
        if (baitType == null || baitType == 0) return;

        // Add bonus loot to the existing drops
        NonNullList<ItemStack> drops = event.getDrops();

        // Pick bonus loot based on bait type
        int roll = RANDOM.nextInt(100);
        // The roll is 0 to 99. Cooked odds: 35% salmon or tropical fish (even split), 35% cooked
        // salmon, 18% nautilus shell or prismarine shard, 12% gold nuggets. Raw odds: 50% cod, 30%
        // salmon, 15% pufferfish, 5% nautilus shell.
        if (baitType == 2) {
            // Cooked: mainly good fish
            if (roll < 35) {
                drops.add(new ItemStack(RANDOM.nextBoolean() ? Items.SALMON : Items.TROPICAL_FISH, 1));
            } else if (roll < 70) {
                drops.add(new ItemStack(Items.COOKED_SALMON, 1));
            } else if (roll < 88) {
                drops.add(new ItemStack(RANDOM.nextBoolean() ? Items.NAUTILUS_SHELL : Items.PRISMARINE_SHARD, 1));
            } else {
                // 2 plus nextInt(3) yields 2 to 4 nuggets.
                drops.add(new ItemStack(Items.GOLD_NUGGET, 2 + RANDOM.nextInt(3)));
            }
        } else {
            // Raw: mixed
            if (roll < 50) {
                drops.add(new ItemStack(Items.COD, 1));
            } else if (roll < 80) {
                drops.add(new ItemStack(Items.SALMON, 1));
            } else if (roll < 95) {
                drops.add(new ItemStack(Items.PUFFERFISH, 1));
            } else {
                drops.add(new ItemStack(Items.NAUTILUS_SHELL, 1));
            }
        }

        if (!level.isClientSide() && level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    player.getX(), player.getY() + 1.2, player.getZ(),
                    8, 0.3, 0.3, 0.3, 0.05);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8F, 1.4F);
        }

        // This is sent whenever bonus loot was added, with no side check.
        player.sendOverlayMessage(Component.translatable("nature.fishing.bait_success"));
    }
}
