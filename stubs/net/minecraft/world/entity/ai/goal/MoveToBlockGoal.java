// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.Vec3;

/**
 * Goes to a block of some kind. Every 200 to 400 ticks it looks for the nearest valid block within
 * {@code searchRange} across and {@code verticalSearchRange} up or down (kept in {@link #blockPos}), then
 * walks to stand on top of it: to the bottom centre of the block above. It counts as reached within
 * {@value #ACCEPTED_DISTANCE} block of that point. It keeps going while the block stays valid, for at
 * most {@value #GIVE_UP_TICKS} ticks of trying, and for a random while once there.
 */
public abstract class MoveToBlockGoal extends Goal {
    private static final int GIVE_UP_TICKS = 1200;
    private static final int REPATH_TICKS = 40;
    private static final double ACCEPTED_DISTANCE = 1.0;

    protected final PathfinderMob mob;
    public final double speedModifier;
    protected int nextStartTick;
    protected int tryTicks;
    private int maxStayTicks;
    protected BlockPos blockPos = BlockPos.ZERO;
    private boolean reachedTarget;
    private final int searchRange;
    private final int verticalSearchRange;

    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange) {
        this(mob, speedModifier, searchRange, 1);
    }

    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange, int verticalSearchRange) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.searchRange = searchRange;
        this.verticalSearchRange = verticalSearchRange;
        setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    /** Searches only when its wait is over; canUse is asked every other tick, so the wait is halved in asks. */
    @Override
    public boolean canUse() {
        if (nextStartTick > 0) {
            nextStartTick--;
            return false;
        }
        nextStartTick = (200 + mob.getRandom().nextInt(200)) / 2;
        return findNearestBlock();
    }

    @Override
    public boolean canContinueToUse() {
        return tryTicks >= -maxStayTicks && tryTicks <= GIVE_UP_TICKS && isValidTarget(mob.level(), blockPos);
    }

    @Override
    public void start() {
        moveMobToBlock();
        tryTicks = 0;
        reachedTarget = false;
        maxStayTicks = mob.getRandom().nextInt(mob.getRandom().nextInt(1200) + 1200) + 1200;
    }

    protected void moveMobToBlock() {
        Vec3 target = Vec3.atBottomCenterOf(getMoveToTarget());
        mob.getNavigation().moveTo(target.x, target.y, target.z, speedModifier);
    }

    /** The block the mob walks into: the one above the target block. */
    protected BlockPos getMoveToTarget() {
        return blockPos.above();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    /** While not there: counts the try and re-sends the mob every {@value #REPATH_TICKS} ticks. */
    @Override
    public void tick() {
        // Measured to the bottom centre here; the real goal measures to the block's centre, half a
        // block higher.
        reachedTarget = Vec3.atBottomCenterOf(getMoveToTarget()).distanceToSqr(mob.position()) < ACCEPTED_DISTANCE * ACCEPTED_DISTANCE;
        if (!isReachedTarget()) {
            tryTicks++;
            if (tryTicks % REPATH_TICKS == 0) moveMobToBlock();
        } else {
            tryTicks--;
        }
    }

    protected boolean isReachedTarget() {
        return reachedTarget;
    }

    /** Finds the valid block nearest the mob within the search box; stores it in {@link #blockPos}. */
    protected boolean findNearestBlock() {
        Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        BlockPos best = null;
        double bestSqr = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-searchRange, -verticalSearchRange, -searchRange),
                origin.offset(searchRange, verticalSearchRange, searchRange))) {
            double d = pos.distSqr(origin);
            // No home-area check here; the real search skips blocks outside the mob's restriction.
            if (d < bestSqr && level.isLoaded(pos) && isValidTarget(level, pos)) {
                bestSqr = d;
                best = pos.immutable();
            }
        }
        if (best == null) return false;
        blockPos = best;
        return true;
    }

    protected abstract boolean isValidTarget(LevelReader level, BlockPos pos);
}
