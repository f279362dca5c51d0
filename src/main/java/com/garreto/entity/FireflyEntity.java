/*
 * Drives a small flying mob whose resting and flying flags are kept in synced entity data, so
 * clients see what the server decides. Each server tick, aiStep rests it on a block during bright,
 * dry daytime and flags it as flying otherwise; the three custom goals read that flag and stand
 * down while it is set. Goals run in priority order: floating and panic first, then temptation by
 * light-giving items, then seeking brightly block-lit spots, drifting apart from close neighbours
 * and random flight. isGlowingTail decides the glow from the world clock or the local light level.
 */
package com.garreto.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

public class FireflyEntity extends AbstractBugEntity {
    /**
     * Both flags are registered in defineSynchedData; only aiStep's server branch writes them, and
     * clients read them through isResting and isFlying.
     */
    private static final EntityDataAccessor<Boolean> DATA_RESTING = SynchedEntityData.defineId(FireflyEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_FLYING = SynchedEntityData.defineId(FireflyEntity.class, EntityDataSerializers.BOOLEAN);

    public FireflyEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // The flying move control takes a maximum turn of 20 and is told to hover, so the mob can
        // hold its height instead of sinking between moves.
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Both start false and stay false until the first server aiStep sets them.
        builder.define(DATA_RESTING, false);
        builder.define(DATA_FLYING, false);
    }

    public boolean isResting() {
        return this.entityData.get(DATA_RESTING);
    }

    public void setResting(boolean resting) {
        this.entityData.set(DATA_RESTING, resting);
    }

    public boolean isFlying() {
        return this.entityData.get(DATA_FLYING);
    }

    public void setFlying(boolean flying) {
        this.entityData.set(DATA_FLYING, flying);
        // Gravity is off exactly while the mob is flagged as flying, so a resting or grounded
        // firefly settles normally.
        this.setNoGravity(flying);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        // Flying navigation without door opening, and allowed to path while floating in liquid.
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    /**
     * Adds firefly values on top of the builder from createBugAttributes.
     */
    public static AttributeSupplier.Builder createFireflyAttributes() {
        return createBugAttributes()
                .add(Attributes.MAX_HEALTH, 2.0)
                .add(Attributes.FLYING_SPEED, 0.28)
                .add(Attributes.MOVEMENT_SPEED, 0.08)
                .add(Attributes.TEMPT_RANGE, 16.0);
    }

    public boolean isGlowingTail() {
        // The modulo folds the clock into one day, e.g. 36000 becomes 12000, which is below 12500
        // and so counts as daytime here.
        long dayTime = this.level().getOverworldClockTime() % 24000L;
        boolean isNight = (dayTime >= 12500L && dayTime <= 23500L);
        
        if (isNight) {
            return true; // Always glowing at night
        }

        // Check light level at current block position
        BlockPos pos = this.blockPosition();
        // A darkening of 0 means sky light is not reduced for time of day; at 6 or below the tail
        // glows, at 7 it does not.
        int totalLight = this.level().getRawBrightness(pos, 0);
        return totalLight <= 6; 
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getAmbientSound() {
        // A null ambient sound means the firefly makes no idle noise.
        return null;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(net.minecraft.world.damagesource.DamageSource damageSource) {
        return net.minecraft.sounds.SoundEvents.BEE_HURT;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return net.minecraft.sounds.SoundEvents.BEE_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        // This low volume also scales the bee hurt and death sounds borrowed above.
        return 0.08f;
    }

    @Override
    protected void registerGoals() {
        // A lower number is a higher priority; floating at 0 keeps it from sinking in water ahead
        // of every other goal.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        
        // Panic when hurt
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.4D));
        
        // Temptation with torch/lantern/glowstone
        this.goalSelector.addGoal(2, new TemptGoal(this, 1.15D, Ingredient.of(
            net.minecraft.world.item.Items.TORCH,
            net.minecraft.world.item.Items.SOUL_TORCH,
            net.minecraft.world.item.Items.LANTERN,
            net.minecraft.world.item.Items.SOUL_LANTERN,
            net.minecraft.world.item.Items.GLOWSTONE,
            net.minecraft.world.item.Items.GLOWSTONE_DUST,
            net.minecraft.world.item.Items.GLOW_BERRIES,
            net.minecraft.world.item.Items.OCHRE_FROGLIGHT,
            net.minecraft.world.item.Items.VERDANT_FROGLIGHT,
            net.minecraft.world.item.Items.PEARLESCENT_FROGLIGHT
        ), false));

        // Attraction to light blocks
        this.goalSelector.addGoal(3, new FireflyLightAttractionGoal(this));
        
        // Swarm behavior
        this.goalSelector.addGoal(4, new FireflySwarmGoal(this));
        
        // Air loitering
        this.goalSelector.addGoal(5, new FireflyWanderGoal(this, 0.85D));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!this.level().isClientSide()) {
            long dayTime = this.level().getOverworldClockTime() % 24000L;
            // This day window is wider than the non-night window in isGlowingTail, e.g. at 12200
            // the firefly may not rest, yet it glows only where light is 6 or less.
            boolean isDay = dayTime < 12000L || dayTime > 23800L; // Rest during day/dawn
            
            // Sky light above 11 means the spot is largely open to the sky, so shaded or covered
            // fireflies keep moving by day.
            int skyLight = this.level().getBrightness(LightLayer.SKY, this.blockPosition());

            boolean resting = false;
            if (isDay && skyLight > 11 && !this.level().isRaining()) {
                // It rests only when touching the ground or a wall; in mid-air it keeps flying
                // even in daylight.
                if (this.onGround() || this.horizontalCollision) {
                    resting = true;
                    // Zeroing motion every resting tick stops goals or knockback from sliding it
                    // off the block.
                    this.setDeltaMovement(Vec3.ZERO); // Stay put on blocks
                }
            }

            // resting is recomputed from scratch each tick, so it clears as soon as night falls,
            // rain starts, light drops or contact ends.
            this.setResting(resting);
            // Not flying while grounded or resting, which also turns gravity back on through
            // setFlying.
            this.setFlying(!this.onGround() && !resting);
        }
    }

    @Override
    public ItemStack getCaughtItemStack() {
        // Returns the empty stack rather than null.
        return ItemStack.EMPTY;
    }

    public static class FireflyLightAttractionGoal extends Goal {
        private final FireflyEntity firefly;
        /**
         * Chosen in canUse and consumed in start; each successful canUse overwrites it.
         */
        private BlockPos targetLight;

        public FireflyLightAttractionGoal(FireflyEntity firefly) {
            this.firefly = firefly;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // nextFloat() at or below 0.08 gives about an 8% chance per check, and a resting
            // firefly never seeks light.
            if (!(this.firefly.getRandom().nextFloat() > 0.08F) && !this.firefly.isResting()) {
                BlockPos current = this.firefly.blockPosition();
                BlockPos chosen = null;
                int count = 0;
                
                // Scan a coarse grid around the firefly and pick one brightly block-lit position at random
                for (int dx = -10; dx <= 10; dx += 2) {
                    for (int dy = -4; dy <= 4; dy += 2) {
                        for (int dz = -10; dz <= 10; dz += 2) {
                            BlockPos check = current.offset(dx, dy, dz);
                            // Unloaded positions are skipped so the scan does not query chunks
                            // that are not loaded.
                            if (this.firefly.level().isLoaded(check)) {
                                int blockLight = this.firefly.level().getBrightness(LightLayer.BLOCK, check);
                                // Only block light counts, so daylight alone never attracts it.
                                if (blockLight >= 9) {
                                    count++;
                                    if (this.firefly.getRandom().nextInt(count) == 0) {
                                        chosen = check;
                                    }
                                }
                            }
                        }
                    }
                }
                
                if (chosen != null) {
                    this.targetLight = chosen;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void start() {
            if (this.targetLight != null) {
                // Hover just above or next to the lit position
                double tx = this.targetLight.getX() + 0.5 + (this.firefly.getRandom().nextDouble() - 0.5) * 2.0;
                double ty = this.targetLight.getY() + 1.2 + (this.firefly.getRandom().nextDouble() - 0.5) * 1.0;
                double tz = this.targetLight.getZ() + 0.5 + (this.firefly.getRandom().nextDouble() - 0.5) * 2.0;
                this.firefly.getNavigation().moveTo(tx, ty, tz, 1.0);
            }
        }
    }

    public static class FireflyWanderGoal extends WaterAvoidingRandomFlyingGoal {
        private final FireflyEntity firefly;

        public FireflyWanderGoal(FireflyEntity firefly, double speed) {
            super(firefly, speed);
            this.firefly = firefly;
        }

        @Override
        public boolean canUse() {
            // Checked both here and in canContinueToUse, so wandering cannot start and also stops
            // mid-flight once the firefly rests.
            if (this.firefly.isResting()) return false;
            return super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            if (this.firefly.isResting()) return false;
            return super.canContinueToUse();
        }
    }

    public static class FireflySwarmGoal extends Goal {
        private final FireflyEntity firefly;
        private int swarmTicks = 0;

        public FireflySwarmGoal(FireflyEntity firefly) {
            this.firefly = firefly;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Same 8% gate as the light goal; it starts only if another live, non-resting firefly
            // is within 3.5 blocks of its box.
            if (!(this.firefly.getRandom().nextFloat() > 0.08F) && !this.firefly.isResting()) {
                List<FireflyEntity> nearby = this.firefly.level().getEntitiesOfClass(
                    FireflyEntity.class, 
                    this.firefly.getBoundingBox().inflate(3.5),
                    f -> f != this.firefly && f.isAlive() && !f.isResting()
                );
                return !nearby.isEmpty();
            }
            return false;
        }

        @Override
        public void start() {
            // Runs for 40 to 79 ticks, counted down in tick.
            this.swarmTicks = 40 + this.firefly.getRandom().nextInt(40);
        }

        @Override
        public void tick() {
            this.swarmTicks--;
            
            // Neighbours are re-queried every tick because they move; the goal keeps running even
            // if they all leave.
            List<FireflyEntity> nearby = this.firefly.level().getEntitiesOfClass(
                FireflyEntity.class, 
                this.firefly.getBoundingBox().inflate(3.5),
                f -> f != this.firefly && f.isAlive() && !f.isResting()
            );

            // Nudge away from close neighbours to keep the swarm spread out
            Vec3 separation = Vec3.ZERO;
            int count = 0;
            for (FireflyEntity other : nearby) {
                Vec3 away = this.firefly.position().subtract(other.position());
                double distSq = away.lengthSqr();
                // Near-zero distances are skipped because normalizing them has no usable
                // direction, and only neighbours within 3 blocks push, though the search box
                // reaches 3.5.
                if (distSq > 0.0001 && distSq < 9.0) {
                    separation = separation.add(away.normalize());
                    count++;
                }
            }

            // Opposing pushes can cancel, e.g. two neighbours on exactly opposite sides sum to
            // zero, in which case nothing is added.
            if (count > 0 && separation.lengthSqr() > 0.0001) {
                // A fixed 0.04 is added to velocity each tick, however many neighbours push.
                Vec3 push = separation.normalize().scale(0.04);
                this.firefly.setDeltaMovement(this.firefly.getDeltaMovement().add(push));
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Ends when the timer runs out or the firefly starts resting.
            return this.swarmTicks > 0 && !this.firefly.isResting();
        }
    }
}
