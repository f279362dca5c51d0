/*
 * Defines a beetle mob that lives in water: it spawns only in water, steers with a smooth swimming
 * controller and water-only pathing, and is healed by being fed certain items. Each tick, aiStep
 * mirrors isInWater into a synced pose flag, drains the private airBubbleSupply counter, and turns
 * the body to face its velocity. Its nested goals read and write that shared counter:
 * DivingBeetleSurfaceForAirGoal starts once the counter falls below 300 and refills it at the
 * surface. Panic dives, torpedo-like cruise bursts and random swimming fill the rest of its time,
 * and it targets silverfish.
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
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

public class DivingBeetleEntity extends AbstractBugEntity {

    /**
     * Synced pose flag that aiStep rewrites every tick from isInWater, so a value set elsewhere
     * lasts only until the next tick.
     */
    private static final EntityDataAccessor<Boolean> DATA_SWIMMING =
        SynchedEntityData.defineId(DivingBeetleEntity.class, EntityDataSerializers.BOOLEAN);

    // Ticks of air left before the beetle wants to surface
    private int airBubbleSupply = 1200;

    public DivingBeetleEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // The arguments set the turn limits and the speed modifiers in and out of water, and the
        // final true keeps gravity applied.
        this.moveControl = new SmoothSwimmingMoveControl(this, 85, 10, 0.05f, 0.1f, true);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Paths stay in water, matching the water-only spawn rule.
        return new WaterBoundPathNavigation(this, level);
    }

    /**
     * Builds on the shared bug attributes; TEMPT_RANGE 12 is how far away a held food item can
     * lure the beetle through the TemptGoal.
     */
    public static AttributeSupplier.Builder createDivingBeetleAttributes() {
        return AbstractBugEntity.createBugAttributes()
            .add(Attributes.MAX_HEALTH, 6.0)
            .add(Attributes.ARMOR, 4.0)
            .add(Attributes.ATTACK_DAMAGE, 2.5)
            .add(Attributes.MOVEMENT_SPEED, 0.28)
            .add(Attributes.TEMPT_RANGE, 12.0);
    }

    // Spawns only where the position holds water
    public static boolean checkDivingBeetleSpawnRules(EntityType<? extends PathfinderMob> type, LevelAccessor level, EntitySpawnReason spawnReason, BlockPos pos, RandomSource random) {
        // FluidTags.WATER matches flowing as well as source water.
        return level.getFluidState(pos).is(FluidTags.WATER);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SWIMMING, false);
    }

    public boolean isSwimmingPose() { return this.entityData.get(DATA_SWIMMING); }
    public void setSwimmingPose(boolean flag) { this.entityData.set(DATA_SWIMMING, flag); }

    @Override
    public boolean canBreatheUnderwater() { return true; }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete, so a panic dive can interrupt surfacing, and
        // surfacing can interrupt temptation, cruising or wandering.
        this.goalSelector.addGoal(0, new DivingBeetlePanicDiveGoal(this, 1.8));
        this.goalSelector.addGoal(1, new DivingBeetleSurfaceForAirGoal(this, 1.3));
        this.goalSelector.addGoal(2, new TemptGoal(this, 1.25,
            Ingredient.of(Items.COD, Items.SALMON, Items.SPIDER_EYE, Items.ROTTEN_FLESH, Items.SUGAR), false));
        this.goalSelector.addGoal(3, new DivingBeetleTorpedoCruiseGoal(this, 1.15));
        this.goalSelector.addGoal(4, new RandomSwimmingGoal(this, 1.0, 30));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Silverfish.class, true));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // This food list repeats the TemptGoal ingredient, so adding a lure item in one place
        // without the other gives food it follows but cannot eat, or the reverse.
        if (stack.is(Items.COD) || stack.is(Items.SALMON) || stack.is(Items.SPIDER_EYE) || stack.is(Items.ROTTEN_FLESH) || stack.is(Items.SUGAR)) {
            // The stack, health, particles and sound change only on the server; the client side
            // skips this block and just returns SUCCESS.
            if (!this.level().isClientSide()) {
                // Players in creative (instabuild) keep the item.
                if (!player.getAbilities().instabuild) stack.shrink(1);
                // Three points is half of the 6.0 maximum health.
                this.heal(3.0f);
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 0.2, this.getZ(), 4, 0.2, 0.2, 0.2, 0.05);
                    sl.sendParticles(ParticleTypes.BUBBLE,         this.getX(), this.getY() + 0.1, this.getZ(), 6, 0.2, 0.1, 0.2, 0.05);
                }
                this.level().playSound(null, this, SoundEvents.GENERIC_EAT.value(), SoundSource.AMBIENT, 0.3f, 1.5f);
            }
            // SUCCESS is returned on both sides, which stops super.mobInteract from handling the
            // click.
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        boolean inWater = this.isInWater();
        this.setSwimmingPose(inWater);

        if (inWater) {
            // The client alone draws trail bubbles, on about one tick in eight.
            if (this.level().isClientSide() && this.random.nextInt(8) == 0) {
                this.level().addParticle(ParticleTypes.BUBBLE,
                    this.getX() + (this.random.nextDouble() - 0.5) * 0.25, this.getY() + 0.1, this.getZ() + (this.random.nextDouble() - 0.5) * 0.25,
                    0, 0.02, 0);
            }
            // The counter drops one per tick in water, so starting from 1200 it passes below 300
            // after about 900 ticks, which lets the surfacing goal start. If it reaches 0 it wraps
            // back to 1200 rather than going negative.
            airBubbleSupply--;
            if (airBubbleSupply <= 0) airBubbleSupply = 1200;
        } else {
            // Being out of water refills the counter at once.
            airBubbleSupply = 1200;
        }

        Vec3 m = this.getDeltaMovement();
        // A squared speed of 0.001 is a speed of about 0.032; below that the heading is left
        // alone.
        if (inWater && m.lengthSqr() > 0.001) {
            // atan2 gives the motion angle from +x, and subtracting 90 degrees turns it into yaw.
            // For example, moving along +z gives atan2(1, 0) = 90, and 90 − 90 = 0, which is yaw
            // 0, facing +z.
            float targetYaw = (float)(Mth.atan2(m.z, m.x) * (180.0 / Math.PI)) - 90.0f;
            // rotLerp closes 35% of the gap each tick along the shorter way around. Body and head
            // get the same value so the model doesn't twist.
            float lerpedYaw = Mth.rotLerp(0.35f, this.getYRot(), targetYaw);
            this.setYRot(lerpedYaw);
            this.yBodyRot = lerpedYaw;
            this.yHeadRot = lerpedYaw;
        }
    }

    @Override
    public void travel(Vec3 travelVector) {
        // Swimming is driven only where this instance runs the entity's AI. Input is scaled by
        // 0.08 and applied, then velocity is damped by 0.9 per tick; with no input a speed of 0.5
        // becomes 0.45, then 0.405.
        if (this.isEffectiveAi() && this.isInWater()) {
            this.moveRelative(0.08f, travelVector);
            this.move(MoverType.SELF, this.getDeltaMovement());
            this.setDeltaMovement(this.getDeltaMovement().scale(0.9));
        } else {
            super.travel(travelVector);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The sound plays on every call, before super decides whether the damage applies.
        this.level().playSound(null, this, SoundEvents.FISH_SWIM, SoundSource.AMBIENT, 0.2f, 1.7f);
        return super.hurtServer(level, source, amount);
    }

    @Override
    public ItemStack getCaughtItemStack() { return ItemStack.EMPTY; }

    /**
     * Keeps PanicGoal's trigger and fleeing, and adds a sudden dive when the panic begins.
     */
    public static class DivingBeetlePanicDiveGoal extends PanicGoal {
        private final DivingBeetleEntity beetle;
        public DivingBeetlePanicDiveGoal(DivingBeetleEntity beetle, double speed) {
            super(beetle, speed);
            this.beetle = beetle;
        }
        @Override
        public void start() {
            super.start();
            double a = beetle.getRandom().nextDouble() * Math.PI * 2;
            // This replaces the velocity rather than adding to it: a 0.35 push in a random
            // horizontal direction and 0.20 downward.
            beetle.setDeltaMovement(new Vec3(Math.cos(a)*0.35, -0.20, Math.sin(a)*0.35));
            beetle.level().playSound(null, beetle, SoundEvents.FISH_SWIM, SoundSource.AMBIENT, 0.15f, 1.8f);
        }
    }

    /**
     * Gives short bursts of thrust in a random direction while in water; it uses only the MOVE
     * flag, so it can't run alongside the other MOVE goals.
     */
    public static class DivingBeetleTorpedoCruiseGoal extends Goal {
        private final DivingBeetleEntity beetle;
        private final double speed;
        private Vec3 thrustVec = null;
        private int cruiseTicks = 0;

        public DivingBeetleTorpedoCruiseGoal(DivingBeetleEntity beetle, double speed) {
            this.beetle = beetle; this.speed = speed;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }
        @Override
        public boolean canUse() {
            // There is a one in 15 chance per check while in water.
            return beetle.isInWater() && beetle.getRandom().nextInt(15) == 0;
        }
        @Override
        public void start() {
            // The cruise lasts 40 to 89 ticks. The thrust is 0.18 horizontally with a vertical
            // tilt in [-0.075, 0.075), and the opening kick is 1.4 times that, which is 0.252
            // horizontally.
            cruiseTicks = 40 + beetle.getRandom().nextInt(50);
            double a = beetle.getRandom().nextDouble() * Math.PI * 2;
            double dy = (beetle.getRandom().nextDouble() - 0.5) * 0.15;
            thrustVec = new Vec3(Math.cos(a)*0.18, dy, Math.sin(a)*0.18);
            beetle.setDeltaMovement(beetle.getDeltaMovement().add(thrustVec.scale(1.4)));
            beetle.level().playSound(null, beetle, SoundEvents.FISH_SWIM, SoundSource.AMBIENT, 0.08f, 1.6f);
        }
        @Override
        public void tick() {
            // Each tick adds 0.08 of the thrust (0.0144 horizontally) while more than 15 ticks
            // remain; the last 15 ticks coast and slow down under travel's 0.9 damping.
            cruiseTicks--;
            if (thrustVec != null && cruiseTicks > 15) {
                beetle.setDeltaMovement(beetle.getDeltaMovement().add(thrustVec.scale(0.08)));
            }
        }
        /**
         * Leaving the water ends the cruise early.
         */
        @Override
        public boolean canContinueToUse() { return cruiseTicks > 0 && beetle.isInWater() && thrustVec != null; }
    }

    /**
     * Pushes the beetle upward until the block above it is air, then refills the shared air
     * counter.
     */
    public static class DivingBeetleSurfaceForAirGoal extends Goal {
        private final DivingBeetleEntity beetle;
        private final double speed;
        private int surfaceTicks = 0;
        public DivingBeetleSurfaceForAirGoal(DivingBeetleEntity beetle, double speed) {
            this.beetle = beetle; this.speed = speed;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }
        @Override
        public boolean canUse() {
            // It can start only once the counter is below 300, and then with a one in ten chance
            // per check.
            return beetle.isInWater() && beetle.airBubbleSupply < 300 && beetle.getRandom().nextInt(10) == 0;
        }
        /**
         * It allows 50 ticks to reach the surface and gives an upward kick of 0.25 at the start.
         */
        @Override
        public void start() { surfaceTicks = 50; beetle.setDeltaMovement(beetle.getDeltaMovement().add(0, 0.25, 0)); }
        @Override
        public void tick() {
            surfaceTicks--;
            BlockPos above = beetle.blockPosition().above();
            // Air in the block above the beetle counts as having reached the surface; until then
            // each tick adds 0.08 of lift.
            if (beetle.level().getBlockState(above).isAir()) {
                beetle.airBubbleSupply = 1200;
                if (beetle.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.SPLASH,       beetle.getX(), beetle.getY() + 0.1, beetle.getZ(), 5, 0.2, 0.05, 0.2, 0.05);
                    sl.sendParticles(ParticleTypes.BUBBLE_POP,   beetle.getX(), beetle.getY() + 0.1, beetle.getZ(), 4, 0.15, 0.05, 0.15, 0.02);
                }
                surfaceTicks = 0; // done: canContinueToUse ends the goal
            } else {
                beetle.setDeltaMovement(beetle.getDeltaMovement().add(0, 0.08, 0));
            }
        }
        /**
         * The goal also stops when the beetle leaves the water, and aiStep then refills the
         * counter anyway.
         */
        @Override
        public boolean canContinueToUse() { return surfaceTicks > 0 && beetle.isInWater(); }
    }
}
