/*
 * Tests eating beetle grubs. eat sets up a server player with food 10 and no saturation, has it
 * use one grub from a stack of two, and ticks until eating ends; the test then checks the food,
 * saturation and effects each grub gives. A second test eats a grub on a client level and expects
 * it consumed but no effect added.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.registry.ModItems;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** A hungry player eats raw and cooked beetle grubs. */
class BeetleGrubTest {
    /** Eats one of a stack of two as a server player does; returns what is left in the hand. */
    private static ItemStack eat(ServerPlayer player, Item grub) {
        // Food 10 leaves the player hungry enough to eat, and the 3-point gains below stay under
        // the cap of 20.
        player.getFoodData().setFoodLevel(10);
        player.getFoodData().setSaturation(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(grub, 2));
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // At most 100 ticks; the loop stops as soon as the player is no longer using the item.
        for (int i = 0; i < 100 && player.isUsingItem(); i++) TestWorlds.tick(player.serverLevel(), 1);
        return player.getMainHandItem();
    }

    private static int duration(Player player, Holder<MobEffect> effect) {
        // The effect must be present; a missing one makes getEffect return null and this line
        // throws.
        return player.getEffect(effect).getDuration();
    }

    @Test
    void grubsFeedAndStrengthenTheEater() {
        ServerPlayer player = TestWorlds.player(TestWorlds.flat(Blocks.GRASS_BLOCK), 0.5, 0.5);
        assertEquals(1, eat(player, ModItems.BEETLE_GRUB.get()).getCount());
        // Raw grub: food goes from 10 to 13 and saturation from 0 to 3, with 200 ticks of
        // Resistance at amplifier 0 and no Regeneration.
        assertEquals(13, player.getFoodData().getFoodLevel());
        assertEquals(3.0F, player.getFoodData().getSaturationLevel(), 1e-6F);
        assertEquals(200, duration(player, MobEffects.RESISTANCE));
        assertEquals(0, player.getEffect(MobEffects.RESISTANCE).getAmplifier());
        assertNull(player.getEffect(MobEffects.REGENERATION));

        // Resistance is removed so the 200 checked below must come from the cooked grub.
        player.removeEffect(MobEffects.RESISTANCE);
        assertEquals(1, eat(player, ModItems.COOKED_BEETLE_GRUB.get()).getCount());
        // Cooked grub: food goes from 13 to 16 and saturation from 3.0 to 9.6, with 120 ticks of
        // Regeneration alongside Resistance.
        assertEquals(16, player.getFoodData().getFoodLevel());
        assertEquals(9.6F, player.getFoodData().getSaturationLevel(), 1e-5F);
        assertEquals(120, duration(player, MobEffects.REGENERATION));
        assertEquals(200, duration(player, MobEffects.RESISTANCE));
    }

    @Test
    void onAClientLevelAGrubAddsNoEffect() {
        // Loads the mod so ModItems' items can be used without a test world.
        TestWorlds.loadMod();
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level);
        level.addFreshEntity(player);
        player.getFoodData().setFoodLevel(10);
        ItemStack grub = new ItemStack(ModItems.COOKED_BEETLE_GRUB.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, grub);
        // Use starts directly on the stack, with no server game mode involved.
        grub.use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.isUsingItem());
        for (int i = 0; i < 100 && player.isUsingItem(); i++) level.tick();
        // The grub is still consumed on the client, even though no effect is added.
        assertEquals(1, grub.getCount());
        assertTrue(player.getActiveEffects().isEmpty());
    }
}
