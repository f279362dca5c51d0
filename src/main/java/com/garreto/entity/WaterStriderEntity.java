/*
 * Defines a small mob that skates on the water surface. Each aiStep finds the water height at or
 * under the mob, holds it on that height, turns it back from shore, and turns its yaw toward its
 * horizontal velocity. The nested goals mostly move it by adding to its velocity directly rather
 * than by pathfinding. They coordinate through the synced hunting flag, which the hunt goal sets
 * and the flocking, gliding and fish-avoidance goals check to stand down. They also share
 * huntCooldown, which the hunt goal sets and aiStep counts down.
 */
package com.garreto.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class WaterStriderEntity extends AbstractBugEntity {

    /**
     * Synced to clients and recomputed every aiStep: true while on water with horizontal speed
     * squared above 0.002, and false whenever no water is found.
     */
    private static final EntityDataAccessor<Boolean> DATA_SKATING =
            SynchedEntityData.defineId(WaterStriderEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set only by the hunting goal's start and stop. The flocking, gliding and fish-avoidance
     * goals refuse to start or continue while it is true.
     */
    private static final EntityDataAccessor<Boolean> DATA_HUNTING =
            SynchedEntityData.defineId(WaterStriderEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Ticks since the last client-side splash ripple. It increments on both sides whenever water
     * is found, but only the client resets it.
     */
    private int rippleCooldown = 0;
    /**
     * Set to 80 when the hunting goal stops and decremented once per aiStep. The hunting goal
     * cannot start again until it reaches zero.
     */
    private int huntCooldown = 0;

    public WaterStriderEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Builds on the base bug attribute set. A step height of 0 keeps the strider from climbing up
     * blocks out of the water.
     */
    public static AttributeSupplier.Builder createStriderAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH,      4.0)
                .add(Attributes.ATTACK_DAMAGE,   1.0)
                .add(Attributes.MOVEMENT_SPEED,  0.30)
                .add(Attributes.STEP_HEIGHT,     0.0)
                .add(Attributes.TEMPT_RANGE,     14.0);
    }

    /**
     * Spawning needs water either in the spawn block or directly below it. The reason and random
     * arguments are ignored.
     */
    public static boolean checkWaterStriderSpawnRules(
            EntityType<? extends PathfinderMob> type, LevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return level.getFluidState(pos.below()).is(FluidTags.WATER)
                || level.getFluidState(pos).is(FluidTags.WATER);
    }

    /**
     * The super call must come first so the parent's synced fields are registered before these two
     * flags, which both start false.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SKATING, false);
        builder.define(DATA_HUNTING, false);
    }

    public boolean isSkating() { return entityData.get(DATA_SKATING); }
    public void setSkating(boolean skating) { entityData.set(DATA_SKATING, skating); }

    public boolean isHunting() { return entityData.get(DATA_HUNTING); }
    public void setHunting(boolean hunting) { entityData.set(DATA_HUNTING, hunting); }

    /**
     * Lower numbers win. The custom goals all claim the MOVE flag, so a higher-priority mover such
     * as return-to-water or panic preempts hunting, tempting, flocking and gliding.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new WaterStriderReturnToWaterGoal(this, 1.4));
        goalSelector.addGoal(2, new WaterStriderPanicSkateGoal(this, 2.0));
        goalSelector.addGoal(3, new WaterStriderAvoidFishGoal(this, 1.35));
        goalSelector.addGoal(4, new WaterStriderSurfaceHuntingGoal(this, 1.4));
        goalSelector.addGoal(5, new TemptGoal(this, 1.25,
                Ingredient.of(Items.SUGAR, Items.SWEET_BERRIES, Items.COD, Items.SALMON, Items.WHEAT_SEEDS), false));
        goalSelector.addGoal(6, new WaterStriderPodFlockingGoal(this, 1.1));
        goalSelector.addGoal(7, new WaterStriderSurfaceGlidingGoal(this, 1.15));
    }

    /**
     * Accepts the same five foods that the TemptGoal lists, so the two lists must be changed
     * together. The client also returns SUCCESS so both sides treat the click as handled, but only
     * the server consumes the item, heals 2 health and sends effects. Creative players keep their
     * item.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.SUGAR) || stack.is(Items.SWEET_BERRIES) || stack.is(Items.COD) || stack.is(Items.SALMON) || stack.is(Items.WHEAT_SEEDS)) {
            if (!level().isClientSide()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                heal(2.0f);
                if (level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 0.2, getZ(), 4, 0.2, 0.2, 0.2, 0.05);
                    serverLevel.sendParticles(ParticleTypes.SPLASH, getX(), getY() + 0.05, getZ(), 6, 0.2, 0.02, 0.2, 0.05);
                }
                level().playSound(null, this, SoundEvents.GENERIC_EAT.value(), SoundSource.AMBIENT, 0.3f, 1.6f);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Checks the block containing the point and the block under it, so a strider sitting at y=63.0
     * in the air block above water at y=62 still counts as being on water.
     */
    public boolean isWaterAt(double x, double y, double z) {
        BlockPos pos = BlockPos.containing(x, y, z);
        return level().getFluidState(pos).is(FluidTags.WATER) || level().getFluidState(pos.below()).is(FluidTags.WATER);
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // 1. Surface support: prevent sinking, follow surface heights
        BlockPos currentPos = blockPosition();
        FluidState fluidIn = level().getFluidState(currentPos);
        FluidState fluidBelow = level().getFluidState(currentPos.below());

        // NaN means no water was found in or under the current block, which selects the off-water
        // branch below.
        double waterSurfaceY = Double.NaN;
        if (fluidIn.is(FluidTags.WATER)) {
            // Surface height is the block's Y plus the fluid's height in that block. For example,
            // water at y=62 with fluid height 0.89 gives a surface of 62.89.
            waterSurfaceY = currentPos.getY() + fluidIn.getHeight(level(), currentPos);
        } else if (fluidBelow.is(FluidTags.WATER)) {
            waterSurfaceY = currentPos.below().getY() + fluidBelow.getHeight(level(), currentPos.below());
        }

        if (!Double.isNaN(waterSurfaceY)) {
            double diffY = waterSurfaceY - getY();
            Vec3 vel = getDeltaMovement();

            // Shore avoidance: check for land or solid blocks ahead
            if ((vel.x * vel.x + vel.z * vel.z) > 0.001) {
                double probeDist = 0.65;
                double nextX = getX() + vel.x * probeDist * 5.0;
                double nextZ = getZ() + vel.z * probeDist * 5.0;
                BlockPos probePos = BlockPos.containing(nextX, getY() + 0.2, nextZ);
                boolean shoreAhead = !isWaterAt(nextX, getY(), nextZ) || level().getBlockState(probePos).isSolid();
                if (shoreAhead) {
                    // Reverse and halve horizontal velocity to avoid stranding
                    setDeltaMovement(-vel.x * 0.5, vel.y, -vel.z * 0.5);
                    // Re-read so the vertical bands and the skating test below use the reversed
                    // velocity.
                    vel = getDeltaMovement();
                }
            }

            // There are three bands. More than 0.05 below the surface, it lifts at half the gap,
            // capped at 0.15; for example, a gap of 0.2 lifts by 0.1. More than 0.1 above the
            // surface, gravity pulls it down. Anything in between snaps to the surface.
            if (diffY > 0.05) {
                // Underwater: push up to resurface
                setDeltaMovement(vel.x * 0.95, Math.min(diffY * 0.5, 0.15), vel.z * 0.95);
                setNoGravity(true);
            } else if (diffY < -0.1) {
                // Above surface: enable gravity to fall into water
                setNoGravity(false);
            } else {
                // On surface: float/glide
                setPos(getX(), waterSurfaceY, getZ());
                setDeltaMovement(vel.x * 0.96, 0.0, vel.z * 0.96); // Friction damping
                setNoGravity(true);
                // Marked grounded so it is treated as standing on the surface rather than falling.
                setOnGround(true);
            }

            // Uses vel from before the 0.95 or 0.96 damping, so the damping step itself never
            // clears the skating flag. The 0.002 threshold is a speed of about 0.045 blocks per
            // tick.
            double speedSq = vel.x * vel.x + vel.z * vel.z;
            boolean moving = speedSq > 0.002;
            setSkating(moving);

            rippleCooldown++;
            // At most one client-side ripple every third tick while moving, jittered up to 0.15
            // blocks each way horizontally.
            if (level().isClientSide() && moving && rippleCooldown >= 3) {
                rippleCooldown = 0;
                level().addParticle(ParticleTypes.SPLASH,
                        getX() + (random.nextDouble() - 0.5) * 0.3, getY() + 0.01, getZ() + (random.nextDouble() - 0.5) * 0.3, 0, 0.01, 0);
            }
        } else {
            // Off water, gravity is restored and skating cleared, so the mob falls and walks
            // normally.
            setNoGravity(false);
            setSkating(false);
        }

        // 2. Steering: lerp yaw towards velocity direction
        Vec3 m = getDeltaMovement();
        // Turning only happens with horizontal motion, so a stationary strider keeps its facing.
        if ((m.x * m.x + m.z * m.z) > 0.001) {
            // Converts the velocity heading into Minecraft yaw, where 0 faces +z. Moving along +z
            // gives atan2 = 90° and yaw 0; moving along +x gives yaw -90.
            float targetYaw = (float)(Mth.atan2(m.z, m.x) * (180.0 / Math.PI)) - 90.0f;
            // Moves 35% of the shortest angular gap per tick. Body and head are set to the same
            // value so they do not lag behind.
            float lerpedYaw = Mth.rotLerp(0.35f, getYRot(), targetYaw);
            setYRot(lerpedYaw);
            yBodyRot = lerpedYaw;
            yHeadRot = lerpedYaw;
        }

        // This is the only place huntCooldown counts down, so the cooldown length is measured in
        // aiStep calls.
        if (huntCooldown > 0) {
            huntCooldown--;
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The sound plays before super runs, so it is heard even if the damage is then rejected.
        level().playSound(null, this, SoundEvents.FISH_SWIM, SoundSource.AMBIENT, 0.2f, 1.8f);
        return super.hurtServer(level, source, amount);
    }

    @Override
    public net.minecraft.world.item.ItemStack getCaughtItemStack() {
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    // ═════════════════════ AI GOALS ═══════════════════════════════

    /**
     * Surface Path Return Goal
     */
    public static class WaterStriderReturnToWaterGoal extends Goal {
        private final WaterStriderEntity strider;
        private final double speed;
        /**
         * Nearest water block from the last scan. It is replaced only by a new scan in canUse.
         */
        private BlockPos waterTarget = null;
        /**
         * After a scan finds no water, the next 40 canUse calls return false without scanning
         * again.
         */
        private int searchCooldown = 0;

        public WaterStriderReturnToWaterGoal(WaterStriderEntity strider, double speed) {
            this.strider = strider;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // The mob has to be out of water before anything else happens, so the cooldown only
            // counts down while it is stranded.
            if (strider.isWaterAt(strider.getX(), strider.getY(), strider.getZ())) return false;
            if (searchCooldown > 0) {
                searchCooldown--;
                return false;
            }
            // Scans a 21×21×5 box (2205 fluid lookups) and keeps the nearest water block by
            // squared distance. The strict comparison keeps the first one found in dx, then dz,
            // then dy order when distances tie.
            BlockPos current = strider.blockPosition();
            BlockPos bestPos = null;
            double bestDistSq = Double.MAX_VALUE;
            for (int dx = -10; dx <= 10; dx++) {
                for (int dz = -10; dz <= 10; dz++) {
                    for (int dy = -2; dy <= 2; dy++) {
                        BlockPos check = current.offset(dx, dy, dz);
                        if (strider.level().getFluidState(check).is(FluidTags.WATER)) {
                            double distSq = current.distSqr(check);
                            if (distSq < bestDistSq) {
                                bestDistSq = distSq;
                                bestPos = check;
                            }
                        }
                    }
                }
            }
            this.waterTarget = bestPos;
            if (waterTarget == null) {
                searchCooldown = 40;
                return false;
            }
            return true;
        }

        @Override
        public void start() {
            if (waterTarget != null) {
                // Navigation aims at the block centre. tick also pushes directly in case the path
                // does not get there.
                strider.getNavigation().moveTo(waterTarget.getX() + 0.5, waterTarget.getY() + 0.5, waterTarget.getZ() + 0.5, speed);
            }
        }

        @Override
        public void tick() {
            if (waterTarget != null) {
                // Adds a horizontal push of length 0.15 toward the target each tick. If the mob is
                // already at the centre, normalize returns zero and no push is added.
                Vec3 toWater = Vec3.atCenterOf(waterTarget).subtract(strider.position()).normalize().scale(0.15);
                strider.setDeltaMovement(strider.getDeltaMovement().add(toWater.x, 0, toWater.z));
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Ends once isWaterAt succeeds. The target is not rechecked, so it stays the same even
            // if the water there is gone.
            return !strider.isWaterAt(strider.getX(), strider.getY(), strider.getZ()) && waterTarget != null;
        }
    }

    /**
     * Surface Hunting & Feeding Goal
     */
    public static class WaterStriderSurfaceHuntingGoal extends Goal {
        private final WaterStriderEntity strider;
        private final double speed;
        /**
         * Either an ItemEntity or a LivingEntity; tick branches on which one it is.
         */
        private Entity targetPrey = null;
        /**
         * Tick budget for one hunt, set to 90 at start. It ends the goal if the prey is never
         * reached.
         */
        private int huntTicks = 0;

        public WaterStriderSurfaceHuntingGoal(WaterStriderEntity strider, double speed) {
            this.strider = strider;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (strider.huntCooldown > 0) return false;

            // Dropped items are preferred over live prey. The first match in the list is taken,
            // not the nearest one. An item qualifies if it is in water or sits on a water block,
            // within 10 blocks horizontally and 2 vertically.
            java.util.List<net.minecraft.world.entity.item.ItemEntity> items = strider.level().getEntitiesOfClass(
                    net.minecraft.world.entity.item.ItemEntity.class,
                    strider.getBoundingBox().inflate(10.0, 2.0, 10.0),
                    item -> item.isAlive() && (item.isInWater() || strider.level().getBlockState(item.blockPosition().below()).is(net.minecraft.world.level.block.Blocks.WATER))
            );
            if (!items.isEmpty()) {
                targetPrey = items.get(0);
                return true;
            }

            // Live prey is limited to these four bug types within 8 blocks horizontally and 1.5
            // vertically, and each must be in water or within 0.6 blocks of the strider's height.
            java.util.List<LivingEntity> livePrey = strider.level().getEntitiesOfClass(
                    LivingEntity.class,
                    strider.getBoundingBox().inflate(8.0, 1.5, 8.0),
                    living -> living.isAlive() && (living instanceof com.garreto.entity.MosquitoEntity || living instanceof com.garreto.entity.FlyEntity || living instanceof com.garreto.entity.AntEntity || living instanceof com.garreto.entity.CaterpillarEntity) && (living.isInWater() || Math.abs(living.getY() - strider.getY()) < 0.6)
            );
            if (!livePrey.isEmpty()) {
                targetPrey = livePrey.get(0);
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            huntTicks = 90;
            strider.setHunting(true);
            strider.level().playSound(null, strider, SoundEvents.FISH_SWIM, SoundSource.AMBIENT, 0.08f, 1.85f);
        }

        @Override
        public void tick() {
            huntTicks--;
            // huntTicks still counts down when there is no live target; canContinueToUse then ends
            // the goal.
            if (targetPrey == null || !targetPrey.isAlive()) return;

            Vec3 toTarget = targetPrey.position().subtract(strider.position());
            // Only horizontal distance is measured. 0.8 squared means capture within about 0.89
            // blocks.
            double distSq = toTarget.x * toTarget.x + toTarget.z * toTarget.z;

            if (distSq > 0.8) {
                // Approach prey in the horizontal plane
                Vec3 thrust = toTarget.normalize().scale(0.18);
                strider.setDeltaMovement(strider.getDeltaMovement().add(thrust.x, 0, thrust.z));
            } else {
                // Capture and feed
                Level level = strider.level();
                if (targetPrey instanceof net.minecraft.world.entity.item.ItemEntity itemEntity) {
                    net.minecraft.world.item.ItemStack stack = itemEntity.getItem();
                    if (!stack.isEmpty()) {
                        // Eats a single item from the stack and removes the entity once the stack
                        // is empty.
                        stack.shrink(1);
                        if (stack.isEmpty()) itemEntity.discard();
                    }
                } else if (targetPrey instanceof LivingEntity livingPrey) {
                    livingPrey.hurt(strider.damageSources().mobAttack(strider), 1.5f);
                }

                // Splash particles and eating sound
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.SPLASH, strider.getX(), strider.getY() + 0.05, strider.getZ(), 10, 0.25, 0.05, 0.25, 0.08);
                    serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, strider.getX(), strider.getY() + 0.2, strider.getZ(), 4, 0.15, 0.15, 0.15, 0.05);
                }
                strider.heal(2.0f);
                level.playSound(null, strider, SoundEvents.GENERIC_EAT.value(), SoundSource.AMBIENT, 0.3f, 1.6f);
                level.playSound(null, strider, SoundEvents.FISH_SWIM, SoundSource.AMBIENT, 0.15f, 1.8f);

                // Calling stop here clears targetPrey, so canContinueToUse returns false on the
                // next check and the goal ends.
                stop();
            }
        }

        @Override
        public void stop() {
            strider.setHunting(false);
            this.targetPrey = null;
            // Set on every stop, whether the hunt succeeded or timed out.
            strider.huntCooldown = 80; // 4 seconds cooldown
        }

        @Override
        public boolean canContinueToUse() {
            return huntTicks > 0 && targetPrey != null && targetPrey.isAlive();
        }
    }

    /**
     * Pod Flocking
     */
    public static class WaterStriderPodFlockingGoal extends Goal {
        private final WaterStriderEntity strider;
        private final double speed;
        private int checkTicks = 0;

        public WaterStriderPodFlockingGoal(WaterStriderEntity strider, double speed) {
            this.strider = strider;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // There is a 1-in-15 chance per check, and no flocking while hunting. The box reaches
            // 3.5 blocks in all directions, including vertically.
            if (strider.isHunting() || strider.getRandom().nextInt(15) != 0) return false;
            java.util.List<WaterStriderEntity> crowd = strider.level().getEntitiesOfClass(
                    WaterStriderEntity.class,
                    strider.getBoundingBox().inflate(3.5),
                    other -> other != strider && other.isAlive()
            );
            return !crowd.isEmpty();
        }

        @Override
        public void start() {
            // Each run lasts between 30 and 59 ticks.
            checkTicks = 30 + strider.getRandom().nextInt(30);
        }

        @Override
        public void tick() {
            checkTicks--;
            java.util.List<WaterStriderEntity> crowd = strider.level().getEntitiesOfClass(
                    WaterStriderEntity.class,
                    strider.getBoundingBox().inflate(3.5),
                    other -> other != strider && other.isAlive()
            );

            Vec3 separation = Vec3.ZERO;
            int count = 0;
            for (WaterStriderEntity other : crowd) {
                Vec3 away = strider.position().subtract(other.position());
                double distSq = away.horizontalDistanceSqr();
                // Only neighbours within 3 blocks horizontally count. Each is weighted by (3 −
                // dist) / 3, so one at 1.5 blocks weighs 0.5 and one at 3 blocks weighs 0.
                // Neighbours at exactly the same spot are skipped because they have no direction.
                if (distSq > 0.0001 && distSq < 9.0) {
                    double dist = Math.sqrt(distSq);
                    separation = separation.add(away.normalize().scale((3.0 - dist) / 3.0));
                    count++;
                }
            }

            if (count > 0 && separation.lengthSqr() > 0.0001) {
                // The summed direction is rescaled to a fixed 0.07, so the push strength does not
                // grow with the number of neighbours.
                Vec3 push = separation.normalize().scale(0.07);
                strider.setDeltaMovement(strider.getDeltaMovement().add(push.x, 0, push.z));
            }
        }

        @Override
        public boolean canContinueToUse() {
            return checkTicks > 0 && !strider.isHunting();
        }
    }

    /**
     * Glide & Skating Path planning
     */
    public static class WaterStriderSurfaceGlidingGoal extends Goal {
        private final WaterStriderEntity strider;
        private final double speed;
        private Vec3 targetSurgeVec = null;
        private int glideTicks = 0;

        public WaterStriderSurfaceGlidingGoal(WaterStriderEntity strider, double speed) {
            this.strider = strider;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // There is a 1-in-10 chance per check, and only while on water and not hunting.
            return !strider.isHunting() && strider.getRandom().nextInt(10) == 0 && strider.isWaterAt(strider.getX(), strider.getY(), strider.getZ());
        }

        @Override
        public void start() {
            // Each glide lasts between 25 and 59 ticks.
            glideTicks = 25 + strider.getRandom().nextInt(35);
            java.util.List<Double> validAngles = new java.util.ArrayList<>();
            // Tests eight headings 45° apart. Each heading is probed at 1.5, 3.0 and 4.5 blocks
            // (6.0 exceeds the 5.0 limit) and is kept only if all three probes find water.
            for (int i = 0; i < 8; i++) {
                double testAngle = (i * Math.PI) / 4.0;
                boolean allWater = true;
                for (double d = 1.5; d <= 5.0; d += 1.5) {
                    double cx = strider.getX() + Math.cos(testAngle) * d;
                    double cz = strider.getZ() + Math.sin(testAngle) * d;
                    if (!strider.isWaterAt(cx, strider.getY(), cz)) {
                        allWater = false;
                        break;
                    }
                }
                if (allWater) validAngles.add(testAngle);
            }

            if (!validAngles.isEmpty()) {
                double chosenAngle = validAngles.get(strider.getRandom().nextInt(validAngles.size()));
                // The heading is picked at random from the open ones. The surge vector has length
                // 0.2, and the initial kick adds 0.28.
                targetSurgeVec = new Vec3(Math.cos(chosenAngle) * 0.2, 0, Math.sin(chosenAngle) * 0.2);
                strider.setDeltaMovement(strider.getDeltaMovement().add(targetSurgeVec.scale(1.4)));
                strider.level().playSound(null, strider, SoundEvents.FISH_SWIM, SoundSource.AMBIENT, 0.05f, 1.9f);
            } else {
                // A null vector makes canContinueToUse fail at once, so a strider with no open
                // heading does not glide.
                targetSurgeVec = null;
            }
        }

        @Override
        public void tick() {
            glideTicks--;
            // Adds 0.02 per tick until the last 8 ticks, after which friction alone slows the
            // glide.
            if (targetSurgeVec != null && glideTicks > 8) {
                strider.setDeltaMovement(strider.getDeltaMovement().add(targetSurgeVec.scale(0.1)));
            }
        }

        @Override
        public boolean canContinueToUse() {
            return glideTicks > 0 && targetSurgeVec != null && !strider.isHunting();
        }
    }

    /**
     * Panic burst in a random direction
     */
    public static class WaterStriderPanicSkateGoal extends PanicGoal {
        private final WaterStriderEntity strider;

        public WaterStriderPanicSkateGoal(WaterStriderEntity strider, double speed) {
            super(strider, speed);
            this.strider = strider;
        }

        @Override
        public void start() {
            // The parent panic goal starts first. The velocity is then replaced, not added to,
            // with a burst of length 0.4 in a random horizontal direction.
            super.start();
            double angle = strider.getRandom().nextDouble() * Math.PI * 2.0;
            strider.setDeltaMovement(new Vec3(Math.cos(angle) * 0.4, 0, Math.sin(angle) * 0.4));
            strider.level().playSound(null, strider, SoundEvents.FISH_SWIM, SoundSource.AMBIENT, 0.12f, 1.8f);
        }
    }

    /**
     * Predator recognition & evasion
     */
    public static class WaterStriderAvoidFishGoal extends Goal {
        private final WaterStriderEntity strider;
        private final double speed;
        private LivingEntity predator = null;
        private int fleeTicks = 0;

        public WaterStriderAvoidFishGoal(WaterStriderEntity strider, double speed) {
            this.strider = strider;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (strider.isHunting()) return false;
            // Any living fish within 3.5 blocks horizontally and 2 vertically triggers the goal.
            // The first one in the list becomes the predator.
            java.util.List<LivingEntity> fish = strider.level().getEntitiesOfClass(
                    LivingEntity.class,
                    strider.getBoundingBox().inflate(3.5, 2.0, 3.5),
                    e -> e.isAlive() && e instanceof net.minecraft.world.entity.animal.fish.AbstractFish
            );
            if (!fish.isEmpty()) {
                predator = fish.get(0);
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            // Each flight lasts 25 ticks.
            fleeTicks = 25;
            if (predator != null) {
                Vec3 fleeDir = strider.position().subtract(predator.position());
                // Normalizes only the horizontal offset, so a fish directly above or below (length
                // ≤ 0.001) gives no push but still plays the sound.
                double len = Math.sqrt(fleeDir.x * fleeDir.x + fleeDir.z * fleeDir.z);
                if (len > 0.001) {
                    Vec3 fleeVec = new Vec3(fleeDir.x / len, 0, fleeDir.z / len).scale(0.28);
                    strider.setDeltaMovement(strider.getDeltaMovement().add(fleeVec));
                }
                strider.level().playSound(null, strider, SoundEvents.FISH_SWIM, SoundSource.AMBIENT, 0.1f, 2.0f);
            }
        }

        @Override
        public void tick() {
            fleeTicks--;
            if (predator != null && predator.isAlive()) {
                Vec3 fleeDir = strider.position().subtract(predator.position());
                double len = Math.sqrt(fleeDir.x * fleeDir.x + fleeDir.z * fleeDir.z);
                if (len > 0.001) {
                    // After the 0.28 kick in start, the strider keeps adding 0.08 per tick away
                    // from the fish's current position.
                    Vec3 fleeVec = new Vec3(fleeDir.x / len, 0, fleeDir.z / len).scale(0.08);
                    strider.setDeltaMovement(strider.getDeltaMovement().add(fleeVec));
                }
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Ends early if the fish dies, and otherwise after the 25-tick budget.
            return fleeTicks > 0 && predator != null && predator.isAlive();
        }
    }
}
