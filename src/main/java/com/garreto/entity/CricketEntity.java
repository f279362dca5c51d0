/*
 * Cricket mob that wanders on the ground, hops and chirps. On the server, aiStep checks motion,
 * block light and time of day each tick. In bright block light it makes random hops. While walking
 * it sometimes leaps forward, and both kinds of jump share jumpCooldown. At night in the dark,
 * standing still and with no player within the configured radius, it starts timed chirping bursts
 * stored in a synced flag. Any movement, light, daytime or nearby player clears that flag at once.
 */
package com.garreto.entity;

import com.garreto.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * Cricket — small ground insect that hops around and chirps while sitting still
 * in the dark at night.
 */
public class CricketEntity extends AbstractBugEntity {

    /**
     * Chirping state, synced so clients can read it; only the server sets it.
     */
    private static final EntityDataAccessor<Boolean> DATA_CHIRPING =
        SynchedEntityData.defineId(CricketEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Ticks until another hop or leap is allowed; it is counted down on both sides before the
     * server logic runs.
     */
    private int jumpCooldown = 0;
    private int jumpTicks = 0;
    /**
     * Ticks left in the current chirp burst; 0 means not chirping or waiting to start.
     */
    private int chirpTimer = 0;

    public CricketEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createCricketAttributes() {
        return AbstractBugEntity.createBugAttributes()
            .add(Attributes.MAX_HEALTH,      3.0)
            .add(Attributes.MOVEMENT_SPEED,  0.12)
            .add(Attributes.STEP_HEIGHT,     1.2); // Allow stepping up full blocks
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_CHIRPING, false);
    }

    public boolean isChirping() { return entityData.get(DATA_CHIRPING); }
    public void setChirping(boolean chirping) { entityData.set(DATA_CHIRPING, chirping); }

    // -------------------------------------------------------------------------
    // Sounds
    // -------------------------------------------------------------------------

    @Override
    protected SoundEvent getAmbientSound() {
        // No default ambient sound; hop sounds are played manually.
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.SLIME_HURT_SMALL;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_SQUISH_SMALL;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.4D));
        this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.8D));
    }

    // -------------------------------------------------------------------------
    // AI behaviour
    // -------------------------------------------------------------------------

    @Override
    public void aiStep() {
        super.aiStep();

        if (jumpCooldown > 0) {
            jumpCooldown--;
        }

        if (!this.level().isClientSide()) {
            Vec3 motion = this.getDeltaMovement();
            boolean isMoving = motion.horizontalDistanceSqr() > 1.0E-5D; // a walk (about 0.02 a tick) counts as moving
            boolean isAirborne = !this.onGround();

            BlockPos currentPos = this.blockPosition();
            int blockLight = this.level().getBrightness(LightLayer.BLOCK, currentPos);
            long dayTime = this.level().getOverworldClockTime() % 24000L;
            // Night is 12500 to 23500 in the 24000-tick day cycle, inclusive at both ends.
            boolean isNight = dayTime >= 12500L && dayTime <= 23500L;

            // 1. Hopping: never chirps while walking, hopping or airborne.

            // Random hop in a random direction when standing in bright block light
            if (blockLight >= 10 && jumpCooldown <= 0 && random.nextFloat() < 0.25F) {
                this.setChirping(false);
                this.chirpTimer = 0;
                double angle = random.nextDouble() * Math.PI * 2.0D;
                double jx = Math.sin(angle) * 0.4D;
                double jz = Math.cos(angle) * 0.4D;
                this.setDeltaMovement(jx, 0.38D, jz);
                // Cooldown of 40 to 69 ticks between light-driven hops.
                this.jumpCooldown = 40 + random.nextInt(30);
                playSound(SoundEvents.GRASS_STEP, 0.08F, 1.8F);
                // Returning here skips the walking and chirping logic for this tick, which is why
                // chirping is cleared just above.
                return;
            }

            // Walking on the ground always stops a chirp, and once the cooldown ends there is a
            // 35% chance per tick to turn the walk into a leap.
            if (isMoving && this.onGround()) {
                this.setChirping(false);
                this.chirpTimer = 0;
                
                if (this.jumpCooldown <= 0 && this.random.nextFloat() < 0.35F) {
                    Vec3 look = this.getLookAngle();
                    // Leap follows the look direction at 0.45 with up to 0.075 random sideways
                    // jitter, and rises 0.42 to 0.52, more than a light-driven hop.
                    double leapX = look.x * 0.45D + (this.random.nextDouble() - 0.5D) * 0.15D;
                    double leapZ = look.z * 0.45D + (this.random.nextDouble() - 0.5D) * 0.15D;
                    double leapY = 0.42D + this.random.nextDouble() * 0.10D;
                    
                    this.setDeltaMovement(leapX, leapY, leapZ);
                    // Walking leaps reuse the shared cooldown but with a shorter 25 to 44 ticks.
                    this.jumpCooldown = 25 + this.random.nextInt(20);
                    this.jumpTicks = 1;
                    
                    this.playSound(SoundEvents.GRASS_STEP, 0.08F, 1.7F + this.random.nextFloat() * 0.3F);
                }
            } else if (isAirborne) {
                this.setChirping(false);
                this.chirpTimer = 0;
            } else {
                this.jumpTicks = 0;
            }

            // 2. Chirping: only while stationary on the ground in the dark at night
            if (isNight && blockLight <= 8 && this.onGround() && !isMoving && !isAirborne
                    && Config.ENABLE_CRICKETS.get() && this.level().getNearestPlayer(this, Config.CRICKET_SILENCE_RADIUS.get()) == null) {
                if (this.chirpTimer > 0) {
                    this.chirpTimer--;
                    // The burst ends when the countdown reaches 0, and a new burst is then rolled
                    // with on average 120 ticks of waiting.
                    if (this.chirpTimer <= 0) {
                        this.setChirping(false);
                    }
                } else {
                    // 1 in 120 chance per tick to start chirping
                    if (this.random.nextInt(120) == 0) {
                        this.setChirping(true);
                        this.chirpTimer = 60 + this.random.nextInt(50); // Chirp for 3 to 5.5 seconds
                    }
                }
            } else {
                // Failing any condition silences the cricket at once and drops the rest of its
                // burst.
                this.setChirping(false);
                this.chirpTimer = 0;
            }
        }
    }

    @Override
    public ItemStack getCaughtItemStack() {
        // An empty stack: this cricket yields no caught item.
        return ItemStack.EMPTY;
    }
}
