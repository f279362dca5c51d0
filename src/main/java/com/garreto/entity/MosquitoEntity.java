/*
 * Defines a small flying mob that hovers low, flees when hit, bites a nearby player or animal, and
 * drifts toward water, strong block light and shade under leaves. One synced flag, hasBlood, is
 * set by the feeding goal on a bite and checked by it before each new search. Each goal is a
 * nested class holding a reference to the mob, and the custom goals all claim the MOVE flag, so
 * the selector runs one of them at a time and lower priority numbers win. After super.aiStep has
 * run the goals and movement each server tick, aiStep adds its own turning and hover steering on
 * top.
 */
package com.garreto.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class MosquitoEntity extends AbstractBugEntity {

    /**
     * Synced to clients so both sides see the flag; it starts false in defineSynchedData and, in
     * this class, only setHasBlood changes it.
     */
    private static final EntityDataAccessor<Boolean> DATA_HAS_BLOOD =
            SynchedEntityData.defineId(MosquitoEntity.class, EntityDataSerializers.BOOLEAN);

    public MosquitoEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Replaces the ground move control: turning is capped at 20 degrees per tick, and the true
        // flag keeps the mob hovering without gravity when it has no move target.
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    public static AttributeSupplier.Builder createMosquitoAttributes() {
        // Starts from the shared bug attributes and sets 2 health, flying speed 0.38 and ground
        // speed 0.10 on top.
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 2.0)
                .add(Attributes.FLYING_SPEED, 0.38)
                .add(Attributes.MOVEMENT_SPEED, 0.10);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Reading or writing DATA_HAS_BLOOD needs this definition; the super call registers the
        // inherited synced values first.
        builder.define(DATA_HAS_BLOOD, false);
    }

    public boolean hasBlood() {
        return this.entityData.get(DATA_HAS_BLOOD);
    }

    public void setHasBlood(boolean hasBlood) {
        this.entityData.set(DATA_HAS_BLOOD, hasBlood);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        // Builds flying paths that never open doors but may cross water surfaces.
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Null means no idle sound plays; the only sounds are the bee hurt and death sounds below.
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.BEE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BEE_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        // Scales the hurt and death sounds to about an eighth of the default volume of 1.
        return 0.12f;
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win: a recent hit interrupts even a bite in progress, feeding beats the
        // attraction goals, and random flight runs only when nothing else can start.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new MosquitoReflexEvadeGoal(this));
        this.goalSelector.addGoal(2, new MosquitoBloodDrinkGoal(this));
        this.goalSelector.addGoal(3, new MosquitoWaterAttractionGoal(this));
        this.goalSelector.addGoal(4, new MosquitoLightAttractionGoal(this));
        this.goalSelector.addGoal(5, new MosquitoSeekLeafShadeGoal(this));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomFlyingGoal(this, 1.15));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Steering and hovering run only on the server; clients see the resulting motion through
        // normal entity syncing.
        if (!this.level().isClientSide()) {
            Vec3 motion = this.getDeltaMovement();
            double horizontalSq = motion.x * motion.x + motion.z * motion.z;

            // Turn body and head smoothly toward the direction of flight
            if (horizontalSq > 0.0005) {
                // atan2 gives the heading in degrees from +X, and subtracting 90 converts it to
                // yaw, where 0 faces +Z. Example: motion (0, 0, 0.1) gives 90 and then yaw 0. The
                // 0.0005 threshold (a speed of about 0.022) skips near-still motion, whose heading
                // would be noise.
                float targetYaw = (float) (Mth.atan2(motion.z, motion.x) * (180f / Math.PI)) - 90f;
                // Moves 35% of the shortest angular gap each tick, wrapping across ±180. From yaw
                // 170 toward -170 it moves 7 degrees to 177, instead of swinging 340 degrees the
                // other way.
                float smoothedYaw = Mth.rotLerp(0.35f, this.getYRot(), targetYaw);
                this.setYRot(smoothedYaw);
                // Body and head take the same angle so the model doesn't twist relative to its
                // flight.
                this.yBodyRot = smoothedYaw;
                this.yHeadRot = smoothedYaw;
            }

            // Hover emulation: sink when more than 5 blocks above ground, otherwise buzz around randomly
            if (!this.onGround()) {
                BlockPos pos = this.blockPosition();
                // MOTION_BLOCKING height is the first y above the highest motion-blocking block in
                // this column, so leaves or water below count as ground.
                int groundLevel = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
                // Example: over a ground height of 64, a mob at y 69.5 sinks at 0.16 per tick,
                // losing 8% of its horizontal speed each tick, until it is at or below 69.
                if (this.getY() > groundLevel + 5.0) {
                    this.setDeltaMovement(motion.x * 0.92, -0.16, motion.z * 0.92);
                } else if (horizontalSq < 0.005 || this.random.nextInt(25) == 0) {
                    // Randomized buzzing along the look direction
                    Vec3 look = this.getLookAngle();
                    // When the mob is nearly still (horizontal speed under about 0.07), or on a
                    // 1-in-25 roll, it gets a new velocity: 0.28 along its look direction, plus up
                    // to ±0.225 jitter on X and Z and ±0.05 vertically.
                    double jitterX = (this.random.nextDouble() - 0.5) * 0.45;
                    double jitterZ = (this.random.nextDouble() - 0.5) * 0.45;
                    double jitterY = (this.random.nextDouble() - 0.5) * 0.10;

                    double newVx = look.x != 0 ? look.x * 0.28 + jitterX : jitterX;
                    double newVz = look.z != 0 ? look.z * 0.28 + jitterZ : jitterZ;
                    // This is set after super.aiStep, so it replaces whatever velocity the goals
                    // and move control left this tick, including any climb or sink.
                    this.setDeltaMovement(newVx, jitterY, newVz);
                }
            }
        }
    }

    @Override
    public ItemStack getCaughtItemStack() {
        // Returns the shared empty stack, never an item.
        return ItemStack.EMPTY;
    }

    // Evasive Reaction Goal (Reflex Evasion upon Hurt)
    public static class MosquitoReflexEvadeGoal extends Goal {
        private final MosquitoEntity mosquito;
        /**
         * Ticks left in one evasion: start sets it and tick counts it down.
         */
        private int evadeTimer = 0;

        public MosquitoReflexEvadeGoal(MosquitoEntity mosquito) {
            this.mosquito = mosquito;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Only damage with a recorded attacking mob within the last 50 ticks starts the
            // evasion.
            return this.mosquito.getLastHurtByMob() != null
                    && this.mosquito.tickCount - this.mosquito.getLastHurtByMobTimestamp() < 50;
        }

        @Override
        public boolean canContinueToUse() {
            // Keeps running until the timer runs out, even after the 50-tick window closes. The
            // timer can be as short as 40, so if it ends inside the window, canUse may start the
            // evasion again.
            return this.evadeTimer > 0;
        }

        @Override
        public void start() {
            // Lasts 40 to 59 ticks. The opening burst pushes 0.65 horizontally away from the
            // attacker and 0.45 upward, harder than the steady flight in tick.
            this.evadeTimer = 40 + this.mosquito.getRandom().nextInt(20);
            LivingEntity attacker = this.mosquito.getLastHurtByMob();
            if (attacker != null) {
                Vec3 dir = this.mosquito.position().subtract(attacker.position()).normalize();
                this.mosquito.setDeltaMovement(dir.x * 0.65, 0.45, dir.z * 0.65);
            }
        }

        @Override
        public void tick() {
            this.evadeTimer--;
            LivingEntity attacker = this.mosquito.getLastHurtByMob();
            if (attacker != null) {
                // Re-aims every tick so a moving attacker is still fled from: 0.45 horizontally
                // straight away, with a climb between 0.13 and 0.23.
                Vec3 dir = this.mosquito.position().subtract(attacker.position()).normalize();
                this.mosquito.setDeltaMovement(
                    dir.x * 0.45,
                    0.18 + (this.mosquito.getRandom().nextDouble() - 0.5) * 0.10,
                    dir.z * 0.45
                );
            }
        }
    }

    // Blood-feeding attack goal targeting nearby players and animals
    public static class MosquitoBloodDrinkGoal extends Goal {
        private final MosquitoEntity mosquito;
        /**
         * Set in canUse; tick clears it after the bite, which ends the goal at the next continue
         * check.
         */
        private LivingEntity victim;
        /**
         * Ticks left in the current feeding; the bite lands when it reaches 20.
         */
        private int drinkTimer = 0;
        /**
         * Counted down inside canUse, so it only falls while this goal is not running.
         */
        private int biteCooldownTimer = 0;

        public MosquitoBloodDrinkGoal(MosquitoEntity mosquito) {
            this.mosquito = mosquito;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Each canUse call spends one step of cooldown and refuses, so 300 to 599 calls must
            // pass after a feeding before a new search.
            if (this.biteCooldownTimer > 0) {
                this.biteCooldownTimer--;
                return false;
            }
            if (this.mosquito.hasBlood() || this.drinkTimer > 0) {
                // If they already have blood, or are currently drinking
                return false;
            }

            // Look for nearby players or animals
            List<LivingEntity> targets = this.mosquito.level().getEntitiesOfClass(LivingEntity.class,
                    this.mosquito.getBoundingBox().inflate(12.0),
                    e -> e != this.mosquito
                            && e.isAlive()
                            && (e instanceof Player || e instanceof Animal));

            // The search box is the mob's bounding box grown by 12 in every direction. Any live
            // player or animal in it qualifies, and one is picked at random, not the nearest.
            if (!targets.isEmpty()) {
                this.victim = targets.get(this.mosquito.getRandom().nextInt(targets.size()));
                return true;
            }
            return false;
        }

        @Override
        public boolean canContinueToUse() {
            // Give up on a victim that left the search box, or when the flight ended short of it (one that
            // arrived buzzes about the spot 1.2 above the victim, so allow 3 blocks)
            return this.victim != null && this.victim.isAlive()
                    && this.mosquito.getBoundingBox().inflate(12.0).intersects(this.victim.getBoundingBox())
                    && (!this.mosquito.getNavigation().isDone() || this.mosquito.distanceToSqr(this.victim) < 9.0);
        }

        @Override
        public void start() {
            if (this.victim != null) {
                this.drinkTimer = 50; // 2.5 seconds of hovering
                // Aims 1.2 above the victim's feet at speed factor 1.2; tick repeats this so the
                // path follows a moving victim.
                this.mosquito.getNavigation().moveTo(this.victim.getX(), this.victim.getY() + 1.2, this.victim.getZ(), 1.2);
            }
        }

        @Override
        public void stop() {
            // stop runs however the goal ends, so a victim that escapes or dies also triggers the
            // full cooldown.
            super.stop();
            // Set a cooldown before they can feed again (15 to 30 seconds)
            this.biteCooldownTimer = 300 + this.mosquito.getRandom().nextInt(300);
            // Zeroing the timer lets canUse pass its drinkTimer check once the cooldown has run
            // out.
            this.drinkTimer = 0;
        }

        @Override
        public void tick() {
            if (this.victim != null && this.victim.isAlive()) {
                this.mosquito.getNavigation().moveTo(this.victim.getX(), this.victim.getY() + 1.2, this.victim.getZ(), 1.2);

                double distSq = this.mosquito.distanceToSqr(this.victim);
                // Distance is measured to the victim's feet, so hovering at the target 1.2 above
                // still falls within 1.5 blocks (2.25 squared).
                if (distSq < 2.25) {
                    // Hover near the victim
                    this.mosquito.setDeltaMovement(0.0, -0.01, 0.0);
                    // Counts only ticks spent this close. Starting from 50, the bite lands on the
                    // 30th such tick, however long the approach took.
                    this.drinkTimer--;

                    if (this.drinkTimer == 20) {
                        // Successful bite
                        this.mosquito.setHasBlood(true);
                        // Deal 0.5 damage
                        this.victim.hurt(this.mosquito.damageSources().mobAttack(this.mosquito), 0.5f);
                        this.mosquito.level().playSound(null, this.mosquito, SoundEvents.BEE_STING, SoundSource.AMBIENT, 0.15f, 1.8f);

                        // The particles are sent from the server level to nearby clients.
                        if (this.mosquito.level() instanceof ServerLevel serverLevel) {
                            serverLevel.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                                    this.mosquito.getX(), this.mosquito.getY() + 0.5, this.mosquito.getZ(),
                                    2, 0.1, 0.1, 0.1, 0.01);
                        }
                        
                        // Quickly fly away
                        Vec3 dir = this.mosquito.position().subtract(this.victim.position()).normalize();
                        this.mosquito.setDeltaMovement(dir.x * 0.65, 0.5, dir.z * 0.65);
                        
                        // Halt drinking and re-set timer (they have blood now, so this goal stops running)
                        this.biteCooldownTimer = 300 + this.mosquito.getRandom().nextInt(300);
                        // Clearing the victim fails canContinueToUse, so stop runs and draws a
                        // fresh 300 to 599 cooldown over the one set above. While hasBlood stays
                        // true, canUse keeps refusing after that.
                        this.victim = null;
                    }

                    if (this.drinkTimer <= 0) {
                        this.victim = null;
                    }
                }
            }
        }
    }

    // Water attraction goal
    public static class MosquitoWaterAttractionGoal extends Goal {
        private final MosquitoEntity mosquito;
        /**
         * Last chosen water block; it is never cleared, only replaced by the next successful
         * canUse.
         */
        private BlockPos waterPos;

        public MosquitoWaterAttractionGoal(MosquitoEntity mosquito) {
            this.mosquito = mosquito;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Only about 8% of calls scan at all, because each scan reads 17 × 9 × 17 = 2601 fluid
            // states.
            if (this.mosquito.getRandom().nextFloat() > 0.08f) return false;
            BlockPos pos = this.mosquito.blockPosition();
            BlockPos foundPos = null;
            int count = 0;
            for (int dx = -8; dx <= 8; dx++) {
                for (int dy = -4; dy <= 4; dy++) {
                    for (int dz = -8; dz <= 8; dz++) {
                        BlockPos p = pos.offset(dx, dy, dz);
                        if (this.mosquito.level().getFluidState(p).is(FluidTags.WATER)) {
                            count++;
                            // Reservoir sampling: the k-th water block found replaces the pick
                            // with chance 1/k, so every block ends up equally likely in a single
                            // pass. Example with 3 blocks: the first survives with chance 1 × 1/2
                            // × 2/3 = 1/3.
                            if (this.mosquito.getRandom().nextInt(count) == 0) {
                                foundPos = p;
                            }
                        }
                    }
                }
            }
            if (foundPos != null) {
                this.waterPos = foundPos;
                return true;
            }
            return false;
        }

        @Override
        public boolean canContinueToUse() {
            // Ends once navigation reports done, so the mob doesn't linger at the water afterward.
            return this.waterPos != null && !this.mosquito.getNavigation().isDone();
        }

        @Override
        public void start() {
            if (this.waterPos != null) {
                // Aims 1.5 above the water block's center, scattered up to ±0.75 horizontally and
                // ±0.4 vertically, so several mosquitoes don't stack on one point.
                this.mosquito.getNavigation().moveTo(
                        this.waterPos.getX() + 0.5 + (this.mosquito.getRandom().nextDouble() - 0.5) * 1.5,
                        this.waterPos.getY() + 1.5 + (this.mosquito.getRandom().nextDouble() - 0.5) * 0.8,
                        this.waterPos.getZ() + 0.5 + (this.mosquito.getRandom().nextDouble() - 0.5) * 1.5,
                        1.1
                );
            }
        }
    }

    // Attraction to brightly lit blocks (block light of 10 or more)
    public static class MosquitoLightAttractionGoal extends Goal {
        private final MosquitoEntity mosquito;
        private BlockPos lightPos;

        public MosquitoLightAttractionGoal(MosquitoEntity mosquito) {
            this.mosquito = mosquito;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // About 7% of calls scan the same 2601-block volume as the water goal and pick among
            // lit blocks with the same 1/k rule.
            if (this.mosquito.getRandom().nextFloat() > 0.07f) return false;
            BlockPos pos = this.mosquito.blockPosition();
            BlockPos foundPos = null;
            int count = 0;
            for (int dx = -8; dx <= 8; dx++) {
                for (int dy = -4; dy <= 4; dy++) {
                    for (int dz = -8; dz <= 8; dz++) {
                        BlockPos p = pos.offset(dx, dy, dz);
                        // Only block light counts, so sunlight alone never qualifies. A torch
                        // gives 14 at its own block and loses 1 per block, so it still reaches 10
                        // four blocks away.
                        int blockLight = this.mosquito.level().getBrightness(LightLayer.BLOCK, p);
                        if (blockLight >= 10) {
                            count++;
                            if (this.mosquito.getRandom().nextInt(count) == 0) {
                                foundPos = p;
                            }
                        }
                    }
                }
            }
            if (foundPos != null) {
                this.lightPos = foundPos;
                return true;
            }
            return false;
        }

        @Override
        public boolean canContinueToUse() {
            return this.lightPos != null && !this.mosquito.getNavigation().isDone();
        }

        @Override
        public void start() {
            if (this.lightPos != null) {
                // Aims at the lit block's center, scattered up to ±0.75 on every axis, at a
                // slightly higher speed than the water approach.
                this.mosquito.getNavigation().moveTo(
                        this.lightPos.getX() + 0.5 + (this.mosquito.getRandom().nextDouble() - 0.5) * 1.5,
                        this.lightPos.getY() + 0.5 + (this.mosquito.getRandom().nextDouble() - 0.5) * 1.5,
                        this.lightPos.getZ() + 0.5 + (this.mosquito.getRandom().nextDouble() - 0.5) * 1.5,
                        1.2
                );
            }
        }
    }

    // Rest shade under tree leaves during daytime
    public static class MosquitoSeekLeafShadeGoal extends Goal {
        private final MosquitoEntity mosquito;
        private BlockPos shadePos;

        public MosquitoSeekLeafShadeGoal(MosquitoEntity mosquito) {
            this.mosquito = mosquito;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Time of day is the clock modulo the 24000-tick day, and values of 12000 and above
            // count as night. Example: a clock of 30000 gives 6000, which is daytime.
            if (this.mosquito.level().isRaining() || this.mosquito.level().getOverworldClockTime() % 24000L >= 12000L) {
                return false; // Only during clear daytime
            }
            // Passes on about 5% of calls; the scan then covers 13 × 7 × 13 = 1183 positions.
            if (this.mosquito.getRandom().nextFloat() > 0.05f) return false;
            BlockPos pos = this.mosquito.blockPosition();
            BlockPos foundPos = null;
            int count = 0;

            for (int dx = -6; dx <= 6; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    for (int dz = -6; dz <= 6; dz++) {
                        BlockPos p = pos.offset(dx, dy, dz);
                        if (this.mosquito.level().getBlockState(p).is(BlockTags.LEAVES)) {
                            count++;
                            if (this.mosquito.getRandom().nextInt(count) == 0) {
                                // Picks among leaf blocks with the same 1/k rule, but targets the
                                // block beneath the chosen leaf. That block may itself be leaves
                                // or solid.
                                foundPos = p.below();
                            }
                        }
                    }
                }
            }
            if (foundPos != null) {
                this.shadePos = foundPos;
                return true;
            }
            return false;
        }

        @Override
        public boolean canContinueToUse() {
            // Rechecks rain and time every tick, so rain or reaching 12000 cuts the flight short.
            return !this.mosquito.level().isRaining() && this.mosquito.level().getOverworldClockTime() % 24000L < 12000L
                    && this.shadePos != null && !this.mosquito.getNavigation().isDone();
        }

        @Override
        public void start() {
            if (this.shadePos != null) {
                // Aims 0.2 above the floor of the block under the leaf, centered and without
                // scatter.
                this.mosquito.getNavigation().moveTo(
                        this.shadePos.getX() + 0.5,
                        this.shadePos.getY() + 0.2,
                        this.shadePos.getZ() + 0.5,
                        1.1
                );
            }
        }
    }
}
