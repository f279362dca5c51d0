package com.garreto.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Ladybug — small bug that wanders on the ground and takes short gliding flights.
 * Flights follow a lift-off, low cruise and descent pattern over the terrain.
 * Rides a player who sneak-clicks it with an empty hand, and flies off when that player moves.
 */
public class LadybugEntity extends AbstractBugEntity {

    /**
     * setFlying sets this flag and the no-gravity state together, so the two always match.
     */
    private static final EntityDataAccessor<Boolean> DATA_FLYING = SynchedEntityData.defineId(LadybugEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server tick counters. groundCooldown starts at 40, so a new ladybug waits two seconds before
     * its first take-off roll.
     */
    private int flyTimer = 0;
    private int groundCooldown = 40;
    private float targetFlyYaw = 0.0f;
    private int changeHeadingTimer = 0;

    public LadybugEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new net.minecraft.world.entity.ai.goal.FloatGoal(this));
        this.goalSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal(this, 0.5D) {
            @Override
            public boolean canUse() {
                return !LadybugEntity.this.isFlying() && super.canUse();
            }
        });
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createLadybugAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 2.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.16D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_FLYING, false);
    }

    public boolean isFlying() {
        return this.entityData.get(DATA_FLYING);
    }

    /**
     * Any call with false, including one from loading, re-rolls the ground wait to 60 to 119
     * ticks.
     */
    public void setFlying(boolean flying) {
        this.entityData.set(DATA_FLYING, flying);
        this.setNoGravity(flying);
        if (flying) {
            this.navigation.stop();
            this.targetFlyYaw = this.getYRot();
            this.changeHeadingTimer = 0;
        } else {
            // Stay on the ground for a while before the next take-off
            this.groundCooldown = 60 + this.random.nextInt(60);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Flying", this.isFlying());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // flyTimer isn't stored, so a ladybug loaded as flying has a timer of 0 and lands on its
        // first server AI step.
        this.setFlying(input.getBooleanOr("Flying", false));
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, net.minecraft.world.damagesource.DamageSource source) {
        // Immune to fall damage
        return false;
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // Never accumulate fall distance
        this.fallDistance = 0.0D;

        if (!this.level().isClientSide()) {
            if (this.groundCooldown > 0) {
                this.groundCooldown--;
            }

            // Take flight if unsupported (e.g. walking off a ledge or spawned mid-air)
            if (!this.isFlying() && !this.isPassenger()) {
                BlockPos below = this.blockPosition().below();
                // A downward speed beyond 0.1 is also required, so short gaps under its feet don't
                // launch it.
                if (this.level().isEmptyBlock(below) && !this.onGround() && this.getDeltaMovement().y < -0.1) {
                    // Dropping off edge, jump into flight instantly
                    triggerFlight(240 + this.random.nextInt(160));
                }
            }

            // Occasional take-off from the ground when it isn't raining
            if (!this.isFlying() && this.onGround() && this.groundCooldown <= 0 && !this.level().isRaining()) {
                // About a 1 in 25 chance per tick once the cooldown has run out. Each flight lasts
                // 240 to 399 ticks.
                if (this.random.nextInt(25) == 0) {
                    triggerFlight(240 + this.random.nextInt(160));
                }
            }

            // Active flight loop
            if (this.isFlying()) {
                flyTimer--;
                // Find the distance to the first solid block below, up to 6 blocks
                BlockPos currentPos = this.blockPosition();
                int groundHeightBelow = 0;
                // groundHeightBelow stays 0 when all six blocks below are empty, and the cruise
                // logic then glides down. Otherwise 1 climbs, 5 to 6 descends and 2 to 4 bobs
                // within ±0.015.
                for (int yOffset = 1; yOffset <= 6; yOffset++) {
                    if (!this.level().isEmptyBlock(currentPos.below(yOffset))) {
                        groundHeightBelow = yOffset;
                        break;
                    }
                }

                // Land if timer ran out or if we actually touched solid ground before the timer ran out
                if (flyTimer <= 0 || (this.onGround() && flyTimer < 60)) {
                    // Ground contact is ignored while 60 or more ticks remain, so a take-off from
                    // the ground isn't cut short.
                    this.setFlying(false);
                    return; // Return early, gravity brings them down
                }

                // Pick a new heading now and then
                changeHeadingTimer--;
                if (changeHeadingTimer <= 0) {
                    changeHeadingTimer = 30 + this.random.nextInt(30); // Hold course for 1.5-3 seconds
                    // Random heading shift of up to 40 degrees left or right
                    this.targetFlyYaw = this.getYRot() + (this.random.nextFloat() - 0.5f) * 80.0f;
                }

                // Smoothly steer head and body rotation towards the target heading
                float currentYaw = net.minecraft.util.Mth.rotLerp(0.12f, this.getYRot(), this.targetFlyYaw);
                // rotLerp covers 12% of the remaining angle per tick, the short way round. At 40°
                // off it turns 4.8° this tick.
                this.setYRot(currentYaw);
                this.yBodyRot = currentYaw;
                this.yHeadRot = currentYaw;

                // Forward velocity along the current heading
                float yawRad = currentYaw * net.minecraft.util.Mth.DEG_TO_RAD; // Math.PI / 180.0
                // Yaw 0 faces +Z, hence -sin for x and cos for z. 0.065 blocks per tick is 1.3
                // blocks per second.
                double forwardX = -net.minecraft.util.Mth.sin(yawRad) * 0.065D;
                double forwardZ = net.minecraft.util.Mth.cos(yawRad) * 0.065D;

                double targetY;
                // With 240 to 399 ticks, lift-off lasts the first 40 to 199 ticks. The 160-tick
                // flight after leaving a rider skips lift-off and starts cruising.
                if (flyTimer > 200) {
                    // Initial lift-off phase: slow ascent
                    targetY = 0.035D;
                } else if (flyTimer > 50 && groundHeightBelow != 0) {
                    // Cruise phase: fly low over the grass, keeping height relative to the ground
                    if (groundHeightBelow < 2) {
                        // Ground right below: climb slightly
                        targetY = 0.030D;
                    } else if (groundHeightBelow > 4) {
                        // Ground far below: glide down to level out
                        targetY = -0.030D;
                    } else {
                        // Regular low flight: gentle sine-wave bobbing
                        targetY = net.minecraft.util.Mth.sin(flyTimer * 0.1f) * 0.015D;
                    }
                } else {
                    // Cruise ending or no ground in sight: glide down
                    targetY = -0.040D; 
                }

                // Velocity is set outright each flight tick, so earlier pushes don't build up
                // during flight.
                this.setDeltaMovement(new Vec3(forwardX, targetY, forwardZ));
                this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());

                // If we touch ground again near the end of the descent, stop flying
                if (this.onGround() && flyTimer <= 50) {
                    this.setFlying(false);
                }
            }

            // Gently push apart from other ladybugs that are too close horizontally
            if (this.tickCount % 4 == 0) {
                java.util.List<LadybugEntity> nearby = this.level().getEntitiesOfClass(LadybugEntity.class, this.getBoundingBox().inflate(1.0D), e -> e != this && e.isAlive());
                for (LadybugEntity other : nearby) {
                    Vec3 away = this.position().subtract(other.position());
                    double dSq = away.horizontalDistanceSqr();
                    if (dSq > 0.0001D && dSq < 1.0D) {
                        Vec3 push = away.normalize().scale(0.02D);
                        this.setDeltaMovement(this.getDeltaMovement().add(push.x, 0.0D, push.z));
                    }
                }
            }

            // Passenger check: if riding a player who sprints or moves, fly away
            if (this.isPassenger() && this.getVehicle() instanceof Player rider) {
                // Leaves when the rider sprints or moves faster than 0.1 blocks per tick (squared
                // 0.01), then flies for 160 ticks.
                if (rider.isSprinting() || rider.getDeltaMovement().lengthSqr() > 0.01D) {
                    this.stopRiding();
                    triggerFlight(160);
                }
            }
        }
    }

    public void triggerFlight(int duration) {
        this.setFlying(true);
        this.flyTimer = duration;
        this.level().playSound(null, this, com.garreto.registry.ModSounds.BUTTERFLY_FLUTTER.get(), SoundSource.AMBIENT, 0.05F, 1.5F);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Sneak + empty hand: the ladybug climbs onto the player
        if (player.isShiftKeyDown() && player.getItemInHand(hand).isEmpty()) {
            if (!this.level().isClientSide()) {
                this.startRiding(player);
                return InteractionResult.SUCCESS;
            }
            return this.level().isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public ItemStack getCaughtItemStack() {
        return ItemStack.EMPTY;
    }
}
