package com.garreto.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Beetle Grub — eaten raw, restores a little hunger and gives a brief Resistance effect.
 */
public class BeetleGrubItem extends Item {

    /**
     * Shared by every instance, and supplies the hunger and saturation values that eating
     * restores.
     */
    public static final FoodProperties RAW_GRUB_FOOD = new FoodProperties.Builder()
            .nutrition(3)
            .saturationModifier(0.5F)
            .build();

    public BeetleGrubItem(Properties properties) {
        // Food properties are forced onto whatever properties the caller passes, so every instance
        // is edible.
        super(properties.food(RAW_GRUB_FOOD));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level,
                                     LivingEntity entity) {
        // The effect is added only in the server world, which syncs it to clients.
        if (!level.isClientSide()) {
            // 200 ticks = 10s, amplifier 0 = Resistance I
            entity.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 200, 0));
        }
        // The base class then applies the food values and consumes the stack.
        return super.finishUsingItem(stack, level, entity);
    }
}
