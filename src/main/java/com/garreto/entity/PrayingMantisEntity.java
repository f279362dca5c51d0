/*
 * Defines a bug entity that hunts flies, mosquitoes and caterpillars through one ambush goal. The
 * goal picks prey, stalks it, and on contact calls triggerStrike. triggerStrike sets the synced
 * striking flag and a ten-tick server countdown, which aiStep runs down to clear the flag. The
 * praying and striking flags are synced entity data, so clients can read the pose. The goal turns
 * praying off while approaching and back on when close or stopped, and a 40-check cooldown spaces
 * out hunts.
 */
package com.garreto.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Богомол — скрытый хищник.
 * Подстерегает мух, комаров и гусениц в радиусе 6 блоков:
 *   — медленно подкрадывается, пока жертва далеко
 *   — вблизи замирает в «молитвенной» позе и наносит быстрый удар
 *   — после удара выжидает перед следующей охотой
 */
public class PrayingMantisEntity extends AbstractBugEntity {

    private static final EntityDataAccessor<Boolean> DATA_STRIKING =
            SynchedEntityData.defineId(PrayingMantisEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Starts true in defineSynchedData, so an idle mantis reads as praying until the hunt goal
     * turns it off during an approach.
     */
    private static final EntityDataAccessor<Boolean> DATA_PRAYING =
            SynchedEntityData.defineId(PrayingMantisEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-side countdown for the strike pose, set to 10 by triggerStrike; zero means no strike
     * is in progress.
     */
    private int strikeTicks = 0;

    public PrayingMantisEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the shared bug attributes and sets health 6, speed 0.16 and attack damage 2 on
     * top.
     */
    public static AttributeSupplier.Builder createMantisAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH,      6.0D)
                .add(Attributes.MOVEMENT_SPEED,  0.16D)
                .add(Attributes.ATTACK_DAMAGE,   2.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STRIKING, false);
        builder.define(DATA_PRAYING,  true);
    }

    public boolean isStriking() { return entityData.get(DATA_STRIKING); }
    public void setStriking(boolean v) { entityData.set(DATA_STRIKING, v); }
    public boolean isPraying() { return entityData.get(DATA_PRAYING); }
    public void setPraying(boolean v) { entityData.set(DATA_PRAYING, v); }

    @Override
    public void aiStep() {
        super.aiStep();
        // Only the server counts down, and the flag change reaches clients through the synced
        // data; a call to triggerStrike leaves striking true until the tenth aiStep after it.
        if (!level().isClientSide() && strikeTicks > 0) {
            strikeTicks--;
            if (strikeTicks == 0) {
                setStriking(false);
            }
        }
    }

    public void triggerStrike() {
        strikeTicks = 10;
        setStriking(true);
    }

    @Override
    protected void registerGoals() {
        // Lower number wins: floating beats hunting, and hunting, which claims MOVE and LOOK,
        // preempts the random stroll while prey is near.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new MantisAmbushHuntGoal(this));
        this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.8D));
    }

    @Override
    public ItemStack getCaughtItemStack() {
        return ItemStack.EMPTY;
    }

    // ── ИИ: скрытая засада ────────────────────────────────────────────────
    public static class MantisAmbushHuntGoal extends Goal {

        private final PrayingMantisEntity mantis;
        private LivingEntity prey;
        /**
         * Counts canUse calls rather than ticks: it is set to 40 after a hit and decremented only
         * inside canUse, so the next hunt waits for 40 refused checks.
         */
        private int strikeCooldown = 0;

        public MantisAmbushHuntGoal(PrayingMantisEntity mantis) {
            this.mantis = mantis;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        private boolean isPrey(LivingEntity e) {
            return e.isAlive() && (e instanceof FlyEntity
                    || e instanceof MosquitoEntity
                    || e instanceof CaterpillarEntity);
        }

        @Override
        public boolean canUse() {
            if (strikeCooldown > 0) { strikeCooldown--; return false; }
            // inflate(6.0) grows the bounding box by six blocks on every axis, so the search area
            // is a box and its corners reach farther than six blocks.
            List<LivingEntity> nearby = mantis.level().getEntitiesOfClass(
                    LivingEntity.class,
                    mantis.getBoundingBox().inflate(6.0),
                    this::isPrey
            );
            // Takes the first match in list order, not the nearest, and keeps it as prey until
            // stop clears it.
            if (!nearby.isEmpty()) { prey = nearby.get(0); return true; }
            return false;
        }

        @Override
        public void start() {
            mantis.setPraying(true);
        }

        @Override
        public void tick() {
            if (prey == null || !prey.isAlive()) { stop(); return; }
            mantis.getLookControl().setLookAt(prey, 30f, 30f);

            // These are squared distances: 2.5 is about 1.58 blocks and 1.8 about 1.34 blocks, so
            // between the two the mantis holds still in the praying pose without striking.
            double dist = mantis.distanceToSqr(prey);
            if (dist > 2.5) {
                // Медленный подход
                mantis.getNavigation().moveTo(prey, 0.9);
                mantis.setPraying(false);
            } else {
                // Атака!
                mantis.getNavigation().stop();
                mantis.setPraying(true);
                if (dist <= 1.8 && strikeCooldown <= 0) {
                    mantis.triggerStrike();
                    // Deals a flat 2.0 damage as a mob attack from the mantis, passed directly
                    // rather than read from the ATTACK_DAMAGE attribute.
                    prey.hurt(mantis.damageSources().mobAttack(mantis), 2.0f);
                    mantis.level().playSound(null, mantis,
                            SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES,
                            SoundSource.AMBIENT, 0.2f, 1.6f);
                    strikeCooldown = 40;
                }
            }
        }

        @Override
        public void stop() {
            mantis.setPraying(true);
            if (mantis.strikeTicks <= 0) mantis.setStriking(false); // a strike under way ends itself in aiStep
            prey = null;
        }
    }
}
