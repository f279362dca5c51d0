// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * About once every 10 ticks, looks for the nearest attackable creature of the class within the mob's
 * follow range (4 blocks up or down), seen if it must see, and makes it the target.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    /** canUse is asked every other tick: a 1 in 5 chance per ask is one search per 10 ticks. */
    private static final int RANDOM_INTERVAL = 5;

    protected final Class<T> targetType;
    @Nullable protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(RANDOM_INTERVAL) != 0) return false;
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        double range = getFollowDistance();
        AABB area = mob.getBoundingBox().inflate(range, 4.0, range);
        target = null;
        double nearestSqr = range * range;
        // Minecraft also shortens the range for invisible or sneaking targets and skips allies;
        // this stub does neither.
        for (T candidate : mob.level().getEntitiesOfClass(targetType, area, this::canAttack)) {
            double d = mob.distanceToSqr(candidate);
            if (d <= nearestSqr) {
                nearestSqr = d;
                target = candidate;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }
}
