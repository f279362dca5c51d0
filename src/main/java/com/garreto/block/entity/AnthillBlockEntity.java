/*
 * Stores an anthill's collected materials and food and saves them with the block entity. It grows
 * the anthill once both counters reach the thresholds for the block's current STAGE.
 * depositResource adds to a counter and immediately calls checkColonyGrowth. On the server that
 * check spends the thresholds and then either raises STAGE by one, up to 5, or at stage 5 asks
 * AnthillBlock.expandHorizontally to spread. displayStatus reports the same counters and
 * thresholds to a player.
 */
package com.garreto.block.entity;

import com.garreto.block.AnthillBlock;
import com.garreto.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class AnthillBlockEntity extends BlockEntity {
    /**
     * Counters carry over between stages: growth subtracts only the required amounts, so any
     * surplus counts toward the next stage.
     */
    private int storedMaterials = 0;
    private int storedFood = 0;

    public AnthillBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ANTHILL.get(), pos, state);
    }

    public int getStoredMaterials() { return storedMaterials; }
    public int getStoredFood() { return storedFood; }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("StoredMaterials", this.storedMaterials);
        output.putInt("StoredFood", this.storedFood);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key loads as 0, so data saved without these fields starts with empty stores.
        this.storedMaterials = input.getIntOr("StoredMaterials", 0);
        this.storedFood = input.getIntOr("StoredFood", 0);
    }

    /**
     * Thresholds rise with the stage. Stage 5, and any value outside 1–4, falls to the default of
     * 25 materials; for example, stage 2 needs 8.
     */
    public int getRequiredMaterials(int currentStage) {
        return switch (currentStage) {
            case 1 -> 4;
            case 2 -> 8;
            case 3 -> 12;
            case 4 -> 18;
            default -> 25;
        };
    }

    public int getRequiredFood(int currentStage) {
        return switch (currentStage) {
            case 1 -> 2;
            case 2 -> 4;
            case 3 -> 6;
            case 4 -> 10;
            default -> 15;
        };
    }

    /**
     * amount is added unchecked, and growth happens at most once per call. For example, depositing
     * up to 30 materials and 10 food at stage 1 leaves 26 and 8 after advancing to stage 2, even
     * though that already covers stage 2's 8 and 4.
     */
    public void depositResource(boolean isFood, int amount) {
        if (isFood) {
            this.storedFood += amount;
        } else {
            this.storedMaterials += amount;
        }
        setChanged();
        checkColonyGrowth();
    }

    public void checkColonyGrowth() {
        // Growth runs only on the server side. Before the entity has a level, or on the client,
        // nothing changes.
        if (level == null || level.isClientSide()) return;

        BlockState state = getBlockState();
        // Stops the check when the block state has no STAGE property, so getValue below cannot
        // fail.
        if (!state.hasProperty(AnthillBlock.STAGE)) return;

        int currentStage = state.getValue(AnthillBlock.STAGE);
        int reqMat = getRequiredMaterials(currentStage);
        int reqFood = getRequiredFood(currentStage);

        // Both resources must meet their thresholds together; otherwise the counters simply keep
        // accumulating.
        if (storedMaterials >= reqMat && storedFood >= reqFood) {
            if (currentStage < 5) {
                // Growth vertically
                storedMaterials -= reqMat;
                storedFood -= reqFood;
                setChanged();

                int nextStage = currentStage + 1;
                // Flag 3 notifies neighbours and also sends the new state to clients.
                level.setBlock(worldPosition, state.setValue(AnthillBlock.STAGE, nextStage), 3);
                level.playSound(null, worldPosition, SoundEvents.SAND_PLACE, SoundSource.BLOCKS, 1.0f, 1.2f);
                
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                        new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DIRT.defaultBlockState()),
                        worldPosition.getX() + 0.5, worldPosition.getY() + nextStage * 0.2, worldPosition.getZ() + 0.5,
                        15, 0.3, 0.2, 0.3, 0.05
                    );
                    serverLevel.sendParticles(
                        ParticleTypes.HAPPY_VILLAGER,
                        worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5,
                        8, 0.3, 0.3, 0.3, 0.02
                    );
                }
            } else {
                // Growth horizontally once the top stage is reached
                if (AnthillBlock.expandHorizontally(level, worldPosition)) {
                    storedMaterials -= reqMat;
                    storedFood -= reqFood;
                    setChanged();
                }
            }
        }
    }

    public void displayStatus(Player player) {
        BlockState state = getBlockState();
        // Falls back to stage 1 thresholds when the state lacks STAGE, whereas checkColonyGrowth
        // stops in that case.
        int stage = state.hasProperty(AnthillBlock.STAGE) ? state.getValue(AnthillBlock.STAGE) : 1;
        int reqMat = getRequiredMaterials(stage);
        int reqFood = getRequiredFood(stage);

        String msg = String.format("§6🐜 Мурашник [Рівень %d/5] §7| 🍃 Матеріали: §a%d/%d §7| 🌾 Їжа: §e%d/%d",
                stage, storedMaterials, reqMat, storedFood, reqFood);
        player.sendSystemMessage(Component.literal(msg));
    }
}
