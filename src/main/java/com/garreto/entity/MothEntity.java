/*
 * A moth mob that steers itself tick by tick in aiStep instead of using AI goals. Each tick, water
 * pushes it upward and fire removes it. On the server it then either clings still to a surface in
 * daylight, stays resting, or flies. While flying at night it orbits a player carrying a light
 * item or the brightest nearby block that findLightSourceOrWander picked; otherwise it drifts
 * randomly. The fields lightTarget, followedPlayer and changeTargetTimer carry the chosen target
 * between ticks, and the timer sets how often the search runs again.
 */
package com.garreto.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MothEntity extends AbstractBugEntity {

    /**
     * Synced boolean so clients see the resting state; it gets its default of false in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Boolean> DATA_RESTING = SynchedEntityData.defineId(MothEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Block the moth circles at night; null when no scanned block reached light level 7, when a
     * player is followed, and in daytime.
     */
    private BlockPos lightTarget = null;
    /**
     * Before each orbit tick this player is checked again for being alive and still carrying
     * light; if either fails, the moth falls through to the block or wander branch.
     */
    private Player followedPlayer = null;
    /**
     * Counts down once per flying tick; it starts at 0, so the first flying tick runs a target
     * search.
     */
    private int changeTargetTimer = 0;

    public MothEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // With gravity off, vertical movement comes only from the velocities set in hurtServer and
        // aiStep.
        this.setNoGravity(true);
    }

    /**
     * Left empty because aiStep does all the steering by hand.
     */
    @Override
    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createMothAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 2.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.2D);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_RESTING, false);
    }

    public boolean isResting() {
        return this.entityData.get(DATA_RESTING);
    }

    public void setResting(boolean resting) {
        this.entityData.set(DATA_RESTING, resting);
    }

    public boolean isFlying() {
        return !this.onGround() && !this.isResting();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // A hit that lands knocks the moth out of rest with a random horizontal push within ±0.2
        // per axis and an upward push of 0.25.
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) {
            this.setResting(false);
            this.setClimbingFlags(false, false);
            this.setDeltaMovement((this.random.nextDouble() - 0.5) * 0.4D, 0.25D, (this.random.nextDouble() - 0.5) * 0.4D);
        }
        return hurt;
    }

    /**
     * Checks if an ItemStack represents a light-emitting or bright-attracting equipment.
     */
    private boolean isLightEmittingItem(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return stack.is(Items.TORCH) || stack.is(Items.SOUL_TORCH) ||
               stack.is(Items.LANTERN) || stack.is(Items.SOUL_LANTERN) ||
               stack.is(Items.GLOWSTONE) || stack.is(Items.GLOWSTONE_DUST) ||
               stack.is(Items.SEA_LANTERN) || stack.is(Items.SHROOMLIGHT) ||
               stack.is(Items.JACK_O_LANTERN) || stack.is(Items.CAMPFIRE) ||
               stack.is(Items.SOUL_CAMPFIRE) || stack.is(Items.GLOW_BERRIES) ||
               stack.is(Items.GLOW_INK_SAC) || stack.is(Items.LAVA_BUCKET) ||
               stack.is(Items.OCHRE_FROGLIGHT) || stack.is(Items.VERDANT_FROGLIGHT) ||
               stack.is(Items.PEARLESCENT_FROGLIGHT);
    }

    /**
     * Helper to check if the player meets light criteria.
     */
    private boolean isPlayerExhibitingLight(Player player) {
        // Checks the main hand, the off hand and the head slot, so a jack o'lantern worn on the
        // head also counts.
        return isLightEmittingItem(player.getMainHandItem()) ||
               isLightEmittingItem(player.getOffhandItem()) ||
               isLightEmittingItem(player.getItemBySlot(EquipmentSlot.HEAD));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        BlockPos currentPos = this.blockPosition();

        // Fluid behaviors (Water)
        if (this.isInWater() || this.isEyeInFluid(FluidTags.WATER) || !this.level().getFluidState(currentPos).isEmpty()) {
            this.setResting(false);
            this.lightTarget = null;
            this.setDeltaMovement(this.getDeltaMovement().x, 0.22D, this.getDeltaMovement().z);
        }

        // Death in fire
        BlockState currentState = this.level().getBlockState(currentPos);
        boolean inFire = currentState.is(Blocks.FIRE) || currentState.is(Blocks.SOUL_FIRE);
        if (inFire) {
            if (!this.level().isClientSide()) {
                this.level().playSound(null, this, SoundEvents.FIRE_EXTINGUISH, SoundSource.AMBIENT, 0.3F, 1.8F);
                this.discard();
            }
            // The client also returns here, so the rest of aiStep is skipped while the moth stands
            // in fire; only the server plays the sound and discards it.
            return;
        }

        if (!this.level().isClientSide()) {
            boolean touchingSurface = this.onGround() || this.horizontalCollision || this.verticalCollision;
            // Reduces the clock to the time of day. For example, 36500 % 24000 = 12500, which
            // falls in the night window of 12000 to 23800 inclusive.
            long dayTime = this.level().getOverworldClockTime() % 24000L;
            boolean isNighttime = dayTime >= 12000L && dayTime <= 23800L;
            int skyLight = this.level().getBrightness(LightLayer.SKY, currentPos);

            // 1. Daylight clinging
            if ((!isNighttime && skyLight > 10) && !this.level().isRaining() && touchingSurface) {
                this.setResting(true);
                this.setDeltaMovement(Vec3.ZERO);
                return;
            }

            // 2. Resting State handling
            if (this.isResting()) {
                // A resting moth that has lost contact with every surface stops resting and falls
                // back to flight on the next tick.
                if (!touchingSurface) {
                    this.setResting(false);
                    this.setClimbingFlags(false, false);
                } else {
                    this.setDeltaMovement(Vec3.ZERO);
                    // A ceiling means a vertical collision while not on the ground, which
                    // separates it from standing on a floor.
                    boolean onCeiling = this.verticalCollision && !this.onGround();
                    boolean onWall = this.horizontalCollision;
                    this.setClimbingFlags(onWall, onCeiling);

                    // A 1 in 80 chance per tick, so at night a resting moth takes off after about
                    // 80 ticks on average.
                    if (isNighttime && this.random.nextInt(80) == 0) {
                        this.setResting(false);
                        this.setClimbingFlags(false, false);
                    }
                }
            } 
            // 3. Active Flying Behavior
            else {
                this.setClimbingFlags(false, false);

                this.changeTargetTimer--;
                // A search also runs whenever there is no target. In daytime this happens every
                // tick, because the search clears both targets.
                if (this.changeTargetTimer <= 0 || (this.lightTarget == null && this.followedPlayer == null)) {
                    this.findLightSourceOrWander(isNighttime);
                    // The next search comes 40 to 79 ticks later.
                    this.changeTargetTimer = 40 + this.random.nextInt(40);
                }

                Vec3 targetVec;
                if (isNighttime && this.followedPlayer != null && this.followedPlayer.isAlive() && isPlayerExhibitingLight(this.followedPlayer)) {
                    // Adding the entity id times 17 shifts each moth's phase, so moths around the
                    // same light don't overlap. For id 3 the phase is 51 ticks ahead.
                    double tick = (double) this.tickCount + this.getId() * 17;
                    // The radius swings between 0.8 and 1.6 blocks and the height between 1.0 and
                    // 1.6 above the player's feet. One full circle takes about 42 ticks (2π /
                    // 0.15).
                    double radius = 1.2 + Math.sin(tick * 0.1) * 0.4;
                    double angle = tick * 0.15;
                    double offsetY = 1.3 + Math.sin(tick * 0.2) * 0.3;

                    targetVec = new Vec3(
                            this.followedPlayer.getX() + Math.sin(angle) * radius,
                            this.followedPlayer.getY() + offsetY,
                            this.followedPlayer.getZ() + Math.cos(angle) * radius
                    );
                } else if (isNighttime && this.lightTarget != null) {
                    double tick = (double) this.tickCount + this.getId() * 17;
                    // This circles the block's centre at a radius of 0.9 to 1.9 and a height 0.2
                    // to 1.0 above the block's base.
                    double radius = 1.4 + Math.sin(tick * 0.08) * 0.5;
                    double angle = tick * 0.14;
                    double offsetY = Math.sin(tick * 0.2) * 0.4;

                    double offsetX = Math.sin(angle) * radius;
                    double offsetZ = Math.cos(angle) * radius;

                    targetVec = new Vec3(
                            this.lightTarget.getX() + 0.5 + offsetX,
                            this.lightTarget.getY() + 0.6 + offsetY,
                            this.lightTarget.getZ() + 0.5 + offsetZ
                    );
                } else {
                    // With no target, a moth touching a surface settles with a 1 in 20 chance per
                    // tick. The early return skips the move for that tick.
                    if (touchingSurface && this.random.nextInt(20) == 0) {
                        this.setResting(true);
                        return;
                    }

                    // A new random point within ±3 blocks horizontally and ±1.5 vertically is
                    // picked every tick, which gives the jittery drift.
                    targetVec = new Vec3(
                            this.getX() + (this.random.nextFloat() * 2.0F - 1.0F) * 3.0,
                            this.getY() + (this.random.nextFloat() * 2.0F - 1.0F) * 1.5,
                            this.getZ() + (this.random.nextFloat() * 2.0F - 1.0F) * 3.0
                    );
                }

                Vec3 dir = targetVec.subtract(this.position());
                double dist = dir.length();
                // Each tick keeps 82% of the old velocity and adds 0.09 toward the target, so
                // steady straight flight tends toward 0.09 / 0.18 = 0.5 blocks per tick. Within
                // 0.05 of the target no push is added, but the old velocity is still applied
                // below.
                if (dist > 0.05D) {
                    dir = dir.normalize().scale(0.09D);
                    this.setDeltaMovement(this.getDeltaMovement().scale(0.82D).add(dir));
                }

                this.move(MoverType.SELF, this.getDeltaMovement());
                Vec3 vel = this.getDeltaMovement();
                if (vel.horizontalDistanceSqr() > 0.001D) {
                    // atan2 of z over x minus 90 turns the velocity into yaw. Setting yRotO to the
                    // same value removes interpolation from the old facing. Near-zero speeds are
                    // skipped so the heading doesn't flicker.
                    this.setYRot((float) (Math.atan2(vel.z, vel.x) * (180D / Math.PI)) - 90.0F);
                    this.yRotO = this.getYRot();
                }
            }
        }
    }

    private void findLightSourceOrWander(boolean isNighttime) {
        // Targets are cleared in daytime, which makes aiStep fall back to wandering.
        if (!isNighttime) {
            this.followedPlayer = null;
            this.lightTarget = null;
            return;
        }

        // 1. Scan for players holding or wearing light-attracting gear (16.0 block radius)
        List<Player> nearbyPlayers = this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(16.0D));
        // The first qualifying player in the returned list is chosen, not necessarily the nearest.
        for (Player player : nearbyPlayers) {
            if (isPlayerExhibitingLight(player)) {
                // Players in or under water are skipped
                if (player.isInWater() || player.isUnderWater()) continue;

                this.followedPlayer = player;
                this.lightTarget = null;
                return;
            }
        }

        this.followedPlayer = null;
        BlockPos current = this.blockPosition();
        BlockPos bestLightPos = null;
        int maxLight = 0;

        // Samples every second block: 15 x-values, 5 y-values and 15 z-values make 1125 positions
        // within ±14 horizontally and ±4 vertically.
        for (int x = -14; x <= 14; x += 2) {
            for (int y = -4; y <= 4; y += 2) {
                for (int z = -14; z <= 14; z += 2) {
                    BlockPos check = current.offset(x, y, z);

                    // Skips unloaded positions and any position where that block or the one above
                    // it holds fluid.
                    if (this.level().isLoaded(check) && this.level().getFluidState(check).isEmpty()) {
                        if (!this.level().getBlockState(check).is(Blocks.WATER) &&
                            this.level().getFluidState(check.above()).isEmpty()) {

                            int blockLight = this.level().getBrightness(LightLayer.BLOCK, check);
                            // The strict comparison keeps the first position found at the highest
                            // level. A position is only chosen if its block light is at least 7.
                            if (blockLight > maxLight && blockLight >= 7) {
                                maxLight = blockLight;
                                bestLightPos = check;
                            }
                        }
                    }
                }
            }
        }

        // This stays null when nothing qualified, which clears any earlier target.
        this.lightTarget = bestLightPos;
    }

    @Override
    public ItemStack getCaughtItemStack() {
        return ItemStack.EMPTY;
    }
}
