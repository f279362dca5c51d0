/*
 * Runs a worm mob whose behaviour comes entirely from prioritized goals: by day in dry weather it
 * sinks underground, and it comes back up when it rains or at night. Three synced flags record
 * whether it is sinking, rising or hidden; being hidden also makes it invisible and ignores
 * suffocation damage. The burrow goal turns off physics and gravity and leaves them off once
 * underground, and the emergence goal's stop restores them. On the surface it wanders, crawls
 * short random hops in rain and sometimes pauses over dirt to play a digging sound.
 */
package com.garreto.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class EarthwormEntity extends AbstractBugEntity {
    private static final EntityDataAccessor<Boolean> DATA_BURROWING =
            SynchedEntityData.defineId(EarthwormEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_EMERGING =
            SynchedEntityData.defineId(EarthwormEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_UNDERGROUND =
            SynchedEntityData.defineId(EarthwormEntity.class, EntityDataSerializers.BOOLEAN);

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_BURROWING, false);
        builder.define(DATA_EMERGING, false);
        builder.define(DATA_UNDERGROUND, false);
    }

    public boolean isBurrowing() { return this.entityData.get(DATA_BURROWING); }
    public void setBurrowing(boolean val) { this.entityData.set(DATA_BURROWING, val); }
    public boolean isEmerging() { return this.entityData.get(DATA_EMERGING); }
    public void setEmerging(boolean val) { this.entityData.set(DATA_EMERGING, val); }
    public boolean isUnderground() { return this.entityData.get(DATA_UNDERGROUND); }
    /**
     * Ties invisibility to the flag so each hide and reveal changes both together.
     */
    public void setUnderground(boolean val) {
        this.entityData.set(DATA_UNDERGROUND, val);
        this.setInvisible(val);
    }

    public EarthwormEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createEarthwormAttributes() {
        // Step height 0.6 lets it climb a half block.
        return AbstractBugEntity.createBugAttributes()
                .add(Attributes.MAX_HEALTH, 3.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Only suffocation is ignored, and only while fully hidden; sinking and rising are not
        // covered.
        if (this.isUnderground() && source.is(DamageTypes.IN_WALL)) {
            return true;
        }
        return super.isInvulnerableTo(level, source);
    }

    @Override
    protected SoundEvent getAmbientSound() { return null; }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.SLIME_HURT_SMALL;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_SQUISH_SMALL;
    }

    @Override
    protected float getSoundVolume() { return 0.06f; }

    @Override
    protected void registerGoals() {
        // A lower number wins; emergence at 2 outranks burrowing at 3, and crawl and dig share 4
        // and compete as equals for movement.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.3));
        this.goalSelector.addGoal(2, new EarthwormRainEmergenceGoal(this));
        this.goalSelector.addGoal(3, new EarthwormBurrowGoal(this));
        this.goalSelector.addGoal(4, new EarthwormRainCrawlGoal(this));
        this.goalSelector.addGoal(4, new EarthwormFertilizeFarmlandGoal(this));
        this.goalSelector.addGoal(5, new SlugEntity.SlugSnailStraightWanderGoal(this));
    }

    @Override
    public ItemStack getCaughtItemStack() {
        return ItemStack.EMPTY; // Earthworms don't hold items
    }

    public static class EarthwormBurrowGoal extends Goal {
        private final EarthwormEntity worm;
        private int burrowTicks = 0;

        public EarthwormBurrowGoal(EarthwormEntity worm) {
            this.worm = worm;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            // Without a canContinueToUse override, the default re-checks this each tick, so the
            // goal ends once the worm is underground or once rain or night begins.
            if (worm.isUnderground() || worm.isEmerging()) return false;

            // Only burrow into the ground if it's NOT raining
            if (worm.level().isRaining()) return false;

            // Stay on the surface at night
            long dayTime = worm.level().getOverworldClockTime() % 24000L;
            if (dayTime >= 13000L && dayTime <= 23000L) return false;

            // Lets a freshly spawned worm burrow in its first 100 ticks even before landing.
            return worm.onGround() || worm.tickCount < 100;
        }

        @Override
        public void start() {
            this.burrowTicks = 14; // 0.7s animation to sink underground
            this.worm.setBurrowing(true);
            worm.setNoGravity(true); // hold still underground: noPhysics alone lets gravity pull it down
            worm.getNavigation().stop();
        }

        @Override
        public void stop() {
            this.worm.setBurrowing(false);
            // Once underground, noPhysics and no-gravity stay on so it keeps its spot until
            // emergence undoes them.
            if (!worm.isUnderground()) { // interrupted before it got under: back to regular rules
                worm.noPhysics = false;
                worm.setNoGravity(false);
            }
        }

        @Override
        public void tick() {
            this.burrowTicks--;
            // Reset every tick because leaving noPhysics on and sinking 0.04 per tick nominally
            // carries it about 0.56 blocks over the 14 ticks.
            worm.noPhysics = true; // clip into ground
            worm.setDeltaMovement(0, -0.04, 0); // sink down

            if (this.burrowTicks <= 0) {
                worm.setBurrowing(false);
                // Flipping to underground makes canUse fail, which ends this goal with the flags
                // left for stop to inspect.
                worm.setUnderground(true);
                worm.setDeltaMovement(0, 0, 0);
            }
        }
    }

    public static class EarthwormRainEmergenceGoal extends Goal {
        private final EarthwormEntity worm;
        private int emergeTicks = 0;

        public EarthwormRainEmergenceGoal(EarthwormEntity worm) {
            this.worm = worm;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            // Only a hidden worm can surface; rain or night is enough.
            if (!worm.isUnderground()) return false;
            boolean isRain = worm.level().isRaining();
            long dayTime = worm.level().getOverworldClockTime() % 24000;
            boolean isNight = dayTime >= 13000 && dayTime <= 23000;
            return isRain || isNight;
        }

        @Override
        public boolean canContinueToUse() {
            // Ignores weather and time once started, so the rise always finishes its 16 ticks.
            return this.emergeTicks > 0;
        }

        @Override
        public void start() {
            this.emergeTicks = 16; // 0.8s push-out rise animation
            // Cleared at the start, so the worm is visible for the whole rise.
            worm.setUnderground(false);
            worm.setEmerging(true);
            worm.getNavigation().stop();
        }

        @Override
        public void tick() {
            this.emergeTicks--;
            worm.noPhysics = true; // temporarily allow rising
            // Sixteen ticks at 0.06 nominally lift it about 0.96 blocks.
            worm.setDeltaMovement(0, 0.06, 0); // rise back up out
            if (this.emergeTicks <= 0) {
                worm.setEmerging(false);
                worm.noPhysics = false; // back to regular rules
                worm.setDeltaMovement(0, 0, 0);
            }
        }

        @Override
        public void stop() {
            worm.setEmerging(false);
            worm.noPhysics = false;
            // Clears the no-gravity that the burrow goal left on.
            worm.setNoGravity(false);
            worm.setUnderground(false);
        }
    }

    // Occasionally digs in dirt or farmland, playing a digging sound.
    public static class EarthwormFertilizeFarmlandGoal extends Goal {
        private final EarthwormEntity worm;
        /**
         * Counts the pause down from 60; it is zero again when the goal ends, so the check in
         * canUse only matters while it runs.
         */
        private int fertilizeTimer = 0;

        public EarthwormFertilizeFarmlandGoal(EarthwormEntity worm) {
            this.worm = worm;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (worm.isUnderground()) return false;
            if (fertilizeTimer > 0) return false;

            // Passes only about 4 in 100 checks.
            if (worm.getRandom().nextFloat() > 0.04f) return false;

            BlockState below = worm.level().getBlockState(worm.blockPosition().below());
            // Accepts plain dirt, farmland or any block in the dirt tag.
            return below.is(Blocks.DIRT) || below.is(Blocks.FARMLAND) || below.is(BlockTags.DIRT);
        }

        @Override
        public boolean canContinueToUse() {
            return this.fertilizeTimer > 0;
        }

        @Override
        public void start() {
            this.fertilizeTimer = 60; // 3 seconds
        }

        @Override
        public void tick() {
            this.fertilizeTimer--;
            // Fires once, 40 ticks into the 60-tick pause.
            if (this.fertilizeTimer == 20) {
                // Play a digging sound partway through
                if (worm.level() instanceof ServerLevel serverLevel) {
                    serverLevel.playSound(null, worm.blockPosition(), SoundEvents.CROP_PLANTED, SoundSource.AMBIENT, 0.18f, 1.4f);
                }
            }
        }
    }

    public static class EarthwormRainCrawlGoal extends Goal {
        private final EarthwormEntity worm;

        public EarthwormRainCrawlGoal(EarthwormEntity worm) {
            this.worm = worm;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (worm.isUnderground()) return false;
            if (!worm.level().isRaining()) return false;
            // Passes only about 5 in 100 checks, and the default continuation re-runs this test,
            // so the goal usually ends quickly while the path set in start carries on.
            return worm.getRandom().nextFloat() < 0.05f; // occasional wiggles on wet terrain
        }

        @Override
        public void start() {
            BlockPos current = worm.blockPosition();
            // Each horizontal offset is -3 to +3 at the same height, for example nextInt 0 gives
            // -3 and 6 gives +3.
            BlockPos target = current.offset(
                    worm.getRandom().nextInt(7) - 3,
                    0,
                    worm.getRandom().nextInt(7) - 3
            );
            // Aims at the centre of the target block at speed 0.9.
            worm.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 0.9);
        }
    }
}
