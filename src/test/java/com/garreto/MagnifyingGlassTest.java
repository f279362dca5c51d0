/*
 * Checks the magnifying glass on the server side. Used in the air, it behaves as a spyglass use
 * that lasts until released. Used on an entity, it marks each of the mod's bugs with glowing, a
 * sound and particles, while other creatures are left untouched. A player in a flat grass world
 * holds the glass in the main hand. Results are read from the player's use state, the bug's
 * effects, and the level's records of sounds played and particles sent.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.AbstractBugEntity;
import com.garreto.item.MagnifyingGlassItem;
import com.garreto.registry.ModEntities;
import com.garreto.registry.ModItems;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

/** The server side: a player looks through the magnifying glass and at bugs with it. */
class MagnifyingGlassTest {
    private static ServerPlayer playerWithGlass() {
        ServerPlayer player = TestWorlds.player(TestWorlds.flat(Blocks.GRASS_BLOCK), 0.5, 0.5);
        // Grass world with the player at the origin holding one glass in the main hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAGNIFYING_GLASS.get()));
        return player;
    }

    private static long played(Level level, SoundEvent sound) {
        return level.soundsPlayed().stream().filter(s -> s.sound() == sound).count();
    }

    private static long sent(Level level, ParticleOptions particle) {
        return level.particlesSent().stream().filter(p -> p.particle() == particle).count();
    }

    @Test
    void lookingThroughItIsASpyglassUseUntilReleased() {
        ServerPlayer player = playerWithGlass();
        Level level = player.level();
        // Using it in the air plays one spyglass-use sound and starts a use whose remaining ticks
        // begin at USE_DURATION, 1200.
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertEquals(1, played(level, SoundEvents.SPYGLASS_USE));
        assertTrue(player.isUsingItem());
        assertEquals(ItemUseAnimation.SPYGLASS, player.getUseItem().getUseAnimation());
        assertEquals(MagnifyingGlassItem.USE_DURATION, player.getUseItemRemainingTicks());
        assertEquals(1200, MagnifyingGlassItem.USE_DURATION);
        // After 20 ticks the use is still running; only the release ends it, with the stop sound.
        TestWorlds.tick(player.serverLevel(), 20);
        assertTrue(player.isUsingItem());
        player.releaseUsingItem();
        assertFalse(player.isUsingItem());
        assertEquals(1, played(level, SoundEvents.SPYGLASS_STOP_USING));
    }

    @Test
    void everyBugGlowsUnderItAndOtherCreaturesAreLeftAlone() throws IllegalAccessException {
        ServerPlayer player = playerWithGlass();
        ServerLevel level = player.serverLevel();
        int bugs = 0;
        // Each public field holding an entity type holder is spawned at the same spot with the
        // natural reason, so a newly added bug type is covered without editing the test.
        for (Field f : ModEntities.class.getFields()) {
            if (!(f.get(null) instanceof DeferredHolder<?, ?> h && h.get() instanceof EntityType<?> type)) continue;
            LivingEntity bug = (LivingEntity) type.spawn(level, new BlockPos(2, TestWorlds.SURFACE + 1, 2), EntitySpawnReason.NATURAL);
            assertTrue(bug instanceof AbstractBugEntity, type.toString());
            // Each click must succeed and give 160 ticks of glowing, eight seconds at 20 ticks a
            // second.
            assertEquals(InteractionResult.SUCCESS, player.interactOn(bug, InteractionHand.MAIN_HAND), type.toString());
            assertEquals(160, bug.getEffect(MobEffects.GLOWING).getDuration(), type.toString());
            bugs++;
            // The running totals grow by one per bug, so each look plays exactly one pickup sound
            // and sends one wax-on and one glow particle record.
            assertEquals(bugs, played(level, SoundEvents.EXPERIENCE_ORB_PICKUP));
            assertEquals(bugs, sent(level, ParticleTypes.WAX_ON));
            assertEquals(bugs, sent(level, ParticleTypes.GLOW));
        }
        assertEquals(25, bugs);

        // A silverfish is not one of the mod's bugs, so the click passes, no glowing is added and
        // the sound total stays at 25.
        Silverfish other = EntityType.SILVERFISH.spawn(level, new BlockPos(3, TestWorlds.SURFACE + 1, 3), EntitySpawnReason.NATURAL);
        assertEquals(InteractionResult.PASS, player.interactOn(other, InteractionHand.MAIN_HAND));
        assertFalse(other.hasEffect(MobEffects.GLOWING));
        assertEquals(bugs, played(level, SoundEvents.EXPERIENCE_ORB_PICKUP));
    }
}
