// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Navigation for a creature that climbs walls: it walks straight at the target and, when a wall is in
 * the way, keeps pressing against it instead of jumping, so the mob's own climbing takes it up. It
 * accepts targets on walls and ledges as well as on open ground.
 */
public class WallClimberNavigation extends GroundPathNavigation {
    public WallClimberNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** Open space next to (or on) something to cling to. */
    @Override
    public boolean isStableDestination(BlockPos pos) {
        if (level.getBlockState(pos).blocksMotion()) return false;
        if (super.isStableDestination(pos)) return true;
        return level.getBlockState(pos.north()).blocksMotion() || level.getBlockState(pos.south()).blocksMotion()
                || level.getBlockState(pos.east()).blocksMotion() || level.getBlockState(pos.west()).blocksMotion();
    }

    @Override
    protected void followTarget(Vec3 target) {
        // Vanilla pathfinds first and steers straight only when no path is found.
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
