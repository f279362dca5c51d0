// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A creature: health, attributes, effects, hands, using items, and walking, swimming or flying movement. */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    public int hurtTime;
    public int deathTime;
    public int invulnerableTime;
    protected boolean dead;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable private InteractionHand usedItemHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        supplier.values().forEach((attr, value) -> attributes.put(attr, new AttributeInstance(attr, value)));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.STEP_HEIGHT).add(Attributes.GRAVITY);
    }

    // ---- attributes and health ----

    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value() + " on " + this);
        double v = inst.getValue();
        MobEffectInstance slow = getEffect(MobEffects.SLOWNESS);
        // Slowness is applied only when the value is read, so
        // getAttribute(MOVEMENT_SPEED).getValue() leaves it out; the game puts it on the attribute
        // as a modifier. Slowness II (amplifier 1) on speed 0.1 gives 0.1 × 0.7 = 0.07.
        if (attribute == Attributes.MOVEMENT_SPEED && slow != null) v *= Math.max(0.0, 1.0 - 0.15 * (slow.getAmplifier() + 1));
        return v;
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    @Override protected float maxUpStep() { return attributes.containsKey(Attributes.STEP_HEIGHT) ? (float) getAttributeValue(Attributes.STEP_HEIGHT) : 0.6F; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        // Any hit during the last 10 ticks of the 20-tick cooldown is dropped whole here; in the
        // game a stronger hit in that window still deals the amount above the last one.
        if (invulnerableTime > 10) return false;
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        // Armor is never applied here even though ARMOR is one of the default attributes, unlike
        // the game, where armor and toughness cut the damage.
        if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        invulnerableTime = 20;
        hurtTime = 10;
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker != null) knockback(0.4, attacker.getX() - getX(), attacker.getZ() - getZ());
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) playSound(death, getSoundVolume(), getVoicePitch());
            die(source);
        } else {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) playSound(hurt, getSoundVolume(), getVoicePitch());
        }
        return true;
    }

    public void knockback(double strength, double dx, double dz) {
        strength *= 1.0 - (attributes.containsKey(Attributes.KNOCKBACK_RESISTANCE) ? getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) : 0);
        if (strength <= 0 || dx * dx + dz * dz < 1.0E-5) return;
        Vec3 push = new Vec3(dx, 0, dz).normalize().scale(strength);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x / 2 - push.x, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - push.z);
    }

    public void die(DamageSource source) {
        // Only the flag is set in this stub; the game's die also drops loot and experience.
        dead = true;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0) * damageMultiplier);
        return damage > 0 && hurt(source, damage);
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Adds the effect unless a stronger one of the same kind is on; the source is who caused it. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // An equal amplifier replaces the old effect even when shorter, so a 20-tick effect
        // replaces a 600-tick one; in the game the longer duration wins, and a weaker but longer
        // effect is kept hidden under the stronger one.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    @Override public boolean isCurrentlyGlowing() { return hasEffect(MobEffects.GLOWING); }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance e = it.next();
            int left = e.getDuration();
            if (level() instanceof ServerLevel server) {
                if (e.getEffect() == MobEffects.POISON && left % Math.max(1, 25 >> e.getAmplifier()) == 0 && getHealth() > 1.0F) {
                    hurtServer(server, damageSources().magic(), 1.0F);
                } else if (e.getEffect() == MobEffects.REGENERATION && left % Math.max(1, 50 >> e.getAmplifier()) == 0) {
                    heal(1.0F);
                }
            }
            // An infinite duration, which is -1 in the game and never ends, is removed here on its
            // first tick.
            if (!e.tick()) it.remove();
        }
    }

    // ---- hands and items ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedItemHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    /** The user lets go before the use is complete. */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        usedItemHand = null;
        useItemRemaining = 0;
    }

    private void updateUsingItem() {
        if (!isUsingItem()) return;
        if (--useItemRemaining <= 0) {
            InteractionHand hand = usedItemHand;
            ItemStack result = useItem.finishUsingItem(level(), this);
            stopUsingItem();
            if (hand != null && result != getItemInHand(hand)) setItemInHand(hand, result);
        }
    }

    /** Eating food; living things other than players gain nothing from it. */
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        playSound(SoundEvents.GENERIC_EAT.value(), 0.5F, 1.0F);
        stack.consume(1, this);
        return stack;
    }

    // ---- sounds ----

    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return null; }
    @Nullable protected SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0F; }
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F; }

    // ---- movement ----

    public float getSpeed() { return speed; }
    /**
     * Forward input is set for every living entity in this stub; in the game only Mob ties
     * setSpeed to zza.
     */
    public void setSpeed(float speed) { this.speed = speed; setZza(speed); }
    public void setZza(float zza) { this.zza = zza; }
    public void setXxa(float xxa) { this.xxa = xxa; }
    public void setYya(float yya) { this.yya = yya; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public boolean onClimbable() { return false; }
    public boolean isEffectiveAi() { return !level().isClientSide(); }
    public boolean canBreatheUnderwater() { return false; }

    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        // The jump speed is fixed at 0.42 here; the game takes it from the jump strength
        // attribute, scaled by the block's jump factor, adds Jump Boost and gives a forward boost
        // when sprinting.
        setDeltaMovement(v.x, 0.42, v.z);
    }

    protected float getFlyingSpeed() { return isNoGravity() ? getSpeed() * 0.1F : 0.02F; }

    protected double getGravity() { return isNoGravity() ? 0.0 : GRAVITY; }

    /** Moves by the input (strafe, up, forward), then lets friction, water and gravity act on the motion. */
    public void travel(Vec3 input) {
        if (isInWater()) {
            moveRelative(0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement().scale(0.8);
            setDeltaMovement(v.x, v.y - getGravity() / 16.0, v.z);
            return;
        }
        float friction = onGround() ? level().getBlockState(BlockPos.containing(getX(), getY() - 0.5, getZ())).getBlock().getFriction() : 1.0F;
        float f = friction * 0.91F;
        float speedFactor = onGround() ? getSpeed() * (0.216F / (friction * friction * friction)) : getFlyingSpeed();
        moveRelative(speedFactor, input);
        if (onClimbable()) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(Mth.clamp(v.x, -0.15, 0.15), Math.max(v.y, -0.15), Mth.clamp(v.z, -0.15, 0.15));
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double y = (horizontalCollision || jumping) && onClimbable() ? 0.2 : v.y;
        setDeltaMovement(v.x * f, (y - getGravity()) * 0.98, v.z * f);
    }

    protected void serverAiStep() {
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(Math.abs(v.x) < 0.003 ? 0 : v.x, Math.abs(v.y) < 0.003 ? 0 : v.y, Math.abs(v.z) < 0.003 ? 0 : v.z);
        if (isEffectiveAi()) {
            serverAiStep();
        } else {
            xxa = yya = zza = 0;
        }
        if (jumping) {
            if (isInWater()) {
                addDeltaMovement(new Vec3(0, 0.04, 0));
            } else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        travel(new Vec3(xxa, yya, zza));
        pushEntities();
    }

    /** Pushes apart from the pushable creatures it overlaps. */
    protected void pushEntities() {
        for (LivingEntity other : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), e -> e != this && e.isPushable())) {
            doPush(other);
        }
    }

    protected void doPush(Entity other) {
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        double f = 0.05 / Math.sqrt(d);
        // Only the other creature moves in this stub; in the game a push moves both creatures
        // apart.
        other.addDeltaMovement(new Vec3(dx * f, 0, dz * f));
    }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    @Override
    public void baseTick() {
        super.baseTick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isAlive() && level() instanceof ServerLevel server && isInWall()) {
            hurtServer(server, damageSources().inWall(), 1.0F);
        }
        if (isDeadOrDying()) {
            if (++deathTime >= 20) discard();
        }
    }

    /** Whether the eyes are inside a full solid block. */
    public boolean isInWall() {
        if (noPhysics) return false;
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        return level().getBlockState(eye).isSolidRender();
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        tickEffects();
        updateUsingItem();
        aiStep();
        double dx = getX() - xOld, dz = getZ() - zOld;
        walkAnimation.update(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
    }
}
