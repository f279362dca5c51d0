/*
 * Defines a flying wasp mob whose behaviour is driven by a priority-ordered set of inner goal
 * classes that share state through the entity: synchronised flags for clay, building, anger and
 * grooming, a home nest position, and a pollination cooldown. aiStep runs every tick to manage
 * gravity, buzzing, grooming, cooldowns, anger expiry and facing. The goals read and write those
 * flags to form a cycle: gather clay, sculpt a nest block, forage on flowers, and shelter in a
 * vacant nest. Building and sheltering both end with the wasp discarding itself, leaving only the
 * nest block's HAS_WASP property set. Player feeding and being hurt feed into the same flags.
 */
package com.garreto.entity;

import com.garreto.block.PotterWaspNestBlock;
import com.garreto.registry.ModBlocks;
import com.garreto.registry.ModSounds;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class PotterWaspEntity extends AbstractBugEntity {

    /**
     * Synchronised data keys, so client-side code such as rendering can read the clay, building,
     * anger and grooming state that server-side goals set.
     */
    private static final EntityDataAccessor<Boolean> DATA_CARRIES_CLAY = SynchedEntityData.defineId(PotterWaspEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_BUILDING     = SynchedEntityData.defineId(PotterWaspEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_ANGRY        = SynchedEntityData.defineId(PotterWaspEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_GROOMING     = SynchedEntityData.defineId(PotterWaspEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Null means the wasp has no home nest; hasValidHomeNest also resets it to null once the
     * stored block is loaded and is no longer a nest.
     */
    private BlockPos homeNestPos = null;
    /**
     * Tick counters: buzzSoundTicks counts up toward the next buzz, while angerTicks and
     * groomTicks count down to the end of their state.
     */
    private int buzzSoundTicks = 0;
    private int angerTicks = 0;
    private int groomTicks = 0;

    // Ticks until the wasp may forage on flowers again
    public int pollinateCooldown = 0;

    public PotterWaspEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // The flying move control is given a maximum turn of 20 degrees per tick and is set to
        // hover in place, so the wasp holds its height when it has no move target.
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying navigation lets goals path through the air; door opening is turned off and
        // floating is turned on so paths can cross water.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    public static AttributeSupplier.Builder createPotterWaspAttributes() {
        // Extends the shared bug attributes; the tempt range of 14 sets how far TemptGoal notices
        // a player holding bait.
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 6.0D)
                .add(Attributes.ATTACK_DAMAGE, 2.5D)
                .add(Attributes.MOVEMENT_SPEED, 0.22D)
                .add(Attributes.FLYING_SPEED, 0.52D)
                .add(Attributes.TEMPT_RANGE, 14.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Each key must be defined here with a default of false before the getters below can read
        // it.
        super.defineSynchedData(builder);
        builder.define(DATA_CARRIES_CLAY, false);
        builder.define(DATA_BUILDING, false);
        builder.define(DATA_ANGRY, false);
        builder.define(DATA_GROOMING, false);
    }

    // State Getters/Setters
    public boolean isCarryingClay() { return this.entityData.get(DATA_CARRIES_CLAY); }
    public void setCarryingClay(boolean carrying) { this.entityData.set(DATA_CARRIES_CLAY, carrying); }

    public boolean isBuilding() { return this.entityData.get(DATA_BUILDING); }
    public void setBuilding(boolean building) { this.entityData.set(DATA_BUILDING, building); }

    public boolean isAngry() { return this.entityData.get(DATA_ANGRY); }
    /**
     * Turning anger on also starts a 160-tick countdown (8 seconds at 20 ticks per second), and
     * turning it off clears the countdown; aiStep counts it down.
     */
    public void setAngry(boolean angry) { this.entityData.set(DATA_ANGRY, angry); this.angerTicks = angry ? 160 : 0; }

    public boolean isGrooming() { return this.entityData.get(DATA_GROOMING); }
    public void setGrooming(boolean grooming) { this.entityData.set(DATA_GROOMING, grooming); }

    /**
     * Any tick spent off the ground counts as flight, which is what aiStep uses to switch gravity
     * off.
     */
    public boolean isFlying() { return !this.onGround(); }

    // Nest home tracking
    public BlockPos getHomeNestPos() { return homeNestPos; }
    public void setHomeNestPos(BlockPos pos) { this.homeNestPos = pos; }
    /**
     * Checks the block only when its chunk is loaded; an unloaded nest returns false but keeps the
     * stored position, so the home is not lost just because it is out of range.
     */
    public boolean hasValidHomeNest() {
        if (homeNestPos == null) return false;
        if (this.level().isLoaded(homeNestPos)) {
            BlockState state = this.level().getBlockState(homeNestPos);
            if (state.is(ModBlocks.POTTER_WASP_NEST.get())) {
                return true;
            }
            homeNestPos = null;
        }
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The position is packed into a single long and written only when present;
        // readAdditionalSaveData turns a missing key back into null. The angry, building and
        // grooming flags are not written here, so after a reload they start from their defined
        // value of false.
        if (homeNestPos != null) output.putLong("HomeNestPos", homeNestPos.asLong());
        output.putBoolean("CarriesClay", this.isCarryingClay());
        output.putInt("PollinateCooldown", this.pollinateCooldown);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.homeNestPos = input.getLong("HomeNestPos").map(BlockPos::of).orElse(null);
        this.setCarryingClay(input.getBooleanOr("CarriesClay", false));
        this.pollinateCooldown = input.getIntOr("PollinateCooldown", 0);
    }

    @Override
    protected void registerGoals() {
        // A lower number means a higher priority, and every custom goal here claims the MOVE flag,
        // so an attack preempts sheltering, sheltering preempts building, and so on down to random
        // flight.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PotterWaspAttackGoal(this, 1.6D)); // Combat attack
        this.goalSelector.addGoal(2, new PotterWaspEnterNestGoal(this, 1.25D)); // Sleep/Rain shelter
        this.goalSelector.addGoal(3, new PotterWaspClayNestBuildingGoal(this, 1.25D)); // Nest crafting
        this.goalSelector.addGoal(4, new PotterWaspFlowerPollinationGoal(this, 1.15D)); // Flower foraging
        // Clay is bait as well, so a player can lure the wasp within reach and then hand it clay
        // through mobInteract.
        this.goalSelector.addGoal(5, new TemptGoal(this, 1.2D, Ingredient.of(Items.SUGAR, Items.HONEY_BOTTLE, Items.SWEET_BERRIES, Items.CLAY_BALL, Items.CLAY), false));
        this.goalSelector.addGoal(6, new PotterWaspActiveFlightGoal(this, 1.1D));

        // Targets are chosen on sight: caterpillars take priority over silverfish. Picking a
        // target is enough for the attack goal to start.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, CaterpillarEntity.class, true));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Silverfish.class, true));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Clay and the three foods are handled only on the server; both sides return SUCCESS so
        // the client's hand swing matches. Stacks shrink only when the player is not in
        // instant-build mode.
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.CLAY_BALL) || stack.is(Items.CLAY)) {
            if (!this.level().isClientSide()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                // Setting the clay flag makes the building goal skip gathering and search straight
                // for a spot to build on.
                this.setCarryingClay(true);
                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 0.3, this.getZ(), 5, 0.2, 0.2, 0.2, 0.05);
                }
                this.level().playSound(null, this, SoundEvents.SLIME_BLOCK_PLACE, SoundSource.AMBIENT, 0.25F, 1.6F);
            }
            return InteractionResult.SUCCESS;
        }
        if (stack.is(Items.SUGAR) || stack.is(Items.HONEY_BOTTLE) || stack.is(Items.SWEET_BERRIES)) {
            if (!this.level().isClientSide()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                // Each food item restores 3 health points, which is half of the 6 maximum.
                this.heal(3.0F);
                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.HEART, this.getX(), this.getY() + 0.3, this.getZ(), 3, 0.2, 0.2, 0.2, 0.05);
                }
                this.level().playSound(null, this, SoundEvents.GENERIC_EAT.value(), SoundSource.AMBIENT, 0.3F, 1.5F);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // Gravity is turned off in the air so the flying controller fully sets height, and turned
        // back on after landing so the wasp settles.
        if (isFlying()) {
            this.setNoGravity(true);
            buzzSoundTicks++;
            // An angry wasp buzzes every 45 ticks. Otherwise the threshold is redrawn each tick
            // from 80 to 129, so a calm buzz comes at some point in that window and is quieter and
            // lower pitched.
            if (buzzSoundTicks >= (isAngry() ? 45 : 80 + random.nextInt(50))) {
                buzzSoundTicks = 0;
                level().playSound(null, this, ModSounds.POTTER_WASP_BUZZ.get(), SoundSource.AMBIENT, isAngry() ? 0.35F : 0.18F, isAngry() ? 1.3F : 1.0F);
            }
        } else {
            this.setNoGravity(false);
            // Grooming starts only on the ground, with a 1 in 120 chance each tick, lasts 40
            // ticks, and is never started while building.
            buzzSoundTicks = 0;
            // Occasionally groom while on the ground
            if (random.nextInt(120) == 0 && groomTicks <= 0 && !isBuilding()) {
                groomTicks = 40;
                setGrooming(true);
            }
        }

        // The grooming countdown keeps running even after takeoff, so the flag always clears after
        // 40 ticks.
        if (groomTicks > 0) {
            groomTicks--;
            if (groomTicks <= 0) {
                setGrooming(false);
            }
        }

        if (pollinateCooldown > 0) {
            pollinateCooldown--;
        }

        // When anger runs out the target is dropped as well, which ends the attack goal, whose
        // canUse needs a target.
        if (angerTicks > 0) {
            angerTicks--;
            if (angerTicks <= 0) {
                setAngry(false);
                this.setTarget(null);
            }
        }

        // Face the direction of movement
        Vec3 m = this.getDeltaMovement();
        // Turning is skipped when horizontal speed is below about 0.045 blocks per tick, so a
        // hovering wasp keeps its heading. The atan2 result is in math degrees; subtracting 90
        // gives Minecraft yaw. For example, moving along +z gives atan2(1,0) = 90, and 90 minus 90
        // = 0, which faces south. Each tick closes 30% of the gap to that heading.
        if (m.horizontalDistanceSqr() > 0.002D) {
            float targetYaw = (float) (Mth.atan2(m.z, m.x) * (180D / Math.PI)) - 90.0F;
            float lerpedYaw = Mth.rotLerp(0.3F, this.getYRot(), targetYaw);
            this.setYRot(lerpedYaw);
            this.yBodyRot = lerpedYaw;
            this.yHeadRot = lerpedYaw;
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean ok = super.doHurtTarget(level, target);
        if (ok && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0), this);
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 1), this);
            level().playSound(null, this, SoundEvents.BEE_STING, SoundSource.AMBIENT, 0.35F, 1.4F);
        }
        return ok;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only damage with a living entity as its source makes the wasp angry at that entity;
        // environmental damage still plays the hurt sound but leaves targeting unchanged.
        if (source.getEntity() instanceof LivingEntity attacker) {
            this.setTarget(attacker);
            setAngry(true);
            angerTicks = 160;
        }
        level().playSound(null, this, SoundEvents.BEE_HURT, SoundSource.AMBIENT, 0.25F, 1.5F);
        return super.hurtServer(level, source, amount);
    }

    @Override
    public ItemStack getCaughtItemStack() {
        // Always returns the empty stack for this hook.
        return ItemStack.EMPTY;
    }

    // ── AI GOALS ────────────────────────────────────────────────────────────────

    public static class PotterWaspClayNestBuildingGoal extends Goal {
        /**
         * Runs in two phases chosen by the clay flag: without clay it hovers over a clay-like
         * block to pick some up, and with clay it flies to an air cell beside a solid block and
         * turns it into a nest.
         */
        private final PotterWaspEntity wasp;
        private final double speed;
        private BlockPos targetPos = null;
        private BlockPos nestPlacementPos = null;
        /**
         * Points away from the solid block the nest hangs on; it becomes the nest's FACING value.
         */
        private Direction nestAttachDirection = Direction.UP;
        private int gatherHoverTicks = 0;
        private int sculptHoverTicks = 0;

        public PotterWaspClayNestBuildingGoal(PotterWaspEntity wasp, double speed) {
            this.wasp = wasp;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // A wasp with a usable home never builds another. The 1 in 15 gate spreads the large
            // block scans below across many ticks.
            if (wasp.isAngry() || wasp.hasValidHomeNest()) return false;
            if (wasp.getRandom().nextInt(15) != 0) return false;

            // Without clay it scans a 21x11x21 box and takes the first clay, mud or muddy mangrove
            // roots block in scan order, which is not necessarily the nearest one.
            BlockPos pos = wasp.blockPosition();

            if (!wasp.isCarryingClay()) {
                // Try locate clay
                for (BlockPos p : BlockPos.betweenClosed(pos.offset(-10, -5, -10), pos.offset(10, 5, 10))) {
                    BlockState s = wasp.level().getBlockState(p);
                    if (s.is(Blocks.CLAY) || s.is(Blocks.MUD) || s.is(Blocks.MUDDY_MANGROVE_ROOTS)) {
                        this.targetPos = p.immutable();
                        return true;
                    }
                }
            } else {
                // Find an empty spot next to a solid block to build on
                for (BlockPos p : BlockPos.betweenClosed(pos.offset(-8, -4, -8), pos.offset(8, 4, 8))) {
                    if (wasp.level().isEmptyBlock(p)) {
                        for (Direction dir : Direction.values()) {
                            BlockPos neighbor = p.relative(dir);
                            BlockState neighborState = wasp.level().getBlockState(neighbor);
                            if (neighborState.isSolidRender()) {
                                this.nestPlacementPos = p.immutable();
                                this.nestAttachDirection = dir.getOpposite();
                                this.targetPos = p.immutable();
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void start() {
            // Both hover timers reset on every start. Gathering takes 40 ticks and sculpting takes
            // 70 ticks once the wasp is close enough.
            this.gatherHoverTicks = 40;
            this.sculptHoverTicks = 70;
            if (targetPos != null) {
                // The wasp aims 0.8 above the block's base so it hovers over the cell instead of
                // landing in it.
                wasp.getNavigation().moveTo(targetPos.getX() + 0.5, targetPos.getY() + 0.8, targetPos.getZ() + 0.5, speed);
            }
        }

        @Override
        public void tick() {
            if (targetPos == null) return;
            double distSq = wasp.distanceToSqr(Vec3.atCenterOf(targetPos));

            if (!wasp.isCarryingClay()) {
                // Within about 1.58 blocks (squared 2.5) the wasp freezes in place and counts
                // down. Particles appear each time the counter is a multiple of 8.
                if (distSq < 2.5D) {
                    wasp.setDeltaMovement(0.0, 0.0, 0.0);
                    wasp.getNavigation().stop();
                    gatherHoverTicks--;
                    if (wasp.level() instanceof ServerLevel serverLevel && gatherHoverTicks % 8 == 0) {
                        serverLevel.sendParticles(ParticleTypes.ITEM_SLIME, wasp.getX(), wasp.getY() + 0.1, wasp.getZ(), 3, 0.1, 0.1, 0.1, 0.05);
                    }
                    if (gatherHoverTicks <= 0) {
                        wasp.setCarryingClay(true);
                        wasp.level().playSound(null, wasp, SoundEvents.SLIME_BLOCK_PLACE, SoundSource.NEUTRAL, 0.6F, 1.6F);
                        wasp.setDeltaMovement(0.0, 0.25, 0.0);
                        // Calling stop clears targetPos, so canContinueToUse fails next tick; a
                        // later canUse, now with clay, looks for a build spot.
                        stop();
                    }
                }
            } else {
                // Carrying clay: sculpt the nest
                if (distSq < 3.0D) {
                    wasp.setDeltaMovement(0.0, 0.0, 0.0);
                    wasp.getNavigation().stop();
                    wasp.setBuilding(true);

                    sculptHoverTicks--;
                    if (wasp.level() instanceof ServerLevel serverLevel && sculptHoverTicks % 6 == 0) {
                        serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, wasp.getX(), wasp.getY() + 0.2, wasp.getZ(), 2, 0.1, 0.1, 0.1, 0.05);
                    }

                    if (sculptHoverTicks <= 0) {
                        // The cell is checked again because it may have filled during the 70
                        // ticks. Flag 3 both updates neighbours and sends the change to clients.
                        if (nestPlacementPos != null && wasp.level().isEmptyBlock(nestPlacementPos)) {
                            BlockState nestState = ModBlocks.POTTER_WASP_NEST.get().defaultBlockState()
                                    .setValue(PotterWaspNestBlock.FACING, nestAttachDirection)
                                    .setValue(PotterWaspNestBlock.HAS_WASP, true);
                            wasp.level().setBlock(nestPlacementPos, nestState, 3);
                            wasp.level().playSound(null, nestPlacementPos, SoundEvents.SLIME_BLOCK_PLACE, SoundSource.BLOCKS, 1.0F, 1.2F);
                            wasp.setHomeNestPos(nestPlacementPos);
                            // The nest is placed already occupied, so discarding the entity leaves
                            // the nest as the only record of this wasp.
                            wasp.discard(); // The wasp moves into the new nest
                            return;
                        }
                        // If the spot was filled, the clay is spent anyway and the wasp lifts off,
                        // so a new cycle must gather clay again.
                        wasp.setCarryingClay(false);
                        wasp.setBuilding(false);
                        wasp.setDeltaMovement(0.0, 0.2, 0.0);
                        stop();
                    }
                }
            }
        }

        @Override
        public void stop() {
            wasp.setBuilding(false);
            targetPos = null;
            nestPlacementPos = null;
        }

        @Override
        public boolean canContinueToUse() {
            // The goal continues while the current phase's timer is above zero and the wasp is
            // either still pathing or within that phase's reach; getting angry ends it at once.
            return !wasp.isAngry() && targetPos != null && (wasp.isCarryingClay() ? sculptHoverTicks > 0 : gatherHoverTicks > 0)
                    && (wasp.getNavigation().isInProgress() || wasp.distanceToSqr(Vec3.atCenterOf(targetPos)) < (wasp.isCarryingClay() ? 3.0D : 2.5D));
        }
    }

    public static class PotterWaspFlowerPollinationGoal extends Goal {
        private final PotterWaspEntity wasp;
        private final double speed;
        /**
         * Picks a random flower nearby, hovers at it for up to 40 ticks in range, and is capped at
         * 100 ticks in total.
         */
        private BlockPos flowerPos = null;
        private int sipTicks = 0;
        private int maxDuration = 0;

        public PotterWaspFlowerPollinationGoal(PotterWaspEntity wasp, double speed) {
            this.wasp = wasp;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (wasp.pollinateCooldown > 0 || wasp.isAngry() || wasp.isCarryingClay()) return false;
            // Blocked while cooling down, angry or carrying clay; the 1 in 25 gate limits how
            // often the 13x7x13 box is scanned.
            if (wasp.getRandom().nextInt(25) != 0) return false;

            BlockPos pos = wasp.blockPosition();
            BlockPos chosen = null;
            int count = 0;
            for (BlockPos p : BlockPos.betweenClosed(pos.offset(-6, -3, -6), pos.offset(6, 3, 6))) {
                // Flowers at squared distance 2 or less are skipped, which means the wasp's own
                // cell, face neighbours and edge diagonals, so the chosen flower is worth flying
                // to.
                if (wasp.level().getBlockState(p).is(BlockTags.FLOWERS) && p.distSqr(pos) > 2.0D) {
                    count++;
                    // Reservoir sampling picks one flower uniformly in a single pass. With 3
                    // flowers, the first is kept, the second replaces it with chance 1/2, and the
                    // third with chance 1/3, so each ends up with chance 1/3.
                    if (wasp.getRandom().nextInt(count) == 0) {
                        chosen = p.immutable();
                    }
                }
            }
            if (chosen != null) {
                this.flowerPos = chosen;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            this.sipTicks = 40;
            this.maxDuration = 100;
            if (flowerPos != null) {
                wasp.getNavigation().moveTo(flowerPos.getX() + 0.5, flowerPos.getY() + 0.6, flowerPos.getZ() + 0.5, speed);
            }
        }

        @Override
        public void tick() {
            // maxDuration counts every tick, while sipTicks counts only ticks within about 1.41
            // blocks of the flower centre; a near-zero upward push holds the wasp in a hover
            // there.
            maxDuration--;
            if (flowerPos != null && wasp.distanceToSqr(Vec3.atCenterOf(flowerPos)) < 2.0D) {
                wasp.setDeltaMovement(0.0, 0.01, 0.0);
                sipTicks--;
            }
        }

        @Override
        public void stop() {
            // Runs however the goal ends, including anger, so any visit sets a 400 to 699 tick
            // cooldown and gives a small random sideways push with a 0.25 lift.
            wasp.pollinateCooldown = 400 + wasp.getRandom().nextInt(300);
            wasp.setDeltaMovement(new Vec3((wasp.getRandom().nextDouble() - 0.5) * 0.2, 0.25, (wasp.getRandom().nextDouble() - 0.5) * 0.2));
            flowerPos = null;
            sipTicks = 0;
            maxDuration = 0;
        }

        @Override
        public boolean canContinueToUse() {
            return sipTicks > 0 && maxDuration > 0 && flowerPos != null && !wasp.isAngry();
        }
    }

    public static class PotterWaspAttackGoal extends Goal {
        private final PotterWaspEntity wasp;
        private final double speed;
        /**
         * Starts at 0, so the first sting can land as soon as the target is in reach.
         */
        private int attackCooldown = 0;

        public PotterWaspAttackGoal(PotterWaspEntity wasp, double speed) {
            this.wasp = wasp;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // No canContinueToUse override exists, so the goal runs for as long as a living target
            // is set.
            return wasp.getTarget() != null && wasp.getTarget().isAlive();
        }

        @Override
        public void tick() {
            LivingEntity target = wasp.getTarget();
            if (target != null) {
                // Pathing is renewed every tick to follow a moving target; a sting needs squared
                // distance under 2.5, about 1.58 blocks.
                wasp.getNavigation().moveTo(target, speed);
                attackCooldown--;
                if (attackCooldown <= 0 && wasp.distanceToSqr(target) < 2.5D && wasp.level() instanceof ServerLevel serverLevel) {
                    wasp.doHurtTarget(serverLevel, target);
                    attackCooldown = 10; // goals tick every other tick: about one sting a second
                }
            }
        }
    }

    /**
     * Lowest-priority idle wandering through the air, avoiding water; it runs only when no other
     * MOVE goal holds the wasp.
     */
    public static class PotterWaspActiveFlightGoal extends WaterAvoidingRandomFlyingGoal {
        public PotterWaspActiveFlightGoal(PotterWaspEntity wasp, double speed) {
            super(wasp, speed);
        }
    }

    public static class PotterWaspEnterNestGoal extends Goal {
        private final PotterWaspEntity wasp;
        private final double speed;
        /**
         * Found in canUse and cleared by nothing here; canContinueToUse rechecks the block every
         * tick.
         */
        private BlockPos targetNestPos = null;

        public PotterWaspEnterNestGoal(PotterWaspEntity wasp, double speed) {
            this.wasp = wasp;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (wasp.isAngry() || wasp.isCarryingClay()) return false;
            // The overworld clock is taken modulo one 24000-tick day; 12000 to 23800 counts as
            // night. During the day, without rain, the wasp still shelters on a 1 in 80 chance.
            long dayTime = wasp.level().getOverworldClockTime() % 24000L;
            boolean isNightOrRain = (dayTime >= 12000L && dayTime <= 23800L) || wasp.level().isRaining();
            boolean wantsShelter = isNightOrRain || wasp.getRandom().nextInt(80) == 0;
            if (!wantsShelter) return false;

            // Try home nest first
            if (wasp.hasValidHomeNest()) {
                BlockState s = wasp.level().getBlockState(wasp.getHomeNestPos());
                // The home nest is used only while no other wasp occupies it; otherwise the scan
                // below may pick a different vacant nest.
                if (s.is(ModBlocks.POTTER_WASP_NEST.get()) && !s.getValue(PotterWaspNestBlock.HAS_WASP)) {
                    this.targetNestPos = wasp.getHomeNestPos();
                    return true;
                }
            }

            // Check nearby for vacant nest structures
            BlockPos pos = wasp.blockPosition();
            for (BlockPos p : BlockPos.betweenClosed(pos.offset(-10, -5, -10), pos.offset(10, 5, 10))) {
                BlockState s = wasp.level().getBlockState(p);
                // The first vacant nest in scan order is adopted as the new home, even if the goal
                // later fails to reach it.
                if (s.is(ModBlocks.POTTER_WASP_NEST.get()) && !s.getValue(PotterWaspNestBlock.HAS_WASP)) {
                    this.targetNestPos = p.immutable();
                    wasp.setHomeNestPos(targetNestPos);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void start() {
            if (targetNestPos != null) {
                wasp.getNavigation().moveTo(targetNestPos.getX() + 0.5, targetNestPos.getY() + 0.5, targetNestPos.getZ() + 0.5, speed);
            }
        }

        @Override
        public void tick() {
            // Within about 1.41 blocks the block is checked again, because another wasp may have
            // entered first. Entering marks the nest occupied and removes the entity.
            if (targetNestPos != null && wasp.distanceToSqr(Vec3.atCenterOf(targetNestPos)) < 2.0D) {
                BlockState s = wasp.level().getBlockState(targetNestPos);
                if (s.is(ModBlocks.POTTER_WASP_NEST.get()) && !s.getValue(PotterWaspNestBlock.HAS_WASP)) {
                    wasp.level().setBlock(targetNestPos, s.setValue(PotterWaspNestBlock.HAS_WASP, true), 3);
                    wasp.level().playSound(null, targetNestPos, SoundEvents.BEEHIVE_ENTER, SoundSource.BLOCKS, 0.8F, 1.4F);
                    wasp.discard(); // Wasp merges into the nest
                }
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Ends early if the wasp gets angry, the nest block is gone, or another wasp has taken
            // it.
            return targetNestPos != null && !wasp.isAngry() && wasp.level().getBlockState(targetNestPos).is(ModBlocks.POTTER_WASP_NEST.get())
                    && !wasp.level().getBlockState(targetNestPos).getValue(PotterWaspNestBlock.HAS_WASP);
        }
    }
}
