// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Moves a swimmer: in water it swims straight at the wanted position in three dimensions (yaw turned
 * a few degrees a tick, pitch up to a limit, forward and up/down input from the pitch); out of water it
 * crawls like a walker, at its slower outside speed.
 */
public class SmoothSwimmingMoveControl extends MoveControl {
    private static final float PITCH_TURN_SPEED = 5.0F;

    private final int maxTurnX;
    private final int maxTurnY;
    private final float inWaterSpeedModifier;
    private final float outsideWaterSpeedModifier;
    private final boolean applyGravity;
    private boolean gravityTurnedOff;

    /**
     * @param maxTurnX                  the steepest pitch the swimmer takes, in degrees
     * @param maxTurnY                  the most its yaw turns per tick, in degrees
     * @param inWaterSpeedModifier      share of the movement speed used in water
     * @param outsideWaterSpeedModifier share of the movement speed used out of water
     * @param applyGravity              whether gravity still pulls the swimmer in water; when false it
     *                                  floats at its depth while in water
     */
    public SmoothSwimmingMoveControl(Mob mob, int maxTurnX, int maxTurnY, float inWaterSpeedModifier,
                                     float outsideWaterSpeedModifier, boolean applyGravity) {
        super(mob);
        this.maxTurnX = maxTurnX;
        this.maxTurnY = maxTurnY;
        this.inWaterSpeedModifier = inWaterSpeedModifier;
        this.outsideWaterSpeedModifier = outsideWaterSpeedModifier;
        this.applyGravity = applyGravity;
    }

    @Override
    public void tick() {
        boolean inWater = mob.isInWater();
        if (!applyGravity) {
            if (inWater && !mob.isNoGravity()) {
                mob.setNoGravity(true);
                gravityTurnedOff = true;
            } else if (!inWater && gravityTurnedOff) {
                mob.setNoGravity(false);
                gravityTurnedOff = false;
            }
        }
        if (operation != Operation.MOVE_TO || mob.getNavigation().isDone()) {
            operation = Operation.WAIT;
            mob.setSpeed(0.0F);
            mob.setXxa(0.0F);
            mob.setYya(0.0F);
            mob.setZza(0.0F);
            return;
        }
        operation = Operation.WAIT;
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getY();
        double dz = wantedZ - mob.getZ();
        double distSqr = dx * dx + dy * dy + dz * dz;
        if (distSqr < 2.5E-7) {
            mob.setZza(0.0F);
            mob.setYya(0.0F);
            return;
        }
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) {
            float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            mob.setYRot(rotlerp(mob.getYRot(), yaw, maxTurnY));
            mob.yBodyRot = mob.getYRot();
            mob.yHeadRot = mob.getYRot();
        }
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        if (inWater) {
            speed *= inWaterSpeedModifier;
            mob.setSpeed(speed);
            float pitch = Mth.clamp((float) (-Mth.atan2(dy, horizontal) * Mth.RAD_TO_DEG), -maxTurnX, maxTurnX);
            mob.setXRot(Mth.wrapDegrees(Mth.approachDegrees(mob.getXRot(), pitch, PITCH_TURN_SPEED)));
            float pitchRad = mob.getXRot() * Mth.DEG_TO_RAD;
            mob.setZza(Mth.cos(pitchRad) * speed);
            mob.setYya(-Mth.sin(pitchRad) * speed);
        } else {
            mob.setSpeed(speed * outsideWaterSpeedModifier);
            mob.setYya(0.0F);
        }
    }
}
