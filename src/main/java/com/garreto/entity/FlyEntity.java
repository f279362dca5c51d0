/*
 * Runs a small flying bug mob in three variants, picked at spawn and saved with the entity, whose
 * feeding, grooming and sleeping states are synced flags shared between its AI goals and its
 * per-tick movement code. Five custom goals, ordered by priority, pick a light source, food block,
 * grooming pause, ceiling or wall perch, or escape from nearby players and mobs. aiStep reads the
 * flags the goals set: while feeding or grooming it skips the ground launch and wall bounce that
 * would otherwise keep the fly airborne. On the server it also turns the fly toward its motion and
 * adds random hover drift capped at a height above the ground.
 */
package com.garreto.entity;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Flying bug entity whose goals and aiStep coordinate through the synced feeding, grooming and
 * sleeping flags and the climbing flags set through setClimbingFlags.
 */
public class FlyEntity extends AbstractBugEntity {

    // ── Synced Data Accessors ────────────────────────────────────────────────
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.defineId(FlyEntity.class, EntityDataSerializers.INT);
    /**
     * Each accessor is registered against FlyEntity and must be given a default in
     * defineSynchedData before get or set can use it; the values are sent to clients.
     */
    private static final EntityDataAccessor<Boolean> DATA_FEEDING = SynchedEntityData.defineId(FlyEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_GROOMING = SynchedEntityData.defineId(FlyEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SLEEPING = SynchedEntityData.defineId(FlyEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Valid variant ids run 0 to 2, matching the modulo 3 applied in setVariant.
     */
    public static final int VARIANT_HOUSEFLY = 0;
    public static final int VARIANT_GREENBOTTLE = 1;
    public static final int VARIANT_FRUITFLY = 2;

    public FlyEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Turn rate of 20 and hovering enabled, so the fly is steered in three dimensions rather
        // than walking.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        // A negative malus marks water cells as impassable to the pathfinder.
        this.setPathfindingMalus(PathType.WATER, -1.0F);
        // Cells next to water stay usable but cost 16, so routes bend away from water edges.
        this.setPathfindingMalus(PathType.WATER_BORDER, 16.0F);
    }

    /**
     * Starts from the shared bug attributes and adds the fly's own health of 2 (one heart), flying
     * speed and ground speed.
     */
    public static AttributeSupplier.Builder createFlyAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 2.0D)
                .add(Attributes.FLYING_SPEED, 0.52D)
                .add(Attributes.MOVEMENT_SPEED, 0.12D);
    }

    // ── Sync Data ──────────────────────────────────────────────────────────
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The parent's synced values must be defined first; the four below then start as house fly
        // and all flags false.
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, 0);
        builder.define(DATA_FEEDING, false);
        builder.define(DATA_GROOMING, false);
        builder.define(DATA_SLEEPING, false);
    }

    public int getVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    public void setVariant(int variant) {
        // The id is reduced modulo 3, so for example setVariant(4) stores 1 (green bottle).
        this.entityData.set(DATA_VARIANT, variant % 3);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the variant is saved; feeding, grooming and sleeping are not, so they come back at
        // their false defaults after a reload.
        output.putInt("Variant", this.getVariant());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Goes through setVariant so the stored id is reduced modulo 3 again, and a missing key
        // loads as house fly.
        this.setVariant(input.getIntOr("Variant", 0));
    }

    public boolean isFeeding() {
        return this.entityData.get(DATA_FEEDING);
    }

    public void setFeeding(boolean feeding) {
        this.entityData.set(DATA_FEEDING, feeding);
    }

    public boolean isGrooming() {
        return this.entityData.get(DATA_GROOMING);
    }

    public boolean isSleeping() {
        return this.entityData.get(DATA_SLEEPING);
    }

    public void setSleeping(boolean sleeping) {
        this.entityData.set(DATA_SLEEPING, sleeping);
    }

    public void setGrooming(boolean grooming) {
        this.entityData.set(DATA_GROOMING, grooming);
    }

    /**
     * Chooses the variant before the parent spawn setup runs.
     */
    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, @Nullable SpawnGroupData spawnData) {
        RandomSource rng = level.getRandom();
        // One uniform draw gives 50% house fly, 32% green bottle and 18% fruit fly; for example
        // 0.70 fails the first test and passes the second, giving green bottle.
        float randVar = rng.nextFloat();
        if (randVar < 0.50F) {
            setVariant(VARIANT_HOUSEFLY);
        } else if (randVar < 0.82F) {
            setVariant(VARIANT_GREENBOTTLE);
        } else {
            setVariant(VARIANT_FRUITFLY);
        }
        return super.finalizeSpawn(level, difficulty, spawnReason, spawnData);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying navigation lets paths go through air cells instead of following the ground.
        FlyingPathNavigation flyingNav = new FlyingPathNavigation(this, level);
        flyingNav.setCanOpenDoors(false);
        flyingNav.setCanFloat(true);
        return flyingNav;
    }

    // ── Ambient Sound Profile ───────────────────────────────────────────────
    @Nullable
    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.BEE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BEE_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        // All sounds this mob makes play at a tenth of normal volume.
        return 0.1F;
    }

    @Override
    public int getAmbientSoundInterval() {
        // While sleeping the interval is stretched to 10000 ticks, against 146 when awake.
        if (isSleeping()) {
            return 10000;
        }
        return 146;
    }

    // ── AI Goals ────────────────────────────────────────────────────────────
    @Override
    protected void registerGoals() {
        // Lower numbers win: evasion at 1 cuts into any lower goal, and every custom goal below
        // claims the MOVE flag, so only one of them can steer the fly at a time.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new FlyReflexEvadeGoal(this));
        this.goalSelector.addGoal(2, new FlyAttractedToLightGoal(this));
        this.goalSelector.addGoal(3, new FlyAttractedToFoodGoal(this));
        this.goalSelector.addGoal(4, new FlyGroomGoal(this));
        this.goalSelector.addGoal(5, new FlyCeilingWallPerchGoal(this));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomFlyingGoal(this, 1.15D));
    }

    @Override
    public void aiStep() {
        // Runs after the parent's movement update, so each adjustment below overwrites velocity
        // the parent and the goals set this tick, and later steps here override earlier ones.
        super.aiStep();

        // Rise out of water
        if (this.isInWater() || !this.level().getFluidState(this.blockPosition()).isEmpty()) {
            // Any water or fluid at the fly's block drops ceiling and wall perching and forces a
            // 0.22 climb with horizontal speed damped by 15%.
            this.setClimbingFlags(false, false);
            Vec3 vel = this.getDeltaMovement();
            this.setDeltaMovement(vel.x * 0.85D, 0.22D, vel.z * 0.85D);
        }

        // Smart Ground Launch
        if (!this.isGrooming() && !this.isFeeding() && !this.isCeiling() && this.onGround()) {
            // Touching the ground while not grooming, feeding or on a ceiling lifts the fly at
            // 0.18 each tick; grooming is what lets it rest on the floor.
            Vec3 vel = this.getDeltaMovement();
            this.setDeltaMovement(vel.x * 0.85D, 0.18D, vel.z * 0.85D);
        }

        // Wall collision bounce
        if (!this.isGrooming() && !this.isFeeding() && this.horizontalCollision) {
            // Hitting a wall while not busy cuts horizontal speed to 60% and pushes up at 0.20, so
            // the fly rises over it.
            Vec3 vel = this.getDeltaMovement();
            this.setDeltaMovement(vel.x * 0.6D, 0.20D, vel.z * 0.6D);
        }

        // Facing and drift are computed only on the server; clients receive the resulting rotation
        // and motion.
        if (!this.level().isClientSide()) {
            // Rotation smooth alignment
            Vec3 moveVec = this.getDeltaMovement();
            // Squared horizontal speed; 0.0005 corresponds to about 0.022 blocks per tick, below
            // which the heading is left as it is.
            double sqrLen = moveVec.x * moveVec.x + moveVec.z * moveVec.z;
            if (sqrLen > 0.0005D) {
                // Converts the motion angle into entity yaw; moving only along +Z gives atan2 of
                // 90 degrees minus 90, a yaw of 0.
                float targetYaw = (float) (Mth.atan2(moveVec.z, moveVec.x) * (180D / Math.PI)) - 90.0F;
                // Moves 35% of the remaining angle per tick, taking the shorter way around, and
                // applies it to body and head too so they do not lag.
                float lerpedYaw = Mth.rotLerp(0.35F, this.getYRot(), targetYaw);
                this.setYRot(lerpedYaw);
                this.yBodyRot = lerpedYaw;
                this.yHeadRot = lerpedYaw;
            }

            // Idle hovering drift
            if (!this.onGround() && !this.isGrooming() && !this.isFeeding()) {
                // Check how high we are above the ground
                BlockPos pos = this.blockPosition();
                // Height of the motion-blocking heightmap at this column, which is the top of the
                // first solid or fluid surface from above.
                int groundY = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
                // Above 5.5 blocks over that surface the fly sinks at 0.16 per tick; for example
                // with the surface at 64, any Y above 69.5 triggers the drop.
                if (this.getY() > groundY + 5.5D) {
                    // Drop back down when too high above the ground
                    this.setDeltaMovement(moveVec.x * 0.92D, -0.16D, moveVec.z * 0.92D);
                } else {
                    // A new drift is picked when nearly stopped (squared speed under 0.005, about
                    // 0.07 blocks per tick) or on a 1 in 30 chance.
                    if (sqrLen < 0.005D || this.random.nextInt(30) == 0) {
                        Vec3 lookVec = this.getLookAngle();
                        // Horizontal jitter spans plus or minus 0.225 and vertical plus or minus
                        // 0.05, layered on a 0.28 push along the look direction.
                        double dx = (this.random.nextDouble() - 0.5D) * 0.45D;
                        double dz = (this.random.nextDouble() - 0.5D) * 0.45D;
                        double dy = (this.random.nextDouble() - 0.5D) * 0.10D;

                        // A zero look component leaves only the jitter on that axis, which equals
                        // what the other branch would give.
                        double newX = (lookVec.x != 0) ? lookVec.x * 0.28D + dx : dx;
                        double newZ = (lookVec.z != 0) ? lookVec.z * 0.28D + dz : dz;
                        this.setDeltaMovement(newX, dy, newZ);
                    }
                }
            }
        }
    }

    @Override
    public boolean hurtServer(net.minecraft.server.level.ServerLevel level, DamageSource source, float amount) {
        // Any server damage ends sleeping, grooming and perching flags before damage is applied;
        // feeding is left for the evade goal to clear.
        this.setSleeping(false);
        this.setGrooming(false);
        this.setClimbingFlags(false, false);
        return super.hurtServer(level, source, amount);
    }

    @Override
    public ItemStack getCaughtItemStack() {
        // Every fly returns an empty stack regardless of variant.
        return ItemStack.EMPTY;
    }

    // ── AI Custom Goals ─────────────────────────────────────────────────────

    // 1. Phototaxis
    public static class FlyAttractedToLightGoal extends Goal {
        /**
         * Fields hold the fly being steered and the chosen bright block, kept between canUse and
         * start.
         */
        private final FlyEntity fly;
        private BlockPos lightPos;

        public FlyAttractedToLightGoal(FlyEntity fly) {
            this.fly = fly;
            // MOVE keeps it from running together with the other movement goals.
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Passes on only about 8% of checks, so the 2601-block scan below runs rarely.
            if (fly.getRandom().nextFloat() > 0.08F) return false;
            BlockPos pos = fly.blockPosition();
            BlockPos best = null;
            int found = 0;
            // Scans 17 by 9 by 17 blocks around the fly for block light of 10 or more, ignoring
            // sky light.
            for (int x = -8; x <= 8; x++) {
                for (int y = -4; y <= 4; y++) {
                    for (int z = -8; z <= 8; z++) {
                        BlockPos check = pos.offset(x, y, z);
                        int blockLight = fly.level().getBrightness(LightLayer.BLOCK, check);
                        if (blockLight >= 10) {
                            found++;
                            // Reservoir sampling: the nth bright block replaces the pick with
                            // chance 1 in n, so each qualifying block ends up chosen equally; with
                            // three candidates the third wins a third of the time.
                            if (fly.getRandom().nextInt(found) == 0) {
                                best = check;
                            }
                        }
                    }
                }
            }
            if (best != null) {
                lightPos = best;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            if (lightPos != null) {
                // Aims at a random point within 0.75 blocks of the bright block's center at 1.25
                // times speed, so several flies spread out around one lamp.
                fly.getNavigation().moveTo(
                        lightPos.getX() + 0.5D + (fly.getRandom().nextDouble() - 0.5D) * 1.5D,
                        lightPos.getY() + 0.5D + (fly.getRandom().nextDouble() - 0.5D) * 1.5D,
                        lightPos.getZ() + 0.5D + (fly.getRandom().nextDouble() - 0.5D) * 1.5D,
                        1.25D);
            }
        }
    }

    // 2. Food odor / diet particle pulses
    public static class FlyAttractedToFoodGoal extends Goal {
        /**
         * Fields hold the chosen food block and a tick countdown shared by travel and feeding.
         */
        private final FlyEntity fly;
        private BlockPos foodPos;
        private int feedTimer = 0;

        public FlyAttractedToFoodGoal(FlyEntity fly) {
            this.fly = fly;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Blocks a new search while a previous feeding countdown is still positive.
            if (feedTimer > 0) return false;
            // About 6% of checks go on to the scan.
            if (fly.getRandom().nextFloat() > 0.06F) return false;

            BlockPos pos = fly.blockPosition();
            BlockPos best = null;
            int found = 0;
            // Scans 15 by 7 by 15 blocks and uses the same equal-chance reservoir pick as the
            // light goal.
            for (int x = -7; x <= 7; x++) {
                for (int y = -3; y <= 3; y++) {
                    for (int z = -7; z <= 7; z++) {
                        BlockPos check = pos.offset(x, y, z);
                        BlockState state = fly.level().getBlockState(check);
                        // Composters, any flower in the flowers tag, sugar cane, cake and sweet
                        // berry bushes all count as food.
                        if (state.is(Blocks.COMPOSTER) || state.is(BlockTags.FLOWERS) || state.is(Blocks.SUGAR_CANE) || state.is(Blocks.CAKE) || state.is(Blocks.SWEET_BERRY_BUSH)) {
                            found++;
                            if (fly.getRandom().nextInt(found) == 0) {
                                best = check;
                            }
                        }
                    }
                }
            }
            if (best != null) {
                foodPos = best;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            if (foodPos != null) {
                feedTimer = 100 + fly.getRandom().nextInt(60); // Feed for 5 to 8 seconds
                // Targets the middle of the food block's top face, 1.05 above its base.
                fly.getNavigation().moveTo(foodPos.getX() + 0.5D, foodPos.getY() + 1.05D, foodPos.getZ() + 0.5D, 1.10D);
            }
        }

        @Override
        public void tick() {
            // Nothing to do once feeding has finished and the target was cleared.
            if (foodPos == null) return;
            // Counts down from start, not from arrival, so travel eats into feeding; with 130
            // ticks and a 50-tick flight only 80 remain at the food.
            feedTimer--;
            // Feeding begins within about 1.22 blocks (square root of 1.5) of the center of the
            // block above the food.
            if (fly.distanceToSqr(Vec3.atCenterOf(foodPos.above())) < 1.5D) {
                fly.setFeeding(true);

                // Emits one composter particle each time the countdown hits a multiple of 20,
                // roughly once a second, and only on the server.
                if (feedTimer % 20 == 0 && fly.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.COMPOSTER, fly.getX(), fly.getY(), fly.getZ(), 1, 0.02D, 0.02D, 0.02D, 0.01D);
                }

                // Ending here nulls the target, which makes canContinueToUse return false.
                if (feedTimer <= 0) {
                    fly.setFeeding(false);
                    foodPos = null;
                }
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Ends when feeding finished or the countdown ran out, even if the fly never reached
            // the food.
            return foodPos != null && feedTimer > 0;
        }

        @Override
        public void stop() {
            // Clears the synced flag and the countdown on any exit, including interruption by a
            // higher goal.
            fly.setFeeding(false);
            feedTimer = 0;
        }
    }

    // 3. Tarli and arka ayak periyodik hijyenik temizlik
    public static class FlyGroomGoal extends Goal {
        /**
         * Countdown for the current grooming pause.
         */
        private final FlyEntity fly;
        private int groomTimer = 0;

        public FlyGroomGoal(FlyEntity fly) {
            this.fly = fly;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Check if any player or mob other than a fly is within 4.5 blocks (safety reflex threshold)
            List<LivingEntity> threats = fly.level().getEntitiesOfClass(LivingEntity.class, fly.getBoundingBox().inflate(4.5D), e -> 
                e != fly && e.isAlive() && !(e instanceof FlyEntity) && (e instanceof net.minecraft.world.entity.player.Player || e instanceof net.minecraft.world.entity.Mob));
            
            // Never starts with a player or non-fly mob inside the 4.5-block box, the same test
            // the evade goal uses to take off.
            if (!threats.isEmpty()) {
                return false;
            }

            // Only on ground / perching, stopped, and occasional chance
            boolean settled = (fly.onGround() || fly.getDeltaMovement().horizontalDistanceSqr() < 0.001D) && !fly.isFeeding();
            // Settled means on the ground or horizontal squared speed under 0.001 while not
            // feeding; then a 6% chance per check.
            return settled && fly.getRandom().nextFloat() < 0.06F;
        }

        @Override
        public void start() {
            // Gives 60 to 109 ticks.
            groomTimer = 60 + fly.getRandom().nextInt(50); // Groom for 3 - 5 seconds
            fly.setGrooming(true);
            // Stopping navigation cancels any path so the fly stays put; the grooming flag also
            // turns off the ground launch in aiStep.
            fly.getNavigation().stop();
        }

        @Override
        public boolean canContinueToUse() {
            // Also ends as soon as anything else clears the grooming flag, such as damage, the
            // evade goal or the perch goal.
            return groomTimer > 0 && fly.isGrooming();
        }

        @Override
        public void tick() {
            // The flag is cleared when the countdown ends, which stops continuation on the next
            // check.
            groomTimer--;
            if (groomTimer <= 0) {
                fly.setGrooming(false);
            }
        }

        @Override
        public void stop() {
            fly.setGrooming(false);
        }
    }

    // 4. Duvar ve Tavana Konma
    public static class FlyCeilingWallPerchGoal extends Goal {
        /**
         * perchTimer counts down a daytime rest; isNightSleeping marks the open-ended night sleep,
         * whose timer is not decremented.
         */
        private final FlyEntity fly;
        private int perchTimer = 0;
        private boolean isNightSleeping = false;

        public FlyCeilingWallPerchGoal(FlyEntity fly) {
            this.fly = fly;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        // Helper to detect standard light sources held in the player hand
        private boolean isPlayerHoldingLight(net.minecraft.world.entity.player.Player player) {
            // Checks both hands of one player.
            return isLightItem(player.getMainHandItem()) || isLightItem(player.getOffhandItem());
        }

        private boolean isLightItem(net.minecraft.world.item.ItemStack stack) {
            // Eleven held items count as light: torches, lanterns, campfires and their soul forms,
            // glowstone, glow berries and the three froglights.
            return stack.is(net.minecraft.world.item.Items.TORCH) ||
                   stack.is(net.minecraft.world.item.Items.SOUL_TORCH) ||
                   stack.is(net.minecraft.world.item.Items.LANTERN) ||
                   stack.is(net.minecraft.world.item.Items.SOUL_LANTERN) ||
                   stack.is(net.minecraft.world.item.Items.GLOWSTONE) ||
                   stack.is(net.minecraft.world.item.Items.GLOW_BERRIES) ||
                   stack.is(net.minecraft.world.item.Items.CAMPFIRE) ||
                   stack.is(net.minecraft.world.item.Items.SOUL_CAMPFIRE) ||
                   stack.is(net.minecraft.world.item.Items.OCHRE_FROGLIGHT) ||
                   stack.is(net.minecraft.world.item.Items.VERDANT_FROGLIGHT) ||
                   stack.is(net.minecraft.world.item.Items.PEARLESCENT_FROGLIGHT);
        }

        @Override
        public boolean canUse() {
            // Never perches while in water.
            if (fly.isInWater()) return false;

            // Day state checks (1 MC Day = 24000 ticks)
            long dayTime = fly.level().getOverworldClockTime() % 24000L;
            // The clock is reduced to one day; for example 37000 becomes 13000, which falls in the
            // 12500 to 23500 night window.
            boolean isNight = dayTime >= 12500L && dayTime <= 23500L;

            // Light check (level 8 light or less considered "Dark" dark rooms)
            int blockLight = fly.level().getBrightness(LightLayer.BLOCK, fly.blockPosition());
            // Dark needs night and block light of 8 or less; sky light is not read.
            boolean isDarkRoom = isNight && blockLight < 9;

            // If already sleeping, keep the goal active
            if (isNightSleeping) {
                // An active night sleep always passes, bypassing the timer and chance tests below.
                return true; // canContinueToUse will perform validation
            }

            // A daytime rest still counting down blocks a new start.
            if (perchTimer > 0) return false;

            // Outside dark nights, only an occasional chance to perch
            if (!isDarkRoom && fly.getRandom().nextFloat() > 0.05F) {
                return false;
            }

            BlockPos above = fly.blockPosition().above();
            // If solid block above, can perch on ceiling, or we are against a wall
            if (!fly.level().isEmptyBlock(above)) {
                // Any non-air block directly above counts as a ceiling.
                return true;
            }
            // Otherwise a wall only counts while the fly is pressing into it this tick.
            return fly.horizontalCollision;
        }

        @Override
        public void start() {
            // Determine ceiling or wall perching
            BlockPos above = fly.blockPosition().above();
            boolean ceilingSolid = !fly.level().isEmptyBlock(above);
            // Ceiling wins: the wall flag is set only when the block above is air.
            boolean wallSolid = !ceilingSolid && fly.horizontalCollision;

            // Passes the wall flag first and the ceiling flag second.
            fly.setClimbingFlags(wallSolid, ceilingSolid);

            // Determine clock times
            long dayTime = fly.level().getOverworldClockTime() % 24000L;
            boolean isNight = dayTime >= 12500L && dayTime <= 23500L;
            int blockLight = fly.level().getBrightness(LightLayer.BLOCK, fly.blockPosition());
            boolean isDarkRoom = isNight && blockLight < 9;

            // Light and time are read again here because canUse may have passed on the 5% chance
            // outside a dark night.
            if (isDarkRoom) {
                // Transition to continuous night sleep mode
                isNightSleeping = true;
                fly.setSleeping(true);
                fly.setGrooming(false);
                // This value only keeps the timer positive; the sleeping branch of tick never
                // decrements it.
                perchTimer = 1000; // Extend perch duration
            } else {
                // Normal daytime relaxation perch
                isNightSleeping = false;
                fly.setSleeping(false);
                fly.setGrooming(true);
                // Daytime rest reuses the grooming flag, which also stops the ground launch in
                // aiStep, and lasts 80 to 129 ticks.
                perchTimer = 80 + fly.getRandom().nextInt(50); // Rest for 4 - 6.5 seconds
            }
        }

        @Override
        public void tick() {
            // Ensure we remain on the ceiling or against the wall during tick (anti-fall from ceiling)
            BlockPos above = fly.blockPosition().above();
            boolean ceilingSolid = !fly.level().isEmptyBlock(above);
            // Unlike start, a wall counts here even when a ceiling is also present.
            boolean wallSolid = fly.horizontalCollision;

            if (!ceilingSolid && !wallSolid) {
                // Calling stop clears isNightSleeping and zeroes perchTimer, so canContinueToUse
                // returns false at the next check.
                stop();
                return;
            }

            // Re-evaluate day and light safety conditions
            long dayTime = fly.level().getOverworldClockTime() % 24000L;
            boolean isNight = dayTime >= 12500L && dayTime <= 23500L;
            int blockLight = fly.level().getBrightness(LightLayer.BLOCK, fly.blockPosition());

            // Sleeping ends when night is over, block light reaches 9, or a light-holding player
            // comes close; each path goes through stop and its takeoff hop.
            if (isNightSleeping) {
                // Persist sleep if it is still night and dark room, otherwise wake up immediately
                if (!isNight) {
                    stop();
                    return;
                }
                if (blockLight >= 9) {
                    stop();
                    return;
                }
                // Check proximity and player held items (torch, lantern, etc.)
                net.minecraft.world.entity.player.Player nearestPlayer = fly.level().getNearestPlayer(fly, 4.5D);
                // Only the single nearest player within 4.5 blocks is examined.
                if (nearestPlayer != null && isPlayerHoldingLight(nearestPlayer)) {
                    stop();
                    return;
                }
                
                // Keep absolutely still / anchored on sleeping surface
                if (fly.isCeiling()) {
                    // A small upward velocity each tick keeps the fly pressed under the ceiling.
                    fly.setDeltaMovement(0.0D, 0.005D, 0.0D); // Anti-gravity anchoring to ceiling
                } else {
                    fly.setDeltaMovement(0.0D, 0.0D, 0.0D); // Stay absolutely still against wall
                }
            } else {
                // Only daytime rests count down.
                perchTimer--;
                
                if (fly.isCeiling()) {
                    fly.setDeltaMovement(0.0D, 0.005D, 0.0D); // Anchor safely
                } else {
                    fly.setDeltaMovement(0.0D, 0.0D, 0.0D); // Stop motion
                }

                // Clearing the flags here makes canContinueToUse fail, and the goal's stop then
                // adds the takeoff hop.
                if (perchTimer <= 0) {
                    fly.setGrooming(false);
                    fly.setClimbingFlags(false, false);
                }
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Sleep continues only while every wake condition checked in tick still holds and a
            // surface remains.
            if (isNightSleeping) {
                long dayTime = fly.level().getOverworldClockTime() % 24000L;
                boolean isNight = dayTime >= 12500L && dayTime <= 23500L;
                int blockLight = fly.level().getBrightness(LightLayer.BLOCK, fly.blockPosition());
                if (isNight && blockLight < 9) {
                    net.minecraft.world.entity.player.Player nearestPlayer = fly.level().getNearestPlayer(fly, 4.5D);
                    if (nearestPlayer != null && isPlayerHoldingLight(nearestPlayer)) {
                        return false;
                    }
                    BlockPos above = fly.blockPosition().above();
                    boolean ceilingSolid = !fly.level().isEmptyBlock(above);
                    boolean wallSolid = fly.horizontalCollision;
                    // The surface test matches tick: either a non-air block above or current wall
                    // contact.
                    return (ceilingSolid || wallSolid) && !fly.isInWater();
                }
                return false;
            }
            // A daytime rest lasts until the timer runs out or the fly enters water.
            return perchTimer > 0 && !fly.isInWater();
        }

        @Override
        public void stop() {
            // Resets every flag this goal may have set and the timer, whether the goal ended
            // normally, was interrupted, or tick called it.
            isNightSleeping = false;
            fly.setSleeping(false);
            fly.setGrooming(false);
            fly.setClimbingFlags(false, false);
            // The hop gives up to 0.125 sideways and 0.20 upward to break contact with the
            // surface.
            perchTimer = 0;
            // Tiny jump of separation when perching ends
            fly.setDeltaMovement(
                    (fly.getRandom().nextDouble() - 0.5D) * 0.25D,
                    0.20D,
                    (fly.getRandom().nextDouble() - 0.5D) * 0.25D
            );
        }
    }

    // 5. Anlık disturbed takeoff
    public static class FlyReflexEvadeGoal extends Goal {
        /**
         * Ticks left in the current escape.
         */
        private final FlyEntity fly;
        private int evadeTimer = 0;

        public FlyReflexEvadeGoal(FlyEntity fly) {
            this.fly = fly;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        /**
         * Threats are living players and mobs other than flies; other flies never trigger it.
         */
        private boolean isThreat(LivingEntity entity) {
            return entity != fly && entity.isAlive() && !(entity instanceof FlyEntity) && (entity instanceof net.minecraft.world.entity.player.Player || entity instanceof net.minecraft.world.entity.Mob);
        }

        @Override
        public boolean canUse() {
            // Starts whenever any threat is within 4.5 blocks of the bounding box, with no random
            // gate.
            List<LivingEntity> threats = fly.level().getEntitiesOfClass(LivingEntity.class, fly.getBoundingBox().inflate(4.5D), this::isThreat);
            return !threats.isEmpty();
        }

        @Override
        public boolean canContinueToUse() {
            // Once started it runs out its timer even if the threat leaves.
            return evadeTimer > 0;
        }

        @Override
        public void start() {
            // Gives 40 to 69 ticks.
            evadeTimer = 40 + fly.getRandom().nextInt(30); // Evade for 2 - 3.5 seconds
            // Clearing feeding and grooming re-enables the ground launch and wall bounce in aiStep
            // and ends the groom goal.
            fly.setFeeding(false);
            fly.setGrooming(false);
            // Uses the first entity returned, not the nearest.
            List<LivingEntity> threats = fly.level().getEntitiesOfClass(LivingEntity.class, fly.getBoundingBox().inflate(4.5D), this::isThreat);
            if (!threats.isEmpty()) {
                LivingEntity threat = threats.get(0);
                // The unit vector includes height, so only its X and Z parts push; a threat due
                // east gives a velocity of -0.6, 0.48, 0, while one straight above gives no
                // sideways push.
                Vec3 dir = fly.position().subtract(threat.position()).normalize();
                fly.setDeltaMovement(dir.x * 0.60D, 0.48D, dir.z * 0.60D);
            }
        }

        @Override
        public void tick() {
            // The flags are cleared every tick so no other state can take hold during the escape.
            evadeTimer--;
            fly.setFeeding(false);
            fly.setGrooming(false);
            
            // Continually keep escaping if chased
            List<LivingEntity> threats = fly.level().getEntitiesOfClass(LivingEntity.class, fly.getBoundingBox().inflate(5.5D), this::isThreat);
            if (!threats.isEmpty()) {
                LivingEntity threat = threats.get(0);
                Vec3 dir = fly.position().subtract(threat.position()).normalize();
                // Continued escape is gentler than the launch: 0.45 sideways and 0.20 up with up
                // to 0.05 random variation either way.
                fly.setDeltaMovement(dir.x * 0.45D, 0.20D + (fly.getRandom().nextDouble() - 0.5D) * 0.1D, dir.z * 0.45D);
            }
        }
    }
}
