/*
 * A scorpion mob that burrows on sunlit sand, comes up when prey or a sprinting player is close,
 * and poisons what it strikes and what strikes it. Three synced flags (burrowed, stinging,
 * threatening) carry its visible state to clients, while server-side aiStep and the goals read and
 * write them. Feeding it a treat starts a pacified countdown that keeps the threat-rattle and
 * attack goals from starting until it runs out. A strike sets the stinging flag for 30 ticks,
 * aiStep counts that down, and while it is stinging, threatening or holding a target, aiStep keeps
 * it unburrowed.
 */
package com.garreto.entity;

import com.garreto.registry.ModSounds;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Scorpion: an arachnid predator.
 * <ul>
 *   <li>Burrows into sand in bright daylight; emerges to ambush nearby prey.</li>
 *   <li>Poisons on melee attack (Poison II, 6 s).</li>
 *   <li>Fed a carnivore treat it is pacified; otherwise it makes a threat-rattle
 *       display at nearby players before attacking.</li>
 * </ul>
 */
public class ScorpionEntity extends AbstractBugEntity {

    /**
     * Set by aiStep when burrow conditions hold; cleared by emerging, striking, taking damage, or
     * any target, sting or threat.
     */
    private static final EntityDataAccessor<Boolean> DATA_BURROWED    =
        SynchedEntityData.defineId(ScorpionEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_STINGING    =
        SynchedEntityData.defineId(ScorpionEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_THREATENING =
        SynchedEntityData.defineId(ScorpionEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-side countdown for the stinging flag; triggerStingStrike sets it to 30 and aiStep
     * clears the flag on the tick it reaches 0.
     */
    private int stingAnimationTicks = 0;
    /**
     * Set to 400 by mobInteract and lowered once per server aiStep, so one feeding lasts 20
     * seconds at 20 ticks per second.
     */
    private int pacifiedTicks = 0; // ticks until player feeding wears off

    public ScorpionEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the shared bug attribute builder and adds this mob's health, armor, speed and
     * damage.
     */
    public static AttributeSupplier.Builder createScorpionAttributes() {
        return AbstractBugEntity.createBugAttributes()
            .add(Attributes.MAX_HEALTH,     8.0)
            .add(Attributes.ARMOR,          4.0)
            .add(Attributes.MOVEMENT_SPEED, 0.18)
            .add(Attributes.ATTACK_DAMAGE,  3.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // All three flags start false, so a new scorpion is above ground, not stinging and not
        // threatening.
        super.defineSynchedData(builder);
        builder.define(DATA_BURROWED,    false);
        builder.define(DATA_STINGING,    false);
        builder.define(DATA_THREATENING, false);
    }

    public boolean isBurrowed()      { return this.entityData.get(DATA_BURROWED); }
    public void    setBurrowed(boolean v) { this.entityData.set(DATA_BURROWED, v); }

    public boolean isStinging()      { return this.entityData.get(DATA_STINGING); }
    public void    setStinging(boolean v) { this.entityData.set(DATA_STINGING, v); }

    public boolean isThreatening()   { return this.entityData.get(DATA_THREATENING); }
    public void    setThreatening(boolean v) { this.entityData.set(DATA_THREATENING, v); }

    @Override
    protected void registerGoals() {
        // Lower numbers win. The attack goal at 1 uses the same MOVE and LOOK flags as the rattle
        // and tempt goals, so once a target exists it takes over from them.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new ScorpionPincerAndStingAttackGoal(this));
        this.goalSelector.addGoal(2, new ScorpionThreatRattleGoal(this));
        this.goalSelector.addGoal(3, new ScorpionTemptGoal(this, 0.95D));
        // Wrapped so a burrowed scorpion never starts wandering.
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.75) {
            @Override
            public boolean canUse() {
                return !isBurrowed() && super.canUse();
            }
        });
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Retaliation comes first, then prey by priority; the true argument requires line of sight
        // before a prey type is chosen.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2,
            new NearestAttackableTargetGoal<Silverfish>(this, Silverfish.class, true));
        this.targetSelector.addGoal(3,
            new NearestAttackableTargetGoal<CricketEntity>(this, CricketEntity.class, true));
        this.targetSelector.addGoal(4,
            new NearestAttackableTargetGoal<CaterpillarEntity>(this, CaterpillarEntity.class, true));
    }

    /**
     * Shared by mobInteract (feeding), the rattle goal (don't threaten a player holding one) and
     * the tempt goal (follow a player holding one).
     */
    public static boolean isCarnivoreTreat(net.minecraft.world.item.ItemStack stack) {
        return stack.is(Items.SPIDER_EYE) ||
               stack.is(Items.FERMENTED_SPIDER_EYE) ||
               stack.is(Items.ROTTEN_FLESH) ||
               stack.is(Items.BEEF) ||
               stack.is(Items.PORKCHOP) ||
               stack.is(Items.MUTTON) ||
               stack.is(Items.CHICKEN) ||
               stack.is(Items.RABBIT);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        net.minecraft.world.item.ItemStack held = player.getItemInHand(hand);
        if (isCarnivoreTreat(held)) {
            // Only the server changes state; the client still returns SUCCESS below so both sides
            // agree the click was used. Creative players keep the item.
            if (!this.level().isClientSide()) {
                if (!player.getAbilities().instabuild) held.shrink(1);
                this.heal(3.0F);
                // Dropping the threat display and target ends any fight at once, and the countdown
                // keeps the attack goal's canUse false until it expires.
                this.pacifiedTicks = 400;
                this.setThreatening(false);
                this.setTarget(null);

                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.HEART,
                        this.getX(), this.getY() + 0.35, this.getZ(), 4, 0.15, 0.15, 0.15, 0.02);
                }
                this.level().playSound(null, this,
                    net.minecraft.sounds.SoundEvents.GENERIC_EAT.value(),
                    net.minecraft.sounds.SoundSource.NEUTRAL, 0.6F, 1.4F);
            }
            // Any treat is eaten and counts as success, even at full health.
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Everything below changes server state only; clients see the result through the synced
        // flags.
        if (this.level().isClientSide()) return;

        // Only the tick the count reaches 0 clears the flag; e.g. after a strike sets 30, the flag
        // drops on the 30th aiStep.
        if (stingAnimationTicks > 0) {
            --stingAnimationTicks;
            if (stingAnimationTicks == 0) this.setStinging(false);
        }
        if (pacifiedTicks > 0) --pacifiedTicks;

        // Burrow in bright daylight on sand
        if (this.getTarget() == null && !this.isStinging() && !this.isThreatening()) {
            // The clock is folded into one 24000-tick day; 6000 counts as day, 13000 as night, and
            // 23900 counts as day again.
            long dayTime = this.level().getOverworldClockTime() % 24000;
            boolean isDay = dayTime < 12000 || dayTime > 23800;
            // Sky light at the scorpion's own block must exceed 10, so shaded or roofed sand does
            // not qualify.
            int skyLight = this.level().getBrightness(LightLayer.SKY, this.blockPosition());
            BlockState below = this.level().getBlockState(this.blockPosition().below());
            // Suspicious sand counts as sand too.
            boolean onSand = below.is(Blocks.SAND) || below.is(Blocks.RED_SAND) || below.is(Blocks.SUSPICIOUS_SAND);

            // All four conditions must hold; losing any one, such as rain starting, unburrows it
            // through the else branch.
            if (isDay && skyLight > 10 && onSand && !this.level().isRaining()) {
                // Particles and the navigation stop happen only on the change to burrowed, not
                // every tick it stays down.
                if (!this.isBurrowed()) {
                    this.setBurrowed(true);
                    this.getNavigation().stop();
                    if (this.level() instanceof ServerLevel sl) {
                        sl.sendParticles(
                            new net.minecraft.core.particles.BlockParticleOption(
                                net.minecraft.core.particles.ParticleTypes.BLOCK, below),
                            this.getX(), this.getY() + 0.1, this.getZ(), 8, 0.2, 0.1, 0.2, 0.05);
                    }
                }

                // Ambush prey within 3.2 blocks
                java.util.List<LivingEntity> nearby = this.level().getEntitiesOfClass(LivingEntity.class,
                    this.getBoundingBox().inflate(3.2),
                    e -> e.isAlive() && e != this && (
                        e instanceof Silverfish || e instanceof CricketEntity ||
                        (e instanceof Player p && p.isSprinting())
                    ));

                // The check runs every tick the conditions hold, including the tick it first
                // burrows. The first match in the list becomes the target, which need not be the
                // nearest; walking or sneaking players are ignored.
                if (!nearby.isEmpty()) {
                    triggerAmbushEmerge(below);
                    // On the next aiStep the target is non-null, so the outer else keeps it
                    // unburrowed while the attack goal takes the target.
                    this.setTarget(nearby.get(0));
                }
            } else {
                this.setBurrowed(false);
            }
        } else {
            // Any target, sting or threat display forces the scorpion above ground.
            this.setBurrowed(false);
        }
    }

    /**
     * The passed block state makes the particles match the sand it rose from; the burst is twice
     * the burrowing one (16 vs 8).
     */
    public void triggerAmbushEmerge(BlockState sandState) {
        this.setBurrowed(false);
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(
                new net.minecraft.core.particles.BlockParticleOption(
                    net.minecraft.core.particles.ParticleTypes.BLOCK, sandState),
                this.getX(), this.getY() + 0.2, this.getZ(), 16, 0.25, 0.25, 0.25, 0.1);
        }
        this.level().playSound(null, this, SoundEvents.SAND_BREAK, SoundSource.AMBIENT, 0.25F, 1.2F);
    }

    /**
     * Called from the attack goal, doHurtTarget and hurtServer; repeated calls reset the count to
     * 30 rather than adding to it.
     */
    public void triggerStingStrike() {
        this.stingAnimationTicks = 30;
        this.setStinging(true);
        this.setBurrowed(false);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Effects apply only if the hit landed on a living target: amplifier 1 gives Poison II for
        // 120 ticks (6 s) and Slowness II for 80 ticks.
        boolean hurt = super.doHurtTarget(level, target);
        if (hurt && target instanceof LivingEntity living) {
            triggerStingStrike();
            living.addEffect(new MobEffectInstance(MobEffects.POISON, 120, 1), this);
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1), this);
            this.level().playSound(null, this,
                ModSounds.SCORPION_STING.get(),
                SoundSource.HOSTILE, 0.25F, 1.0F);
        }
        return hurt;
    }

    @Override
    public boolean hurtServer(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Any damage, with or without an attacker, unburrows it and ends a threat display.
        setBurrowed(false);
        setThreatening(false);
        if (source.getEntity() instanceof LivingEntity attacker) {
            triggerStingStrike();
            attacker.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0), this);
            this.level().playSound(null, this,
                ModSounds.SCORPION_STING.get(),
                SoundSource.HOSTILE, 0.22F, 1.0F);
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public net.minecraft.world.item.ItemStack getCaughtItemStack() {
        // Returns the empty stack, so this scorpion supplies no caught item.
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    // -----------------------------------------------------------------------
    // Goals
    // -----------------------------------------------------------------------

    public static class ScorpionThreatRattleGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final ScorpionEntity scorpion;
        /**
         * Cached by canUse and read by tick and canContinueToUse; stop clears it.
         */
        private net.minecraft.world.entity.player.Player nearbyPlayer;
        /**
         * Set to 50 by start and lowered each tick, so the display lasts at most 50 ticks unless
         * it escalates or the player leaves.
         */
        private int threatTimer = 0;

        public ScorpionThreatRattleGoal(ScorpionEntity scorpion) {
            this.scorpion = scorpion;
            this.setFlags(java.util.EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A fed, buried or currently stinging scorpion does not rattle.
            if (scorpion.pacifiedTicks > 0 || scorpion.isBurrowed() || scorpion.isStinging()) return false;
            nearbyPlayer = scorpion.level().getNearestPlayer(scorpion, 4.5);
            // Crouching players and players holding a treat in the main hand are not threatened;
            // the offhand is not checked here.
            return nearbyPlayer != null &&
                   !nearbyPlayer.isCrouching() &&
                   !isCarnivoreTreat(nearbyPlayer.getMainHandItem());
        }

        @Override
        public void start() {
            threatTimer = 50;
            scorpion.setThreatening(true);
            // Halts movement so the scorpion holds its ground while displaying.
            scorpion.getNavigation().stop();
        }

        @Override
        public void tick() {
            if (nearbyPlayer != null && nearbyPlayer.isAlive()) {
                scorpion.getLookControl().setLookAt(nearbyPlayer, 30.0F, 30.0F);
                threatTimer--;
                // A squared distance under 3.2 means within about 1.79 blocks. The player becomes
                // the target, and calling stop nulls the player, so canContinueToUse then fails
                // and the attack goal can take over.
                if (scorpion.distanceToSqr(nearbyPlayer) < 3.2) {
                    scorpion.setTarget(nearbyPlayer);
                    this.stop();
                }
            }
        }

        @Override
        public void stop() {
            scorpion.setThreatening(false);
            nearbyPlayer = null;
            threatTimer = 0;
        }

        @Override
        public boolean canContinueToUse() {
            // Continues while time remains and a living, non-crouching player stays within about
            // 4.47 blocks (squared distance 20).
            return threatTimer > 0 && nearbyPlayer != null && nearbyPlayer.isAlive() &&
                scorpion.distanceToSqr(nearbyPlayer) < 20.0 && !nearbyPlayer.isCrouching();
        }
    }

    public static class ScorpionTemptGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final ScorpionEntity scorpion;
        private final double speedModifier;
        private net.minecraft.world.entity.player.Player player;

        public ScorpionTemptGoal(ScorpionEntity scorpion, double speedModifier) {
            this.scorpion = scorpion;
            this.speedModifier = speedModifier;
            this.setFlags(java.util.EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A buried or stinging scorpion ignores offered food.
            if (scorpion.isBurrowed() || scorpion.isStinging()) return false;
            player = scorpion.level().getNearestPlayer(scorpion, 6.0);
            if (player == null) return false;
            // Either hand counts, within 6 blocks of the nearest player.
            return isCarnivoreTreat(player.getMainHandItem()) || isCarnivoreTreat(player.getOffhandItem());
        }

        @Override
        public boolean canContinueToUse() {
            // Rechecks canUse, which fetches the nearest player again, and stops once within about
            // 1.34 blocks (squared distance 1.8).
            return canUse() && scorpion.distanceToSqr(player) > 1.8;
        }

        @Override
        public void tick() {
            if (player != null) {
                // Clears any threat display every tick while following food.
                scorpion.setThreatening(false);
                scorpion.getLookControl().setLookAt(player, 25.0F, 25.0F);
                scorpion.getNavigation().moveTo(player, speedModifier);
            }
        }
    }

    public static class ScorpionPincerAndStingAttackGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final ScorpionEntity scorpion;
        /**
         * Counts down every tick and is reset only after a strike, so a target out of reach is
         * chased every tick.
         */
        private int attackCooldown = 0;

        public ScorpionPincerAndStingAttackGoal(ScorpionEntity scorpion) {
            this.scorpion = scorpion;
            this.setFlags(java.util.EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = scorpion.getTarget();
            // A fed scorpion does not attack, even with a target set.
            return target != null && target.isAlive() && scorpion.pacifiedTicks <= 0;
        }

        @Override
        public void tick() {
            LivingEntity target = scorpion.getTarget();
            if (target == null) return;
            scorpion.getLookControl().setLookAt(target, 35.0F, 35.0F);
            double distSq = scorpion.distanceToSqr(target);
            --attackCooldown;
            if (attackCooldown <= 0) {
                // A new path is issued only while the cooldown has expired; during the 32-tick
                // wait the existing path continues.
                scorpion.getNavigation().moveTo(target, 1.15);
                // A squared distance of 2.4 is about 1.55 blocks. The strike sets the stinging
                // flag first, and doHurtTarget resets it again if the hit lands.
                if (distSq <= 2.4) {
                    scorpion.triggerStingStrike();
                    if (scorpion.level() instanceof ServerLevel sl) {
                        scorpion.doHurtTarget(sl, target);
                    }
                    // 32 ticks, about 1.6 seconds, between strikes.
                    attackCooldown = 32;
                }
            }
        }
    }
}
