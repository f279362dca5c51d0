/*
 * Defines an ant mob whose variant and carrying flag are synced to clients, and whose behaviour is
 * a set of goals that share three pieces of state: the home anthill position, the carried resource
 * code and the carrying flag derived from it. An ant with no home scans for an anthill block and
 * adopts it on arrival. Only then can leaf cutters clip leaves, grass or ferns and other
 * non-fighting variants pick up dropped food or sticks. Once something is carried, the deposit
 * goal walks it home and hands it to the anthill block entity. On the server, a random variant is
 * rolled on the first tick, and the home is dropped if its block is no longer an anthill.
 */
package com.garreto.entity;

import com.garreto.block.entity.AnthillBlockEntity;
import com.garreto.registry.ModBlocks;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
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
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class AntEntity extends AbstractBugEntity {

    /**
     * Synced so clients can see the carrying state. It is written only through setCarrying, which
     * setCarriedResourceType calls.
     */
    private static final EntityDataAccessor<Boolean> DATA_CARRYING =
            SynchedEntityData.defineId(AntEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced variant id, kept in 0..7 by the clamp in setVariant.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(AntEntity.class, EntityDataSerializers.INT);

    /**
     * Variant ids 0 to 7 match the clamp range in setVariant and the outcomes of the first-tick
     * roll in aiStep.
     */
    public static final int VARIANT_WORKER      = 0;
    public static final int VARIANT_SOLDIER     = 1; // ▼ Saldırgan: ısırdığında zehirler
    public static final int VARIANT_LEAF_CUTTER = 2; // ▲ Yaprak kesici: yaprak/bitki kesip yuvasına taşır
    public static final int VARIANT_QUEEN       = 3;
    public static final int VARIANT_CARPENTER   = 4;
    public static final int VARIANT_ARMY        = 5; // Savaşçı: ısırdığında zehirler
    public static final int VARIANT_HARVESTER   = 6;
    public static final int VARIANT_MEADOW      = 7;

    /**
     * Carried resource codes. At deposit only RESOURCE_FOOD counts as food; leaf and material are
     * both passed to the anthill as non-food.
     */
    public static final int RESOURCE_NONE    = 0;
    public static final int RESOURCE_LEAF    = 1;
    public static final int RESOURCE_FOOD    = 2;
    public static final int RESOURCE_MATERIAL = 3;

    /**
     * Plain server-side fields. Only the variant is written by addAdditionalSaveData below, so
     * these start at their defaults after a reload.
     */
    private int              carriedResourceType = RESOURCE_NONE;
    private BlockPos         anthillPos          = null;
    /**
     * Starts at 2400 and is counted down by one each aiStep until it reaches zero.
     */
    private int              buildCooldownTimer  = 2400;
    /**
     * Set by every setVariant call, including the one in readAdditionalSaveData, so the first-tick
     * random roll skips loaded ants and any ant given a variant before tick 1.
     */
    private boolean          variantChosen       = false;

    public AntEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Extends the shared bug attributes with small-mob values. TEMPT_RANGE 12 sets how far the
     * TemptGoal foods are noticed.
     */
    public static AttributeSupplier.Builder createAntAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH,      4.0)
                .add(Attributes.ATTACK_DAMAGE,   2.0)
                .add(Attributes.MOVEMENT_SPEED,  0.20)
                .add(Attributes.TEMPT_RANGE,     12.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults are not carrying and variant 0, the worker.
        builder.define(DATA_CARRYING, false);
        builder.define(DATA_VARIANT, 0);
    }

    public boolean isCarrying()                   { return this.entityData.get(DATA_CARRYING); }
    public void    setCarrying(boolean carrying)  { this.entityData.set(DATA_CARRYING, carrying); }
    public int     getVariant()                   { return this.entityData.get(DATA_VARIANT); }
    /**
     * Out-of-range ids are clamped rather than rejected: 9 becomes 7 (meadow) and -1 becomes 0
     * (worker).
     */
    public void    setVariant(int variant)        { this.entityData.set(DATA_VARIANT, Mth.clamp(variant, 0, 7)); this.variantChosen = true; }
    public int     getCarriedResourceType()       { return this.carriedResourceType; }
    /**
     * The carrying flag is derived, not stored separately: any code other than RESOURCE_NONE marks
     * the ant as carrying, and this is what hands control from the gathering goals to the deposit
     * goal.
     */
    public void    setCarriedResourceType(int t)  { this.carriedResourceType = t; this.setCarrying(t != RESOURCE_NONE); }
    public BlockPos getAnthillPos()               { return anthillPos; }
    public void    setAnthillPos(BlockPos pos)    { this.anthillPos = pos; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Variant", this.getVariant());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing "Variant" key reads as 0, the worker, and the value passes through the clamp
        // in setVariant.
        this.setVariant(input.getIntOr("Variant", 0));
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean res = super.doHurtTarget(level, target);
        // Poison is applied only when the base attack reports a hit.
        if (res && target instanceof LivingEntity living) {
            // Asker ve ordu karıncaları ısırdığında zehir verir
            if (this.getVariant() == VARIANT_SOLDIER || this.getVariant() == VARIANT_ARMY) {
                // 60 ticks is three seconds at 20 ticks per second, and amplifier 0 is the first
                // poison level.
                living.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
            }
        }
        return res;
    }

    @Override
    public void aiStep() {
        // Clears the jump flag before the base step runs, so the movement done this tick does not
        // act on a jump request.
        this.setJumping(false); 
        super.aiStep();

        if (this.buildCooldownTimer > 0) this.buildCooldownTimer--;

        if (!this.level().isClientSide()) {
            // tickCount is 1 only once, so this roll happens at most once per ant. Roll ranges:
            // 0–34 worker (35%), 35–54 leaf cutter (20%), 55–69 harvester (15%), 70–79 meadow
            // (10%), 80–89 carpenter (10%), 90–96 soldier (7%), 97–99 queen (3%). For example, a
            // roll of 92 gives a soldier. The army variant is not an outcome.
            if (this.tickCount == 1 && !this.variantChosen) {
                // Rastgele Varyant belirle
                int roll = this.random.nextInt(100);
                if (roll < 35)      this.setVariant(VARIANT_WORKER);
                else if (roll < 55) this.setVariant(VARIANT_LEAF_CUTTER);
                else if (roll < 70) this.setVariant(VARIANT_HARVESTER);
                else if (roll < 80) this.setVariant(VARIANT_MEADOW);
                else if (roll < 90) this.setVariant(VARIANT_CARPENTER);
                else if (roll < 97) this.setVariant(VARIANT_SOLDIER);
                else                this.setVariant(VARIANT_QUEEN);
            }

            // Kendi yuvasını kaybettiyse referansı temizle
            if (anthillPos != null && !this.level().getBlockState(anthillPos).is(ModBlocks.ANTHILL.get())) {
                // Clearing the home stops the harvest, forage and deposit goals from starting and
                // lets SearchAndAdoptAnthillGoal run again.
                anthillPos = null;
            }
        }
    }

    @Override
    protected void registerGoals() {
        // Lower numbers are higher priority. Deposit at 2 outranks harvesting and foraging, so a
        // loaded ant heads home before it looks for more.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.35));
        
        // Herhangi bir kaynak taşıyorsa yuvaya götür
        this.goalSelector.addGoal(2, new AntDepositToAnthillGoal(this));
        
        // Kesici karınca varyantıysa yaprak ve bitki hasat eder
        this.goalSelector.addGoal(3, new AntLeafHarvestGoal(this));

        // Genel besin toplama
        this.goalSelector.addGoal(4, new AntForageFoodGoal(this));
        
        // Yuvayı bulma
        this.goalSelector.addGoal(5, new SearchAndAdoptAnthillGoal(this));
        
        this.goalSelector.addGoal(6, new TemptGoal(this, 1.2, Ingredient.of(Items.SUGAR, Items.WHEAT, Items.SWEET_BERRIES), false));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.8));
    }

    @Override
    public ItemStack getCaughtItemStack() {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canClimb() {
        // Lets the ant climb, for example up walls.
        return true;
    }

    // ══════════════════════════════════════════════════════════════
    //  GOAL: YAPRAK HASAT ETME (KESİCİ KARINCA)
    // ══════════════════════════════════════════════════════════════

    public static class AntLeafHarvestGoal extends Goal {
        /**
         * Goal for leaf-cutter ants: pick a random leaf, grass or fern block nearby, walk to it,
         * stay close for 30 ticks, then become carriers of RESOURCE_LEAF.
         */
        private final AntEntity ant;
        private BlockPos targetLeaf = null;
        private int clipTicks = 0;

        public AntLeafHarvestGoal(AntEntity ant) {
            this.ant = ant;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Requires an adopted home, so a clipped leaf always has somewhere to go.
            if (ant.isCarrying() || ant.getVariant() != VARIANT_LEAF_CUTTER || ant.getAnthillPos() == null) return false;
            BlockPos current = ant.blockPosition();
            BlockPos chosen = null;
            int count = 0;

            // Yaprak, Çim veya Eğrelti; rastgele biri seçilir
            for (BlockPos p : BlockPos.betweenClosed(current.offset(-12, -4, -12), current.offset(12, 6, 12))) {
                BlockState s = ant.level().getBlockState(p);
                if (s.is(BlockTags.LEAVES)
                        || s.is(Blocks.SHORT_GRASS)
                        || s.is(Blocks.FERN)) {
                    count++;
                    // The positions from betweenClosed are reused as the loop advances, so the
                    // chosen one must be copied with immutable().
                    if (ant.getRandom().nextInt(count) == 0) chosen = p.immutable();
                }
            }
            if (chosen != null) {
                targetLeaf = chosen;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            clipTicks = 30; // 1.5 saniye kesim süresi
            if (targetLeaf != null)
                ant.getNavigation().moveTo(targetLeaf.getX() + 0.5, targetLeaf.getY(), targetLeaf.getZ() + 0.5, 0.8);
        }

        @Override
        public void tick() {
            if (targetLeaf == null) return;
            // Squared distance below 2.0 means within about 1.41 blocks of the block centre. The
            // clip timer only counts down while the ant stays that close.
            if (ant.distanceToSqr(Vec3.atCenterOf(targetLeaf)) < 2.0) {
                if (--clipTicks <= 0) {
                    // Setting the carried type makes isCarrying true, which ends this goal through
                    // canContinueToUse and lets the deposit goal start.
                    ant.setCarriedResourceType(RESOURCE_LEAF);
                    if (ant.level() instanceof ServerLevel sLevel) {
                        sLevel.sendParticles(
                                new BlockParticleOption(ParticleTypes.BLOCK,
                                        Blocks.OAK_LEAVES.defaultBlockState()),
                                ant.getX(), ant.getY() + 0.2, ant.getZ(), 4, 0.1, 0.1, 0.1, 0.05);
                    }
                    ant.level().playSound(null, ant, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.AMBIENT, 0.15f, 1.6f);
                }
            }
        }

        @Override
        public boolean canContinueToUse() {
            // The goal keeps running while the path is still in progress or the ant is already in
            // range. If the path ends short of the block, the goal stops and no leaf is taken.
            return targetLeaf != null && !ant.isCarrying() && clipTicks > 0
                    && (!ant.getNavigation().isDone() || ant.distanceToSqr(Vec3.atCenterOf(targetLeaf)) < 2.0);
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  GOAL: YEMEK / MALZEME TOPLAMA
    // ══════════════════════════════════════════════════════════════

    public static class AntForageFoodGoal extends Goal {
        /**
         * Goal for gathering dropped items. Sugar, wheat, wheat seeds and apples become food;
         * sticks become material.
         */
        private final AntEntity ant;
        private ItemEntity targetItem = null;

        public AntForageFoodGoal(AntEntity ant) {
            this.ant = ant;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Soldier and army ants do not forage, and a home is required before anything is
            // picked up.
            if (ant.isCarrying() || ant.getVariant() == VARIANT_SOLDIER || ant.getVariant() == VARIANT_ARMY || ant.getAnthillPos() == null) return false;
            List<ItemEntity> items = ant.level().getEntitiesOfClass(ItemEntity.class,
                    ant.getBoundingBox().inflate(10.0));
            List<ItemEntity> validItems = new ArrayList<>();
            for (ItemEntity item : items) {
                ItemStack stack = item.getItem();
                if (stack.is(Items.SUGAR) || stack.is(Items.WHEAT) || stack.is(Items.WHEAT_SEEDS) 
                    || stack.is(Items.APPLE) || stack.is(Items.STICK)) {
                    validItems.add(item);
                }
            }
            if (validItems.isEmpty()) return false;
            // Picks uniformly among the valid item entities, not the nearest one.
            targetItem = validItems.get(ant.getRandom().nextInt(validItems.size()));
            return true;
        }

        @Override
        public void start() {
            if (targetItem != null) ant.getNavigation().moveTo(targetItem.getX(), targetItem.getY(), targetItem.getZ(), 0.85);
        }

        @Override
        public void tick() {
            if (targetItem == null || !targetItem.isAlive()) return;
            // Squared distance 1.5 is about 1.22 blocks.
            if (ant.distanceToSqr(targetItem) < 1.5) {
                ItemStack stack = targetItem.getItem();
                // The food check is done before shrinking, because the stack may be emptied by the
                // shrink.
                boolean isFood = stack.is(Items.SUGAR) || stack.is(Items.WHEAT) || stack.is(Items.WHEAT_SEEDS) || stack.is(Items.APPLE);
                // Takes exactly one item. A stack of 3 is left at 2 and written back; a stack of 1
                // becomes empty and the item entity is removed.
                stack.shrink(1);
                if (stack.isEmpty()) targetItem.discard();
                else targetItem.setItem(stack);
                ant.setCarriedResourceType(isFood ? RESOURCE_FOOD : RESOURCE_MATERIAL);
                ant.level().playSound(null, ant, SoundEvents.ITEM_PICKUP, SoundSource.AMBIENT, 0.15f, 1.8f);
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Stops once the item is gone, for example picked up by something else, or once the
            // ant is carrying.
            return targetItem != null && targetItem.isAlive() && !ant.isCarrying();
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  GOAL: YUVAYA BIRAKMA (DEPOSIT TO ANTHILL)
    // ══════════════════════════════════════════════════════════════

    public static class AntDepositToAnthillGoal extends Goal {
        /**
         * Goal that walks a carrying ant to its home and deposits one unit of what it carries.
         */
        private final AntEntity ant;

        public AntDepositToAnthillGoal(AntEntity ant) {
            this.ant = ant;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return ant.isCarrying() && ant.getAnthillPos() != null;
        }

        @Override
        public void start() {
            BlockPos target = ant.getAnthillPos();
            ant.getNavigation().moveTo(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5, 0.85);
        }

        @Override
        public void tick() {
            BlockPos target = ant.getAnthillPos();
            // Squared distance 2.5 is about 1.58 blocks from the anthill centre.
            if (target != null && ant.distanceToSqr(Vec3.atCenterOf(target)) < 2.5) {
                BlockEntity be = ant.level().getBlockEntity(target);
                if (be instanceof AnthillBlockEntity anthillBE) {
                    boolean isFood = ant.getCarriedResourceType() == AntEntity.RESOURCE_FOOD;
                    // Leaf and material loads are both passed as non-food, always one unit per
                    // trip.
                    anthillBE.depositResource(isFood, 1);
                    ant.level().playSound(null, target, SoundEvents.SAND_PLACE, SoundSource.AMBIENT, 0.18f, 1.6f);
                }
                // The load is cleared even when the block entity is not an AnthillBlockEntity, so
                // the resource is then lost instead of deposited.
                ant.setCarriedResourceType(RESOURCE_NONE);
            }
        }

        @Override
        public boolean canContinueToUse() {
            // The goal ends when navigation finishes. If the ant stops out of range, it is still
            // carrying, so canUse will start the goal again.
            return ant.isCarrying() && ant.getAnthillPos() != null && !ant.getNavigation().isDone();
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  GOAL: YUVA ARAMA VE BENİMSEME (SEARCH ANTHILL)
    // ══════════════════════════════════════════════════════════════

    public static class SearchAndAdoptAnthillGoal extends Goal {
        private final AntEntity ant;
        private BlockPos targetAnthill = null;

        public SearchAndAdoptAnthillGoal(AntEntity ant) {
            this.ant = ant;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Only ants without a home search.
            if (ant.getAnthillPos() != null) return false;
            BlockPos current = ant.blockPosition();
            // Samples a coarse grid, 4 blocks apart horizontally and 3 vertically, for 13 × 5 × 13
            // = 845 checks. Blocks between grid points are not seen, and the first hit in loop
            // order wins rather than the nearest one.
            for (int x = -24; x <= 24; x += 4) {
                for (int y = -6; y <= 6; y += 3) {
                    for (int z = -24; z <= 24; z += 4) {
                        BlockPos check = current.offset(x, y, z);
                        if (ant.level().getBlockState(check).is(ModBlocks.ANTHILL.get())) {
                            targetAnthill = check;
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void start() {
            if (targetAnthill != null) {
                ant.getNavigation().moveTo(targetAnthill.getX() + 0.5, targetAnthill.getY() + 0.5, targetAnthill.getZ() + 0.5, 0.7);
            }
        }

        @Override
        public void tick() {
            if (targetAnthill != null && ant.distanceToSqr(Vec3.atCenterOf(targetAnthill)) < 3.0) {
                // Adopting the home makes getAnthillPos non-null, which ends this goal through
                // canContinueToUse and enables the gathering goals.
                ant.setAnthillPos(targetAnthill);
            }
        }

        @Override
        public boolean canContinueToUse() {
            // The goal is also abandoned if the target block stops being an anthill while the ant
            // is on its way.
            return ant.getAnthillPos() == null && targetAnthill != null
                    && ant.level().getBlockState(targetAnthill).is(ModBlocks.ANTHILL.get());
        }
    }
}
