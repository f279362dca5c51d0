/*
 * A small crawling mob that floats, panics, rears up at nearby creatures, shelters under leaves in
 * rain, nibbles nearby leaves, follows held food, and turns into a butterfly after three hand
 * feedings. The three nested goals are registered by registerGoals and share the entity's synced
 * state. The threat goal sets and clears the threatened flag. mobInteract raises the fed count and
 * hands off to metamorphoseIntoButterfly, which replaces this entity on the server.
 */
package com.garreto.entity;

import com.garreto.registry.ModEntities;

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

public class CaterpillarEntity extends AbstractBugEntity {

    // --- 同步数据 ---
    private static final EntityDataAccessor<Integer> DATA_FED_COUNT = SynchedEntityData.defineId(
            CaterpillarEntity.class, EntityDataSerializers.INT
    );
    /**
     * Synced pose flag. The threat goal sets it true when the pose starts and false when its
     * 30-tick countdown hits zero.
     */
    private static final EntityDataAccessor<Boolean> DATA_THREATENED = SynchedEntityData.defineId(
            CaterpillarEntity.class, EntityDataSerializers.BOOLEAN
    );

    public CaterpillarEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Extends the shared bug attributes with caterpillar values. A step height of 1.2 lets it walk
     * up full one-block ledges, and the tempt range of 16 sets how far TemptGoal notices a held
     * item.
     */
    public static AttributeSupplier.Builder createCaterpillarAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.12)
                .add(Attributes.STEP_HEIGHT, 1.2)
                .add(Attributes.TEMPT_RANGE, 16.0);
    }

    // --- 同步数据 ---

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The parent entries must be defined before this class adds its own two keys with their
        // starting values.
        super.defineSynchedData(builder);
        builder.define(DATA_FED_COUNT, 0);
        builder.define(DATA_THREATENED, false);
    }

    public int getFedCount() {
        return this.entityData.get(DATA_FED_COUNT);
    }

    public void setFedCount(int count) {
        this.entityData.set(DATA_FED_COUNT, count);
    }

    public boolean isThreatened() {
        return this.entityData.get(DATA_THREATENED);
    }

    public void setThreatened(boolean threatened) {
        this.entityData.set(DATA_THREATENED, threatened);
    }

    // --- 声音 ---

    @Override
    protected SoundEvent getAmbientSound() {
        // A null ambient sound leaves the mob silent while idle; only hurt and death make noise.
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.SLIME_HURT_SMALL;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_SQUISH_SMALL;
    }

    @Override
    protected float getSoundVolume() {
        // The low volume scales the hurt and death sounds, so they are faint even close by.
        return 0.08f;
    }

    // --- AI 目标 ---

    @Override
    protected void registerGoals() {
        // A lower number means a higher priority. The threat pose claims only LOOK while the
        // movement goals claim MOVE, so the threat pose can run alongside panicking, hiding or
        // feeding.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.3));
        this.goalSelector.addGoal(2, new CaterpillarThreatPoseGoal(this));
        this.goalSelector.addGoal(3, new CaterpillarHideUnderLeavesGoal(this));
        this.goalSelector.addGoal(4, new CaterpillarFeedLeavesGoal(this));
        // Sugar lures the caterpillar here but is not accepted in mobInteract. Spruce, jungle,
        // acacia and dark oak leaves can be fed but do not lure it.
        this.goalSelector.addGoal(5, new TemptGoal(this, 1.15,
                Ingredient.of(Items.OAK_LEAVES, Items.BIRCH_LEAVES,
                        Items.SUGAR, Items.SWEET_BERRIES), false));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        
        // 叶子或甜浆果直接喂食
        if (stack.is(Items.OAK_LEAVES) || stack.is(Items.BIRCH_LEAVES) ||
                stack.is(Items.SPRUCE_LEAVES) || stack.is(Items.JUNGLE_LEAVES) ||
                stack.is(Items.ACACIA_LEAVES) || stack.is(Items.DARK_OAK_LEAVES) ||
                stack.is(Items.SWEET_BERRIES)) {
            // The fed count, item use, sound, particles and transformation change only on the
            // server. Both sides still return SUCCESS so the hand swings.
            if (!this.level().isClientSide()) {
                // Players in creative mode feed without using up the item.
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                // Example: a caterpillar fed twice holds 2, becomes 3 here, and transforms below
                // during this same interaction.
                int newFed = getFedCount() + 1;
                setFedCount(newFed);

                this.level().playSound(null, this,
                        SoundEvents.GENERIC_EAT.value(),
                        SoundSource.AMBIENT, 0.3f, 1.4f);

                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            this.getX(), this.getY() + 0.2, this.getZ(),
                            5, 0.2, 0.2, 0.2, 0.02);
                }

                // 喂食 3 次后化蝶
                if (newFed >= 3) {
                    metamorphoseIntoButterfly();
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Items that are not food fall through to the parent's interaction handling.
        return super.mobInteract(player, hand);
    }

    /**
     * Works only on a server level. It plays the poof and sound, spawns a new butterfly 0.3 blocks
     * above the caterpillar's feet, then removes the caterpillar. Nothing from the caterpillar,
     * such as its fed count, name or health, is copied to the butterfly.
     */
    private void metamorphoseIntoButterfly() {
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.POOF,
                    this.getX(), this.getY() + 0.2, this.getZ(),
                    15, 0.3, 0.3, 0.3, 0.05);
            serverLevel.playSound(null, this.blockPosition(),
                    SoundEvents.WOOL_PLACE,
                    SoundSource.AMBIENT, 0.4f, 1.2f);

            // 生成蝴蝶
            ButterflyEntity butterfly = new ButterflyEntity(
                    ModEntities.BUTTERFLY.get(), serverLevel);
            butterfly.setPos(this.getX(), this.getY() + 0.3, this.getZ());
            serverLevel.addFreshEntity(butterfly);
            
            // discard removes the entity outright, so no death sound or death handling runs for
            // the caterpillar.
            this.discard();
        }
    }

    @Override
    public boolean canClimb() {
        // Always reports climbing as possible to the inherited bug logic.
        return true;
    }

    @Override
    public ItemStack getCaughtItemStack() {
        // Always yields an empty stack for this mob.
        return ItemStack.EMPTY;
    }

    // --- AI Goals ---

    /**
     * 毛虫威胁姿态 Goal
     */
    public static class CaterpillarThreatPoseGoal extends Goal {
        /**
         * Rears up to face a nearby creature for a fixed 30 ticks and puffs sneeze particles at
         * the start of each pose.
         */
        private final CaterpillarEntity caterpillar;
        private LivingEntity threat;
        private int poseTicks = 0;

        public CaterpillarThreatPoseGoal(CaterpillarEntity caterpillar) {
            this.caterpillar = caterpillar;
            this.setFlags(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Searches the bounding box grown by 2.5 blocks on each side. Any living entity
            // counts, including players and other mobs, except itself, other caterpillars and
            // butterflies.
            List<LivingEntity> nearby = caterpillar.level().getEntitiesOfClass(
                    LivingEntity.class,
                    caterpillar.getBoundingBox().inflate(2.5),
                    e -> e != caterpillar && e.isAlive()
                            && !(e instanceof CaterpillarEntity)
                            && !(e instanceof ButterflyEntity)
            );
            if (!nearby.isEmpty()) {
                // The first match in the level query's order becomes the target; no nearest-first
                // sorting is done.
                threat = nearby.get(0);
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            // 30 ticks is 1.5 seconds at 20 ticks per second. If a threat is still in range when
            // the pose ends, canUse can pick it again and restart the pose with fresh particles.
            poseTicks = 30;
            caterpillar.setThreatened(true);

            if (caterpillar.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.SNEEZE,
                        caterpillar.getX(), caterpillar.getY() + 0.3, caterpillar.getZ(),
                        6, 0.2, 0.2, 0.2, 0.02);
            }
        }

        @Override
        public boolean canContinueToUse() {
            return poseTicks > 0;
        }

        @Override
        public void tick() {
            // Counting down from 30, the flag clears on the 30th tick. canContinueToUse then
            // returns false and the goal ends.
            poseTicks--;
            if (threat != null) {
                caterpillar.getLookControl().setLookAt(threat, 30.0f, 30.0f);
            }
            if (poseTicks <= 0) {
                caterpillar.setThreatened(false);
            }
        }
    }

    /**
     * 毛虫躲叶子下 Goal
     * 雨天时随机选取附近一片叶子，移动到其下方
     * 该叶子周围没有其他毛虫时才能抢到位置
     */
    public static class CaterpillarHideUnderLeavesGoal extends Goal {
        /**
         * Shelters under leaves while it rains. It claims only MOVE, so the threat pose can still
         * run alongside it.
         */
        private final CaterpillarEntity caterpillar;
        private BlockPos hidePos;

        public CaterpillarHideUnderLeavesGoal(CaterpillarEntity caterpillar) {
            this.caterpillar = caterpillar;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Rain is the only trigger; in clear weather the block scan is skipped entirely.
            if (!caterpillar.level().isRaining()) return false;

            // 寻找附近的叶子，检查是否已被占据
            BlockPos current = caterpillar.blockPosition();
            BlockPos chosen = null;
            int candidates = 0;

            // The scan covers 11 x 5 x 11 = 605 positions around the caterpillar, running each
            // time canUse is called.
            for (int x = -5; x <= 5; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -5; z <= 5; z++) {
                        BlockPos checkPos = current.offset(x, y, z);
                        if (caterpillar.level().getBlockState(checkPos).is(BlockTags.LEAVES)) {
                            // 检查该叶子周围是否已有其他毛虫
                            AABB area = new AABB(checkPos).inflate(0.6);
                            List<CaterpillarEntity> caterpillars = caterpillar.level().getEntitiesOfClass(
                                    CaterpillarEntity.class, area,
                                    e -> e != caterpillar && e.isAlive()
                            );
                            if (caterpillars.isEmpty()) {
                                candidates++;
                                // 在所有空闲叶子中等概率随机选取一片
                                if (caterpillar.getRandom().nextInt(candidates) == 0) {
                                    chosen = checkPos;
                                }
                            }
                        }
                    }
                }
            }

            if (chosen != null) {
                hidePos = chosen;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            // The goal has no canContinueToUse of its own, so the base Goal re-runs canUse while
            // it is active. It keeps going as long as it rains and a free leaf exists, and may
            // rewrite hidePos, but the path is set only here. The target is centred on the block
            // and half a block below the leaf block's base.
            if (hidePos != null) {
                // 移动到叶子下方的位置
                caterpillar.getNavigation().moveTo(
                        hidePos.getX() + 0.5, hidePos.getY() - 0.5, hidePos.getZ() + 0.5, 0.9);
            }
        }
    }

    /**
     * 毛虫啃树叶 Goal
     * 随机选取附近一片未被其他毛虫占用的叶子，移动过去并在附近停留啃食，期间冒出堆肥粒子
     */
    public static class CaterpillarFeedLeavesGoal extends Goal {
        /**
         * Walks to a free leaf and lingers beside it for a random time, giving off composter
         * particles.
         */
        private final CaterpillarEntity caterpillar;
        private BlockPos leafPos;
        /**
         * Counts down only while the caterpillar is within reach of the leaf. stop resets it, so
         * the next attempt starts from a fresh timer.
         */
        private int feedTimer = 0;

        public CaterpillarFeedLeavesGoal(CaterpillarEntity caterpillar) {
            this.caterpillar = caterpillar;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (feedTimer > 0) return false;
            // 5% 概率寻找叶子啃食
            if (caterpillar.getRandom().nextFloat() > 0.05f) return false;

            BlockPos current = caterpillar.blockPosition();
            BlockPos chosen = null;
            int candidates = 0;

            for (int x = -5; x <= 5; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -5; z <= 5; z++) {
                        BlockPos checkPos = current.offset(x, y, z);
                        if (caterpillar.level().getBlockState(checkPos).is(BlockTags.LEAVES)) {
                            // 检查该叶子周围是否已有其他毛虫（避免扎堆）
                            AABB area = new AABB(checkPos).inflate(0.6);
                            List<CaterpillarEntity> caterpillars = caterpillar.level().getEntitiesOfClass(
                                    CaterpillarEntity.class, area,
                                    e -> e != caterpillar && e.isAlive()
                            );
                            if (caterpillars.isEmpty()) {
                                candidates++;
                                // 在所有空闲叶子中等概率随机选取一片
                                if (caterpillar.getRandom().nextInt(candidates) == 0) {
                                    chosen = checkPos;
                                }
                            }
                        }
                    }
                }
            }

            if (chosen != null) {
                leafPos = chosen;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            if (leafPos != null) {
                // Feeding lasts 100 to 159 ticks of time actually spent near the leaf; time spent
                // walking does not count.
                feedTimer = 100 + caterpillar.getRandom().nextInt(60);
                // 移动到叶子处
                caterpillar.getNavigation().moveTo(
                        leafPos.getX() + 0.5, leafPos.getY() + 0.5, leafPos.getZ() + 0.5, 0.8);
            }
        }

        @Override
        public boolean canContinueToUse() {
            // The goal stays active while a path is in progress or while within sqrt(2), about
            // 1.41 blocks, of the leaf centre. If the path ends farther away, the goal ends
            // without feeding.
            return leafPos != null && (caterpillar.getNavigation().isInProgress()
                    || caterpillar.distanceToSqr(Vec3.atCenterOf(leafPos)) < 2.0);
        }

        @Override
        public void stop() {
            feedTimer = 0;
        }

        @Override
        public void tick() {
            // Once leafPos is cleared, the tick does nothing and canContinueToUse ends the goal.
            if (leafPos == null) return;

            double distToLeaf = caterpillar.distanceToSqr(Vec3.atCenterOf(leafPos));
            if (distToLeaf < 2.0) {
                // Replacing the velocity each tick cancels walking and pins the caterpillar in
                // place, with a slight upward push.
                caterpillar.setDeltaMovement(0, 0.02, 0);

                feedTimer--;

                // Example: starting at 130, the first decrement gives 129. Particles then appear
                // at 120, 100, 80, 60, 40, 20 and 0.
                if (feedTimer % 20 == 0 && caterpillar.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.COMPOSTER,
                            caterpillar.getX(), caterpillar.getY() + 0.2, caterpillar.getZ(),
                            3, 0.1, 0.1, 0.1, 0.01);
                }

                // Clearing the leaf makes canContinueToUse false, so the goal stops and stop
                // zeroes the timer.
                if (feedTimer <= 0) {
                    leafPos = null;
                }
            }
        }
    }
}
