// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

/**
 * Takes a mob to a target without planning a route: each tick it hands the target (or the followed
 * entity's current position) to the mob's {@link net.minecraft.world.entity.ai.control.MoveControl},
 * which heads straight for it. The trip is done when the mob is close enough (each kind of navigation
 * says what that means); it is given up when the mob hardly moves for {@value #PROGRESS_WINDOW} ticks.
 */
public abstract class PathNavigation {
    /** Ticks over which the mob must make some headway, or the navigation gives up. */
    protected static final int PROGRESS_WINDOW = 60;

    protected final Mob mob;
    protected final Level level;
    protected double speedModifier;
    @Nullable private Vec3 target;
    @Nullable private Entity targetEntity;
    private boolean canFloat;
    private int progressTicks;
    private Vec3 progressStart = Vec3.ZERO;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Starts (or re-aims) a trip to the point. Returns false, and stops, when this navigation cannot go
     * there: the point is outside the world or of a kind the mob refuses (negative pathfinding malus).
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        if (!acceptsTarget(BlockPos.containing(x, y, z))) {
            stop();
            return false;
        }
        begin(speed);
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        return true;
    }

    /** Starts (or re-aims) a trip that follows the entity wherever it goes. */
    public boolean moveTo(Entity entity, double speed) {
        if (!entity.isAlive() || !acceptsTarget(entity.blockPosition())) {
            stop();
            return false;
        }
        begin(speed);
        this.target = entity.position();
        this.targetEntity = entity;
        return true;
    }

    private void begin(double speed) {
        if (isDone()) {
            progressTicks = 0;
            progressStart = mob.position();
        }
        this.speedModifier = speed;
    }

    private boolean acceptsTarget(BlockPos pos) {
        return level.isLoaded(pos) && canMoveTo(pos);
    }

    /** Whether this navigation will head for a target in the block; refused kinds have a negative malus. */
    protected boolean canMoveTo(BlockPos pos) {
        PathType type = getPathTypeAt(level, pos);
        // a target inside a block is approached as near as the mob gets, like a partial path
        return type == PathType.BLOCKED || mob.getPathfindingMalus(type) >= 0.0F;
    }

    /** Whether the mob may come to rest in this block: what random goals look for. */
    public abstract boolean isStableDestination(BlockPos pos);

    /** Whether the mob, at its position now, is close enough to the target to call the trip done. */
    protected abstract boolean hasReached(Vec3 target, @Nullable Entity targetEntity);

    /** Drives the mob toward the target for one tick. */
    protected void followTarget(Vec3 target) {
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }

    public boolean isDone() {
        return target == null;
    }

    public boolean isInProgress() {
        return !isDone();
    }

    /** Ends the trip and tells the move control to stop. */
    public void stop() {
        target = null;
        targetEntity = null;
        mob.getMoveControl().setWait();
    }

    public void tick() {
        if (isDone()) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive() || targetEntity.level() != level) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        if (hasReached(target, targetEntity)) {
            // done: the move control stops by itself once nobody renews its wanted position
            target = null;
            targetEntity = null;
            return;
        }
        // Minecraft's stuck check runs over 100 ticks and wants a quarter of the speed-based
        // distance; this stub uses 60 ticks and a tenth, at most one block.
        if (++progressTicks >= PROGRESS_WINDOW) {
            double moved = mob.position().distanceTo(progressStart);
            progressTicks = 0;
            progressStart = mob.position();
            if (moved < progressNeeded()) {
                stop();
                return;
            }
        }
        followTarget(target);
    }

    /**
     * How far the mob must have moved over the window: a tenth of what its speed would carry it, at
     * most one block. A walker's speed s carries it about s*s blocks a tick (s itself when s >= 1).
     */
    private double progressNeeded() {
        double s = Math.abs(mob.getSpeed());
        double perTick = s >= 1.0 ? s : s * s;
        return Math.min(1.0, 0.1 * perTick * PROGRESS_WINDOW);
    }

    /** Horizontal distance squared from the mob to the point. */
    protected double horizontalDistanceSqr(Vec3 target) {
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        return dx * dx + dz * dz;
    }

    /** How close counts as there: half the mob's width, at least {@code min}, plus half a followed entity's width. */
    protected double reachRadius(double min, @Nullable Entity targetEntity) {
        double r = Math.max(min, mob.getBbWidth() / 2.0);
        if (targetEntity != null) r += targetEntity.getBbWidth() / 2.0;
        return r;
    }

    /** Whether the mob may be sent into deep water (it swims up to float); walkers refuse such targets otherwise. */
    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public boolean canFloat() {
        return canFloat;
    }

    /**
     * What kind of place the block is: water, a blocking block, ground to stand on (next to water or
     * not), or open air.
     */
    public static PathType getPathTypeAt(BlockGetter level, BlockPos pos) {
        // Minecraft tells many more kinds of place apart, such as fences, fire, lava, doors and
        // danger nearby; this stub knows only these five.
        if (level.getFluidState(pos).is(FluidTags.WATER)) return PathType.WATER;
        if (level.getBlockState(pos).blocksMotion()) return PathType.BLOCKED;
        if (!level.getBlockState(pos.below()).blocksMotion()) return PathType.OPEN;
        for (Direction d : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            if (level.getFluidState(pos.relative(d)).is(FluidTags.WATER)) return PathType.WATER_BORDER;
        }
        return PathType.WALKABLE;
    }
}
