/*
 * Runs a small bug mob that rolls about, fertilizes crops and walks toward nearby animals, and
 * hides underground when a sprinting player comes near or when it is hurt. Server-side aiStep
 * drives a state machine: startBurying arms buryTimer, its expiry sinks the body 1.2 blocks and
 * arms undergroundTimer, and that timer's expiry calls emergeFromUnderground. If the block it
 * burrowed into turns to air, emergeAndFlee cuts this short and arms fleeTimer, which blocks
 * re-burial until it runs out. The client only reads the synced digging flag to spawn dirt
 * particles.
 */
package com.garreto.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DungBeetleEntity extends AbstractBugEntity {
    /**
     * Starts true and gates fertilizing and livestock seeking; it is false while burying and while
     * fleeing.
     */
    private static final EntityDataAccessor<Boolean> DATA_ROLLING =
            SynchedEntityData.defineId(DungBeetleEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Stays true for the whole burrowing-in and underground span, not just the sinking animation.
     */
    private static final EntityDataAccessor<Boolean> DATA_BURYING =
            SynchedEntityData.defineId(DungBeetleEntity.class, EntityDataSerializers.BOOLEAN);
    /** Burrow particles on the client: the timers below are counted on the server only. */
    private static final EntityDataAccessor<Boolean> DATA_DIGGING =
            SynchedEntityData.defineId(DungBeetleEntity.class, EntityDataSerializers.BOOLEAN);
    /** Ticks until the burial animation completes. */
    private int buryTimer = 0;
    /** Ticks remaining underground (entity invisible and invulnerable). */
    private int undergroundTimer = 0;
    /**
     * Counts ticks spent rolling on the server; every 100th tick (5 s at 20 ticks per second)
     * triggers one crop fertilization.
     */
    private int fertilizeTimer = 0;
    /**
     * Set to 100 by emergeAndFlee; while positive, sprinting players cannot trigger a new burial,
     * and reaching zero turns rolling back on.
     */
    private int fleeTimer = 0;
    /**
     * Block below the beetle when burial started; null whenever it is not buried.
     */
    private BlockPos buriedBlockPos = null;
    /** True if position has been shifted down for underground effect. */
    private boolean isShiftedUnderground = false;

    public DungBeetleEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Suppressed while burying so the stroll goal cannot restart the navigation that
        // setBurying stopped.
        this.goalSelector.addGoal(1, new WaterAvoidingRandomStrollGoal(this, 0.5) {
            @Override
            public boolean canUse() {
                return !isBurying() && super.canUse();
            }
        });
    }

    public static AttributeSupplier.Builder createBeetleAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 3.0)
                .add(Attributes.MOVEMENT_SPEED, 0.18);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ROLLING, true);
        builder.define(DATA_BURYING, false);
        builder.define(DATA_DIGGING, false);
    }

    public boolean isRolling() {
        return this.entityData.get(DATA_ROLLING);
    }

    public boolean isBurying() {
        return this.entityData.get(DATA_BURYING);
    }

    public void setRolling(boolean rolling) {
        this.entityData.set(DATA_ROLLING, rolling);
    }

    /**
     * Entering the state halts pathing and motion so the beetle stays over its burrow block;
     * clearing it leaves motion alone.
     */
    public void setBurying(boolean burying) {
        this.entityData.set(DATA_BURYING, burying);
        if (burying) {
            this.navigation.stop();
            this.setDeltaMovement(Vec3.ZERO);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Rolling, fleeTimer and fertilizeTimer are not written, so after a reload they start from
        // their defaults.
        output.putBoolean("Burying", this.isBurying());
        output.putInt("BuryTimer", this.buryTimer);
        output.putInt("UndergroundTimer", this.undergroundTimer);
        if (this.buriedBlockPos != null) output.putLong("BuriedPos", this.buriedBlockPos.asLong());
        output.putBoolean("ShiftedUnderground", this.isShiftedUnderground);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Restoring true also stops navigation, through setBurying.
        this.setBurying(input.getBooleanOr("Burying", false));
        this.buryTimer = input.getIntOr("BuryTimer", 0);
        this.undergroundTimer = input.getIntOr("UndergroundTimer", 0);
        this.buriedBlockPos = input.getLong("BuriedPos").map(BlockPos::of).orElse(null);
        this.isShiftedUnderground = input.getBooleanOr("ShiftedUnderground", false);
        // Visibility is rebuilt from the shift flag alone, matching how burial and emergence
        // toggle both together.
        this.setInvisible(this.isShiftedUnderground);
    }

    @Override
    public void aiStep() {
        super.aiStep();

        if (!this.level().isClientSide()) {
            // True while sinking in, or in the last 19 underground ticks: undergroundTimer 19
            // gives true, 20 gives false, so particles show when going in and just before coming
            // out.
            this.entityData.set(DATA_DIGGING, isBurying() && (buryTimer > 0 || (undergroundTimer < 20 && undergroundTimer > 0)));
            if (fleeTimer > 0) {
                fleeTimer--;
                if (fleeTimer == 0 && !isRolling()) {
                    setRolling(true);
                }
            }

            if (isBurying()) {
                // Exit burrow immediately if the block we burrowed into was destroyed
                if (buriedBlockPos != null && this.level().isEmptyBlock(buriedBlockPos)) {
                    emergeAndFlee();
                    // Skips the rest of the tick so no timer advances on the tick the beetle pops
                    // out.
                    return;
                }

                if (buryTimer > 0) {
                    buryTimer--;
                    if (buryTimer == 0) {
                        // Fully buried: sink underground and hide
                        if (!isShiftedUnderground) {
                            // The flag makes this 1.2 drop happen once, so exactly one matching
                            // rise in either emerge method undoes it.
                            this.setPos(this.getX(), this.getY() - 1.2, this.getZ());
                            this.isShiftedUnderground = true;
                        }
                        // Hold still while buried, or gravity pulls it deeper than the 1.2 it comes back up
                        this.setNoGravity(true);
                        this.setDeltaMovement(Vec3.ZERO);
                        this.setInvisible(true);
                        this.setInvulnerable(true);
                        undergroundTimer = 240 + this.random.nextInt(240); // 12-24 seconds underground
                    }
                } else if (undergroundTimer > 0) {
                    undergroundTimer--;
                    if (undergroundTimer == 0) {
                        // Only emerge if no sprinting player is nearby
                        AABB dangerArea = this.getBoundingBox().inflate(3.5);
                        List<Player> nearbySprint = this.level().getEntitiesOfClass(Player.class, dangerArea,
                                Entity::isSprinting);
                        if (!nearbySprint.isEmpty()) {
                            // Stays invisible and invulnerable and checks again after 100 more
                            // ticks; this check reaches 3.5 blocks, while burial is triggered from
                            // 4.0.
                            undergroundTimer = 100; // wait and re-check
                        } else {
                            emergeFromUnderground();
                        }
                    }
                }
            } else {
                // A single sprinting player within 4 blocks is enough; the break stops after the
                // first.
                if (fleeTimer <= 0) {
                    AABB checkArea = this.getBoundingBox().inflate(4.0);
                    List<Player> nearbyPlayers = this.level().getEntitiesOfClass(Player.class, checkArea);
                    for (Player player : nearbyPlayers) {
                        if (player.isSprinting()) {
                            startBurying();
                            break;
                        }
                    }
                }

                if (isRolling()) {
                    fertilizeTimer++;
                    if (fertilizeTimer >= 100) {
                        fertilizeTimer = 0;
                        fertilizeNearbyCrops();
                    }

                    // Every 60th tick, with a one-in-three chance, picks one random animal within
                    // 8 blocks and paths toward it at speed 0.5.
                    if (this.tickCount % 60 == 0 && this.random.nextInt(3) == 0) {
                        List<Animal> nearbyLivestock = this.level().getEntitiesOfClass(
                                Animal.class, this.getBoundingBox().inflate(8.0));
                        if (!nearbyLivestock.isEmpty()) {
                            Animal targetAnimal = nearbyLivestock.get(this.random.nextInt(nearbyLivestock.size()));
                            this.getNavigation().moveTo(targetAnimal, 0.5);
                        }
                    }
                }
            }
        } else if (this.entityData.get(DATA_DIGGING)) {
            // Particles use the block under the beetle's feet and are skipped over air.
            BlockPos standPos = this.blockPosition().below();
            BlockState standState = this.level().getBlockState(standPos);
            if (!standState.isAir()) {
                for (int i = 0; i < 4; i++) {
                    // Four particles per tick, scattered up to 0.2 blocks either side horizontally
                    // and rising at 0.12.
                    this.level().addParticle(
                            new BlockParticleOption(ParticleTypes.BLOCK, standState),
                            getX() + (this.random.nextFloat() - 0.5F) * 0.4F,
                            getY() + 0.1,
                            getZ() + (this.random.nextFloat() - 0.5F) * 0.4F,
                            0.0, 0.12, 0.0
                    );
                }
            }
        }
    }

    private void startBurying() {
        // Reached from both the sprint check and hurtServer, so repeat calls while already burying
        // must not reset the timers.
        if (isBurying()) return;
        setBurying(true);
        setRolling(false);
        // Recorded before the downward shift, so it is the surface block the beetle stood on.
        buriedBlockPos = this.blockPosition().below();
        isShiftedUnderground = false;
        // Counting begins on the next server tick; the drop happens when it reaches zero.
        buryTimer = 30; // 1.5s to visually burrow in
        this.level().playSound(null, this, SoundEvents.ROOTED_DIRT_BREAK, SoundSource.AMBIENT, 0.25F, 1.2F);
    }

    private void emergeFromUnderground() {
        if (isShiftedUnderground) {
            // Reverses the burial order: rise, then clear invisibility, invulnerability and
            // no-gravity, then resume rolling.
            this.setPos(this.getX(), this.getY() + 1.2, this.getZ());
            isShiftedUnderground = false;
        }
        this.setInvisible(false);
        this.setInvulnerable(false);
        this.setNoGravity(false);
        setBurying(false);
        setRolling(true);
        buriedBlockPos = null;
        this.level().playSound(null, this, SoundEvents.ROOTED_DIRT_BREAK, SoundSource.AMBIENT, 0.25F, 1.2F);
    }

    /** Emergency emerge triggered when the burrow block is destroyed. Doesn't roll - flees instead. */
    private void emergeAndFlee() {
        // Differs from normal emergence in leaving rolling off, arming a 100-tick flee, hopping
        // with 0.28 upward speed and puffing particles, and it does not wait for sprinting players
        // to leave.
        if (isShiftedUnderground) {
            this.setPos(this.getX(), this.getY() + 1.2, this.getZ());
            isShiftedUnderground = false;
        }
        this.setInvisible(false);
        this.setInvulnerable(false);
        this.setNoGravity(false);
        setBurying(false);
        setRolling(false);
        buriedBlockPos = null;
        fleeTimer = 100;
        this.level().playSound(null, this, SoundEvents.ROOTED_DIRT_BREAK, SoundSource.AMBIENT, 0.3F, 1.3F);
        // Each horizontal component lies within plus or minus 0.175, since (0..1 minus 0.5) is
        // scaled by 0.35.
        Vec3 popVec = new Vec3((this.random.nextFloat() - 0.5F) * 0.35, 0.28, (this.random.nextFloat() - 0.5F) * 0.35);
        this.setDeltaMovement(popVec);
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.2, getZ(), 10, 0.2, 0.2, 0.2, 0.05);
        }
    }

    private void fertilizeNearbyCrops() {
        BlockPos pos = this.blockPosition();
        // Scans the 3x3x3 cube around the beetle's block in x, then y, then z order from -1.
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos checkPos = pos.offset(x, y, z);
                    BlockState state = this.level().getBlockState(checkPos);
                    if (state.getBlock() instanceof CropBlock crop) {
                        if (crop.isValidBonemealTarget(this.level(), checkPos, state)) {
                            if (this.level() instanceof ServerLevel serverLevel) {
                                // Bypass natural random tick timer, trigger growth instantly
                                crop.performBonemeal(serverLevel, this.random, checkPos, state);
                                serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                                        checkPos.getX() + 0.5, checkPos.getY() + 0.5, checkPos.getZ() + 0.5,
                                        5, 0.2, 0.2, 0.2, 0.05);
                            }
                            // Returns after the first crop that can take bonemeal, so each call
                            // grows at most one crop.
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Burial starts before the damage is passed on, so even a hit that does not kill sends it
        // underground.
        if (!isBurying()) {
            startBurying();
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public ItemStack getCaughtItemStack() {
        // Always empty for this mob.
        return ItemStack.EMPTY;
    }
}
