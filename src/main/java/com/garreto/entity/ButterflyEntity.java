/*
 * Defines a small flying mob that wanders, feeds on flowers by day, roosts at night or in rain,
 * and orbits players who feed or tempt it. Three synced values carry the variant, the perched flag
 * and the attached face to clients. Each tick, aiStep applies velocity nudges on top of whatever
 * goal is running: lifting out of water, bouncing off the ground, turning away from walls,
 * spreading apart and fluttering. Four nested goals share entity fields: a non-null
 * followedPlayerUuid blocks the roost, pollinate and wandering goals, the pollinate goal's stop
 * sets pollinateCooldown, and aiStep counts it down.
 */
package com.garreto.entity;

import com.garreto.registry.ModSounds;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Perching is only entered through setPerched, which refuses while any fluid is present. The goals
 * and aiStep call setPerched(false) whenever a butterfly must take off.
 */
public class ButterflyEntity extends AbstractBugEntity {
    /**
     * Synced skin index; setVariant clamps it to the range 0 to 3.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.defineId(ButterflyEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_PERCHED = SynchedEntityData.defineId(ButterflyEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Stores the Direction's 3D data value as a byte. UP is the default and the fallback whenever
     * the butterfly is not perched.
     */
    private static final EntityDataAccessor<Byte> DATA_ATTACHED_FACE = SynchedEntityData.defineId(ButterflyEntity.class, EntityDataSerializers.BYTE);

    /**
     * Null means the butterfly is not following anyone. Only setFollowedPlayer changes it, which
     * also keeps followTicks consistent with it.
     */
    private UUID followedPlayerUuid = null;
    /**
     * Remaining follow time. Only the follow goal's tick decrements it, and that goal checks it
     * only together with the player's held items.
     */
    private int followTicks = 0;
    /**
     * Ticks until the pollinate goal may start again. The goal's stop sets it to 400 to 699, and
     * the server side of aiStep decrements it.
     */
    private int pollinateCooldown = 0;
    /**
     * Counts consecutive ticks of flying into a wall. Any tick without a horizontal collision, or
     * while perched, resets it to 0.
     */
    private int wallCollisionTicks = 0;
    /**
     * Angle in radians around the followed player. It is randomized per entity so several
     * butterflies orbiting the same player start at different points.
     */
    private double orbitAngle = 0;
    /**
     * Set once save data has been read, so the random variant picked on tick 1 does not overwrite
     * a loaded one.
     */
    private boolean variantLoaded = false;

    // Tracks the flower currently being approached so other butterflies can avoid it
    private net.minecraft.core.BlockPos targetedFlower = null;

    public net.minecraft.core.BlockPos getTargetedFlower() {
        return targetedFlower;
    }

    /**
     * Set by the pollinate goal's start and cleared in its stop. Other butterflies compare it
     * against candidate flowers.
     */
    public void setTargetedFlower(@javax.annotation.Nullable net.minecraft.core.BlockPos pos) {
        this.targetedFlower = pos;
    }

    /**
     * The flying move control uses a maximum turn of 20 degrees, and the true argument lets the
     * mob hover in place instead of sinking.
     */
    public ButterflyEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.moveControl = new FlyingMoveControl(this, 20, true);
        // Yields a value in [0, 2π), so each butterfly's orbit begins at a random point on the
        // circle.
        this.orbitAngle = this.random.nextDouble() * Math.PI * 2;

        // Never path through water and keep well clear of its edges
        this.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER, -1.0F);
        // A malus of -1 marks water nodes as impassable. A malus of 16 keeps nodes beside water
        // usable but costly, so paths bend away from shorelines.
        this.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER_BORDER, 16.0F);
    }

    /**
     * Builds on the shared bug attributes. TEMPT_RANGE 20 sets how far the TemptGoal registered
     * below looks for players holding its items.
     */
    public static AttributeSupplier.Builder createButterflyAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 3.0)
                .add(Attributes.FLYING_SPEED, 0.42)
                .add(Attributes.MOVEMENT_SPEED, 0.12)
                .add(Attributes.TEMPT_RANGE, 20.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The parent entries must be defined first. Every accessor declared in this class needs a
        // default here, or get and set on entityData fail at runtime.
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, 0);
        builder.define(DATA_PERCHED, false);
        // The default face matches the fallback in setAttachedFace, so a fresh butterfly reads as
        // resting on a block below it.
        builder.define(DATA_ATTACHED_FACE, (byte) Direction.UP.get3DDataValue());
    }

    public int getVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    /**
     * Out-of-range input is clamped rather than rejected. For example, 7 stores 3 and -2 stores 0,
     * which also covers bad values read from saves.
     */
    public void setVariant(int variant) {
        this.entityData.set(DATA_VARIANT, Mth.clamp(variant, 0, 3));
    }

    /**
     * Only the variant is written here. The perched flag, attached face, follow target and
     * cooldown are not saved by this class.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Variant", this.getVariant());
    }

    /**
     * Falls back to variant 0 when the key is missing. It still marks the variant as loaded, so no
     * random variant replaces it on tick 1.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.setVariant(input.getIntOr("Variant", 0));
        this.variantLoaded = true;
    }

    public boolean isPerched() {
        return this.entityData.get(DATA_PERCHED);
    }

    /**
     * Decodes the byte written by setAttachedFace back into a Direction.
     */
    public Direction getAttachedFace() {
        return Direction.from3DDataValue(this.entityData.get(DATA_ATTACHED_FACE));
    }

    public void setAttachedFace(Direction face) {
        // A null face falls back to UP, which keeps the synced byte valid.
        this.entityData.set(DATA_ATTACHED_FACE, face != null ? (byte) face.get3DDataValue() : (byte) Direction.UP.get3DDataValue());
    }

    /**
     * Perches on a top surface, or unperches; the face is ignored when unperching.
     */
    public void setPerched(boolean perched) {
        setPerched(perched, Direction.UP);
    }

    public void setPerched(boolean perched, Direction face) {
        // A perch request made while in water, or with any fluid in the current block, is silently
        // dropped and nothing changes. Unperching is always applied.
        if (perched && (this.isInWater() || !this.level().getFluidState(this.blockPosition()).isEmpty())) {
            return;
        }
        this.entityData.set(DATA_PERCHED, perched);
        if (perched) {
            setAttachedFace(face);
            // Zeroing the velocity stops any momentum from carrying the butterfly off the surface
            // it just attached to.
            this.setDeltaMovement(Vec3.ZERO);
        } else {
            setAttachedFace(Direction.UP);
        }
    }

    /**
     * Derived only from the perched flag, so a butterfly resting on the ground without perching
     * still counts as flying.
     */
    public boolean isFlying() {
        return !this.isPerched();
    }

    public UUID getFollowedPlayerUuid() {
        return this.followedPlayerUuid;
    }

    /**
     * With a player, it stores the UUID, picks 600 + nextInt(600), so 600 to 1199 ticks, and takes
     * off. With null, it clears both fields.
     */
    public void setFollowedPlayer(@Nullable Player player) {
        if (player != null) {
            this.followedPlayerUuid = player.getUUID();
            this.followTicks = 600 + random.nextInt(600); // Follows for 30-60 seconds
            setPerched(false);
        } else {
            this.followedPlayerUuid = null;
            this.followTicks = 0;
        }
    }

    /**
     * Together with the two empty overrides below, entity collision pushing is turned off. The
     * separation block in aiStep handles spacing between butterflies instead.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying navigation plans routes through air. Doors stay closed to it, and floating is
        // allowed if it ends up in liquid.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Returning null means no ambient sound plays.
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
        // This scales the bee hurt and death sounds used above down to a faint volume.
        return 0.08f;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 36;
    }

    @Override
    protected void registerGoals() {
        // A lower number means higher priority. Goals that share the MOVE flag cannot run
        // together, so panic preempts following, following preempts roosting, and so on down to
        // wandering.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.5D));
        this.goalSelector.addGoal(2, new ButterflyFollowAndOrbitPlayerGoal(this));
        this.goalSelector.addGoal(3, new ButterflyRoostNightRainGoal(this));
        this.goalSelector.addGoal(4, new ButterflyPollinateGoal(this));
        // The tempt items differ from the sugar and honey bottle handled in mobInteract and from
        // the treat check in the follow goal.
        this.goalSelector.addGoal(5, new TemptGoal(this, 1.25D, Ingredient.of(Items.DANDELION, Items.POPPY, Items.SUGAR, Items.HONEYCOMB), false));
        this.goalSelector.addGoal(6, new ButterflyContinuousFlightGoal(this));
    }

    /**
     * Compares the stack against a fixed list of items rather than a tag. The follow trigger, the
     * follow-expiry check and mobInteract all use it.
     */
    public static boolean isSweetFlower(ItemStack stack) {
        return stack.is(Items.DANDELION) || stack.is(Items.POPPY) || stack.is(Items.BLUE_ORCHID)
                || stack.is(Items.ALLIUM) || stack.is(Items.AZURE_BLUET) || stack.is(Items.RED_TULIP)
                || stack.is(Items.ORANGE_TULIP) || stack.is(Items.WHITE_TULIP) || stack.is(Items.PINK_TULIP)
                || stack.is(Items.OXEYE_DAISY) || stack.is(Items.CORNFLOWER) || stack.is(Items.LILY_OF_THE_VALLEY)
                || stack.is(Items.TORCHFLOWER) || stack.is(Items.PINK_PETALS) || stack.is(Items.SUNFLOWER)
                || stack.is(Items.LILAC) || stack.is(Items.ROSE_BUSH) || stack.is(Items.PEONY);
    }

    @Override
    public void aiStep() {
        // Runs the parent movement step first, then overrides velocity. The first three blocks run
        // on both client and server; the block further down runs only on the server.
        super.aiStep();

        // Never stay in water: unperch and lift out
        if (this.isInWater() || this.isEyeInFluid(FluidTags.WATER) || !this.level().getFluidState(this.blockPosition()).isEmpty()) {
            // While in any fluid, the vertical speed is forced to 0.22 every tick and horizontal
            // speed is damped to 82%, so it keeps rising until it is clear.
            this.setPerched(false);
            Vec3 vel = this.getDeltaMovement();
            this.setDeltaMovement(vel.x * 0.82, 0.22, vel.z * 0.82);
        }

        // A flying butterfly that touches the ground is bounced back up with a vertical speed of
        // 0.18, losing 15% of its horizontal speed.
        if (!this.isPerched() && this.onGround()) {
            Vec3 vel = this.getDeltaMovement();
            this.setDeltaMovement(vel.x * 0.85, 0.18, vel.z * 0.85);
        }

        // Wall Pathing & Turn Loop Prevention
        if (!this.isPerched() && this.horizontalCollision) {
            // On the 16th consecutive colliding tick it turns ±90° with ±15° jitter. For example,
            // nextBoolean true and nextFloat 0.8 give 90 + 0.3 × 30 = 99°. It then drifts along
            // its new look direction and the counter restarts.
            wallCollisionTicks++;
            Vec3 vel = this.getDeltaMovement();
            if (wallCollisionTicks > 15) {
                // Turn sideways out of the trap
                float turnAngle = (this.random.nextBoolean() ? 90.0f : -90.0f) + (this.random.nextFloat() - 0.5f) * 30.0f;
                this.setYRot(this.getYRot() + turnAngle);
                Vec3 look = this.getLookAngle();
                this.setDeltaMovement(look.x * 0.15, 0.14, look.z * 0.15);
                wallCollisionTicks = 0;
            } else {
                // Before the turn, it climbs at 0.2 per tick at 60% of its horizontal speed, so
                // low walls are often cleared without turning.
                this.setDeltaMovement(vel.x * 0.6, 0.2, vel.z * 0.6);
            }
        } else {
            wallCollisionTicks = 0;
        }

        // The cooldown, variant, perch checks and steering below are decided only on the server;
        // synced data carries the results to clients.
        if (!this.level().isClientSide()) {
            if (this.pollinateCooldown > 0) {
                this.pollinateCooldown--;
            }

            if (this.tickCount == 1 && !this.variantLoaded) {
                // This runs on the first tick only for entities that were not loaded from save
                // data, picking one of the four variants.
                this.setVariant(this.random.nextInt(4));
            }

            // Safety Check for Perching: detach when in water or if the anchor block is gone
            if (this.isPerched()) {
                if (this.isInWater() || !this.level().getFluidState(this.blockPosition()).isEmpty()) {
                    this.setPerched(false);
                } else {
                    Direction face = this.getAttachedFace();
                    // The anchor is the block being held on to. DOWN means hanging under the block
                    // above, UP means resting on the block below, and a side face means the block
                    // behind it. For example, face EAST gives the western neighbor.
                    BlockPos anchorPos = (face == Direction.DOWN) ? this.blockPosition().above() :
                                        (face == Direction.UP) ? this.blockPosition().below() :
                                        this.blockPosition().relative(face.getOpposite());
                    BlockState anchorState = this.level().getBlockState(anchorPos);
                    // The butterfly drops off only if the anchor is air and it is touching
                    // nothing. The collision and ground flags keep it perched when something else
                    // still supports it.
                    if (anchorState.isAir() && !this.onGround() && !this.verticalCollision && !this.horizontalCollision) {
                        this.setPerched(false);
                        this.setDeltaMovement((this.random.nextDouble() - 0.5) * 0.25, 0.22, (this.random.nextDouble() - 0.5) * 0.25);
                    }
                }
            }

            // Pushing / Separation logic: spread out so flying butterflies aren't clustered
            if (!this.isPerched() && this.tickCount % 4 == 0) {
                // This runs every fourth tick and only considers other living butterflies that are
                // flying, within the bounding box grown by 1.2.
                List<ButterflyEntity> nearby = this.level().getEntitiesOfClass(
                        ButterflyEntity.class,
                        this.getBoundingBox().inflate(1.2),
                        e -> e != this && e.isAlive() && !e.isPerched());

                for (ButterflyEntity other : nearby) {
                    Vec3 away = this.position().subtract(other.position());
                    double dSq = away.horizontalDistanceSqr();
                    // The squared horizontal distance must lie between 0.0001 and 1.44, so 0.01 to
                    // 1.2 blocks. The lower bound avoids normalizing a near-zero vector. Each
                    // neighbor adds its own 0.02 push, so crowds push harder.
                    if (dSq > 0.0001 && dSq < 1.44) {
                        Vec3 push = away.normalize().scale(0.02);
                        this.setDeltaMovement(this.getDeltaMovement().add(push.x, 0, push.z));
                    }
                }
            }

            // Continuous flutter: keep flapping wings constantly when airborne
            if (!this.isPerched() && !this.horizontalCollision) {
                Vec3 movement = this.getDeltaMovement();
                // The boost fires when horizontal speed is below about 0.077 blocks per tick
                // (squared, 0.006). It drives the butterfly along its look direction at 0.14, or
                // randomly on an axis whose look component is exactly zero.
                if (movement.horizontalDistanceSqr() < 0.006) {
                    Vec3 look = this.getLookAngle();
                    double boostX = (look.x != 0) ? look.x * 0.14 : (this.random.nextDouble() - 0.5) * 0.18;
                    double boostZ = (look.z != 0) ? look.z * 0.14 : (this.random.nextDouble() - 0.5) * 0.18;
                    // A sine bob with an amplitude of 0.018 and a period of about 31 ticks (2π /
                    // 0.2), added to half of the current vertical speed.
                    double flutterY = Mth.sin(this.tickCount * 0.2f) * 0.018;
                    this.setDeltaMovement(boostX, movement.y * 0.5 + flutterY, boostZ);
                }
            }

        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Handles three cases: sugar or honey, a sweet flower, or an empty hand. Effects run only
        // on the server, but SUCCESS is returned on both sides so the client also treats the click
        // as handled. Any other item falls through to the parent.
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.SUGAR) || stack.is(Items.HONEY_BOTTLE)) {
            if (!this.level().isClientSide()) {
                // Creative players keep their item. A honey bottle is swapped for a glass bottle
                // through ItemUtils, and sugar shrinks by one.
                if (!player.getAbilities().instabuild) {
                    if (stack.is(Items.HONEY_BOTTLE)) {
                        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.GLASS_BOTTLE)));
                    } else {
                        stack.shrink(1);
                    }
                }
                this.heal(1.0f);
                // Heals 1 point, then restarts the follow timer even if it was already following
                // this or another player.
                this.setFollowedPlayer(player);
                this.level().playSound(null, this, SoundEvents.GENERIC_EAT.value(), SoundSource.AMBIENT, 0.3f, 1.4f);

                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.HEART, this.getX(), this.getY() + 0.2, this.getZ(), 4, 0.15, 0.15, 0.15, 0.02);
                }
            }
            return InteractionResult.SUCCESS;
        } else if (isSweetFlower(stack)) {
            if (!this.level().isClientSide()) {
                // Flowers only attract the butterfly; nothing is consumed and there is no healing.
                this.setFollowedPlayer(player);
                this.level().playSound(null, this, ModSounds.BUTTERFLY_FLUTTER.get(), SoundSource.AMBIENT, 0.08f, 1.2f);
                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 0.2, this.getZ(), 3, 0.15, 0.15, 0.15, 0.02);
                }
            }
            return InteractionResult.SUCCESS;
        } else if (stack.isEmpty()) {
            if (!this.level().isClientSide()) {
                // An empty hand toggles following. If it is following anyone, even a different
                // player, it stops; otherwise it starts following the clicking player.
                if (this.followedPlayerUuid != null) {
                    setFollowedPlayer(null);
                    this.level().playSound(null, this, ModSounds.BUTTERFLY_FLUTTER.get(), SoundSource.AMBIENT, 0.06f, 1.1f);
                } else {
                    this.setFollowedPlayer(player);
                    if (this.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 0.2, this.getZ(), 2, 0.1, 0.1, 0.1, 0.02);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public ItemStack getCaughtItemStack() {
        return ItemStack.EMPTY; 
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The butterfly unperches and jolts away before the parent applies damage, so this happens
        // even if the parent rejects the hit.
        setPerched(false);
        this.setDeltaMovement((this.random.nextDouble() - 0.5) * 0.3, 0.3, (this.random.nextDouble() - 0.5) * 0.3);
        return super.hurtServer(level, source, amount);
    }

    /**
     * Keeps a butterfly orbiting its followed player. The goal starts for a stored, still-valid
     * player, or by chance when a nearby player holds a treat, and it ends when the follow time
     * runs out with no flower in either hand.
     */
    public static class ButterflyFollowAndOrbitPlayerGoal extends Goal {
        private final ButterflyEntity butterfly;
        private Player targetPlayer;

        public ButterflyFollowAndOrbitPlayerGoal(ButterflyEntity butterfly) {
            this.butterfly = butterfly;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (butterfly.followedPlayerUuid != null) {
                // The UUID is resolved in the butterfly's current level. A player who is missing,
                // dead or spectating clears the follow state so the lower goals can run again.
                Player p = butterfly.level().getPlayerByUUID(butterfly.followedPlayerUuid);
                if (p != null && p.isAlive() && !p.isSpectator()) {
                    this.targetPlayer = p;
                    return true;
                } else {
                    butterfly.setFollowedPlayer(null);
                }
            }

            // If butterfly isn't following anyone, check for nearby players holding interactive items
            if (butterfly.getRandom().nextInt(8) == 0) {
                Player nearest = butterfly.level().getNearestPlayer(butterfly, 9.0);
                if (nearest != null && !nearest.isSpectator()) {
                    ItemStack mainHand = nearest.getMainHandItem();
                    ItemStack offHand = nearest.getOffhandItem();

                    boolean holdsTreat = mainHand.is(Items.SUGAR) || mainHand.is(Items.HONEYCOMB) || ButterflyEntity.isSweetFlower(mainHand)
                            || offHand.is(Items.SUGAR) || offHand.is(Items.HONEYCOMB) || ButterflyEntity.isSweetFlower(offHand);

                    if (holdsTreat) {
                        this.targetPlayer = nearest;
                        butterfly.setFollowedPlayer(nearest);
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public void tick() {
            // Calling stop() nulls targetPlayer, which makes canContinueToUse false so the
            // selector ends the goal.
            if (targetPlayer == null || !targetPlayer.isAlive() || targetPlayer.isSpectator()) {
                stop();
                return;
            }

            butterfly.followTicks--;
            // The follow ends only when the timer is used up and neither hand holds a sweet
            // flower. While a flower is held, following continues past the timer.
            if (butterfly.followTicks <= 0 && !ButterflyEntity.isSweetFlower(targetPlayer.getMainHandItem()) && !ButterflyEntity.isSweetFlower(targetPlayer.getOffhandItem())) {
                // Expiring follow
                butterfly.setFollowedPlayer(null);
                stop();
                return;
            }

            // Orbit parameters
            butterfly.orbitAngle += 0.05;
            // The radius swings between 1.0 and 2.2 blocks with tickCount, and the angle advances
            // 0.05 rad per tick, so one lap takes about 126 ticks. The hover height is 70% of eye
            // height with a ±0.35 bob.
            double radius = 1.6 + Math.sin(butterfly.tickCount * 0.05) * 0.6;
            double targetX = targetPlayer.getX() + Math.cos(butterfly.orbitAngle) * radius;
            double hoverY = targetPlayer.getY() + targetPlayer.getEyeHeight() * 0.7 + Math.sin(butterfly.tickCount * 0.12) * 0.35;
            double targetZ = targetPlayer.getZ() + Math.sin(butterfly.orbitAngle) * radius;

            Vec3 targetPos = new Vec3(targetX, hoverY, targetZ);
            Vec3 toTarget = targetPos.subtract(butterfly.position());
            double distSq = toTarget.lengthSqr();
            // Speed depends on squared distance to the orbit point. Beyond 3 blocks it is 0.32,
            // beyond 1 block it is 0.18, and otherwise 0.09. For example, 2 blocks away gives
            // distSq 4 and a speed of 0.18.
            double speed = distSq > 9 ? 0.32 : (distSq > 1 ? 0.18 : 0.09);
            Vec3 velocity = toTarget.normalize().scale(speed);
            
            // Keeping 55% of the previous velocity smooths the circling instead of snapping
            // straight toward each new orbit point.
            butterfly.setDeltaMovement(butterfly.getDeltaMovement().scale(0.55).add(velocity));
            butterfly.getLookControl().setLookAt(targetPlayer, 15.0f, 15.0f);
            
            // Grant regeneration and particles every 4 seconds while close enough
            if (distSq < 4.0 && butterfly.tickCount % 80 < 2) {
                targetPlayer.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0, false, false, true));
                if (butterfly.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, butterfly.getX(), butterfly.getY() + 0.1, butterfly.getZ(), 2, 0.1, 0.1, 0.1, 0.02);
                }
            }
        }

        @Override
        public void stop() {
            this.targetPlayer = null;
        }

        /**
         * This does not check followedPlayerUuid, so ending the follow relies on tick calling
         * stop.
         */
        @Override
        public boolean canContinueToUse() {
            return targetPlayer != null && targetPlayer.isAlive() && !targetPlayer.isSpectator();
        }
    }

    /**
     * Lowest-priority wandering. While idle and not following, it picks a dry point nearby and
     * flies there. It starts when navigation is idle, or on a 1-in-30 roll, and continues only
     * while a path is active.
     */
    public static class ButterflyContinuousFlightGoal extends Goal {
        private final ButterflyEntity butterfly;

        public ButterflyContinuousFlightGoal(ButterflyEntity butterfly) {
            this.butterfly = butterfly;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return butterfly.followedPlayerUuid == null && !butterfly.isPerched() && (butterfly.getNavigation().isDone() || butterfly.getRandom().nextInt(30) == 0);
        }

        @Override
        public boolean canContinueToUse() {
            return butterfly.followedPlayerUuid == null && !butterfly.isPerched() && !butterfly.getNavigation().isDone();
        }

        @Override
        public void start() {
            Vec3 target = findRandomFlightTarget();
            if (target != null) {
                butterfly.getNavigation().moveTo(target.x, target.y, target.z, 1.0D);
            }
        }

        /**
         * Makes up to 8 tries with offsets of ±7 blocks horizontally and ±2 vertically. Y is
         * clamped to at least 2 blocks inside the level's height limits. A point is accepted only
         * if neither its cell nor the cell below holds fluid; after 8 failures it returns null and
         * start leaves navigation unchanged.
         */
        private Vec3 findRandomFlightTarget() {
            Vec3 pos = butterfly.position();
            for (int attempt = 0; attempt < 8; attempt++) {
                double dx = (butterfly.getRandom().nextDouble() - 0.5) * 14.0;
                double dy = (butterfly.getRandom().nextDouble() - 0.5) * 4.0;
                double dz = (butterfly.getRandom().nextDouble() - 0.5) * 14.0;

                double targetY = Mth.clamp(pos.y + dy, butterfly.level().getMinY() + 2, butterfly.level().getMaxY() - 2);
                BlockPos targetPos = BlockPos.containing(pos.x + dx, targetY, pos.z + dz);
                
                if (butterfly.level().getFluidState(targetPos).isEmpty() && butterfly.level().getFluidState(targetPos.below()).isEmpty()) {
                    return new Vec3(pos.x + dx, targetY, pos.z + dz);
                }
            }
            return null; // No dry target found
        }
    }

    /**
     * At night or in rain, finds a roost surface and flies to a point on one of its faces,
     * snapping into a perch once close. It holds there until day and dry weather return, the
     * surface stops being valid, or the butterfly starts following a player. roostSurface is the
     * supporting block and roostFace is the side the butterfly sits on.
     */
    public static class ButterflyRoostNightRainGoal extends Goal {
        private final ButterflyEntity butterfly;
        private BlockPos roostSurface = null;
        private Direction roostFace = Direction.UP;
        private double roostOffsetX = 0.5;
        private double roostOffsetZ = 0.5;
        /**
         * Counts every tick spent not yet within reach since start. After 160 such ticks the roost
         * is abandoned.
         */
        private int stuckTicks = 0;

        public ButterflyRoostNightRainGoal(ButterflyEntity butterfly) {
            this.butterfly = butterfly;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Following a player always overrides roosting.
            if (butterfly.followedPlayerUuid != null) return false;

            long dayTime = butterfly.level().getOverworldClockTime() % 24000L;
            // Uses the overworld clock modulo a 24000-tick day. Ticks 12500 to 23500 inclusive
            // count as night; the pollinate goal treats the rest as day.
            boolean isNight = dayTime >= 12500L && dayTime <= 23500L;
            boolean isRaining = butterfly.level().isRaining();

            if (!isNight && !isRaining) {
                return false;
            }

            // A butterfly already perched on a remembered surface keeps it without rescanning.
            // Otherwise findRoostSurface sets both the surface and, as a side effect, roostFace.
            if (butterfly.isPerched() && roostSurface != null) {
                return true;
            }

            roostSurface = this.findRoostSurface();
            return roostSurface != null;
        }

        /**
         * A roost stays valid while the surface block is not air and the cell on its roost face is
         * empty and free of fluid.
         */
        private boolean isRoostBlockValid() {
            if (roostSurface == null) return false;
            BlockState state = butterfly.level().getBlockState(roostSurface);
            if (state.isAir()) return false;
            
            BlockPos targetPos = (roostFace == Direction.DOWN) ? roostSurface.below() :
                                 (roostFace == Direction.UP) ? roostSurface.above() :
                                 roostSurface.relative(roostFace);
            
            return butterfly.level().isEmptyBlock(targetPos) && butterfly.level().getFluidState(targetPos).isEmpty();
        }

        @Override
        public boolean canContinueToUse() {
            if (butterfly.followedPlayerUuid != null) return false;
            long dayTime = butterfly.level().getOverworldClockTime() % 24000L;
            boolean isNight = dayTime >= 12500L && dayTime <= 23500L;
            boolean isRaining = butterfly.level().isRaining();
            return (isNight || isRaining) && roostSurface != null && isRoostBlockValid();
        }

        @Override
        public void start() {
            // Nothing is planned when there is no surface or the butterfly is already perched;
            // tick then handles it.
            if (roostSurface != null && !butterfly.isPerched()) {
                this.stuckTicks = 0;
                // Random slight position offset for a natural cluster of butterflies settling
                this.roostOffsetX = 0.3 + butterfly.getRandom().nextDouble() * 0.4;
                this.roostOffsetZ = 0.3 + butterfly.getRandom().nextDouble() * 0.4;
                
                double targetX = roostSurface.getX() + roostOffsetX;
                double targetZ = roostSurface.getZ() + roostOffsetZ;
                
                double targetY;
                // DOWN hangs 0.12 below the block, and UP sits 0.02 above its top. Side faces sit
                // at mid-height, 0.52 out from the center. For example, NORTH has stepZ -1, so z +
                // 0.5 - 0.52 = z - 0.02.
                if (roostFace == Direction.DOWN) {
                    targetY = roostSurface.getY() - 0.12;
                } else if (roostFace == Direction.UP) {
                    targetY = roostSurface.getY() + 1.02;
                } else {
                    // Side faces: hover just off the side of the block
                    targetY = roostSurface.getY() + 0.5;
                    targetX = roostSurface.getX() + 0.5 + roostFace.getStepX() * 0.52;
                    targetZ = roostSurface.getZ() + 0.5 + roostFace.getStepZ() * 0.52;
                }
                butterfly.getNavigation().moveTo(targetX, targetY, targetZ, 1.0D);
            }
        }

        @Override
        public void tick() {
            // If the surface disappears mid-goal, the butterfly drops the roost and takes off.
            // canContinueToUse then fails on the null surface.
            if (roostSurface == null || !isRoostBlockValid()) {
                roostSurface = null;
                butterfly.setPerched(false);
                butterfly.setDeltaMovement((butterfly.getRandom().nextDouble() - 0.5) * 0.25, 0.22, (butterfly.getRandom().nextDouble() - 0.5) * 0.25);
                return;
            }

            // Zeroing velocity each tick keeps the perched butterfly fixed against the aiStep
            // nudges.
            if (butterfly.isPerched()) {
                butterfly.setDeltaMovement(Vec3.ZERO);
                return;
            }

            // The target is recomputed each tick in the same way as in start, so it matches the
            // path that start planned.
            double targetX = roostSurface.getX() + this.roostOffsetX;
            double targetZ = roostSurface.getZ() + this.roostOffsetZ;
            double targetY;
            
            if (roostFace == Direction.DOWN) {
                targetY = roostSurface.getY() - 0.12;
            } else if (roostFace == Direction.UP) {
                targetY = roostSurface.getY() + 1.02;
            } else {
                targetY = roostSurface.getY() + 0.5;
                targetX = roostSurface.getX() + 0.5 + roostFace.getStepX() * 0.52;
                targetZ = roostSurface.getZ() + 0.5 + roostFace.getStepZ() * 0.52;
            }
            
            double distSq = butterfly.distanceToSqr(targetX, targetY, targetZ);
            // Within about 0.92 blocks (squared, 0.85), it snaps exactly to the target and perches
            // there. setPerched still refuses if there is fluid at its block.
            if (distSq < 0.85 && !butterfly.isInWater()) {
                butterfly.setPos(targetX, targetY, targetZ);
                butterfly.setPerched(true, roostFace);
                butterfly.setDeltaMovement(Vec3.ZERO);
                butterfly.getNavigation().stop();
            } else {
                this.stuckTicks++;
                if (this.stuckTicks > 160) { // ~8 seconds
                    // Completely abandon the unreachable roost spot and clear it
                    this.roostSurface = null;
                    this.stuckTicks = 0;
                    return;
                }

                // It re-paths whenever navigation finishes and every 20 ticks, in case the path
                // ran out or drifted.
                if (butterfly.getNavigation().isDone() || butterfly.tickCount % 20 == 0) {
                    butterfly.getNavigation().moveTo(targetX, targetY, targetZ, 1.0D);
                }
            }
        }

        @Override
        public void stop() {
            // Always releases the perch and launches upward at 0.28, with a random horizontal
            // drift of up to ±0.11.
            butterfly.setPerched(false);
            roostSurface = null;
            stuckTicks = 0;
            butterfly.setDeltaMovement((butterfly.getRandom().nextDouble() - 0.5) * 0.22, 0.28, (butterfly.getRandom().nextDouble() - 0.5) * 0.22);
        }

        /**
         * A roost counts as occupied if any perched butterfly is within the target cell grown by
         * 0.6 on every side, a 2.2-block cube.
         */
        private boolean isRoostOccupied(BlockPos pos, Direction face) {
            BlockPos target = (face == Direction.DOWN) ? pos.below() :
                              (face == Direction.UP) ? pos.above() :
                              pos.relative(face);
            AABB box = new AABB(target).inflate(0.6); 
            List<ButterflyEntity> others = butterfly.level().getEntitiesOfClass(ButterflyEntity.class, box, e -> e != butterfly && e.isPerched());
            return !others.isEmpty();
        }

        /**
         * Scans four tiers in order: leaves, flowers, logs, then crops, returning from the first
         * tier that has any candidate. Within a tier, the nth candidate replaces the current
         * choice when nextInt(n) is 0. That gives every candidate an equal chance; the third, for
         * example, wins with probability 1/3. roostFace is updated together with chosen.
         */
        private BlockPos findRoostSurface() {
            BlockPos current = butterfly.blockPosition();
            BlockPos chosen = null;
            int count = 0;
            boolean isRaining = butterfly.level().isRaining();

            // 1. HIGHEST PRIORITY: Underside of leaves, or their top when not raining
            for (int x = -10; x <= 10; x++) {
                for (int y = -3; y <= 8; y++) {
                    for (int z = -10; z <= 10; z++) {
                        BlockPos check = current.offset(x, y, z);
                        if (butterfly.level().getBlockState(check).is(BlockTags.LEAVES)) {
                            // For each leaf block, the underside is tried first. The top is
                            // considered only when it is not raining and the underside is not
                            // usable.
                            if (butterfly.level().isEmptyBlock(check.below()) && butterfly.level().getFluidState(check.below()).isEmpty() && !isRoostOccupied(check, Direction.DOWN)) {
                                count++;
                                if (butterfly.getRandom().nextInt(count) == 0) {
                                    chosen = check;
                                    roostFace = Direction.DOWN;
                                }
                            } else if (!isRaining && butterfly.level().isEmptyBlock(check.above()) && butterfly.level().getFluidState(check.above()).isEmpty() && !isRoostOccupied(check, Direction.UP)) {
                                count++;
                                if (butterfly.getRandom().nextInt(count) == 0) {
                                    chosen = check;
                                    roostFace = Direction.UP;
                                }
                            }
                        }
                    }
                }
            }
            if (chosen != null) return chosen;

            // 2. HIGH PRIORITY: Top of flowers
            count = 0;
            for (int x = -8; x <= 8; x++) {
                for (int y = -3; y <= 4; y++) {
                    for (int z = -8; z <= 8; z++) {
                        BlockPos check = current.offset(x, y, z);
                        BlockState state = butterfly.level().getBlockState(check);
                        // A flower qualifies when the cell above it is empty and neither the
                        // flower's cell nor the one above holds fluid.
                        if (state.is(BlockTags.FLOWERS) && butterfly.level().isEmptyBlock(check.above()) && butterfly.level().getFluidState(check).isEmpty() && butterfly.level().getFluidState(check.above()).isEmpty()) {
                            if (!isRoostOccupied(check, Direction.UP)) {
                                count++;
                                if (butterfly.getRandom().nextInt(count) == 0) {
                                    chosen = check;
                                    roostFace = Direction.UP;
                                }
                            }
                        }
                    }
                }
            }
            if (chosen != null) return chosen;

            // 3. MEDIUM PRIORITY: Side faces of logs
            count = 0;
            for (int x = -6; x <= 6; x++) {
                for (int y = -2; y <= 5; y++) {
                    for (int z = -6; z <= 6; z++) {
                        BlockPos check = current.offset(x, y, z);
                        if (butterfly.level().getBlockState(check).is(BlockTags.LOGS)) {
                            // Each open horizontal side of a log is a separate candidate, so a log
                            // with four open sides is four times as likely to be picked as one
                            // with a single open side.
                            for (Direction dir : Direction.Plane.HORIZONTAL) {
                                BlockPos adjacent = check.relative(dir);
                                if (butterfly.level().isEmptyBlock(adjacent) && butterfly.level().getFluidState(adjacent).isEmpty() && !isRoostOccupied(check, dir)) {
                                    count++;
                                    if (butterfly.getRandom().nextInt(count) == 0) {
                                        chosen = check;
                                        roostFace = dir;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (chosen != null) return chosen;

            // 4. LOW PRIORITY: Top of crops
            count = 0;
            for (int x = -6; x <= 6; x++) {
                for (int y = -2; y <= 3; y++) {
                    for (int z = -6; z <= 6; z++) {
                        BlockPos check = current.offset(x, y, z);
                        BlockState state = butterfly.level().getBlockState(check);
                        // A crop qualifies when the cell above is empty and the crop's own cell
                        // holds no fluid.
                        if (state.is(BlockTags.CROPS) && butterfly.level().isEmptyBlock(check.above()) && butterfly.level().getFluidState(check).isEmpty()) {
                            if (!isRoostOccupied(check, Direction.UP)) {
                                count++;
                                if (butterfly.getRandom().nextInt(count) == 0) {
                                    chosen = check;
                                    roostFace = Direction.UP;
                                }
                            }
                        }
                    }
                }
            }
            return chosen;
        }
    }

    /**
     * During dry daytime, flies to an unclaimed flower, perches on it for 45 to 74 ticks, then
     * leaves and sets a cooldown. maxDuration caps the whole goal, including the approach, at 140
     * ticks, and perchTicks counts down only while perched; the goal ends on whichever runs out
     * first.
     */
    public static class ButterflyPollinateGoal extends Goal {
        private final ButterflyEntity butterfly;
        private BlockPos targetFlower = null;
        private int perchTicks = 0;
        private int maxDuration = 0;
        private int stuckTicks = 0;

        public ButterflyPollinateGoal(ButterflyEntity butterfly) {
            this.butterfly = butterfly;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Following a player, the post-feeding cooldown or being in water all prevent the goal
            // from starting.
            if (butterfly.followedPlayerUuid != null || butterfly.pollinateCooldown > 0 || butterfly.isInWater()) return false;

            // Day only
            long dayTime = butterfly.level().getOverworldClockTime() % 24000L;
            boolean isDay = dayTime < 12500L || dayTime > 23500L;
            if (!isDay || butterfly.level().isRaining()) {
                return false;
            }

            // A 1-in-20 roll before the costly flower scan keeps the search rare.
            if (butterfly.getRandom().nextInt(20) != 0) return false;

            this.targetFlower = findNearbyFlower();
            return this.targetFlower != null;
        }

        @Override
        public void start() {
            if (this.targetFlower != null) {
                // Publishing the target lets isFlowerClaimed in other butterflies skip this
                // flower.
                butterfly.setTargetedFlower(this.targetFlower);
                // Approach for direct contact with flowers!
                butterfly.getNavigation().moveTo(this.targetFlower.getX() + 0.5, this.targetFlower.getY() + 0.85, this.targetFlower.getZ() + 0.5, 1.05D);
                // perchTicks only decreases while perched. maxDuration decreases every tick from
                // the first tick on.
                this.perchTicks = 45 + butterfly.getRandom().nextInt(30);
                this.maxDuration = 140;
                this.stuckTicks = 0;
            }
        }

        @Override
        public void tick() {
            this.maxDuration--;
            // If the flower block becomes air, the goal ends. stop nulls targetFlower, so
            // canContinueToUse fails.
            if (this.targetFlower == null || butterfly.level().getBlockState(this.targetFlower).isAir()) {
                stop();
                return;
            }

            if (butterfly.horizontalCollision) {
                this.stuckTicks++;
                // After more than 20 consecutive colliding ticks, it gives up: pops upward and
                // stops, and stop then applies the usual cooldown.
                if (this.stuckTicks > 20) { // ~1 second
                    // Pop out into the open air and abort adjacent wall attempt
                    butterfly.setDeltaMovement(
                            (butterfly.getRandom().nextDouble() - 0.5) * 0.25,
                            0.25,
                            (butterfly.getRandom().nextDouble() - 0.5) * 0.25);
                    stop();
                    return;
                }
            } else {
                this.stuckTicks = 0;
            }

            if (butterfly.isPerched()) {
                // A tiny upward speed holds it almost still against gravity while feeding.
                butterfly.setDeltaMovement(0, 0.005, 0); // Hold nearly still on the flower
                this.perchTicks--;
                
                // Spray particles periodically while feeding
                if (butterfly.level() instanceof ServerLevel sl && butterfly.getRandom().nextFloat() < 0.25f) {
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, butterfly.getX(), butterfly.getY() + 0.1, butterfly.getZ(), 1, 0.05, 0.05, 0.05, 0.02);
                }
            } else {
                double distSq = butterfly.distanceToSqr(this.targetFlower.getX() + 0.5, this.targetFlower.getY() + 0.85, this.targetFlower.getZ() + 0.5);
                // Arrival means within about 0.81 blocks of the point 0.85 above the flower, or
                // within about 1.18 blocks while at least half a block above the flower's base.
                if (!butterfly.isInWater() && (distSq < 0.65 || (distSq < 1.4 && butterfly.getY() >= this.targetFlower.getY() + 0.5))) {
                    // Successfully perched directly on/at the flower
                    butterfly.setPos(this.targetFlower.getX() + 0.5, this.targetFlower.getY() + 0.7, this.targetFlower.getZ() + 0.5);
                    butterfly.setPerched(true, Direction.UP);
                    butterfly.setDeltaMovement(Vec3.ZERO);
                    butterfly.getNavigation().stop();
                } else {
                    // It re-paths only once the previous path is done.
                    if (butterfly.getNavigation().isDone()) {
                        butterfly.getNavigation().moveTo(this.targetFlower.getX() + 0.5, this.targetFlower.getY() + 0.85, this.targetFlower.getZ() + 0.5, 1.05D);
                    }
                }
            }
        }

        @Override
        public void stop() {
            // Every ending, including an abort, clears the claim and sets a cooldown of 400 to 699
            // ticks, so a butterfly cannot retry a failed flower straight away.
            butterfly.setPerched(false);
            butterfly.setTargetedFlower(null);
            butterfly.pollinateCooldown = 400 + butterfly.getRandom().nextInt(300);
            butterfly.setDeltaMovement(new Vec3(
                    (butterfly.getRandom().nextDouble() - 0.5) * 0.22,
                    0.28,
                    (butterfly.getRandom().nextDouble() - 0.5) * 0.22
            ));
            this.targetFlower = null;
            this.perchTicks = 0;
            this.maxDuration = 0;
            this.stuckTicks = 0;
        }

        /**
         * The goal ends when feeding time runs out, the overall cap reaches zero, the target is
         * cleared, or the butterfly enters water.
         */
        @Override
        public boolean canContinueToUse() {
            return targetFlower != null && perchTicks > 0 && maxDuration > 0 && !butterfly.isInWater();
        }

        private boolean isFlowerClaimed(BlockPos pos) {
            // The box spans 14 blocks beyond the flower on every side. Any other living butterfly
            // in it is checked.
            AABB box = new AABB(pos).inflate(14.0); // Generous search radius for other butterflies
            List<ButterflyEntity> others = butterfly.level().getEntitiesOfClass(
                    ButterflyEntity.class,
                    box,
                    e -> e != butterfly && e.isAlive());
            for (ButterflyEntity other : others) {
                // Claimed (flying toward) or occupied (perched on)
                if (pos.equals(other.getTargetedFlower())) return true;
                // closerThan compares squared block distances, so a perched butterfly whose block
                // lies within 1.8 blocks of the flower marks it as occupied.
                if (other.isPerched() && other.blockPosition().closerThan(pos, 1.8)) return true;
            }
            return false;
        }

        private BlockPos findNearbyFlower() {
            // Scans a 21 × 7 × 21 box around the butterfly's block. It uses the same equal-chance
            // replacement as the roost search and returns null when no flower qualifies.
            BlockPos current = butterfly.blockPosition();
            BlockPos chosen = null;
            int count = 0;

            for (int x = -10; x <= 10; x++) {
                for (int y = -3; y <= 3; y++) {
                    for (int z = -10; z <= 10; z++) {
                        BlockPos check = current.offset(x, y, z);
                        if (butterfly.level().getBlockState(check).is(BlockTags.FLOWERS)) {
                            // Ensure target flower is not directly in the same spot as the butterfly
                            if (check.distSqr(current) > 2.0) {
                                // Filter out flowers submerged in water or underwater
                                if (!butterfly.level().getFluidState(check).isEmpty()) continue;
                                if (!butterfly.level().getFluidState(check.above()).isEmpty()) continue;
                                if (!isFlowerClaimed(check)) {
                                    count++;
                                    if (butterfly.getRandom().nextInt(count) == 0) {
                                        chosen = check;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return chosen;
        }
    }
}
