/*
 * Defines a slow climbing mob that pulls into its shell when hurt or when a sprinting player comes
 * near, eats nearby plants, hides from the daytime sky and wanders in long straight legs. Two
 * synced flags, retreated and feeding, carry server state to the client. The server sets them in
 * aiStep, hurtServer and the eating goal, and the goals read the retreated flag. On the client,
 * aiStep turns movement into a queue of slime trail segments that expire after 300 ticks;
 * getClientSlimeSegments hands out a copy of that queue. The spawn check favours dark shade,
 * caves, rain or night.
 */
package com.garreto.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SnailEntity extends AbstractBugEntity {

    /**
     * Both flags are registered with a default of false in defineSynchedData, so the client sees
     * the same retreat and feeding state the server sets.
     */
    private static final EntityDataAccessor<Boolean> DATA_RETREATED = SynchedEntityData.defineId(SnailEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_FEEDING = SynchedEntityData.defineId(SnailEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-side countdown in ticks, read only while retreated: set to 100 on a sprint scare and
     * to at least 120 on damage, and the retreat ends when it reaches zero in aiStep.
     */
    private int retreatTimer = 0;

    /**
     * One straight piece of trail from p0 to p1. It is stamped with the tickCount at creation so
     * aiStep can age it out, and surfaceType is chosen from isCeiling and isClimbing.
     */
    public static class SlimeSegment {
        public final Vec3 p0;
        public final Vec3 p1;
        public final long creationTick;
        public final int surfaceType; // 0 = Ground, 1 = Wall, 2 = Ceiling

        public SlimeSegment(Vec3 p0, Vec3 p1, long creationTick, int surfaceType) {
            this.p0 = p0;
            this.p1 = p1;
            this.creationTick = creationTick;
            this.surfaceType = surfaceType;
        }
    }
    /**
     * Client-side only. Segments are appended at the tail and trimmed from the head, so the head
     * is always the oldest, which lets the trimming loops stop at the first young segment.
     */
    private final LinkedList<SlimeSegment> clientSlimeSegments = new LinkedList<>();
    /**
     * Null marks a break in the trail. It is cleared whenever the snail stops, so the next
     * movement starts a fresh segment instead of bridging the gap with a long line.
     */
    private Vec3 lastTailPos = null;

    public SnailEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_RETREATED, false);
        builder.define(DATA_FEEDING, false);
    }

    public boolean isRetreated() {
        return this.entityData.get(DATA_RETREATED);
    }

    /**
     * Entering retreat stops the path and zeroes horizontal motion but keeps vertical speed, so
     * the snail can still fall. Clearing the flag restarts nothing; the goals pick movement up
     * again.
     */
    public void setRetreated(boolean retreated) {
        this.entityData.set(DATA_RETREATED, retreated);
        if (retreated) {
            this.navigation.stop();
            this.setDeltaMovement(0.0, this.getDeltaMovement().y, 0.0);
        }
    }

    public boolean isFeeding() {
        return this.entityData.get(DATA_FEEDING);
    }

    public void setFeeding(boolean feeding) {
        this.entityData.set(DATA_FEEDING, feeding);
    }

    /**
     * Needs a solid block below. Example: at y 70 under open sky at night with light 8, the shade
     * test fails but the night test passes since 8 is at most 9, so it spawns; the same spot on a
     * clear day fails.
     */
    public static boolean checkSnailSpawnRules(EntityType<SnailEntity> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        if (!level.getBlockState(pos.below()).isSolid()) return false;

        int lightLevel = level.getRawBrightness(pos, 0);
        // Any position below y 60 counts as cave even under open sky.
        boolean isCaveOrShade = pos.getY() < 60 || !level.canSeeSky(pos);

        if (isCaveOrShade && lightLevel <= 7) {
            return true;
        }

        // Clock time modulo 24000 puts the second half of each day, 12000 and up, in the night
        // branch.
        boolean isRainOrNight = level.getLevel().isRaining() || ((level.getLevel().getOverworldClockTime() % 24000L) >= 12000L);
        return isRainOrNight && lightLevel <= 9;
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence, so eating outranks seeking shade, which outranks
        // wandering, while floating in liquid comes first.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SnailEntity.EatCropsAndPlantsGoal(this, 0.75D, 10));
        this.goalSelector.addGoal(2, new SnailEntity.SeekShadeGoal(this));
        this.goalSelector.addGoal(3, new SnailEntity.SlugSnailStraightWanderGoal(this));
    }

    public static AttributeSupplier.Builder createSnailAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 4.0D)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.18D);
    }

    @Override
    protected double getClimbingSpeed() {
        return 0.04;
    }

    @Override
    public boolean canClimb() {
        return true;
    }

    @Override
    public void jumpFromGround() {
        // Disables standard jumping
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState blockIn) {
        // Snails make no step sounds
    }

    /**
     * Returns a copy so a caller can iterate while aiStep keeps adding and removing segments.
     */
    public List<SlimeSegment> getClientSlimeSegments() {
        return new ArrayList<>(clientSlimeSegments);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Cleared every tick after the base update, together with the empty jumpFromGround, so the
        // snail never hops.
        this.jumping = false;

        if (!this.level().isClientSide()) {
            if (!this.isRetreated()) {
                // The box grows 3.5 blocks on every side. Only a sprinting player scares it, and
                // the first one found ends the loop.
                AABB checkBox = this.getBoundingBox().inflate(3.5);
                List<Player> players = this.level().getEntitiesOfClass(Player.class, checkBox);

                for (Player player : players) {
                    if (player.isSprinting()) {
                        this.setRetreated(true);
                        this.retreatTimer = 100;

                        this.level().playSound(null, this, SoundEvents.SLIME_SQUISH_SMALL, SoundSource.AMBIENT, 0.12F, 1.4F);
                        break;
                    }
                }
            } else {
                // Movement is stopped again on every retreated tick, so the snail stays frozen
                // even if something sets a path while it is in its shell.
                this.navigation.stop();
                this.setDeltaMovement(0.0, this.getDeltaMovement().y, 0.0);
                // Example: after a sprint scare the timer starts at 100, reaches 0 after 100 ticks
                // and ends the retreat; a player still sprinting nearby re-triggers it on a later
                // tick.
                this.retreatTimer--;

                if (this.retreatTimer <= 0) {
                    this.setRetreated(false);
                }
            }
        }


        if (this.level().isClientSide()) {
            Vec3 currentTailPos = this.position();
            // Counts as moving only when out of the shell, on a surface, and either the squared
            // horizontal speed exceeds 0.00005 (about 0.007 blocks per tick) or the vertical speed
            // exceeds 0.0005.
            boolean isMoving = !isRetreated() && (onGround() || isClimbing() || isCeiling()) && (getDeltaMovement().horizontalDistanceSqr() > 0.00005 || Math.abs(getDeltaMovement().y) > 0.0005);

            if (isMoving) {
                // 0.001 is a squared distance of about 0.032 blocks. Smaller steps do not advance
                // lastTailPos, so they add up until the gap is long enough for a segment.
                if (lastTailPos != null && lastTailPos.distanceToSqr(currentTailPos) > 0.001) {
                    // A ceiling takes precedence over a wall when both checks hold.
                    int sType = 0;
                    if (isCeiling()) sType = 2;
                    else if (isClimbing()) sType = 1;

                    clientSlimeSegments.add(new SlimeSegment(lastTailPos, currentTailPos, this.tickCount, sType));
                    lastTailPos = currentTailPos;

                    // Drops segments older than 300 ticks from the head; because the head is
                    // oldest, the loop stops at the first one still young enough.
                    while (!clientSlimeSegments.isEmpty() && (this.tickCount - clientSlimeSegments.getFirst().creationTick) > 300) {
                        clientSlimeSegments.removeFirst();
                    }
                } else if (lastTailPos == null) {
                    // The first moving tick only records a starting point, since a segment needs
                    // two ends.
                    lastTailPos = currentTailPos;
                }
            } else {
                // While still, the trail is broken, and old segments keep expiring so the trail
                // fades behind a resting snail.
                lastTailPos = null;
                while (!clientSlimeSegments.isEmpty() && (this.tickCount - clientSlimeSegments.getFirst().creationTick) > 300) {
                    clientSlimeSegments.removeFirst();
                }
            }
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return null; // Silent
    }

    @Override
    protected float getSoundVolume() {
        return 0.08F;
    }

    /**
     * While retreated, damage is cut to a fifth, for example 5 becomes 1, and the timer is raised
     * to at least 120 but never shortened. An unretreated snail takes the first hit in full and
     * then retreats for 120 ticks.
     */
    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource source, float amount) {
        if (this.isRetreated()) {
            amount *= 0.20F;
            if (!this.level().isClientSide()) {
                this.retreatTimer = Math.max(this.retreatTimer, 120);
            }
        } else {
            this.setRetreated(true);
            this.retreatTimer = 120;
            this.level().playSound(null, this, SoundEvents.SLIME_SQUISH_SMALL, SoundSource.AMBIENT, 0.18F, 1.3F);
        }
        return super.hurtServer(serverLevel, source, amount);
    }

    @Override
    public ItemStack getCaughtItemStack() {
        return ItemStack.EMPTY;
    }

    /**
     * Walks to a plant within the search range and, after 60 ticks beside it, eats it. The
     * cooldown counts down only inside canUse, so its length is counted in canUse calls, not exact
     * ticks.
     */
    public static class EatCropsAndPlantsGoal extends MoveToBlockGoal {
        private final SnailEntity snail;
        private int feedingTicks = 0;
        private int cooldownTimer = 0;

        public EatCropsAndPlantsGoal(SnailEntity snail, double speedModifier, int searchRange) {
            super(snail, speedModifier, searchRange, 2);
            this.snail = snail;
        }

        @Override
        public boolean canUse() {
            if (this.cooldownTimer > 0) {
                this.cooldownTimer--;
                return false;
            }
            return !snail.isRetreated() && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            // The cooldown check lets tick end the goal by setting a cooldown before it calls
            // stop.
            return this.cooldownTimer <= 0 && !snail.isRetreated() && super.canContinueToUse();
        }

        @Override
        protected boolean isValidTarget(LevelReader level, BlockPos pos) {
            BlockState state = level.getBlockState(pos);
            return state.getBlock() instanceof CropBlock || state.getBlock() instanceof MushroomBlock ||
                    state.getBlock() instanceof FlowerBlock || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.MOSS_CARPET);
        }

        @Override
        protected boolean isReachedTarget() {
            // Reached means within 1.5 blocks of the block centre horizontally (2.25 is 1.5
            // squared) and 1.5 vertically. Example: offsets of 1.2 and 0.8 give 1.44 + 0.64 =
            // 2.08, which counts.
            if (this.blockPos == null) return false;
            double dx = snail.getX() - (blockPos.getX() + 0.5);
            double dz = snail.getZ() - (blockPos.getZ() + 0.5);
            double dy = Math.abs(snail.getY() - blockPos.getY());
            return (dx * dx + dz * dz) <= 2.25 && dy <= 1.5;
        }

        @Override
        public void start() {
            super.start();
            this.feedingTicks = 0;
        }

        @Override
        public void stop() {
            super.stop();
            snail.setFeeding(false);
            // An interruption after 50 or more feeding ticks still earns a cooldown, as if the
            // meal were nearly done. After a finished meal tick has already reset the count to
            // zero.
            if (this.feedingTicks >= 50) {
                this.cooldownTimer = 240 + snail.getRandom().nextInt(200);
            }
        }

        @Override
        public void tick() {
            if (this.isReachedTarget()) {
                snail.getNavigation().stop();
                snail.setFeeding(true);

                // Body and head are aligned to the current yaw while feeding.
                snail.yBodyRot = snail.getYRot();
                snail.yHeadRot = snail.getYRot();

                this.feedingTicks++;

                if (this.feedingTicks >= 60) {
                    snail.setFeeding(false);

                    if (this.blockPos != null) {
                        BlockState state = snail.level().getBlockState(this.blockPos);
                        // A crop loses one growth stage per meal and is removed once it is at age
                        // 0. Flag 3 updates neighbours and clients, and destroyBlock with false
                        // drops nothing.
                        if (state.getBlock() instanceof CropBlock crop) {
                            int age = crop.getAge(state);
                            if (age > 0) {
                                snail.level().setBlock(this.blockPos, crop.getStateForAge(age - 1), 3);
                            } else {
                                snail.level().destroyBlock(this.blockPos, false);
                            }
                        } else if (state.is(Blocks.SHORT_GRASS) || state.is(Blocks.FERN) || state.is(Blocks.MOSS_CARPET) ||
                                state.getBlock() instanceof FlowerBlock || state.getBlock() instanceof MushroomBlock) {
                            snail.level().destroyBlock(this.blockPos, false);
                        }
                    }

                    // Cooldown of 240 to 439 calls before the next search.
                    this.cooldownTimer = 240 + snail.getRandom().nextInt(200);
                    this.feedingTicks = 0;
                    this.stop();
                }
            } else {
                // Until the snail is close, the base goal keeps it walking, and the feeding flag
                // stays off.
                super.tick();
                snail.setFeeding(false);
            }
        }
    }

    /**
     * Runs only on a clear day while the mob stands under open sky. It moves toward a random
     * shaded air block in a 13 by 5 by 13 box around it.
     */
    public static class SeekShadeGoal extends Goal {
        private final PathfinderMob mob;
        private double x;
        private double y;
        private double z;

        public SeekShadeGoal(PathfinderMob mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (!this.mob.level().isRaining() && (this.mob.level().getOverworldClockTime() % 24000L) < 12000L) {
                if (!this.mob.level().canSeeSky(this.mob.blockPosition())) return false;
                return this.findShade();
            }
            return false;
        }

        private boolean findShade() {
            BlockPos blockPos = this.mob.blockPosition();
            BlockPos shadePos = null;
            int reservoirCount = 0;
            // Reservoir sampling: the n-th shaded air block replaces the pick with chance 1 in n,
            // so every candidate ends up equally likely without a list. Example: the third
            // candidate wins with chance 1/3.
            for (int dx = -6; dx <= 6; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dz = -6; dz <= 6; dz++) {
                        BlockPos check = blockPos.offset(dx, dy, dz);
                        if (!this.mob.level().canSeeSky(check) && this.mob.level().getBlockState(check).isAir()) {
                            reservoirCount++;
                            if (this.mob.getRandom().nextInt(reservoirCount) == 0) {
                                shadePos = check;
                            }
                        }
                    }
                }
            }
            if (shadePos != null) {
                // The target gets a random offset between 0.25 and 0.75 inside the block, so
                // snails do not all aim at block centres.
                this.x = shadePos.getX() + 0.25 + this.mob.getRandom().nextDouble() * 0.5;
                this.y = shadePos.getY();
                this.z = shadePos.getZ() + 0.25 + this.mob.getRandom().nextDouble() * 0.5;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            this.mob.getNavigation().moveTo(x, y, z, 0.7D);
        }

        @Override
        public boolean canContinueToUse() {
            // Ends when the path finishes, rain starts, night begins or the mob is no longer under
            // open sky.
            return !this.mob.getNavigation().isDone() && !this.mob.level().isRaining() && this.mob.level().canSeeSky(this.mob.blockPosition()) &&
                    (this.mob.level().getOverworldClockTime() % 24000L) < 12000L;
        }
    }

    /**
     * Starts on a 5 percent roll per canUse call, toward a land point up to 12 blocks away
     * horizontally and 4 vertically that is at least 5 blocks away (25 is 5 squared).
     */
    public static class SlugSnailStraightWanderGoal extends Goal {
        private final PathfinderMob mob;
        private double wantedX, wantedY, wantedZ;
        private int restTimer = 0;

        public SlugSnailStraightWanderGoal(PathfinderMob mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Like the eating cooldown, the rest counts down only in canUse calls.
            if (restTimer > 0) {
                restTimer--;
                return false;
            }
            if (this.mob.getRandom().nextFloat() > 0.05F) return false;
            Vec3 target = LandRandomPos.getPos(this.mob, 12, 4);
            if (target == null) return false;
            if (this.mob.distanceToSqr(target.x, target.y, target.z) < 25) return false;
            this.wantedX = target.x; this.wantedY = target.y; this.wantedZ = target.z; return true;
        }

        @Override
        public void start() { this.mob.getNavigation().moveTo(this.wantedX, this.wantedY, this.wantedZ, 0.7D); }

        @Override
        public boolean canContinueToUse() {
            if (this.mob.getNavigation().isDone()) return false;
            double distSqr = this.mob.distanceToSqr(this.wantedX, this.wantedY, this.wantedZ);
            // Only arriving within 1.5 blocks starts a rest of 80 to 179 calls. A path that ends
            // earlier returns false above with no rest.
            if (distSqr <= 2.25) {
                this.mob.getNavigation().stop();
                this.restTimer = 80 + this.mob.getRandom().nextInt(100);
                return false;
            }
            return true;
        }

        @Override
        public void stop() { this.mob.getNavigation().stop(); }
    }
}
