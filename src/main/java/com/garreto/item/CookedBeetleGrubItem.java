package com.garreto.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CookedBeetleGrubItem extends Item {
    public static final FoodProperties COOKED_GRUB_FOOD = new FoodProperties.Builder()
            .nutrition(6)
            .saturationModifier(0.8F)
            .build();

    public CookedBeetleGrubItem(Properties properties) {
        super(properties.food(COOKED_GRUB_FOOD));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Effects are added only on the server, while the super call still runs on both sides to
        // apply the normal eating result.
        if (!level.isClientSide()) {
            entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 0));
            entity.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 200, 0));
        }

        return super.finishUsingItem(stack, level, entity);
    }
}
