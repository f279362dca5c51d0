// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Flies a mob straight toward its wanted position: gravity off, yaw and pitch turned toward the
 * point, and the speed split between forward (zza) and up/down (yya) by the direction's slope.
 * With nothing to fly to, a mob that does not hover falls again.
 */
public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    /**
     * @param maxTurn       the most the pitch turns per tick, in degrees
     * @param hoversInPlace whether the mob stays up (no gravity) while it has nowhere to go
     */
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (operation != Operation.MOVE_TO) {
            if (!hoversInPlace) mob.setNoGravity(false);
            mob.setYya(0.0F);
            mob.setZza(0.0F);
            return;
        }
        operation = Operation.WAIT;
        mob.setNoGravity(true);
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getY();
        double dz = wantedZ - mob.getZ();
        double distSqr = dx * dx + dy * dy + dz * dz;
        if (distSqr < 2.5E-7) {
            mob.setYya(0.0F);
            mob.setZza(0.0F);
            return;
        }
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double dist = Math.sqrt(distSqr);
        if (horizontal > 1.0E-5) {
            float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            mob.setYRot(rotlerp(mob.getYRot(), yaw, 90.0F));
        }
        float pitch = (float) (-Mth.atan2(dy, horizontal) * Mth.RAD_TO_DEG);
        mob.setXRot(Mth.wrapDegrees(Mth.approachDegrees(mob.getXRot(), pitch, maxTurn)));

        float speed = (float) (speedModifier * baseSpeed());
        mob.setSpeed(speed);
        mob.setZza((float) (speed * horizontal / dist));
        mob.setYya((float) (speed * dy / dist));
    }

    /** Walking speed on the ground, flying speed in the air (walking speed if the mob has no flying speed). */
    private double baseSpeed() {
        if (!mob.onGround() && mob.getAttribute(Attributes.FLYING_SPEED) != null) {
            return mob.getAttributeValue(Attributes.FLYING_SPEED);
        }
        return mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
    }
}
