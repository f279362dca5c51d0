/*
 * Adds a tameable spider mob whose state lives in five synced data fields: tamed, dancing,
 * sitting, stalking and an owner UUID string. The goals read these flags to gate one another. The
 * pounce hunt sets stalking, which keeps the follow, tempt and stare goals from starting, and
 * dancing blocks the hunt, follow and stare goals. Feeding a treat through mobInteract either
 * tames the spider (a coin flip) or heals a tamed one, and each success starts a 70-tick dance
 * that the server-side tick counts down. An owner who interacts without a treat toggles sitting,
 * and customServerAiStep enforces sitting by halting navigation on every server AI step.
 */
package com.garreto.entity;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Jumping Spider — a tameable, playful hunter bug. Pounces on prey, dances when fed treats and can be told to sit.
 * Once tamed it follows its owner or sits still.
 */
public class JumpingSpiderEntity extends AbstractBugEntity {

    /**
     * Each accessor must get a default in defineSynchedData before get or set is called on it; the
     * flags are read on both sides, so clients see taming, dancing and sitting changes made on the
     * server.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED = SynchedEntityData.defineId(JumpingSpiderEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_DANCING = SynchedEntityData.defineId(JumpingSpiderEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SITTING = SynchedEntityData.defineId(JumpingSpiderEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_STALKING = SynchedEntityData.defineId(JumpingSpiderEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Kept as a string, where the empty string means no owner; getOwner parses it back into a UUID
     * on each call.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID = SynchedEntityData.defineId(JumpingSpiderEntity.class, EntityDataSerializers.STRING);

    /**
     * Ticks left before another pounce; the hunt goal sets it to 40 and reads it directly, and
     * aiStep counts it down.
     */
    private int jumpCooldown = 0;
    /**
     * Server-only countdown that is neither synced nor saved, so a dance in progress ends with a
     * reload because DATA_DANCING also loads as false.
     */
    private int danceTicks = 0;

    public JumpingSpiderEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the shared bug attributes and then overrides health, speed and attack damage
     * with the values below.
     */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createSpiderAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 8.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.20D)
                .add(Attributes.ATTACK_DAMAGE, 2.5D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The superclass entries are defined first, then each accessor above gets its default.
        super.defineSynchedData(builder);
        builder.define(DATA_TAMED, false);
        builder.define(DATA_DANCING, false);
        builder.define(DATA_SITTING, false);
        builder.define(DATA_STALKING, false);
        builder.define(DATA_OWNER_UUID, "");
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only tamed, owner and sitting are persisted; dancing and stalking return to false after
        // a load.
        output.putBoolean("Tamed", this.isTamed());
        output.putString("Owner", this.getOwnerUUID());
        output.putBoolean("Sitting", this.isSitting());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.setTamed(input.getBooleanOr("Tamed", false));
        // A missing Owner tag becomes the empty string, which is read as no owner.
        this.setOwnerUUID(input.getString("Owner").orElse(""));
        this.setSitting(input.getBooleanOr("Sitting", false));
    }

    public boolean isTamed() {
        return this.entityData.get(DATA_TAMED);
    }

    public void setTamed(boolean tamed) {
        this.entityData.set(DATA_TAMED, tamed);
    }

    public boolean isDancing() {
        return this.entityData.get(DATA_DANCING);
    }

    public void setDancing(boolean dancing) {
        this.entityData.set(DATA_DANCING, dancing);
    }

    public boolean isSitting() {
        return this.entityData.get(DATA_SITTING);
    }

    public void setSitting(boolean sitting) {
        this.entityData.set(DATA_SITTING, sitting);
    }

    public boolean isStalking() {
        return this.entityData.get(DATA_STALKING);
    }

    public void setStalking(boolean stalking) {
        this.entityData.set(DATA_STALKING, stalking);
    }

    public String getOwnerUUID() {
        return this.entityData.get(DATA_OWNER_UUID);
    }

    public void setOwnerUUID(String uuid) {
        // Null is turned into "", so the accessor never holds null and getOwner can call isEmpty
        // without its own null check.
        this.entityData.set(DATA_OWNER_UUID, uuid != null ? uuid : "");
    }

    /**
     * Resolves the owner only among players in this level; it returns null when no owner is set,
     * when no such player is present, or when the string is not a valid UUID and UUID.fromString
     * throws.
     */
    public Player getOwner() {
        String uuidStr = getOwnerUUID();
        if (uuidStr.isEmpty()) return null;
        try {
            UUID uuid = UUID.fromString(uuidStr);
            return this.level().getPlayerByUUID(uuid);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // The countdown runs only on the server, and clearing the synced flag ends the dance on
        // clients as well. For example, a value of 70 clears the flag after 70 server ticks.
        if (!this.level().isClientSide()) {
            if (danceTicks > 0) {
                danceTicks--;
                if (danceTicks == 0) {
                    this.setDancing(false);
                }
            }
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Counts down by one per call; the hunt goal will neither start nor jump until the value
        // reaches 0.
        if (jumpCooldown > 0) {
            jumpCooldown--;
        }
    }

    @Override
    protected void customServerAiStep(net.minecraft.server.level.ServerLevel level) {
        // The float, stroll and look goals do not check sitting, so stopping navigation on every
        // server AI step is what keeps a sitting spider in place.
        if (this.isSitting()) this.navigation.stop();
    }

    @Override
    protected void registerGoals() {
        // A lower number means a higher priority. The hunt shares the MOVE flag with the follow,
        // tempt and stroll goals, so while it runs they cannot.
        this.goalSelector.addGoal(0, new net.minecraft.world.entity.ai.goal.FloatGoal(this));
        this.goalSelector.addGoal(1, new SpiderPounceHuntGoal(this));
        this.goalSelector.addGoal(2, new SpiderFollowOwnerGoal(this, 1.15D, 3.5f, 1.5f));
        this.goalSelector.addGoal(3, new SpiderTemptGoal(this, 1.0D));
        this.goalSelector.addGoal(4, new CuriousStareGoal(this));
        this.goalSelector.addGoal(5, new net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(6, new net.minecraft.world.entity.ai.goal.LookAtPlayerGoal(this, net.minecraft.world.entity.player.Player.class, 6.0f));
        this.goalSelector.addGoal(7, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(this));

        // Retaliates against attackers first; the true argument makes the silverfish target
        // require line of sight.
        this.targetSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.monster.Silverfish.class, true));
    }

    /**
     * Walks a tamed spider back to its owner once it has strayed, re-pathing every 10 ticks.
     */
    public static class SpiderFollowOwnerGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final JumpingSpiderEntity spider;
        private final double speedModifier;
        private final float startDist;
        private final float stopDist;
        private net.minecraft.world.entity.player.Player owner;
        private int timeToRecalcPath;

        public SpiderFollowOwnerGoal(JumpingSpiderEntity spider, double speedModifier, float startDist, float stopDist) {
            this.spider = spider;
            this.speedModifier = speedModifier;
            this.startDist = startDist;
            this.stopDist = stopDist;
            this.setFlags(java.util.EnumSet.of(net.minecraft.world.entity.ai.goal.Goal.Flag.MOVE, net.minecraft.world.entity.ai.goal.Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Sitting, stalking, dancing or being untamed only block the start; canContinueToUse
            // checks sitting alone of these.
            if (!this.spider.isTamed() || this.spider.isSitting() || this.spider.isStalking() || this.spider.isDancing()) return false;
            this.owner = this.spider.getOwner();
            if (this.owner == null || this.owner.isSpectator()) return false;
            // Starts at a squared distance of at least 3.5² = 12.25 and, through canContinueToUse,
            // stops at 1.5² = 2.25 or less. The gap stops the goal from toggling on and off around
            // a single distance.
            return this.spider.distanceToSqr(this.owner) >= this.startDist * this.startDist;
        }

        @Override
        public boolean canContinueToUse() {
            // The owner cached in canUse is kept for the whole run and is not looked up again.
            if (this.spider.isSitting() || this.owner == null || !this.owner.isAlive()) return false;
            return this.spider.distanceToSqr(this.owner) > this.stopDist * this.stopDist;
        }

        @Override
        public void tick() {
            this.spider.getLookControl().setLookAt(this.owner, 10.0f, this.spider.getMaxHeadXRot());
            // The timer is not reset in start, so the first tick usually paths at once; after that
            // it paths every 10 ticks.
            if (--this.timeToRecalcPath <= 0) {
                this.timeToRecalcPath = 10;
                this.spider.getNavigation().moveTo(this.owner, this.speedModifier);
            }
        }
    }

    /**
     * Draws any nearby player who holds a treat in either hand, whether the spider is tamed or
     * not.
     */
    public static class SpiderTemptGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final JumpingSpiderEntity spider;
        private final double speedModifier;
        private net.minecraft.world.entity.player.Player player;

        public SpiderTemptGoal(JumpingSpiderEntity spider, double speedModifier) {
            this.spider = spider;
            this.speedModifier = speedModifier;
            this.setFlags(java.util.EnumSet.of(net.minecraft.world.entity.ai.goal.Goal.Flag.MOVE, net.minecraft.world.entity.ai.goal.Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (this.spider.isSitting() || this.spider.isStalking()) return false;
            // The nearest player within 8 blocks is stored and then reused by tick.
            this.player = this.spider.level().getNearestPlayer(this.spider, 8.0);
            if (this.player == null) return false;
            return isTreat(this.player.getMainHandItem()) ||
                    isTreat(this.player.getOffhandItem());
        }

        @Override
        public boolean canContinueToUse() {
            // Calls canUse again on every check, so the goal can switch to a different nearest
            // player. It stops once the spider is within √2 ≈ 1.41 blocks, because 2.0 is a
            // squared distance.
            return this.canUse() && this.spider.distanceToSqr(this.player) > 2.0;
        }

        @Override
        public void tick() {
            if (this.player != null) {
                this.spider.getLookControl().setLookAt(this.player, 30.0f, 30.0f);
                // Asks for a fresh path on every tick, unlike the 10-tick interval in the follow
                // goal.
                this.spider.getNavigation().moveTo(this.player, this.speedModifier);
            }
        }
    }

    /**
     * Holds only the LOOK flag, so it can run alongside movement goals while overriding the
     * lower-priority look goals.
     */
    public static class CuriousStareGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final JumpingSpiderEntity spider;
        private net.minecraft.world.entity.LivingEntity target;
        private int stareTimer = 0;

        public CuriousStareGoal(JumpingSpiderEntity spider) {
            this.spider = spider;
            this.setFlags(java.util.EnumSet.of(net.minecraft.world.entity.ai.goal.Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (this.spider.isStalking() || this.spider.isDancing()) return false;
            net.minecraft.world.entity.player.Player player = this.spider.level().getNearestPlayer(this.spider, 5.0);
            // Each check with a player within 5 blocks starts a stare with a 1 in 25 chance.
            if (player != null && this.spider.getRandom().nextInt(25) == 0) {
                this.target = player;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            // The stare lasts 40 to 79 ticks.
            this.stareTimer = 40 + this.spider.getRandom().nextInt(40);
        }

        @Override
        public void tick() {
            if (this.target != null && this.target.isAlive()) {
                this.spider.getLookControl().setLookAt(this.target, 40.0f, 40.0f);
                // The timer only drops while the target is alive; a dead target ends the goal
                // through canContinueToUse.
                this.stareTimer--;
            }
        }

        @Override
        public boolean canContinueToUse() {
            // 36 is 6², so the stare ends beyond 6 blocks even though it can only begin within 5.
            return this.stareTimer > 0 && this.target != null && this.target.isAlive() && this.spider.distanceToSqr(this.target) < 36.0D;
        }
    }

    /**
     * Stalks prey, aims at mid range, then leaps and may bite, setting the stalking flag while it
     * runs.
     */
    public static class SpiderPounceHuntGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final JumpingSpiderEntity spider;
        private net.minecraft.world.entity.LivingEntity prey;
        private int aimTicks = 0;

        public SpiderPounceHuntGoal(JumpingSpiderEntity spider) {
            this.spider = spider;
            this.setFlags(java.util.EnumSet.of(net.minecraft.world.entity.ai.goal.Goal.Flag.MOVE, net.minecraft.world.entity.ai.goal.Goal.Flag.LOOK));
        }

        /**
         * Prey is any live entity of the four listed types.
         */
        private boolean isHuntTarget(net.minecraft.world.entity.LivingEntity entity) {
            if (!entity.isAlive()) return false;
            return entity instanceof com.garreto.entity.FlyEntity ||
                    entity instanceof com.garreto.entity.MosquitoEntity ||
                    entity instanceof com.garreto.entity.CaterpillarEntity ||
                    entity instanceof net.minecraft.world.entity.monster.Silverfish;
        }

        @Override
        public boolean canUse() {
            if (this.spider.jumpCooldown > 0 || this.spider.isSitting() || this.spider.isDancing()) return false;
            // Searches a box widened by 7 blocks on every side and takes the first entry returned,
            // which may not be the closest.
            java.util.List<net.minecraft.world.entity.LivingEntity> list = this.spider.level().getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class, this.spider.getBoundingBox().inflate(7.0D), this::isHuntTarget);
            if (!list.isEmpty()) {
                this.prey = list.get(0);
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            this.aimTicks = 0;
            // Setting stalking here stops the follow, tempt and stare goals from starting while
            // the hunt runs.
            this.spider.setStalking(true);
        }

        @Override
        public void tick() {
            if (this.prey != null && this.prey.isAlive()) {
                this.spider.getLookControl().setLookAt(this.prey, 45.0f, 45.0f);
                double distSq = this.spider.distanceToSqr(this.prey);

                // Three bands of squared distance. Above 12 (about 3.46 blocks) it walks closer at
                // 0.9 speed and resets the aim. From 1.5 to 12 it stands still and aims. At 1.5 or
                // less (about 1.22 blocks) it bites directly.
                if (distSq > 12.0D) {
                    this.spider.getNavigation().moveTo(this.prey, 0.9D);
                    this.spider.setStalking(true);
                    this.aimTicks = 0;
                } else if (distSq > 1.5D) {
                    this.spider.getNavigation().stop();
                    this.aimTicks++;
                    // A leap needs 10 consecutive aiming ticks, the spider on the ground and the
                    // cooldown at 0.
                    if (this.aimTicks >= 10 && this.spider.onGround() && this.spider.jumpCooldown <= 0) {
                        // The full 3D direction is normalised but only x and z are used, so prey
                        // above or below shortens the leap. Prey 3 blocks due east at the same
                        // height gives (0.65, 0.42, 0).
                        net.minecraft.world.phys.Vec3 trajectory = this.prey.position().subtract(this.spider.position()).normalize().scale(0.65D);
                        this.spider.setDeltaMovement(trajectory.x, 0.42D, trajectory.z);
                        // The 40-tick cooldown is counted down in aiStep and blocks both new hunts
                        // and new leaps.
                        this.spider.jumpCooldown = 40;

                        this.spider.playSound(net.minecraft.sounds.SoundEvents.SPIDER_STEP, 0.15f, 1.8f);
                        if (this.spider.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                            serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT, this.spider.getX(), this.spider.getY() + 0.2D, this.spider.getZ(), 4, 0.1D, 0.1D, 0.1D, 0.05D);
                        }

                        // The bite is judged by the distance before the leap (within 2 blocks),
                        // not on landing.
                        if (distSq <= 4.0D) {
                            this.prey.hurt(this.spider.damageSources().mobAttack(this.spider), 3.0f);
                            this.spider.playSound(net.minecraft.sounds.SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, 0.2f, 1.6f);
                        }
                        // Clearing the prey makes canContinueToUse fail, so the selector ends the
                        // goal and stop runs once more.
                        this.stop();
                    }
                } else {
                    // This close-range bite sets no cooldown, so canUse can pick prey again at the
                    // next check.
                    this.prey.hurt(this.spider.damageSources().mobAttack(this.spider), 3.0f);
                    this.stop();
                }
            } else {
                this.stop();
            }
        }

        @Override
        public void stop() {
            this.spider.setStalking(false);
            this.prey = null;
            this.aimTicks = 0;
        }

        @Override
        public boolean canContinueToUse() {
            // Dancing and the cooldown do not end a hunt already running; only loss of prey or
            // sitting does.
            return this.prey != null && this.prey.isAlive() && !this.spider.isSitting();
        }
    }

    /**
     * The same treat list drives both the tempt goal and feeding in mobInteract.
     */
    public static boolean isTreat(net.minecraft.world.item.ItemStack stack) {
        return stack.is(Items.SUGAR) || stack.is(Items.SWEET_BERRIES) || 
               stack.is(Items.HONEYCOMB) || stack.is(Items.HONEY_BOTTLE) ||
               stack.is(Items.APPLE);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Treats are handled before the owner check, so an owner holding a treat feeds the spider
        // instead of toggling sitting.
        if (isTreat(stack)) {
            // The client only returns SUCCESS; consuming the item, taming and effects all happen
            // on the server.
            if (!this.level().isClientSide()) {
                // Players with instabuild (creative) keep their item.
                if (!player.getAbilities().instabuild) {
                    if (stack.is(Items.HONEY_BOTTLE)) {
                        // A honey bottle is swapped for an empty glass bottle rather than simply
                        // shrunk.
                        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.GLASS_BOTTLE)));
                    } else {
                        stack.shrink(1);
                    }
                }

                if (!this.isTamed()) {
                    // 50% chance to tame, otherwise the treat is eaten without effect
                    if (this.random.nextInt(2) == 0) {
                        this.setTamed(true);
                        this.setOwnerUUID(player.getUUID().toString());
                        // Taming also clears sitting, so a new pet starts out able to follow.
                        this.setSitting(false);
                        spawnHeartParticles();
                        triggerJoyDance();
                        this.level().playSound(null, this, net.minecraft.sounds.SoundEvents.SPIDER_STEP, net.minecraft.sounds.SoundSource.AMBIENT, 0.25f, 1.8f);
                    } else {
                        spawnSmokeParticles();
                        this.level().playSound(null, this, net.minecraft.sounds.SoundEvents.GENERIC_EAT.value(), net.minecraft.sounds.SoundSource.AMBIENT, 0.3f, 1.5f);
                    }
                } else {
                    // Any player's treat heals a tamed spider by 2 health; there is no owner check
                    // in this branch.
                    this.heal(2.0f);
                    triggerJoyDance();
                    spawnHeartParticles();
                    this.level().playSound(null, this, net.minecraft.sounds.SoundEvents.SPIDER_STEP, net.minecraft.sounds.SoundSource.AMBIENT, 0.2f, 1.6f);
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Owner interaction toggles sitting
        if (isTamed() && player.getUUID().toString().equals(getOwnerUUID())) {
            // Only the server flips sitting and halts movement; both sides return SUCCESS.
            if (!this.level().isClientSide()) {
                this.setSitting(!isSitting());
                // Jump input, path and target are all cleared on both toggles, whether the spider
                // is sitting down or standing up.
                this.jumping = false;
                this.navigation.stop();
                this.setTarget(null); // Stop hunting if interacted
                this.level().playSound(null, this, net.minecraft.sounds.SoundEvents.GRASS_STEP, net.minecraft.sounds.SoundSource.AMBIENT, 0.15f, 1.8f);
            }
            return InteractionResult.SUCCESS;
        }

        // Players who are neither feeding nor the owner fall through to the base interaction.
        return super.mobInteract(player, hand);
    }

    /**
     * Calling this again resets the countdown to 70 and so extends a dance already in progress.
     */
    public void triggerJoyDance() {
        this.danceTicks = 70; // dance for ~3.5 seconds
        this.setDancing(true);
    }

    /**
     * Only a ServerLevel can broadcast particles, so on the client this does nothing.
     */
    private void spawnHeartParticles() {
        if (this.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.HEART, this.getX(), this.getY() + 0.35, this.getZ(), 5, 0.15, 0.15, 0.15, 0.02);
        }
    }

    private void spawnSmokeParticles() {
        if (this.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.SMOKE, this.getX(), this.getY() + 0.25, this.getZ(), 4, 0.1, 0.1, 0.1, 0.01);
        }
    }

    @Override
    public ItemStack getCaughtItemStack() {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canClimb() {
        return true;
    }
}
