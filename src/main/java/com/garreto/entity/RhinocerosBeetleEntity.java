/*
 * Defines an armoured beetle whose behaviour is driven by three synced flags and a few server-side
 * counters. hurtServer may set the hunkered flag with a 45-tick countdown. While that flag is set,
 * incoming damage is scaled to 35% and several goals refuse to run or end early, and aiStep clears
 * it when the countdown ends. Feeding a treat in mobInteract heals the beetle and stores the
 * feeder's UUID, which is saved with the entity. The protect goal reads that UUID to pick a target
 * for the horn attack goal, and joust and horn hits set the jousting flag that gates the ambient
 * sound.
 */
package com.garreto.entity;

import com.garreto.registry.ModSounds;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Жук-носорог — медленный бронированный жук с рогом на голове.
 *
 * Уникальные механики:
 * 1. Панцирный щит — при уроне >= 2 со 60% шансом замирает
 *    в «щите» на 45 тиков, получая лишь 35% урона.
 * 2. Поединки (joust) — два носорога рядом иногда
 *    отталкивают друг друга рогами.
 * 3. Питается соком у стволов деревьев.
 *    Приманивается сахаром, мёдом, сотами, ягодами, яблоками и арбузом.
 * 4. Защищает игрока, который его последним кормил.
 */
public class RhinocerosBeetleEntity extends AbstractBugEntity {

    @Override
    protected SoundEvent getAmbientSound() {
        // Returning null means no ambient sound, so the flying sound plays only while the jousting
        // flag is set.
        return isJousting() ? ModSounds.RHINOCEROS_BEETLE_FLY.get() : null;
    }

    @Override
    public int getAmbientSoundInterval() {
        // Yields 120 to 219 ticks, since nextInt(100) returns 0 to 99.
        return 120 + this.random.nextInt(100);
    }

    @Override
    protected float getSoundVolume() {
        return 0.22f;
    }


    /**
     * Set when a joust starts and by each landed horn hit; cleared by the stop methods of the
     * joust and horn attack goals.
     */
    private static final EntityDataAccessor<Boolean> DATA_JOUSTING =
            SynchedEntityData.defineId(RhinocerosBeetleEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * True for the length of a tree sap feeding run; aiStep uses it to spawn honey drip particles.
     */
    private static final EntityDataAccessor<Boolean> DATA_SAP_FEEDING =
            SynchedEntityData.defineId(RhinocerosBeetleEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Shield state, read by hurtServer to cut damage and by several goals to stand down.
     */
    private static final EntityDataAccessor<Boolean> DATA_HUNKERED =
            SynchedEntityData.defineId(RhinocerosBeetleEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Ticks until this beetle may start another joust; set to 160 after a contact shove and run
     * down by aiStep.
     */
    private int joustCooldown   = 0;
    /**
     * Remaining ticks of a sap feeding run, set and counted down by TreeSapForageGoal.
     */
    private int sapTimer        = 0;
    /**
     * Shield countdown set to 45 by hurtServer; when aiStep brings it to zero, the hunkered flag
     * is cleared.
     */
    private int hunkerTicks     = 0;
    /**
     * UUID of the last player to feed a treat; null until the first feeding and overwritten by
     * each later one.
     */
    private UUID friendlyPlayerUuid = null;

    public RhinocerosBeetleEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createRhinoBeetleAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH,         12.0D)
                .add(Attributes.ARMOR,              8.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7D)
                .add(Attributes.MOVEMENT_SPEED,     0.14D)
                .add(Attributes.ATTACK_DAMAGE,      4.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_JOUSTING,    false);
        builder.define(DATA_SAP_FEEDING, false);
        builder.define(DATA_HUNKERED,    false);
    }

    public boolean isJousting()    { return entityData.get(DATA_JOUSTING); }
    public void setJousting(boolean v)     { entityData.set(DATA_JOUSTING, v); }
    public boolean isSapFeeding()  { return entityData.get(DATA_SAP_FEEDING); }
    public void setSapFeeding(boolean v) { entityData.set(DATA_SAP_FEEDING, v); }
    public boolean isHunkered()    { return entityData.get(DATA_HUNKERED); }
    public void setHunkered(boolean v)    { entityData.set(DATA_HUNKERED, v); }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (this.friendlyPlayerUuid != null) output.putString("FriendlyPlayer", this.friendlyPlayerUuid.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing FriendlyPlayer key maps to null, which leaves RhinoProtectFriendGoal inactive.
        this.friendlyPlayerUuid = input.getString("FriendlyPlayer").map(UUID::fromString).orElse(null);
    }

    @Override
    protected void registerGoals() {
        // Priorities run from low number to high: the shield goal at 1 can interrupt lower goals
        // that share its MOVE or LOOK flags.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new RhinoArmorHunkerGoal(this));
        this.goalSelector.addGoal(2, new BeetleJoustGoal(this));
        this.goalSelector.addGoal(3, new RhinoHornAttackGoal(this));
        this.goalSelector.addGoal(4, new RhinoProtectFriendGoal(this));
        this.goalSelector.addGoal(5, new RhinoTemptGoal(this, 1.0D));
        this.goalSelector.addGoal(6, new TreeSapForageGoal(this));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.75D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 5f));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        // Target goals only choose getTarget: retaliation against whoever hurt it comes first,
        // then a visible silverfish, and RhinoHornAttackGoal acts on the chosen target.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this,
                Silverfish.class, true));
    }

    // ── Взаимодействие: кормление лакомствами ──────────────────────────

    public static boolean isBeetleTreat(ItemStack s) {
        // Static, so mobInteract and RhinoTemptGoal check the same six items.
        return s.is(Items.SUGAR)
                || s.is(Items.HONEY_BOTTLE)
                || s.is(Items.HONEYCOMB)
                || s.is(Items.SWEET_BERRIES)
                || s.is(Items.APPLE)
                || s.is(Items.MELON_SLICE);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (isBeetleTreat(held)) {
            // Item use, healing and state changes happen only on the server, while both sides
            // return SUCCESS for a treat.
            if (!this.level().isClientSide()) {
                // Creative players keep the item; everyone else pays one unit, and a honey bottle
                // is swapped for an empty glass bottle instead of shrinking.
                if (!player.getAbilities().instabuild) {
                    if (held.is(Items.HONEY_BOTTLE)) {
                        player.setItemInHand(hand, ItemUtils.createFilledResult(held, player, new ItemStack(Items.GLASS_BOTTLE)));
                    } else {
                        held.shrink(1);
                    }
                }
                this.heal(5.0f);
                // Overwrites any earlier friend, so protection follows the most recent feeder.
                this.friendlyPlayerUuid = player.getUUID();
                // 600 ticks gives 30 seconds of Resistance at amplifier 0, the first level.
                this.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 600, 0));
                // Feeding drops the shield pose at once, though hunkerTicks keeps counting down in
                // aiStep.
                this.setHunkered(false);
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.HEART,
                            this.getX(), this.getY() + 0.35, this.getZ(),
                            5, 0.15, 0.15, 0.15, 0.02);
                }
                this.level().playSound(null, this,
                        SoundEvents.GENERIC_EAT.value(),
                        SoundSource.AMBIENT,
                        0.35f, 1.4f);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!this.level().isClientSide()) {
            if (joustCooldown > 0) joustCooldown--;
            if (hunkerTicks > 0) {
                hunkerTicks--;
                if (hunkerTicks == 0) this.setHunkered(false);
            }
            // Капли мёда при питании соком
            if (isSapFeeding() && this.random.nextInt(4) == 0
                    && this.level() instanceof ServerLevel sl) {
                // While feeding, about one tick in four emits two drips.
                sl.sendParticles(ParticleTypes.FALLING_HONEY,
                        this.getX(), this.getY() + 0.2, this.getZ(),
                        2, 0.15, 0.1, 0.15, 0.01);
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Панцирный щит: снижает урон когда «свернулся»
        if (isHunkered()) {
            // A 10-point hit, for example, is passed on to super.hurtServer as 3.5.
            amount *= 0.35f;
            level.sendParticles(ParticleTypes.CRIT,
                    this.getX(), this.getY() + 0.3, this.getZ(), 8, 0.2, 0.2, 0.2, 0.15);
            this.level().playSound(null, this,
                    SoundEvents.TURTLE_EGG_CRACK, SoundSource.AMBIENT, 0.25f, 1.4f);
        } else if (amount >= 2.0f && this.random.nextFloat() < 0.60f) {
            // При большом уроне — 60% шанс сбиться в щит
            hunkerTicks = 45;
            // The hit that raises the shield is not reduced, since amount is unchanged on this
            // branch; only later hits within the 45 ticks are scaled.
            this.setHunkered(true);
            this.getNavigation().stop();
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        // Only a landed hit on a living target tosses it; a miss leaves velocity and flags
        // untouched.
        if (hit && target instanceof LivingEntity living) {
            // Lets the ambient sound play; RhinoHornAttackGoal.stop clears it again.
            this.setJousting(true);
            // Эффект «поддевания» на рог
            Vec3 toss = this.getLookAngle().scale(0.4).add(0, 0.5, 0);
            // Replaces the target's velocity with the look direction scaled to 0.4 plus 0.5
            // upward; facing level due east gives (0.4, 0.5, 0).
            living.setDeltaMovement(toss);
            level.sendParticles(ParticleTypes.CRIT,
                    target.getX(), target.getY() + 0.5, target.getZ(),
                    6, 0.2, 0.2, 0.2, 0.1);
            this.level().playSound(null, this,
                    SoundEvents.BAMBOO_HIT, SoundSource.AMBIENT, 0.25f, 1.5f);
        }
        return hit;
    }

    @Override
    public ItemStack getCaughtItemStack() { return ItemStack.EMPTY; }

    // ── ИИ 1: Сборка в щит ────────────────────────────────────────────────
    public static class RhinoArmorHunkerGoal extends Goal {

        private final RhinocerosBeetleEntity beetle;

        public RhinoArmorHunkerGoal(RhinocerosBeetleEntity beetle) {
            this.beetle = beetle;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // With no canContinueToUse override, Goal's default rechecks canUse, so the goal ends
            // when aiStep clears the flag.
            return beetle.isHunkered();
        }

        @Override
        public void tick() {
            beetle.getNavigation().stop(); // замирает в щите
        }
    }

    // ── ИИ 2: Поединок-толкание (joust) ───────────────────────────────────
    public static class BeetleJoustGoal extends Goal {

        private final RhinocerosBeetleEntity beetle;
        private RhinocerosBeetleEntity rival;
        private int duelTimer = 0;

        public BeetleJoustGoal(RhinocerosBeetleEntity beetle) {
            this.beetle = beetle;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A joust check passes only off cooldown, and then about one time in twenty.
            if (beetle.joustCooldown > 0 || beetle.getRandom().nextInt(20) != 0) return false;
            // Ищем другого носорога в радиусе 6 блоков
            List<RhinocerosBeetleEntity> others = beetle.level().getEntitiesOfClass(
                    RhinocerosBeetleEntity.class,
                    beetle.getBoundingBox().inflate(6.0),
                    e -> e != beetle && e.isAlive() && e.joustCooldown <= 0
            );
            // Takes the first qualifying rival in list order, not the nearest, from a box grown
            // six blocks on each axis.
            if (!others.isEmpty()) { rival = others.get(0); return true; }
            return false;
        }

        @Override
        public void start() {
            duelTimer = 80; // 4 сек дуэль
            beetle.setJousting(true);
            beetle.getNavigation().moveTo(rival, 1.35);
        }

        @Override
        public void tick() {
            if (rival == null || !rival.isAlive()) { stop(); return; }
            beetle.getLookControl().setLookAt(rival, 30f, 30f);
            // Repaths every tick because the rival keeps moving.
            beetle.getNavigation().moveTo(rival, 1.35);
            // duelTimer ends the duel only through canContinueToUse, so a beetle that makes no
            // contact gives up after 80 ticks.
            duelTimer--;

            // Когда подошли вплотную — отталкиваем
            if (beetle.distanceToSqr(rival) <= 1.8) {
                // Contact means squared distance 1.8, about 1.34 blocks; the shove replaces the
                // rival's velocity with this beetle's look direction scaled to 0.38 plus 0.4
                // upward.
                Vec3 fling = beetle.getLookAngle().scale(0.38).add(0, 0.4, 0);
                rival.setDeltaMovement(fling);
                if (beetle.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.ENCHANTED_HIT,
                            (beetle.getX() + rival.getX()) / 2,
                            beetle.getY() + 0.35,
                            (beetle.getZ() + rival.getZ()) / 2,
                            10, 0.15, 0.15, 0.15, 0.05);
                }
                beetle.playSound(SoundEvents.BAMBOO_HIT, 0.25f, 1.6f);
                // Only the initiator gets the 160-tick cooldown; the rival's own cooldown is left
                // as it was.
                beetle.joustCooldown = 160;
                // stop clears rival and duelTimer, so canContinueToUse returns false at the next
                // check and the goal ends.
                stop();
            }
        }

        @Override
        public void stop() {
            beetle.setJousting(false);
            rival = null;
            duelTimer = 0;
        }

        @Override
        public boolean canContinueToUse() {
            return duelTimer > 0 && rival != null && rival.isAlive() && !beetle.isHunkered();
        }
    }

    // ── ИИ 3: Защита игрока-хозяина ────────────────────────────────────────
    public static class RhinoProtectFriendGoal extends Goal {

        private final RhinocerosBeetleEntity beetle;
        private LivingEntity enemy;

        public RhinoProtectFriendGoal(RhinocerosBeetleEntity beetle) {
            this.beetle = beetle;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A beetle that was never fed has no friend and skips the player lookup.
            if (beetle.friendlyPlayerUuid == null || beetle.isHunkered()) return false;
            // Найти игрока с таким UUID в пределах 10 блоков
            Player friend = beetle.level().getPlayerByUUID(beetle.friendlyPlayerUuid);
            if (friend == null || !friend.isAlive()) return false;
            // Squared distances: 100 keeps the friend within 10 blocks, and the 36 below limits
            // the attacker to 6 blocks from the beetle.
            if (beetle.distanceToSqr(friend) > 100.0) return false;
            // The mob that last hurt the friend becomes the enemy; the beetle itself is excluded.
            LivingEntity attacker = friend.getLastHurtByMob();
            if (attacker != null && attacker.isAlive() && attacker != beetle
                    && beetle.distanceToSqr(attacker) < 36.0) {
                enemy = attacker;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            // Only sets the target; RhinoHornAttackGoal at priority 3 picks it up through
            // getTarget and does the chasing and hitting.
            beetle.setTarget(enemy);
        }
    }

    // ── ИИ 4: Атака рогом ──────────────────────────────────────────────────
    public static class RhinoHornAttackGoal extends Goal {

        private final RhinocerosBeetleEntity beetle;
        /**
         * Counts down every tick and may go below zero; each strike resets it to 30.
         */
        private int attackCooldown = 0;

        public RhinoHornAttackGoal(RhinocerosBeetleEntity beetle) {
            this.beetle = beetle;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = beetle.getTarget();
            return target != null && target.isAlive() && !beetle.isHunkered();
        }

        @Override
        public void tick() {
            LivingEntity target = beetle.getTarget();
            if (target == null) return;
            beetle.getLookControl().setLookAt(target, 30f, 30f);
            double dist = beetle.distanceToSqr(target);
            attackCooldown--;
            // Медленный но мощный удар рогом
            if (attackCooldown <= 0) {
                // Pathing is refreshed only once the cooldown has run out, so for 30 ticks after a
                // strike the beetle does not re-path toward a moving target.
                beetle.getNavigation().moveTo(target, 1.15);
                // 2.2 squared is about 1.48 blocks; while out of range the cooldown stays at or
                // below zero, so the beetle re-paths every tick.
                if (dist <= 2.2) {
                    if (beetle.level() instanceof ServerLevel sl) {
                        beetle.doHurtTarget(sl, target);
                    }
                    attackCooldown = 30;
                }
            }
        }

        @Override
        public void stop() {
            // Clears the jousting flag that doHurtTarget sets on each landed hit.
            beetle.setJousting(false);
        }
    }

    // ── ИИ 5: Питание соком у ствола дерева ─────────────────────────────
    public static class TreeSapForageGoal extends Goal {

        private final RhinocerosBeetleEntity beetle;

        public TreeSapForageGoal(RhinocerosBeetleEntity beetle) {
            this.beetle = beetle;
            // Claims only MOVE, so look goals can keep running while the beetle feeds.
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (beetle.isHunkered()) return false;
            // Checks the block one step from the beetle's own block position in its facing
            // direction, at its own height.
            BlockPos bp = beetle.blockPosition();
            // Впереди по направлению взгляда — ствол дерева
            BlockState check = beetle.level().getBlockState(
                    bp.relative(beetle.getDirection())
            );
            // Even when the beetle faces a log, feeding starts only about one check in
            // twenty-five.
            return check.is(BlockTags.LOGS)
                    && beetle.getRandom().nextInt(25) == 0;
        }

        @Override
        public void start() {
            beetle.setSapFeeding(true);
            beetle.sapTimer = 70; // 3.5 секунды кормёжка
            // Heals 2 once per feeding run, at its start, not per tick.
            beetle.heal(2.0f);
        }

        @Override
        public void tick() {
            beetle.sapTimer--;
            // When the timer runs out, canContinueToUse also fails, so the goal ends.
            if (beetle.sapTimer <= 0) stop();
        }

        @Override
        public void stop() {
            beetle.setSapFeeding(false);
        }

        @Override
        public boolean canContinueToUse() {
            return beetle.sapTimer > 0 && !beetle.isHunkered();
        }
    }

    // ── ИИ 6: Приманивание лакомством ──────────────────────────────────────
    public static class RhinoTemptGoal extends Goal {

        private final RhinocerosBeetleEntity beetle;
        private final double speedModifier;
        private Player player;

        public RhinoTemptGoal(RhinocerosBeetleEntity beetle, double speedModifier) {
            this.beetle = beetle;
            this.speedModifier = speedModifier;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A jousting or hunkered beetle ignores treats.
            if (beetle.isJousting() || beetle.isHunkered()) return false;
            // Looks for the nearest player within six blocks; a treat in either hand is enough.
            player = beetle.level().getNearestPlayer(beetle, 6.0);
            if (player == null) return false;
            return isBeetleTreat(player.getMainHandItem())
                    || isBeetleTreat(player.getOffhandItem());
        }

        @Override
        public boolean canContinueToUse() {
            // Re-runs canUse, which also refreshes player, and ends within squared distance 1.8,
            // about 1.34 blocks, so the beetle halts just short of the player.
            return this.canUse() && beetle.distanceToSqr(player) > 1.8;
        }

        @Override
        public void tick() {
            if (player == null) return;
            beetle.getLookControl().setLookAt(player, 25f, 25f);
            beetle.getNavigation().moveTo(player, speedModifier);
        }
    }
}
