/*
 * A held item used like a spyglass, and when used directly on a bug entity it marks that bug with
 * a short Glowing outline plus sound and particle feedback.
 */
package com.garreto.item;

import com.garreto.entity.AbstractBugEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

public class MagnifyingGlassItem extends Item {
    /**
     * Maximum hold time in ticks: 20 × 60 = 1200, one minute at 20 ticks per second.
     */
    public static final int USE_DURATION = 20 * 60;

    public MagnifyingGlassItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.SPYGLASS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.playSound(SoundEvents.SPYGLASS_USE, 1.0F, 1.0F);
        // Begins the hold that getUseDuration limits; CONSUME reports the click as handled without
        // the swing of SUCCESS.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int timeCharged) {
        livingEntity.playSound(SoundEvents.SPYGLASS_STOP_USING, 1.0F, 1.0F);
        return true;
    }

    @Override
    public net.minecraft.world.InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (target instanceof AbstractBugEntity bug) {
            if (!player.level().isClientSide()) {
                bug.addEffect(new MobEffectInstance(MobEffects.GLOWING, 160, 0, false, false));

                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.75F, 1.6F);
                if (player.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.WAX_ON,
                            bug.getX(), bug.getY() + 0.25D, bug.getZ(),
                            10, 0.22D, 0.18D, 0.22D, 0.02D);
                    serverLevel.sendParticles(ParticleTypes.GLOW,
                            bug.getX(), bug.getY() + 0.35D, bug.getZ(),
                            6, 0.15D, 0.15D, 0.15D, 0.01D);
                }
            }

            // Returned on both client and server for bugs, so the click counts as handled on each
            // side; other targets fall through to default Item handling below.
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        return super.interactLivingEntity(stack, player, target, hand);
    }
}
