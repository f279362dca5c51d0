// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Turns a mob's head (yHeadRot and pitch) toward a point. A look request lasts two ticks, so a goal
 * keeps calling setLookAt while it wants the mob to look; without one the head turns back to the body.
 */
public class LookControl {
    private static final int LOOK_TICKS = 2;
    private static final float RETURN_SPEED = 10.0F;

    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** Looks at the entity's eyes, turning at most the given degrees per tick (yaw, pitch). */
    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }

    /** Looks at a point at the mob's own head-turn speed and pitch limit. */
    public void setLookAt(double x, double y, double z) {
        setLookAt(x, y, z, mob.getHeadRotSpeed(), mob.getMaxHeadXRot());
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = LOOK_TICKS;
    }

    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX();
            double dy = wantedY - mob.getEyeY();
            double dz = wantedZ - mob.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > 1.0E-5) {
                float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
                mob.yHeadRot = Mth.approachDegrees(mob.yHeadRot, yaw, yMaxRotSpeed);
            }
            if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
                float pitch = (float) (-Mth.atan2(dy, horizontal) * Mth.RAD_TO_DEG);
                float limit = mob.getMaxHeadXRot();
                mob.setXRot(Mth.clamp(Mth.wrapDegrees(Mth.approachDegrees(mob.getXRot(), pitch, xMaxRotAngle)), -limit, limit));
            }
        } else {
            mob.yHeadRot = Mth.approachDegrees(mob.yHeadRot, mob.yBodyRot, RETURN_SPEED);
            mob.setXRot(Mth.wrapDegrees(Mth.approachDegrees(mob.getXRot(), 0.0F, RETURN_SPEED)));
        }
        // while walking a path the head stays within its reach of the body
        if (!mob.getNavigation().isDone()) {
            float relative = Mth.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
            float reach = mob.getMaxHeadYRot();
            mob.yHeadRot = mob.yBodyRot + Mth.clamp(relative, -reach, reach);
        }
    }
}
