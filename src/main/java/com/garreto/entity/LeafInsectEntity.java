/*
 * Defines a small leaf-insect mob that glides slowly when falling, blends in on foliage when
 * still, freezes when a player runs or falls nearby, follows players holding plant treats and
 * grazes on free leaf blocks. Three synched boolean flags carry this state between the server-side
 * aiStep and the AI goals. aiStep counts down the startle timers and recomputes camouflage each
 * server tick. The goals read and set the flags, and their priorities decide which one holds
 * movement at any moment.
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LeafInsectEntity extends AbstractBugEntity {
    /**
     * Three boolean flags are kept in synched entity data so clients see the server's values; each
     * must be defined in defineSynchedData before get or set is called on it.
     */
    private static final EntityDataAccessor<Boolean> DATA_CAMOUFLAGED = SynchedEntityData.defineId(LeafInsectEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_STARTLED = SynchedEntityData.defineId(LeafInsectEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_GRAZING = SynchedEntityData.defineId(LeafInsectEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Ticks left before another startle may begin; it is set to 100 on a trigger and counted down
     * once per server tick in aiStep.
     */
    private int startleCooldown = 0;
    /**
     * Ticks left in the current startle; when aiStep counts it down to zero the startled flag is
     * cleared, which also ends StartleRockingGoal.
     */
    private int startleTicks = 0;

    public LeafInsectEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the shared bug attributes, then sets health and speed, so these two values
     * replace whatever the base builder gave them.
     */
    public static AttributeSupplier.Builder createLeafInsectAttributes() {
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 4.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.12D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The super call keeps the base class's own entries defined alongside these three, each of
        // which starts false.
        super.defineSynchedData(builder);
        builder.define(DATA_CAMOUFLAGED, false);
        builder.define(DATA_STARTLED, false);
        builder.define(DATA_GRAZING, false);
    }

    public boolean isCamouflaged() {
        return this.entityData.get(DATA_CAMOUFLAGED);
    }

    public void setCamouflaged(boolean camouflaged) {
        this.entityData.set(DATA_CAMOUFLAGED, camouflaged);
    }

    public boolean isStartled() {
        return this.entityData.get(DATA_STARTLED);
    }

    public void setStartled(boolean startled) {
        this.entityData.set(DATA_STARTLED, startled);
    }

    public boolean isGrazing() {
        return this.entityData.get(DATA_GRAZING);
    }

    public void setGrazing(boolean grazing) {
        this.entityData.set(DATA_GRAZING, grazing);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete for the MOVE or LOOK flags, so a startle interrupts
        // tempting and grazing, and tempting outranks grazing and strolling.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new StartleRockingGoal(this));
        this.goalSelector.addGoal(2, new LeafTemptGoal(this, 1.0D));
        this.goalSelector.addGoal(3, new SeekLeavesAndGrazeGoal(this));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.7D));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 5.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    // Items that tempt the leaf insect when held by a player
    public static boolean isHerbivoreTreat(ItemStack stack) {
        // Matches any item in the leaves tag plus five specific plant items; LeafTemptGoal checks
        // it against both hands.
        return stack.is(ItemTags.LEAVES) || stack.is(Items.APPLE) || stack.is(Items.SWEET_BERRIES) || stack.is(Items.MOSS_BLOCK) || stack.is(Items.FERN) || stack.is(Items.SHORT_GRASS);
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // Apply custom fall gliding drift (simulate a soft, slow floating leaf gliding through air)
        if (!this.onGround() && !this.isInWater() && !this.onClimbable()) {
            Vec3 delta = this.getDeltaMovement();
            // Only a descent faster than 0.05 blocks per tick is changed: a motion of (0.1, -0.2,
            // 0) becomes (0.098, -0.05, 0), while a slower fall or a rise passes unchanged; this
            // part runs on client and server alike.
            if (delta.y < -0.05D) {
                // Clamp falling speed and slightly damp horizontal motion
                this.setDeltaMovement(delta.x * 0.98D, -0.05D, delta.z * 0.98D);
            }
        }

        // Timers and camouflage are updated only on the server; the synched flags carry the
        // results to clients.
        if (!this.level().isClientSide()) {
            if (startleCooldown > 0) {
                startleCooldown--;
            }
            if (startleTicks > 0) {
                startleTicks--;
                if (startleTicks == 0) {
                    this.setStartled(false); // Finish rocking routine
                }
            }

            // Camouflage mechanic: Checks foliage blocks under or at the entity's position
            BlockPos currentPos = this.blockPosition();
            BlockState below = this.level().getBlockState(currentPos.below());
            BlockState inState = this.level().getBlockState(currentPos);
            // Dirt and moss count only directly below, while leaves count either below or in the
            // block the insect occupies.
            boolean onFoliage = below.is(BlockTags.LEAVES) || inState.is(BlockTags.LEAVES) || below.is(BlockTags.DIRT) || below.is(Blocks.MOSS_BLOCK);
            boolean stationary = this.getDeltaMovement().horizontalDistanceSqr() < 1.0E-5D; // a walk (about 0.0003) counts as moving
            
            // Camouflaged only while resting on foliage and not startled
            this.setCamouflaged(onFoliage && stationary && !this.isStartled());
        }
    }

    // Invoked when a sprinting or falling player comes close
    public void triggerStartleRocking() {
        // A trigger during the cooldown does nothing, so startles begin at least 100 ticks apart:
        // 45 ticks of rocking, then 55 ticks in which no new startle can start.
        if (startleCooldown <= 0) {
            this.startleCooldown = 100;
            this.startleTicks = 45;
            this.setStartled(true);
            // A null player argument makes the sound play for every nearby listener.
            this.level().playSound(null, this, SoundEvents.GRASS_STEP, SoundSource.AMBIENT, 0.12F, 1.8F); // High faint crinkle
        }
    }

    @Override
    public ItemStack getCaughtItemStack() {
        return ItemStack.EMPTY;
    }

    /**
     * Rocking like a leaf Goal. If a sprinting or falling player comes too close, the insect is startled and stops moving.
     */
    public static class StartleRockingGoal extends Goal {
        private final LeafInsectEntity leafInsect;

        public StartleRockingGoal(LeafInsectEntity leafInsect) {
            this.leafInsect = leafInsect;
            // Claiming MOVE and LOOK lets this goal pre-empt lower-priority goals that use either
            // flag.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (leafInsect.startleCooldown > 0) {
                return false;
            }
            // Only the single nearest player within 3 blocks is checked, so a sprinting player can
            // be ignored when a still player stands closer.
            Player player = leafInsect.level().getNearestPlayer(leafInsect, 3.0D);
            return player != null && (player.isSprinting() || player.fallDistance > 0.5F);
        }

        @Override
        public void start() {
            leafInsect.triggerStartleRocking();
            // Navigation is stopped right after the trigger so the insect freezes; the goal keeps
            // its flags until aiStep clears the startled flag about 45 ticks later.
            leafInsect.getNavigation().stop();
        }

        @Override
        public boolean canContinueToUse() {
            return leafInsect.isStartled();
        }
    }

    /**
     * Follows players if they hold a herbivore treat in either hand.
     */
    public static class LeafTemptGoal extends Goal {
        private final LeafInsectEntity leafInsect;
        private final double speedModifier;
        private Player player;

        public LeafTemptGoal(LeafInsectEntity leafInsect, double speedModifier) {
            this.leafInsect = leafInsect;
            this.speedModifier = speedModifier;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A startled insect ignores treats, and because canContinueToUse reuses canUse this
            // also ends a tempt already running.
            if (leafInsect.isStartled()) {
                return false;
            }
            player = leafInsect.level().getNearestPlayer(leafInsect, 6.0D);
            if (player == null) {
                return false;
            }
            return isHerbivoreTreat(player.getMainHandItem()) || isHerbivoreTreat(player.getOffhandItem());
        }

        @Override
        public boolean canContinueToUse() {
            // Calling canUse fetches the nearest player again, so the target can switch; the goal
            // ends within about 1.34 blocks (squared distance 1.8) or once no treat is held.
            return canUse() && leafInsect.distanceToSqr(player) > 1.8D;
        }

        @Override
        public void tick() {
            if (player != null) {
                leafInsect.getLookControl().setLookAt(player, 25.0F, 25.0F);
                // A new path is requested every tick so the route follows the player as they move.
                leafInsect.getNavigation().moveTo(player, speedModifier);
            }
        }
    }

    /**
     * Seeks a nearby leaf block not occupied by another leaf insect and grazes there.
     */
    public static class SeekLeavesAndGrazeGoal extends Goal {
        private final LeafInsectEntity leafInsect;
        private BlockPos targetLeaf;
        private int grazeTimer = 0;

        public SeekLeavesAndGrazeGoal(LeafInsectEntity leafInsect) {
            this.leafInsect = leafInsect;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // The 1-in-50 roll keeps the area scan below from running on most evaluations.
            if (leafInsect.isStartled() || leafInsect.getRandom().nextInt(50) != 0) {
                return false;
            }

            BlockPos current = leafInsect.blockPosition();
            BlockPos chosen = null;
            int count = 0;

            // Scans an 11 by 6 by 11 box, 726 positions, from 2 blocks below to 3 above the
            // insect.
            for (BlockPos pos : BlockPos.betweenClosed(
                    current.offset(-5, -2, -5),
                    current.offset(5, 3, 5))) {
                if (leafInsect.level().getBlockState(pos).is(BlockTags.LEAVES)) {
                    // Skip leaves already occupied by another living leaf insect
                    List<LeafInsectEntity> others = leafInsect.level().getEntitiesOfClass(
                            LeafInsectEntity.class,
                            new AABB(pos).inflate(0.8D),
                            (e) -> e != leafInsect && e.isAlive()
                    );
                    // A leaf is skipped when another living leaf insect lies within 0.8 of its
                    // block box, so insects spread over different leaves.
                    if (others.isEmpty()) {
                        count++;
                        // Picks one free leaf uniformly in a single pass: with three free leaves
                        // the first is kept with chance 1, replaced by the second with chance 1/2,
                        // then by the third with 1/3, leaving each at 1/3.
                        if (leafInsect.getRandom().nextInt(count) == 0) {
                            // immutable is needed because betweenClosed reuses one mutable
                            // position for every step of the loop.
                            chosen = pos.immutable();
                        }
                    }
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
            this.grazeTimer = 0;
            if (targetLeaf != null) {
                // Move to the centre of the leaf block
                leafInsect.getNavigation().moveTo(targetLeaf.getX() + 0.5D, targetLeaf.getY() + 0.5D, targetLeaf.getZ() + 0.5D, 0.85D);
            }
        }

        @Override
        public void tick() {
            if (targetLeaf == null) {
                return;
            }

            double distSq = leafInsect.distanceToSqr(targetLeaf.getX() + 0.5D, targetLeaf.getY() + 0.5D, targetLeaf.getZ() + 0.5D);
            // Grazing ticks count only within about 1.48 blocks (squared 2.2) of the leaf centre;
            // stopping navigation there holds the insect still, which lets aiStep camouflage it on
            // the leaves.
            if (distSq <= 2.2D) {
                leafInsect.getNavigation().stop();
                leafInsect.setGrazing(true);
                grazeTimer++;

                // Emit occasional green sparkles
                if (grazeTimer % 15 == 0 && leafInsect.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            leafInsect.getX(), leafInsect.getY() + 0.25D, leafInsect.getZ(),
                            2, 0.15D, 0.1D, 0.15D, 0.02D);
                }
            }
        }

        @Override
        public void stop() {
            // Clearing the flag, target and timer here covers every way the goal ends, including a
            // startle.
            leafInsect.setGrazing(false);
            targetLeaf = null;
            grazeTimer = 0;
        }

        /**
         * Before arrival grazeTimer is 0, so the goal lasts only while the path is in progress; if
         * navigation ends out of range, the goal stops without grazing.
         */
        @Override
        public boolean canContinueToUse() {
            // Continue for 100 grazing ticks or until startled
            return grazeTimer < 100 && !leafInsect.isStartled()
                    && (grazeTimer > 0 || leafInsect.getNavigation().isInProgress());
        }
    }
}
