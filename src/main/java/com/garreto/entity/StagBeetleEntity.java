/*
 * Defines a slow, armored beetle mob whose behavior comes from four inner goal classes plus
 * feeding by hand. Goals that snap the jaws set the synced snapping flag and write the shared
 * snapTimer; aiStep counts that timer down each tick and clears the flag when it reaches zero. The
 * feed goal records the chosen log in homeLogPos, and the return-home goal reads it to walk back
 * during the later half of the day cycle. Right-clicking with sugar, honeycomb or an apple heals
 * the beetle on the server.
 */
package com.garreto.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stag Beetle — sturdy, slow-moving insect that lives around trees.
 *
 * Extends {@link AbstractBugEntity}. Exposes a synced jaw-snap state.
 *
 * Unique behaviors:
 *   - Armored and sturdy, climbs.
 *   - STAG BEETLE DUEL: two beetles face off for a moment and one shoves the other.
 *   - INTIMIDATE THREAT: snaps jaws at nearby entities.
 *   - FEED ON SAP: walks to a free nearby log and stays there a while.
 *   - RETURN HOME: heads back to its last feeding log at night.
 *   - Cannot be picked up.
 *
 * No ambient sound.
 */
public class StagBeetleEntity extends AbstractBugEntity {

    // Jaw-snap state synced to clients
    private static final EntityDataAccessor<Boolean> DATA_SNAPPING =
            SynchedEntityData.defineId(StagBeetleEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Ticks left before aiStep closes the jaws. Zero means no countdown is running. The duel and
     * intimidate goals write it directly when they open the jaws.
     */
    private int snapTimer = 0;
    /**
     * Last log the feed goal picked, stored as soon as one is chosen rather than on arrival. It
     * stays null until the first successful pick, and while null the return-home goal never
     * starts.
     */
    private BlockPos homeLogPos = null;

    public StagBeetleEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    // -----------------------------------------------------------------------
    // Attributes — beefy
    // -----------------------------------------------------------------------

    public static AttributeSupplier.Builder createStagBeetleAttributes() {
        // The base bug attributes come first and these values are added on top. A step height of
        // 1.2 lets the beetle walk up full one-block ledges without jumping.
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH,        10.0)
                .add(Attributes.MOVEMENT_SPEED,    0.11)
                .add(Attributes.STEP_HEIGHT,        1.2)
                .add(Attributes.ARMOR,              6.0)
                .add(Attributes.TEMPT_RANGE,       16.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The flag must be registered here with its default of false before isSnapping or
        // setSnapping can read or write it.
        builder.define(DATA_SNAPPING, false);
    }

    public boolean isSnapping() { return this.entityData.get(DATA_SNAPPING); }
    public void setSnapping(boolean v) { this.entityData.set(DATA_SNAPPING, v); }

    @Override
    public boolean canClimb() { return true; }

    @Override
    protected float getSoundVolume() { return 0.15f; }

    // -----------------------------------------------------------------------
    // Sounds
    // -----------------------------------------------------------------------

    @Override
    protected SoundEvent getAmbientSound() { return null; } // completely silent ambient

    @Override
    protected SoundEvent getHurtSound(DamageSource src) {
        return SoundEvents.TURTLE_EGG_CRACK;
    }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.TURTLE_EGG_BREAK; }

    // -----------------------------------------------------------------------
    // AI Goals
    // -----------------------------------------------------------------------

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete for the same flags. The intimidate goal claims only
        // LOOK, so it can run alongside the MOVE goals at priorities 4 and 5, while the duel
        // claims both flags.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new PanicGoal(this, 1.3D));
        // Stag beetle duel with another stag beetle
        goalSelector.addGoal(2, new StagBeetleDuelGoal(this));
        // Intimidate threat — open jaws at nearby entities
        goalSelector.addGoal(3, new StagBeetleIntimidateThreatGoal(this));
        goalSelector.addGoal(4, new StagBeetleFeedSapGoal(this));
        goalSelector.addGoal(5, new StagBeetleReturnHomeTreeGoal(this));
        // Oak logs tempt the beetle but are not among the items mobInteract accepts for healing.
        goalSelector.addGoal(6, new TemptGoal(this, 1.1D, Ingredient.of(Items.SUGAR, Items.HONEYCOMB, Items.APPLE, Items.OAK_LOG), false));
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
    }

    // -----------------------------------------------------------------------
    // Interaction — feeding heals
    // -----------------------------------------------------------------------

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Right-click with sugar / honeycomb / apple to heal it
        if (held.is(Items.SUGAR) || held.is(Items.HONEYCOMB) || held.is(Items.APPLE)) {
            // The client returns SUCCESS without side effects, so item use, healing, sound and
            // particles happen only once, on the server.
            if (!this.level().isClientSide()) {
                // Players in creative mode keep the item.
                if (!player.getAbilities().instabuild) held.shrink(1);
                // 2.0 health is one heart, so a beetle at 4 of 10 health needs three feedings to
                // reach full health.
                this.heal(2.0f);
                this.level().playSound(null, this, SoundEvents.GENERIC_EAT.value(),
                        SoundSource.AMBIENT, 0.3f, 1.2f);
                if (this.level() instanceof ServerLevel sl) {
                    // Four heart particles spread by 0.2 on each axis, slightly above the entity's
                    // feet.
                    sl.sendParticles(ParticleTypes.HEART,
                            this.getX(), this.getY() + 0.3, this.getZ(), 4, 0.2, 0.2, 0.2, 0.02);
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    // -----------------------------------------------------------------------
    // Tick
    // -----------------------------------------------------------------------

    @Override
    public void aiStep() {
        // Cleared before the parent tick on every step, so the beetle never jumps and relies on
        // climbing and its step height instead.
        this.setJumping(false);
        super.aiStep();
        // Snap timer: close jaws after snap
        if (snapTimer > 0) {
            // For example, a snapTimer of 25 closes the jaws on the 25th aiStep after it was set.
            snapTimer--;
            if (snapTimer == 0) setSnapping(false);
        }
    }

    @Override
    public ItemStack getCaughtItemStack() { return ItemStack.EMPTY; }

    // =======================================================================
    // Goal: Stag Beetle Duel — face-off with another stag beetle
    // =======================================================================

    public static class StagBeetleDuelGoal extends Goal {
        /**
         * Only this beetle is driven by the goal. The rival keeps running its own goals and is
         * only looked at, walked toward and shoved once.
         */
        private final StagBeetleEntity beetle;
        private StagBeetleEntity rival;
        private int duelTicks = 0;
        /**
         * Counted down only when canUse is polled, so it measures polls rather than game ticks.
         */
        private int cooldown = 0;

        public StagBeetleDuelGoal(StagBeetleEntity beetle) {
            this.beetle = beetle;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (cooldown > 0) { cooldown--; return false; }
            // Passes roughly 8% of polls once the cooldown is over.
            if (beetle.getRandom().nextFloat() > 0.08f) return false;
            List<StagBeetleEntity> rivals = beetle.level().getEntitiesOfClass(
                    StagBeetleEntity.class,
                    beetle.getBoundingBox().inflate(4.0),
                    e -> e != beetle && e.isAlive());
            // Takes whichever beetle the search lists first, not necessarily the nearest one.
            if (!rivals.isEmpty()) { rival = rivals.get(0); return true; }
            return false;
        }

        @Override
        public void start() {
            if (rival == null) return;
            // Lasts 60 to 99 ticks, and snapTimer gets the same count so the jaws stay open for
            // the whole duel.
            duelTicks = 60 + beetle.getRandom().nextInt(40);
            cooldown = 400;
            beetle.setSnapping(true);
            beetle.snapTimer = duelTicks;
            beetle.level().playSound(null, beetle, SoundEvents.BAMBOO_HIT,
                    SoundSource.AMBIENT, 0.15f, 1.4f);
        }

        @Override
        public boolean canContinueToUse() {
            // Ends early if the rival dies.
            return duelTicks > 0 && rival != null && rival.isAlive();
        }

        @Override
        public void tick() {
            // The count drops before any other step, so a duel of 60 plays jaw sounds at 45, 30,
            // 15 and 0.
            duelTicks--;
            if (rival == null) return;
            beetle.getLookControl().setLookAt(rival, 30, 30);
            beetle.getNavigation().moveTo(rival, 0.8D);
            // Snap jaws every 15 ticks
            if (duelTicks % 15 == 0) {
                beetle.level().playSound(null, beetle, SoundEvents.POINTED_DRIPSTONE_HIT,
                        SoundSource.AMBIENT, 0.12f, 1.5f + beetle.getRandom().nextFloat() * 0.3f);
            }
            // Shove the rival away as the duel ends
            if (duelTicks == 1) {
                // The shove points away from this beetle and lands on the second-to-last tick. It
                // only sets horizontal speed to 0.2 with a small fixed lift of 0.05, so it pushes
                // without launching the rival.
                Vec3 push = rival.position().subtract(beetle.position()).normalize().scale(0.2);
                rival.setDeltaMovement(push.x, 0.05, push.z);
            }
        }
    }

    // =======================================================================
    // Goal: Intimidate Threat — snap jaws when another creature is nearby
    // =======================================================================

    public static class StagBeetleIntimidateThreatGoal extends Goal {
        private final StagBeetleEntity beetle;
        private LivingEntity threat;
        /**
         * Counted in canUse polls, like the duel cooldown.
         */
        private int cooldown = 0;
        private int intimidateTicks = 0;

        public StagBeetleIntimidateThreatGoal(StagBeetleEntity beetle) {
            this.beetle = beetle;
            this.setFlags(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (cooldown > 0) { cooldown--; return false; }
            // Any living thing within 3 blocks, players included, counts as a threat, except other
            // stag beetles. There is no random roll, so the goal fires whenever the cooldown is
            // over and something is close.
            List<LivingEntity> nearby = beetle.level().getEntitiesOfClass(
                    LivingEntity.class,
                    beetle.getBoundingBox().inflate(3.0),
                    e -> e != beetle && e.isAlive() && !(e instanceof StagBeetleEntity));
            if (!nearby.isEmpty()) { threat = nearby.get(0); return true; }
            return false;
        }

        @Override
        public void start() {
            if (threat == null) return;
            beetle.setSnapping(true);
            beetle.snapTimer = 25;
            intimidateTicks = 25;
            // The next intimidation waits 200 to 399 polls.
            cooldown = 200 + beetle.getRandom().nextInt(200);
            beetle.level().playSound(null, beetle, SoundEvents.BAMBOO_HIT,
                    SoundSource.AMBIENT, 0.15f, 1.6f);
        }

        @Override
        public boolean canContinueToUse() { return intimidateTicks > 0; }

        @Override
        public void tick() {
            intimidateTicks--;
            if (threat != null) beetle.getLookControl().setLookAt(threat, 30, 30);
        }
    }

    // =======================================================================
    // Goal: Feed on sap — go to an unoccupied nearby log and stay a while
    // =======================================================================

    public static class StagBeetleFeedSapGoal extends Goal {
        private final StagBeetleEntity beetle;
        private BlockPos logPos;
        /**
         * Serves two roles: a cooldown counted down in canUse, and the feeding duration counted
         * down in tick while the beetle is at the log.
         */
        private int feedTimer = 0;

        public StagBeetleFeedSapGoal(StagBeetleEntity beetle) {
            this.beetle = beetle;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (feedTimer > 0) { feedTimer--; return false; }
            // Only about 5% of polls after the cooldown pay for the scan below.
            if (beetle.getRandom().nextFloat() > 0.05f) return false;
            BlockPos center = beetle.blockPosition();
            BlockPos best = null;
            int found = 0;
            // Scans 13 by 5 by 13 blocks around the beetle, 845 positions.
            for (int dx = -6; dx <= 6; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dz = -6; dz <= 6; dz++) {
                        BlockPos p = center.offset(dx, dy, dz);
                        if (beetle.level().getBlockState(p).is(BlockTags.LOGS)) {
                            // A log counts as taken if another live stag beetle overlaps the 3 by
                            // 3 by 3 box around it.
                            AABB box = new AABB(p).inflate(1.0);
                            List<StagBeetleEntity> occupied = beetle.level().getEntitiesOfClass(
                                    StagBeetleEntity.class, box, e -> e != beetle && e.isAlive());
                            if (occupied.isEmpty()) {
                                // Reservoir sampling: each free log has an equal chance
                                found++;
                                // For example, the first free log is always kept (nextInt(1) is
                                // 0), the second replaces it with chance 1/2, and the third with
                                // chance 1/3.
                                if (beetle.getRandom().nextInt(found) == 0) best = p;
                            }
                        }
                    }
                }
            }
            if (best == null) return false;
            this.logPos = best;
            beetle.homeLogPos = best;
            return true;
        }

        @Override
        public void start() {
            if (logPos == null) return;
            // Sets a feeding length of 80 to 139 ticks that only runs down once the beetle is near
            // the log.
            feedTimer = 80 + beetle.getRandom().nextInt(60);
            beetle.getNavigation().moveTo(
                    logPos.getX() + 0.5, logPos.getY() + 0.5, logPos.getZ() + 0.5, 1.0D);
        }

        @Override
        public boolean canContinueToUse() {
            // The goal survives while the path is still running or the beetle is within about 1.41
            // blocks (squared distance under 2) of the log's center. If the path ends farther
            // away, the goal stops and the leftover feedTimer acts as cooldown.
            return logPos != null && feedTimer > 0
                    && (beetle.getNavigation().isInProgress() || beetle.distanceToSqr(Vec3.atCenterOf(logPos)) < 2.0);
        }

        @Override
        public void tick() {
            if (logPos == null) return;
            if (beetle.distanceToSqr(Vec3.atCenterOf(logPos)) < 2.0) {
                // Replacing the velocity with a small upward drift keeps the beetle in place on
                // the log while feeding.
                beetle.setDeltaMovement(0, 0.02, 0);
                feedTimer--;
                // Clearing logPos makes canContinueToUse fail on the next check, which ends the
                // feeding.
                if (feedTimer <= 0) logPos = null;
            }
        }
    }

    // =======================================================================
    // Goal: Return to home tree at night
    // =======================================================================

    public static class StagBeetleReturnHomeTreeGoal extends Goal {
        private final StagBeetleEntity beetle;

        public StagBeetleReturnHomeTreeGoal(StagBeetleEntity beetle) {
            this.beetle = beetle;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Times past 12000 in the 24000-tick cycle make up the later half of the day.
            long time = beetle.level().getOverworldClockTime() % 24000;
            // Starts only when the beetle is more than about 2.45 blocks away (squared distance
            // over 6).
            return beetle.homeLogPos != null
                    && time > 12000
                    && beetle.distanceToSqr(Vec3.atCenterOf(beetle.homeLogPos)) > 6.0;
        }

        @Override
        public void start() {
            if (beetle.homeLogPos == null) return;
            // The target is one block above the log's base, on top of the log.
            beetle.getNavigation().moveTo(
                    beetle.homeLogPos.getX() + 0.5,
                    beetle.homeLogPos.getY() + 1.0,
                    beetle.homeLogPos.getZ() + 0.5, 0.85D);
        }

        @Override
        public boolean canContinueToUse() {
            long time = beetle.level().getOverworldClockTime() % 24000;
            // Does not check distance again. The goal ends when navigation finishes or fails, when
            // the clock leaves the later half of the cycle, or when the home is cleared.
            return beetle.homeLogPos != null && time > 12000 && !beetle.getNavigation().isDone();
        }
    }
}
