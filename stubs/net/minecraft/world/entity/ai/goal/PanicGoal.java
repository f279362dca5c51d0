// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/**
 * After being hurt by a creature, the mob runs to random places within 5 blocks across and 4 up or
 * down, preferring those farthest from its attacker, for as long as the hurt is fresh
 * ({@value #PANIC_TICKS} ticks).
 */
public class PanicGoal extends Goal {
    public static final int PANIC_TICKS = 100;

    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX;
    protected double posY;
    protected double posZ;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return shouldPanic() && findRandomPosition();
    }

    /** Whether a creature hurt the mob within the last {@value #PANIC_TICKS} ticks. */
    protected boolean shouldPanic() {
        // Fire and freezing do not start a panic here, unlike the real goal.
        return mob.getLastHurtByMob() != null && mob.tickCount - mob.getLastHurtByMobTimestamp() < PANIC_TICKS;
    }

    protected boolean findRandomPosition() {
        LivingEntity attacker = mob.getLastHurtByMob();
        @Nullable Vec3 away = attacker != null ? attacker.position() : null;
        Vec3 pos = RandomStrollGoal.randomPos(mob, 5, 4, true, mob.getNavigation()::isStableDestination, away);
        if (pos == null) return false;
        posX = pos.x;
        posY = pos.y;
        posZ = pos.z;
        return true;
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(posX, posY, posZ, speedModifier);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }
}
