// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A thing in a level: position, motion with simple box collision against blocks, water, riding and data slots.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    protected static final double GRAVITY = 0.08;

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;

    private Vec3 position = Vec3.ZERO;
    public double xOld, yOld, zOld;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean noPhysics;
    public double fallDistance;
    protected boolean wasTouchingWater;
    private boolean wasEyeInWater;
    private boolean removed;
    private boolean noGravity;
    private boolean invisible;
    private boolean invulnerable;
    private boolean silent;
    private boolean shiftKeyDown;
    private boolean sprinting;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position and motion ----

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public float getEyeHeight() { return type.getHeight() * 0.85F; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() { return bb; }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        float w = type.getWidth() / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }

    /** Places the entity and turns it, with no interpolation from where it was. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xOld = x; yOld = y; zOld = z;
        setYRot(yRot); setXRot(xRot);
        yRotO = yRot; xRotO = xRot;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 v) { setDeltaMovement(deltaMovement.add(v)); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** The unit vector the entity looks along. */
    public Vec3 getLookAngle() {
        float yaw = yRot * Mth.DEG_TO_RAD, pitch = xRot * Mth.DEG_TO_RAD;
        double c = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * c, -Math.sin(pitch), Math.cos(yaw) * c);
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    /** Adds the input, turned by the entity's yaw and scaled by speed, to the motion. */
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(speed);
        float s = Mth.sin(yRot * Mth.DEG_TO_RAD), c = Mth.cos(yRot * Mth.DEG_TO_RAD);
        addDeltaMovement(new Vec3(v.x * c - v.z * s, v.y, v.z * c + v.x * s));
    }

    /** Moves by the motion, stopped by solid blocks one axis at a time (Y, then X, then Z), stepping up low edges. */
    public void move(MoverType type, Vec3 motion) {
        // Blocks are stopped on Y, then X, then Z in a fixed order and nothing else is done here;
        // in the game the larger horizontal axis goes first after Y, crouching players are held
        // back from ledges, and the blocks touched get their step effects.
        if (noPhysics) {
            setPos(position.add(motion));
            horizontalCollision = verticalCollision = false;
            return;
        }
        Vec3 allowed = collide(bb, motion);
        boolean hitX = allowed.x != motion.x, hitZ = allowed.z != motion.z;
        boolean hitY = allowed.y != motion.y;
        float step = maxUpStep();
        if (step > 0 && (hitX || hitZ) && (onGround || (hitY && motion.y < 0))) {
            Vec3 up = collide(bb, new Vec3(0, step, 0));
            AABB raised = bb.move(up);
            Vec3 across = collide(raised, new Vec3(motion.x, 0, motion.z));
            AABB moved = raised.move(across);
            Vec3 down = collide(moved, new Vec3(0, -step + Math.min(0, motion.y), 0));
            Vec3 stepped = up.add(across).add(down);
            if (stepped.horizontalDistanceSqr() > allowed.horizontalDistanceSqr()) {
                allowed = stepped;
                hitX = across.x != motion.x;
                hitZ = across.z != motion.z;
                hitY = down.y != -step + Math.min(0, motion.y);
            }
        }
        setPos(position.add(allowed));
        horizontalCollision = hitX || hitZ;
        verticalCollision = hitY;
        boolean wasOnGround = onGround;
        // a move with no vertical part keeps the ground contact while there is still ground right below
        onGround = motion.y == 0 ? wasOnGround && collide(bb, new Vec3(0, -1.0E-3, 0)).y > -1.0E-3 : hitY && motion.y < 0;
        if (onGround) {
            if (fallDistance > 0 && !wasOnGround) checkFallDamage(fallDistance);
            fallDistance = 0;
        } else if (allowed.y < 0) {
            fallDistance -= allowed.y;
        }
        if (hitX || hitZ || hitY) {
            setDeltaMovement(hitX ? 0 : deltaMovement.x, hitY ? 0 : deltaMovement.y, hitZ ? 0 : deltaMovement.z);
        }
    }

    private void checkFallDamage(double distance) {
        // Fall damage always goes to causeFallDamage with multiplier 1 in this stub; in the game
        // the landing block's fallOn decides, so blocks such as hay bales, slime or beds lessen or
        // cancel it.
        if (!level.isClientSide()) causeFallDamage(distance, 1.0F, damageSources().fall());
    }

    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    protected float maxUpStep() { return 0.0F; }

    /** The part of the motion the box can make before it meets a block's collision shape. */
    private Vec3 collide(AABB box, Vec3 motion) {
        // Only block collision shapes are gathered in this stub; the game also stops movement at
        // the world border and at entities that can be collided with, such as boats and shulkers.
        List<AABB> walls = new ArrayList<>();
        AABB sweep = box.expandTowards(motion.x, motion.y, motion.z).inflate(1.0E-7);
        BlockPos lo = BlockPos.containing(sweep.minX, sweep.minY - 1, sweep.minZ);
        BlockPos hi = BlockPos.containing(sweep.maxX, sweep.maxY, sweep.maxZ);
        for (BlockPos p : BlockPos.betweenClosed(lo, hi)) {
            BlockState state = level.getBlockState(p);
            if (state.isAir()) continue;
            VoxelShape shape = state.getCollisionShape(level, p);
            for (AABB part : shape.toAabbs()) walls.add(part.move(p.getX(), p.getY(), p.getZ()));
        }
        double dy = motion.y, dx = motion.x, dz = motion.z;
        for (AABB w : walls) dy = clip(box.minX, box.maxX, box.minZ, box.maxZ, box.minY, box.maxY, w.minX, w.maxX, w.minZ, w.maxZ, w.minY, w.maxY, dy);
        box = box.move(0, dy, 0);
        for (AABB w : walls) dx = clip(box.minY, box.maxY, box.minZ, box.maxZ, box.minX, box.maxX, w.minY, w.maxY, w.minZ, w.maxZ, w.minX, w.maxX, dx);
        box = box.move(dx, 0, 0);
        for (AABB w : walls) dz = clip(box.minX, box.maxX, box.minY, box.maxY, box.minZ, box.maxZ, w.minX, w.maxX, w.minY, w.maxY, w.minZ, w.maxZ, dz);
        return new Vec3(dx, dy, dz);
    }

    /** Shortens a move along one axis so the box stops at the wall, when the two overlap on the other axes. */
    private static double clip(double a1, double a2, double b1, double b2, double m1, double m2,
                               double wa1, double wa2, double wb1, double wb2, double wm1, double wm2, double d) {
        final double eps = 1.0E-7;
        if (a2 <= wa1 + eps || a1 >= wa2 - eps || b2 <= wb1 + eps || b1 >= wb2 - eps) return d;
        if (d > 0 && m2 <= wm1 + eps) return Math.min(d, wm1 - m2);
        if (d < 0 && m1 >= wm2 - eps) return Math.max(d, wm2 - m1);
        return d;
    }

    // ---- ticking ----

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xOld = getX(); yOld = getY(); zOld = getZ();
        yRotO = yRot; xRotO = xRot;
        updateInWater();
        // Any entity more than 64 blocks below the level's minimum Y is discarded here, living
        // ones too; in the game a living entity instead takes out-of-world damage each tick until
        // it dies.
        if (getY() < level.getMinY() - 64) discard();
    }

    protected void updateInWater() {
        AABB box = bb.deflate(0.001);
        boolean water = false;
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (level.getFluidState(p).is(FluidTags.WATER) && p.getY() + level.getFluidState(p).getHeight(level, p) > box.minY) {
                water = true;
                break;
            }
        }
        // Fall distance is cleared only on the tick the entity enters water in this stub; the game
        // clears it on every tick in water and also pushes the entity along flowing water.
        if (water && !wasTouchingWater) fallDistance = 0;
        wasTouchingWater = water;
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        wasEyeInWater = level.getFluidState(eye).is(FluidTags.WATER) && eye.getY() + level.getFluidState(eye).getHeight(level, eye) > getEyeY();
    }

    public boolean isInWater() { return wasTouchingWater; }
    public boolean isUnderWater() { return wasEyeInWater; }
    /**
     * Any fluid tag other than water gives false here, while the game tracks lava the same way.
     */
    public boolean isEyeInFluid(TagKey<Fluid> tag) { return tag == FluidTags.WATER && wasEyeInWater; }

    // ---- life ----

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        if (removed) return;
        removed = true;
        ejectPassengers();
        stopRiding();
        level.onEntityRemoved(this);
    }

    // ---- saving: what the host writes when a chunk unloads, and reads back into a new entity when it loads ----

    public void saveWithoutId(ValueOutput output) {
        // Only these five keys are written in this stub; the game stores position as a Pos list
        // along with motion, rotation, UUID, air, fire and more, so an entity loaded here gets a
        // new UUID, zero motion and its constructor's rotation.
        output.putDouble("X", getX()); output.putDouble("Y", getY()); output.putDouble("Z", getZ());
        output.putBoolean("NoGravity", noGravity);
        output.putBoolean("Invulnerable", invulnerable);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        snapTo(input.getDoubleOr("X", 0), input.getDoubleOr("Y", 0), input.getDoubleOr("Z", 0), yRot, xRot);
        noGravity = input.getBooleanOr("NoGravity", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {}
    protected void readAdditionalSaveData(ValueInput input) {}

    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSpectator() { return false; }
    public boolean isPushable() { return false; }
    /**
     * A plain entity never glows in this stub; in the game the glowing flag, set by the Glowing
     * effect or by a command, works on any entity.
     */
    public boolean isCurrentlyGlowing() { return false; }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // The source is ignored here; in the game damage types tagged to bypass invulnerability,
        // and creative players, still hurt an invulnerable entity.
        return invulnerable || removed;
    }

    /** Server-side damage; plain entities take none. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** Damage from either side: the server applies it, a client ignores it. */
    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel server && hurtServer(server, source, amount);
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Nullable
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack.copy());
        level.addFreshEntity(item);
        return item;
    }

    // ---- sound ----

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // ---- riding ----

    public boolean startRiding(Entity vehicle) {
        // Already riding makes this return false in this stub; in the game the entity first leaves
        // its old vehicle and then mounts the new one.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    @Nullable public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    /** Ticks a passenger: it sits on top of its vehicle. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    protected void positionRider(Entity passenger) {
        passenger.setPos(getX(), getY() + getBbHeight(), getZ());
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "#" + id + String.format("[%.2f, %.2f, %.2f]", getX(), getY(), getZ());
    }
}
