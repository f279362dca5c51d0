/*
 * Base for pathfinding mobs that never jump, take no fall damage and, when canClimb returns true,
 * climb walls and cling to ceilings. Each tick, aiStep lets vanilla movement run. Then, on the
 * server only, it derives wall and ceiling flags from collisions and stores them in one synced
 * byte; on both sides it bends velocity to match those flags. Yaw is turned twice: BugMoveControl
 * steers at most 8 degrees a tick toward its target, and aiStep then eases yaw toward the
 * direction of actual horizontal motion. Subclasses supply the item that catchWithNet hands to the
 * player.
 */
package com.garreto.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WallClimberNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractBugEntity extends PathfinderMob {
    // Bit 1: climbing a wall, bit 2: clinging to a ceiling
    private static final EntityDataAccessor<Byte> DATA_FLAGS_ID = SynchedEntityData.defineId(AbstractBugEntity.class, EntityDataSerializers.BYTE);

    private int climbLingerTicks = 0;

    protected AbstractBugEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Replaces the default move control so steering ignores height and stops within half a
        // block.
        this.moveControl = new BugMoveControl(this);
    }

    /**
     * Spawning is allowed on dirt, leaves or sand tags or the listed blocks; otherwise it falls
     * back to the block's own isValidSpawn check. The reason and random arguments are not
     * consulted.
     */
    public static boolean checkBugSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        BlockPos belowPos = pos.below();
        BlockState belowState = level.getBlockState(belowPos);
        return belowState.is(BlockTags.DIRT) || belowState.is(BlockTags.LEAVES) || belowState.is(BlockTags.SAND) ||
                belowState.is(Blocks.GRASS_BLOCK) ||
                belowState.is(Blocks.PODZOL) ||
                belowState.is(Blocks.MYCELIUM) ||
                belowState.is(Blocks.MOSS_BLOCK) ||
                belowState.is(Blocks.MUD) ||
                belowState.is(Blocks.MANGROVE_ROOTS) ||
                belowState.isValidSpawn(level, belowPos, type);
    }

    /**
     * Gives 4 health, 0.15 movement speed and a 0.6 step height; subclasses can add to or override
     * this builder.
     */
    public static AttributeSupplier.Builder createBugAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 4.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.15D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    /**
     * Wall-climber navigation matches the climbing motion applied in aiStep.
     */
    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WallClimberNavigation(this, level);
    }

    /**
     * Returning false suppresses fall damage; aiStep also zeroes fallDistance every tick.
     */
    @Override
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() { return null; }

    @Override
    protected float getSoundVolume() { return 0.1f; }

    @Override
    public SoundSource getSoundSource() { return SoundSource.AMBIENT; }

    /**
     * Yields an interval from 320 to 639 ticks.
     */
    @Override
    public int getAmbientSoundInterval() { return 320 + random.nextInt(320); }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {}

    /**
     * Empty, so the bug never leaves the ground by jumping; aiStep also clears the jump flag.
     */
    @Override
    public void jumpFromGround() {}

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Both bits start clear: not climbing and not on a ceiling.
        builder.define(DATA_FLAGS_ID, (byte) 0);
    }

    /**
     * Subclasses return true to enable flag updates and climbing motion; with false, the flags
     * keep their defaults.
     */
    public boolean canClimb() {
        return false;
    }

    /**
     * Reports ladder-style climbing only when climbing is enabled and the wall bit is set.
     */
    @Override
    public boolean onClimbable() {
        return this.canClimb() && this.isClimbing();
    }

    public boolean isClimbing() {
        return (this.entityData.get(DATA_FLAGS_ID) & 1) != 0;
    }

    public boolean isCeiling() {
        return (this.entityData.get(DATA_FLAGS_ID) & 2) != 0;
    }

    /**
     * Rebuilds the byte from scratch rather than toggling bits: (true, false) stores 1, and (true,
     * true) stores 3.
     */
    public void setClimbingFlags(boolean climbing, boolean ceiling) {
        byte flags = 0;
        if (climbing) flags |= 1;
        if (ceiling) flags |= 2;
        this.entityData.set(DATA_FLAGS_ID, flags);
    }

    /**
     * Vertical speed imposed each tick while the wall bit is set; subclasses may raise or lower
     * it.
     */
    protected double getClimbingSpeed() {
        return 0.11D;
    }

    @Override
    public void aiStep() {
        // Cleared before vanilla movement runs so no jump is attempted this tick.
        this.setJumping(false);
        super.aiStep();
        // Reset after super.aiStep so any fall distance gathered this tick is discarded.
        this.fallDistance = 0.0;

        // Flags are decided only on the server; the synced byte carries them to clients.
        if (!this.level().isClientSide()) {
            if (this.canClimb()) {
                boolean climbing = this.horizontalCollision;
                // The ceiling bit is set only when there is no wall contact, a vertical collision
                // and no ground contact, that is, when the bug is bumping something above.
                boolean ceiling = !climbing && this.verticalCollision && !this.onGround();
                this.setClimbingFlags(climbing, ceiling);
            }
        }

        Vec3 move = this.getDeltaMovement();
        double hSqr = move.x * move.x + move.z * move.z;
        // A squared horizontal speed of 0.002 is about 0.045 blocks per tick; slower motion keeps
        // the current yaw.
        if (hSqr > 0.002D) {
            // atan2 is converted to Minecraft yaw: moving toward +z gives 90 - 90 = 0 degrees.
            float targetYaw = (float) (Mth.atan2(move.z, move.x) * (180.0D / Math.PI)) - 90.0F;
            float turn = 0.18F;
            // Moves 18% of the shortest angular gap each tick, so turning from 0 toward 90 lands
            // at 16.2.
            float smoothedYaw = Mth.rotLerp(turn, this.getYRot(), targetYaw);
            this.setYRot(smoothedYaw);
            this.yBodyRot = smoothedYaw;
            this.yHeadRot = smoothedYaw;
        } else {
            this.yBodyRot = this.getYRot();
            this.yHeadRot = this.getYRot();

            // Drop a path the bug is stuck on
            if (this.getNavigation().isInProgress() && this.position().subtract(this.xOld, this.yOld, this.zOld).lengthSqr() < 0.0001D && this.tickCount % 25 == 0) {
                // This runs only every 25th tick while a path is active and the bug moved less
                // than 0.01 blocks since the previous tick.
                this.getNavigation().stop();
            }
        }

        if (this.canClimb()) {
            // The ceiling case wins over the wall case. It damps horizontal speed by 10% and
            // forces a small upward velocity of 0.015.
            if (this.isCeiling()) {
                Vec3 v = this.getDeltaMovement();
                this.setDeltaMovement(v.x * 0.9, 0.015, v.z * 0.9);
            } else if (this.isClimbing()) {
                Vec3 v = this.getDeltaMovement();
                // Replaces vertical velocity with the climbing speed (0.11 by default) and damps
                // horizontal speed by 30%.
                this.setDeltaMovement(v.x * 0.7, getClimbingSpeed(), v.z * 0.7);
            }
        }
    }

    /**
     * Works only on the server. An empty caught stack leaves the bug in place, and the call still
     * reports success. Otherwise, the item goes to the inventory or is dropped at the bug, the net
     * loses one durability, and the bug is discarded.
     */
    public InteractionResult catchWithNet(Player player, InteractionHand hand, ItemStack bugNetStack) {
        if (!this.level().isClientSide()) {
            ItemStack caughtItem = this.getCaughtItemStack();
            if (!caughtItem.isEmpty()) {
                this.level().playSound(null, this, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 1.0F, 1.0F);
                if (!player.getInventory().add(caughtItem)) {
                    this.spawnAtLocation((ServerLevel) this.level(), caughtItem);
                }
                bugNetStack.hurtAndBreak(1, player, hand);
                this.discard();
                return InteractionResult.SUCCESS;
            }
        }
        // The client always gets SUCCESS; the server falls through here only when nothing was
        // caught.
        return this.level().isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
    /**
     * Returning an empty stack makes the bug uncatchable by catchWithNet.
     */
    public abstract ItemStack getCaughtItemStack();

    public static class BugMoveControl extends MoveControl {
        private final AbstractBugEntity bug;
        public BugMoveControl(AbstractBugEntity bug) {
            super(bug);
            this.bug = bug;
        }

        @Override
        public void tick() {
            if (this.operation == Operation.MOVE_TO) {
                double dx = this.wantedX - this.bug.getX();
                double dz = this.wantedZ - this.bug.getZ();
                double distSqr = dx * dx + dz * dz;

                // Arrival is within 0.5 blocks horizontally (0.25 squared); height difference is
                // ignored.
                if (distSqr < 0.25D) {
                    this.operation = Operation.WAIT;
                    this.bug.setZza(0.0F);
                    return;
                }

                float targetYaw = (float) (Mth.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
                // Turns at most 8 degrees per tick toward the target.
                float smoothRot = rotlerp(this.bug.getYRot(), targetYaw, 8.0F);
                
                this.bug.setYRot(smoothRot);
                this.bug.yBodyRot = smoothRot;
                this.bug.yHeadRot = smoothRot;

                // For example, a modifier of 1.0 with the default 0.15 attribute sets a speed of
                // 0.15.
                double speed = this.speedModifier * this.bug.getAttributeValue(Attributes.MOVEMENT_SPEED);
                this.bug.setSpeed((float)speed);
            } else {
                // Any operation other than MOVE_TO zeroes forward input.
                this.bug.setZza(0.0F);
            }
        }
    }
}
