/*
 * Defines a small flying bug mob that gathers pollen from flowers and spends it to grow nearby
 * crops, and that also shelters during rain or night. It can be fed to heal, and nearby bees push
 * each other apart. FlowerPollinateGoal sets the synced pollen flag after a flower visit, and then
 * aiStep counts its 600-tick lifetime down on the server. While the flag is set, the same goal
 * targets unripe crops instead of flowers. The goal's stop() writes pollinateCooldown, aiStep
 * decrements it, and canUse refuses to start a trip until it reaches zero.
 */
package com.garreto.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BumblebeeEntity extends AbstractBugEntity {

    /**
     * Synced to clients because the client side of aiStep reads it to draw nectar drips. Only
     * server-side code writes it.
     */
    private static final EntityDataAccessor<Boolean> DATA_HAS_POLLEN =
            SynchedEntityData.defineId(BumblebeeEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Ticks until the next pollination trip may start. FlowerPollinateGoal.stop sets it to 400–699
     * and aiStep lowers it by one per tick.
     */
    private int pollinateCooldown = 0;
    /**
     * Remaining lifetime of carried pollen. It is not part of the synced data, and only the server
     * branch of aiStep counts it down.
     */
    private int pollenTicks = 0;

    public BumblebeeEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Arguments are a max turn of 20 and hovering allowed, so the bee can hold position in the
        // air. This works together with the flying navigation created below.
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    /**
     * Extends the shared bug attributes. TEMPT_RANGE of 16 sets how far the TemptGoal registered
     * below notices held lures.
     */
    public static AttributeSupplier.Builder createBumblebeeAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 6.0)
                .add(Attributes.FLYING_SPEED, 0.35)
                .add(Attributes.MOVEMENT_SPEED, 0.08)
                .add(Attributes.TEMPT_RANGE, 16.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_HAS_POLLEN, false);
    }

    public boolean hasPollen() {
        return this.entityData.get(DATA_HAS_POLLEN);
    }

    /**
     * Setting true always restarts the full 600-tick timer, even if pollen was already carried.
     * Setting false zeroes it.
     */
    public void setHasPollen(boolean pollen) {
        this.entityData.set(DATA_HAS_POLLEN, pollen);
        this.pollenTicks = pollen ? 600 : 0;
    }

    /**
     * Any airborne state counts as flying, hovering included.
     */
    public boolean isFlying() {
        return !this.onGround();
    }

    /**
     * Squared speed below 0.005 means under about 0.07 blocks per tick. For example, a bee
     * drifting 0.05 per tick has lengthSqr 0.0025 and counts as hovering.
     */
    public boolean isHovering() {
        return !this.onGround() && this.getDeltaMovement().lengthSqr() < 0.005;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // No ambient sound; the vanilla bee buzz is suppressed.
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
        // Quiet volume for a low ambient drone
        return 0.12f;
    }


    // =========================================================================
    // AI
    // =========================================================================

    @Override
    protected void registerGoals() {
        // Lower numbers win. Shelter (3) and pollination (4) both claim MOVE, so rain or night
        // interrupts a pollination trip, while panic and tempting override both.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.4));
        // Sugar, Honeycomb, and early-game flowers lure Bumblebees.
        this.goalSelector.addGoal(2, new TemptGoal(this, 1.15,
                Ingredient.of(Items.SUGAR, Items.HONEYCOMB, Items.DANDELION, Items.POPPY, Items.SUNFLOWER), false));
        // Seek shelter from rain and at night
        this.goalSelector.addGoal(3, new SeekShelterGoal(this));
        // Pollinate flowers and crops
        this.goalSelector.addGoal(4, new FlowerPollinateGoal(this));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomFlyingGoal(this, 1.0));
    }


    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Feeding items heal the bee
        if (held.is(Items.SUGAR) || held.is(Items.HONEYCOMB) || held.is(Items.HONEY_BOTTLE)) {
            // Healing, item use, sound and particles run only on the server so they happen once.
            // Both sides return SUCCESS, so the click is consumed either way.
            if (!this.level().isClientSide()) {
                this.heal(3.0f);
                // One honey bottle is swapped for an empty glass bottle (creative keeps the honey)
                if (held.is(Items.HONEY_BOTTLE)) {
                    player.setItemInHand(hand, ItemUtils.createFilledResult(held, player, new ItemStack(Items.GLASS_BOTTLE)));
                } else if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                this.level().playSound(null, this, SoundEvents.GENERIC_EAT.value(),
                        SoundSource.AMBIENT, 0.3f, 1.2f);
                // sendParticles exists only on ServerLevel, so the level is narrowed here. The
                // server check above already guarantees this holds.
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.HEART,
                            this.getX(), this.getY() + 0.3, this.getZ(), 4, 0.2, 0.2, 0.2, 0.02);
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        // Base mob logic runs first, then the bee-specific timers and pushes.
        super.aiStep();

        // This also counts down on the client, but the goals that read it run on the server.
        if (pollinateCooldown > 0) pollinateCooldown--;

        if (hasPollen()) {
            // Nectar drip particles while carrying pollen
            if (this.level().isClientSide() && random.nextInt(3) == 0) {
                this.level().addParticle(ParticleTypes.FALLING_NECTAR,
                        this.getX() + (random.nextDouble() - 0.5) * 0.3,
                        this.getY() + 0.1,
                        this.getZ() + (random.nextDouble() - 0.5) * 0.3,
                        0, -0.02, 0);
            }
            // Expiry is server-side only. Clearing the synced flag stops the client's drips as
            // well.
            if (!this.level().isClientSide()) {
                pollenTicks--;
                if (pollenTicks <= 0) {
                    setHasPollen(false);
                }
            }
        }

        // Separation: gently push apart idle Bumblebees so they don't stack
        if (!this.level().isClientSide() && this.tickCount % 4 == 0) {
            // Runs every fourth tick to limit entity queries. The box is the bee's hitbox grown by
            // 1.2, and only other living bumblebees count.
            List<BumblebeeEntity> nearby = this.level()
                    .getEntitiesOfClass(BumblebeeEntity.class, this.getBoundingBox().inflate(1.2),
                            e -> e != this && e.isAlive());
            for (BumblebeeEntity other : nearby) {
                Vec3 away = this.position().subtract(other.position());
                double dSq = away.horizontalDistanceSqr();
                // Only horizontal distance matters, between 0.01 and 1.2 blocks; the lower bound
                // avoids normalizing a near-zero vector. For example, a neighbour 0.5 blocks east
                // gives dSq 0.25, so 0.02 westward is added. Each close neighbour adds its own
                // push.
                if (dSq > 0.0001 && dSq < 1.44) {
                    Vec3 push = away.normalize().scale(0.02);
                    this.setDeltaMovement(this.getDeltaMovement().add(push.x, 0, push.z));
                }
            }
        }
    }


    @Override
    public ItemStack getCaughtItemStack() {
        // Always returns an empty stack, so this bee yields no item from that hook.
        return ItemStack.EMPTY;
    }

    /**
     * Runs one trip to a chosen block: fly there, stay within range for 50 ticks, then apply the
     * outcome. The whole trip is capped at 120 ticks.
     */
    public static class FlowerPollinateGoal extends Goal {

        private final BumblebeeEntity bee;
        private BlockPos targetPos;
        /**
         * Chosen in canUse and decides in tick whether arrival grows the crop or collects pollen.
         */
        private boolean targetIsCrop = false;
        private int hoverTimer = 0;
        // Maximum total ticks to spend on one pollination trip (time + travel)
        private int maxDuration = 0;

        public FlowerPollinateGoal(BumblebeeEntity bee) {
            this.bee = bee;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (bee.pollinateCooldown > 0) return false;
            BlockPos current = bee.blockPosition();

            if (bee.hasPollen()) {
                BlockPos chosen = null;
                int count = 0;
                // Scans a 13×7×13 box of 1183 blocks with reservoir sampling. The n-th match
                // replaces the current pick with chance 1/n, so every match is equally likely. For
                // example, with three crops, the third one wins with chance 1/3.
                for (int dx = -6; dx <= 6; dx++) {
                    for (int dy = -3; dy <= 3; dy++) {
                        for (int dz = -6; dz <= 6; dz++) {
                            BlockPos check = current.offset(dx, dy, dz);
                            BlockState state = bee.level().getBlockState(check);
                            // Only crops that can still grow are targets, since growCrops would
                            // have no effect on ripe ones.
                            if (state.getBlock() instanceof CropBlock crop && !crop.isMaxAge(state)) {
                                count++;
                                if (bee.getRandom().nextInt(count) == 0) {
                                    chosen = check;
                                }
                            }
                        }
                    }
                }
                if (chosen != null) {
                    this.targetPos = chosen;
                    this.targetIsCrop = true;
                    return true;
                }
            } else {
                BlockPos chosen = null;
                int count = 0;
                for (int dx = -6; dx <= 6; dx++) {
                    for (int dy = -3; dy <= 3; dy++) {
                        for (int dz = -6; dz <= 6; dz++) {
                            BlockPos check = current.offset(dx, dy, dz);
                            BlockState state = bee.level().getBlockState(check);
                            // distSqr above 2.0 excludes flowers at offsets whose squared length
                            // is 2 or less, such as the bee's own block and direct or diagonal
                            // neighbours like (1,1,0). A flower at (1,1,1), with squared distance
                            // 3, still qualifies.
                            if (state.getBlock() instanceof FlowerBlock && check.distSqr(current) > 2.0) {
                                count++;
                                if (bee.getRandom().nextInt(count) == 0) {
                                    chosen = check;
                                }
                            }
                        }
                    }
                }
                if (chosen != null) {
                    this.targetPos = chosen;
                    this.targetIsCrop = false;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void start() {
            if (targetPos != null) {
                this.hoverTimer = 50;    // 2.5 s pollinate near the flower
                this.maxDuration = 120;  // 6 s hard cap
                // Aims at the block's centre, 1.2 blocks above it, at speed 0.9, so the bee hovers
                // over the plant rather than entering it.
                bee.getNavigation().moveTo(
                        targetPos.getX() + 0.5,
                        targetPos.getY() + 1.2,
                        targetPos.getZ() + 0.5,
                        0.9);
            }
        }

        @Override
        public void tick() {
            if (targetPos == null) return;
            // This counts every tick whether or not the bee is in range. If getting there takes
            // more than 70 ticks, the 120-tick cap ends the trip before the 50 hover ticks finish,
            // and the cooldown still applies.
            maxDuration--;  // hard timer: stop if trip takes too long

            double distSqr = bee.distanceToSqr(
                    targetPos.getX() + 0.5,
                    targetPos.getY() + 1.2,
                    targetPos.getZ() + 0.5);

            // Accept targets up to about 1.5 blocks away
            if (distSqr < 2.2) {
                // Hover time only counts while the bee is within √2.2, about 1.48 blocks, of the
                // aim point.
                hoverTimer--;

                if (bee.level() instanceof ServerLevel sl && bee.random.nextInt(3) == 0) {
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            targetPos.getX() + 0.5, targetPos.getY() + 0.8, targetPos.getZ() + 0.5,
                            3, 0.2, 0.2, 0.2, 0.02);
                }

                if (hoverTimer <= 0) {
                    if (targetIsCrop) {
                        BlockState state = bee.level().getBlockState(targetPos);
                        // The crop is checked again because it may have been harvested or ripened
                        // during the trip. In that case the pollen is kept, but the trip still
                        // ends.
                        if (state.getBlock() instanceof CropBlock crop && !crop.isMaxAge(state)) {
                            crop.growCrops(bee.level(), targetPos, state);
                            bee.setHasPollen(false);
                            bee.level().playSound(null, targetPos,
                                    SoundEvents.BONE_MEAL_USE, SoundSource.AMBIENT,
                                    0.25f, 1.2f);
                        }
                    } else {
                        // A flower visit only sets the pollen flag and leaves the flower block
                        // unchanged.
                        bee.setHasPollen(true);
                        bee.level().playSound(null, targetPos, SoundEvents.BEE_POLLINATE,
                                SoundSource.AMBIENT, 0.25f, 1.2f);
                    }
                    // Clearing targetPos here makes canContinueToUse false, so the goal ends on
                    // the next check.
                    stop();
                }
            }
        }

        @Override
        public void stop() {
            // Each trip ends here, whether it succeeded or timed out. The bee gets a fresh
            // cooldown and an upward nudge of 0.25 with up to ±0.1 horizontal jitter, which lifts
            // it off the plant.
            this.targetPos = null;
            this.hoverTimer = 0;
            this.maxDuration = 0;
            // Cooldown of 400-699 ticks before the next trip
            bee.pollinateCooldown = 400 + bee.random.nextInt(300);
            bee.setDeltaMovement(new Vec3(
                    (bee.random.nextDouble() - 0.5) * 0.2, 0.25,
                    (bee.random.nextDouble() - 0.5) * 0.2));
        }

        @Override
        public boolean canContinueToUse() {
            // Both the hover timer AND the hard trip cap must be active
            return targetPos != null && hoverTimer > 0 && maxDuration > 0;
        }
    }

    /**
     * Bumblebee shelters from rain and at night.
     *
     * A valid spot is an air block without sky access that is not already occupied by
     * another bee. The bee stays there for a limited number of ticks.
     */
    public static class SeekShelterGoal extends Goal {
        private final BumblebeeEntity bee;
        private BlockPos shelterPos;
        /**
         * Position within the shelter block, from 0 to 1 on each axis. It starts at the centre and
         * is re-rolled in start().
         */
        private double offsetX = 0.5;
        private double offsetZ = 0.5;
        private int shelterStayTicks = 0;

        public SeekShelterGoal(BumblebeeEntity bee) {
            this.bee = bee;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Night is any clock time whose remainder mod 24000 is 12000 or more. For example,
            // 13000 is night and 30000 (remainder 6000) is day.
            boolean isRaining = bee.level().isRaining();
            boolean isNight = (bee.level().getOverworldClockTime() % 24000) >= 12000;
            if (!isRaining && !isNight) return false;
            // Period active and we already have a spot — stay calm
            if (shelterPos != null && shelterStayTicks > 0) return true;
            // Otherwise look for a fresh spot
            shelterPos = findShelter();
            // A null result means no free covered air block nearby, so the goal does not run.
            return shelterPos != null;
        }

        /**
         * Scans 13×7×13 blocks, from 2 below to 4 above the bee. Each covered air block triggers
         * an entity query, and free ones are sampled uniformly in the same reservoir way as
         * pollination targets.
         */
        private BlockPos findShelter() {
            // Pick a random free sheltered spot nearby
            BlockPos center = bee.blockPosition();
            BlockPos chosen = null;
            int count = 0;
            for (int dx = -6; dx <= 6; dx++) {
                for (int dy = -2; dy <= 4; dy++) {
                    for (int dz = -6; dz <= 6; dz++) {
                        BlockPos air = center.offset(dx, dy, dz);
                        if (bee.level().canSeeSky(air)) continue;
                        if (!bee.level().getBlockState(air).isAir()) continue;
                        // Skip spots that already have a Bumblebee inside
                        AABB beeBox = new AABB(air).inflate(0.6);
                        List<BumblebeeEntity> occupants = bee.level()
                                .getEntitiesOfClass(BumblebeeEntity.class, beeBox, e -> e != bee && e.isAlive());
                        if (occupants.isEmpty()) {
                            count++;
                            if (bee.getRandom().nextInt(count) == 0) {
                                chosen = air;
                            }
                        }
                    }
                }
            }
            return chosen;
        }

        @Override
        public void start() {
            if (shelterPos != null) {
                // Random offset within the shelter block
                offsetX = 0.25 + bee.getRandom().nextDouble() * 0.5;
                offsetZ = 0.25 + bee.getRandom().nextDouble() * 0.5;
                // The countdown starts here, so travel time uses up part of the stay.
                shelterStayTicks = 100 + bee.getRandom().nextInt(80); // 5–9 s stay time
                bee.getNavigation().moveTo(
                        shelterPos.getX() + offsetX,
                        shelterPos.getY() + 0.5,
                        shelterPos.getZ() + offsetZ,
                        1.0);
            }
        }

        @Override
        public void tick() {
            if (shelterPos == null) return;
            // tick decrements this, and canContinueToUse ends the goal once it reaches zero.
            shelterStayTicks--;
            double tx = shelterPos.getX() + offsetX;
            double ty = shelterPos.getY() + 0.5;
            double tz = shelterPos.getZ() + offsetZ;
            double distSq = bee.distanceToSqr(tx, ty, tz);
            // Within 1 block, velocity is halved each tick so the bee settles. Farther out, it
            // only re-paths once the current path is done or has failed.
            if (distSq < 1.0) {
                bee.setDeltaMovement(bee.getDeltaMovement().scale(0.5)); // gentle slowdown
            } else if (bee.getNavigation().isDone()) {
                bee.getNavigation().moveTo(tx, ty, tz, 1.0);
            }
        }

        @Override
        public boolean canContinueToUse() {
            boolean isRaining = bee.level().isRaining();
            boolean isNight = (bee.level().getOverworldClockTime() % 24000) >= 12000;
            // The goal ends when the rain or night ends or the stay runs out. Because stop()
            // clears shelterPos, the next canUse during the same night searches again and may pick
            // a different spot.
            return (isRaining || isNight) && shelterPos != null && shelterStayTicks > 0;
        }

        @Override
        public void stop() {
            // Clearing both fields makes the next canUse run a fresh findShelter instead of
            // reusing this spot.
            shelterPos = null;
            shelterStayTicks = 0;
        }
    }
}
