// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Follows the nearest player holding a tempting item (in either hand) within the mob's tempt range
 * (its TEMPT_RANGE attribute, else {@value #DEFAULT_RANGE} blocks), looking at them and walking up to
 * 2.5 blocks from them. After it ends, the mob ignores temptations for about 100 ticks. A mob that
 * can be scared gives up when a player within 6 blocks moves or turns suddenly.
 */
public class TemptGoal extends Goal {
    private static final double DEFAULT_RANGE = 10.0;
    private static final double STOP_DISTANCE_SQR = 2.5 * 2.5;
    private static final double SCARE_DISTANCE_SQR = 6.0 * 6.0;
    /** canUse is asked every other tick: 50 asks are about 100 ticks. */
    private static final int CALM_DOWN_CHECKS = 50;

    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    private final boolean canScare;
    @Nullable protected Player player;
    private int calmDown;
    private double px, py, pz;
    private float pRotX, pRotY;

    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        this.canScare = canScare;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (calmDown > 0) {
            calmDown--;
            return false;
        }
        player = findTemptingPlayer();
        return player != null;
    }

    @Nullable
    private Player findTemptingPlayer() {
        double range = mob.getAttribute(Attributes.TEMPT_RANGE) != null ? mob.getAttributeValue(Attributes.TEMPT_RANGE) : DEFAULT_RANGE;
        Player nearest = null;
        double nearestSqr = range * range;
        for (Player p : mob.level().players()) {
            if (p.isSpectator() || !p.isAlive() || !isTempting(p)) continue;
            double d = mob.distanceToSqr(p);
            if (d <= nearestSqr) {
                nearestSqr = d;
                nearest = p;
            }
        }
        return nearest;
    }

    private boolean isTempting(Player p) {
        return items.test(p.getMainHandItem()) || items.test(p.getOffhandItem());
    }

    @Override
    public boolean canContinueToUse() {
        if (canScare && player != null) {
            if (mob.distanceToSqr(player) < SCARE_DISTANCE_SQR) {
                boolean moved = player.distanceToSqr(px, py, pz) > 0.01;
                boolean turned = Math.abs(player.getXRot() - pRotX) > 5.0F || Math.abs(player.getYRot() - pRotY) > 5.0F;
                if (moved || turned) return false;
            }
            // Both position and turn are renewed on every check here. Minecraft renews the
            // position only while the player is beyond 6 blocks, so slow creeping up close adds up
            // and scares the mob there.
            rememberPlayer();
        }
        return canUse();
    }

    private void rememberPlayer() {
        px = player.getX();
        py = player.getY();
        pz = player.getZ();
        pRotX = player.getXRot();
        pRotY = player.getYRot();
    }

    @Override
    public void start() {
        if (player != null) rememberPlayer();
    }

    @Override
    public void stop() {
        player = null;
        mob.getNavigation().stop();
        calmDown = CALM_DOWN_CHECKS;
    }

    @Override
    public void tick() {
        if (player == null) return;
        mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadXRot());
        if (mob.distanceToSqr(player) < STOP_DISTANCE_SQR) {
            mob.getNavigation().stop();
        } else {
            mob.getNavigation().moveTo(player, speedModifier);
        }
    }
}
