/*
 * A slow, silent mob that climbs walls, never jumps, and leaves a slime trail. It spawns only on
 * solid ground in dim places, or in light up to 9 at night or in rain. When hurt it curls up and
 * freezes for a while. Two synced flags carry the curled and feeding states from the server to the
 * client. Its goals try, in order, to eat nearby plants, to retreat from open sky in dry daytime,
 * and to make long straight wanders. On the client, aiStep records its movement as timed slime
 * segments that expire after 300 ticks.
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SlugEntity extends AbstractBugEntity {
    /**
     * Synced because the client-side trail logic in aiStep reads isCurled to decide whether the
     * slug is moving.
     */
    private static final EntityDataAccessor<Boolean> DATA_CURLED = SynchedEntityData.defineId(SlugEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_FEEDING = SynchedEntityData.defineId(SlugEntity.class, EntityDataSerializers.BOOLEAN);

    public static class SlimeSegment {
        public final Vec3 p0;
        public final Vec3 p1;
        public final long creationTick;
        /**
         * aiStep sets this. Ceiling takes precedence over climbing, and anything else counts as
         * ground.
         */
        public final int surfaceType; // 0: Ground, 1: Wall, 2: Ceiling

        public SlimeSegment(Vec3 p0, Vec3 p1, long creationTick, int surfaceType) {
            this.p0 = p0;
            this.p1 = p1;
            this.creationTick = creationTick;
            this.surfaceType = surfaceType;
        }
    }

    /**
     * Only the client fills this list, always oldest first, which lets pruning remove expired
     * segments from the front alone.
     */
    private final LinkedList<SlimeSegment> clientSlimeSegments = new LinkedList<>();
    /**
     * Null means the trail is broken, so the next moving tick starts a fresh chain instead of
     * joining the last point.
     */
    private Vec3 lastTailPos = null;
    /**
     * Server-side ticks left in the curl. While it is above zero, aiStep zeroes motion every tick.
     */
    private int curlTimer = 0;

    public SlugEntity(EntityType<? extends net.minecraft.world.entity.PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_CURLED, false);
        builder.define(DATA_FEEDING, false);
    }

    public boolean isCurled() { return this.entityData.get(DATA_CURLED); }
    public void setCurled(boolean curled) { this.entityData.set(DATA_CURLED, curled); }

    public boolean isFeeding() { return this.entityData.get(DATA_FEEDING); }
    public void setFeeding(boolean feeding) { this.entityData.set(DATA_FEEDING, feeding); }

    @Override
    protected void playStepSound(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Silent movement
    }

    public static boolean checkSlugSpawnRules(EntityType<SlugEntity> type, ServerLevelAccessor level, EntitySpawnReason spawnReason, BlockPos pos, RandomSource random) {
        if (!level.getBlockState(pos.below()).isSolid()) return false;
        // With a darkening of 0 this is the higher of block light and full sky light, so open sky
        // counts as bright even at night.
        int maxLight = level.getRawBrightness(pos, 0);
        // Example: at Y 40 in light 5 the first rule passes. At Y 70 under open sky it fails and
        // falls through to the rain/night rule.
        boolean isUndergroundOrIndoors = pos.getY() < 60 || !level.canSeeSky(pos);
        if (isUndergroundOrIndoors && maxLight <= 7) return true;
        // The second half of each 24000-tick day counts as night. A clock of 13000 gives 13000 %
        // 24000 = 13000, which is at least 12000, so it is night.
        boolean isRainOrNight = level.getLevel().isRaining() || (level.getLevel().getOverworldClockTime() % 24000L) >= 12000L;
        if (isRainOrNight && maxLight <= 9) return true;
        return false;
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take priority, so feeding outranks both shade seeking and wandering for
        // the MOVE control.
        this.goalSelector.addGoal(1, new EatCropsAndPlantsGoal(this, 0.75D, 10));
        this.goalSelector.addGoal(2, new SeekShadeGoal(this)); 
        this.goalSelector.addGoal(3, new SlugSnailStraightWanderGoal(this));
    }

    public static AttributeSupplier.Builder createSlugAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 4.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.18D);
    }

    @Override
    protected double getClimbingSpeed() {
        return 0.04D;
    }

    @Override
    public void jumpFromGround() {
        // No jumping for slugs
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
        boolean wasHurt = super.hurtServer(level, damageSource, amount);
        // The slug curls only when the damage was actually applied.
        if (wasHurt) {
            this.setCurled(true);
            // At 20 ticks per second this is 3.5 seconds.
            this.curlTimer = 70; // 3.5 seconds
            // Momentum and the current path are cleared at once, so the slug stops on the same
            // tick it is hit.
            this.setDeltaMovement(Vec3.ZERO);
            this.getNavigation().stop();
        }
        return wasHurt;
    }

    public List<SlimeSegment> getClientSlimeSegments() {
        // Callers get a snapshot, so later adds and prunes in aiStep don't change a list that is
        // being iterated.
        return new ArrayList<>(this.clientSlimeSegments);
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // Forcefully stop all forms of "jump" in the brain every tick
        this.jumping = false;

        // This runs only on the server. Navigation is stopped on every curled tick, so any path a
        // goal starts meanwhile is cancelled. Clearing the synced flag at zero ends the curl on
        // the client too.
        if (!this.level().isClientSide() && this.curlTimer > 0) {
            this.curlTimer--;
            this.setDeltaMovement(Vec3.ZERO);
            this.getNavigation().stop();
            if (this.curlTimer <= 0) this.setCurled(false);
        }

        if (this.level().isClientSide()) {
            Vec3 currentPos = this.position();
            // The slug counts as moving only when it is uncurled and on some surface, with
            // horizontal speed squared above 0.00005 or vertical speed above 0.0005.
            boolean isMoving = !this.isCurled() && (this.onGround() || this.isClimbing() || this.isCeiling()) &&
                               (this.getDeltaMovement().horizontalDistanceSqr() > 0.00005 || Math.abs(this.getDeltaMovement().y) > 0.0005);

            if (isMoving) {
                // A segment is added only after the slug has moved more than about 0.032 blocks
                // (squared 0.001) from the last tail point. Smaller steps leave the tail in place,
                // so they add up into one segment.
                if (lastTailPos != null && lastTailPos.distanceToSqr(currentPos) > 0.001) {
                    int type = 0;
                    if (this.isCeiling()) type = 2;
                    else if (this.isClimbing()) type = 1;
                    
                    clientSlimeSegments.add(new SlimeSegment(lastTailPos, currentPos, this.tickCount, type));
                    lastTailPos = currentPos;
                    
                    // Segments older than 300 ticks are dropped. At tickCount 400, any segment
                    // created at tick 99 or earlier goes.
                    while (!clientSlimeSegments.isEmpty() && (this.tickCount - clientSlimeSegments.getFirst().creationTick > 300)) {
                        clientSlimeSegments.removeFirst();
                    }
                } else if (lastTailPos == null) {
                    lastTailPos = currentPos;
                }
            } else {
                // Stopping breaks the chain, but pruning still runs, so an idle slug's trail keeps
                // expiring.
                lastTailPos = null;
                while (!clientSlimeSegments.isEmpty() && (this.tickCount - clientSlimeSegments.getFirst().creationTick > 300)) {
                    clientSlimeSegments.removeFirst();
                }
            }
        }
    }

    @Override
    public ItemStack getCaughtItemStack() { return ItemStack.EMPTY; }

    @Override
    public boolean canClimb() { return true; }

    public static class EatCropsAndPlantsGoal extends MoveToBlockGoal {
        private final SlugEntity slug;
        private int feedingTicks = 0;
        private int cooldownTimer = 0;

        public EatCropsAndPlantsGoal(SlugEntity slug, double speedModifier, int searchRange) {
            // The plant search reaches 10 blocks horizontally and 2 vertically.
            super(slug, speedModifier, searchRange, 2);
            this.slug = slug;
        }

        @Override
        public boolean canUse() {
            // The cooldown counts down only while the selector polls canUse, that is, while this
            // goal is not running.
            if (cooldownTimer > 0) { cooldownTimer--; return false; }
            return super.canUse();
        }

        @Override
        public boolean canContinueToUse() { return cooldownTimer <= 0 && super.canContinueToUse(); }

        @Override
        protected boolean isValidTarget(LevelReader level, BlockPos pos) {
            BlockState state = level.getBlockState(pos);
            return state.getBlock() instanceof CropBlock || state.getBlock() instanceof MushroomBlock || state.getBlock() instanceof FlowerBlock ||
                   state.is(Blocks.SHORT_GRASS) || state.is(Blocks.MOSS_CARPET);
        }

        @Override
        protected boolean isReachedTarget() {
            // The slug has reached the plant when it is within 1.5 blocks of the block centre
            // horizontally (2.25 is 1.5 squared) and within 1.5 blocks vertically. Offsets of 1.0
            // and 1.0 give 2.0, which counts as reached.
            if (this.blockPos == null) return false;
            double dx = slug.getX() - (this.blockPos.getX() + 0.5D);
            double dz = slug.getZ() - (this.blockPos.getZ() + 0.5D);
            double dy = Math.abs(slug.getY() - this.blockPos.getY());
            return (dx * dx + dz * dz) <= 2.25D && dy <= 1.5D;
        }

        @Override
        public void start() { super.start(); this.feedingTicks = 0; }

        @Override
        public void stop() {
            super.stop();
            slug.setFeeding(false);
            // If feeding is interrupted after 50 or more ticks, the slug still gets a cooldown of
            // 240 to 439 ticks.
            if (this.feedingTicks >= 50) this.cooldownTimer = 240 + slug.getRandom().nextInt(200);
        }

        @Override
        public void tick() {
            // Feeding ticks build up only while in range. Drifting out of range pauses the count
            // but does not reset it.
            if (this.isReachedTarget()) {
                slug.getNavigation().stop();
                slug.setFeeding(true);
                slug.yBodyRot = slug.getYRot();
                slug.yHeadRot = slug.getYRot();
                this.feedingTicks++;
                if (this.feedingTicks >= 60) {
                    slug.setFeeding(false);
                    BlockPos pos = this.blockPos;
                    if (pos != null) {
                        BlockState state = slug.level().getBlockState(pos);
                        if (state.getBlock() instanceof CropBlock crop) {
                            // A crop loses one growth stage. A crop already at age 0 is removed
                            // without drops. Flag 3 both notifies neighbours and updates clients.
                            int age = crop.getAge(state);
                            if (age > 0) slug.level().setBlock(pos, crop.getStateForAge(age - 1), 3);
                            else slug.level().destroyBlock(pos, false);
                        } else if (state.is(Blocks.SHORT_GRASS) || state.is(Blocks.FERN) || state.is(Blocks.MOSS_CARPET) || 
                                   state.getBlock() instanceof FlowerBlock || state.getBlock() instanceof MushroomBlock) {
                            slug.level().destroyBlock(pos, false);
                        }
                    }
                    // A full meal sets a cooldown of 240 to 439 ticks before the next plant
                    // search.
                    this.cooldownTimer = 240 + slug.getRandom().nextInt(200);
                    // Resetting to zero before calling stop keeps stop's own 50-tick check from
                    // replacing the cooldown set just above.
                    this.feedingTicks = 0;
                    this.stop();
                }
            } else { super.tick(); slug.setFeeding(false); }
        }
    }

    public static class SeekShadeGoal extends Goal {
        private final PathfinderMob mob;
        private double x, y, z;

        public SeekShadeGoal(PathfinderMob mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Shade is sought only in dry daytime, using the same night rule as spawning.
            if (mob.level().isRaining() || mob.level().getOverworldClockTime() % 24000L >= 12000L) return false;
            // A slug that is already out of the sky has no reason to move.
            if (!mob.level().canSeeSky(mob.blockPosition())) return false;
            return findShade();
        }

        private boolean findShade() {
            BlockPos currentPos = mob.blockPosition();
            BlockPos shadePos = null;
            int count = 0;
            // Scans 13 × 5 × 13 = 845 positions. Each air block out of the sky replaces the
            // current pick with chance 1/count, so every qualifying block ends up equally likely.
            for (int dx = -6; dx <= 6; ++dx) {
                for (int dy = -2; dy <= 2; ++dy) {
                    for (int dz = -6; dz <= 6; ++dz) {
                        BlockPos checkPos = currentPos.offset(dx, dy, dz);
                        if (!mob.level().canSeeSky(checkPos) && mob.level().getBlockState(checkPos).isAir()) {
                            ++count;
                            if (mob.getRandom().nextInt(count) == 0) shadePos = checkPos;
                        }
                    }
                }
            }
            if (shadePos != null) {
                // Aims at a random point within the middle half of the chosen block rather than at
                // its corner.
                this.x = shadePos.getX() + 0.25D + (mob.getRandom().nextDouble() * 0.5D);
                this.y = shadePos.getY();
                this.z = shadePos.getZ() + 0.25D + (mob.getRandom().nextDouble() * 0.5D);
                return true;
            }
            return false;
        }

        @Override public void start() { mob.getNavigation().moveTo(x, y, z, 0.7D); }
        /**
         * Stops once the path ends, the slug reaches cover, or rain or night begins.
         */
        @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone() && !mob.level().isRaining() && mob.level().canSeeSky(mob.blockPosition()) && (mob.level().getOverworldClockTime() % 24000L < 12000L); }
    }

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
            // Like the feeding cooldown, the rest timer counts down only while the goal is idle
            // and being polled.
            if (restTimer > 0) { restTimer--; return false; }
            // There is a 5% chance per poll, so wanders start rarely.
            if (mob.getRandom().nextFloat() > 0.05F) return false;
            // Random land point up to 12 blocks away horizontally and 4 vertically.
            Vec3 target = LandRandomPos.getPos(mob, 12, 4);
            if (target == null) return false;
            // Targets closer than 5 blocks (squared 25) are rejected, which keeps the wanders
            // long.
            if (mob.distanceToSqr(target.x, target.y, target.z) < 25.0D) return false;
            this.wantedX = target.x; this.wantedY = target.y; this.wantedZ = target.z;
            return true;
        }

        @Override public void start() { mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, 0.7D); }
        @Override public boolean canContinueToUse() {
            if (mob.getNavigation().isDone()) return false;
            double distSqr = mob.distanceToSqr(wantedX, wantedY, wantedZ);
            // Within 1.5 blocks the slug rests for 80 to 179 ticks. If navigation finishes first,
            // the check above ends the goal without any rest.
            if (distSqr <= 2.25D) { mob.getNavigation().stop(); this.restTimer = 80 + mob.getRandom().nextInt(100); return false; }
            return true;
        }
        @Override public void stop() { mob.getNavigation().stop(); }
    }
}
