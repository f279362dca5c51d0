/*
 * Cicada mob that switches between perching (clinging to logs or resting on the ground), flying
 * and singing. Perching is held in a synced flag and timed by perchTimer. When the perch goal runs
 * the timer down, or the cicada is hurt, panicked or rushed by a sprinting player, takeOff clears
 * the flag, launches it upward and sets flightDuration. The canopy-fly goal then counts
 * flightDuration down while wandering low over the terrain. Once it reaches 60 or less, the land
 * goal can pick a tree or ground spot and set the perched flag again with a new timer. aiStep, run
 * on the server, keeps perched cicadas still and pulls flying ones back toward the ground, while
 * the synced buzzing flag drives the ambient song and note particles.
 */
package com.garreto.entity;

import com.garreto.registry.ModSounds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Cicada — flying insect that perches on logs or the ground, sings during sunny days
 * under open sky, and takes off when disturbed.
 */
public class CicadaEntity extends AbstractBugEntity {

    /**
     * Synced buzzing flag: getAmbientSound only returns the song while it is true, and aiStep
     * emits note particles from it. The perch goal reassigns it every tick it runs, feeding sets
     * it, and takeOff clears it.
     */
    private static final EntityDataAccessor<Boolean> DATA_BUZZING =
        SynchedEntityData.defineId(CicadaEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Synced perched flag, defined as true so a new cicada starts perched; isFlying and the perch
     * and land goals all read it.
     */
    private static final EntityDataAccessor<Boolean> DATA_PERCHED =
        SynchedEntityData.defineId(CicadaEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-side count of ticks spent buzzing, reset to 0 whenever buzzing stops, so the particle
     * cadence restarts with each song.
     */
    private int singTick = 0;
    private int flightSoundCooldown = 0;

    /**
     * Ticks left before the perch goal forces a takeoff. takeOff sets it to 0 so the perch goal
     * stops and, on its next start, picks a fresh 300 to 699.
     */
    private int perchTimer = 400;
    /**
     * Ticks of free flight left, set to 120..219 by takeOff and decremented by the canopy goal.
     * The land goal only starts once it is 60 or less, so a value of 150 gives about 90 ticks of
     * wandering first.
     */
    private int flightDuration = 0;

    public CicadaEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Flying move control with a maximum turn of 20 degrees per tick that hovers in place
        // instead of falling when it has no target.
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Air-based navigation so moveTo targets above the ground, as used by the land and canopy
        // goals, can be reached.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    public static AttributeSupplier.Builder createCicadaAttributes() {
        return AbstractBugEntity.createBugAttributes()
            .add(Attributes.MAX_HEALTH,      4.0)
            .add(Attributes.MOVEMENT_SPEED,  0.15)
            .add(Attributes.FLYING_SPEED,    0.45)
            .add(Attributes.TEMPT_RANGE,     14.0);
    }

    // -------------------------------------------------------------------------
    // Data synchronization
    // -------------------------------------------------------------------------

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_BUZZING, false);
        builder.define(DATA_PERCHED, true); // Starts out perched
    }

    public boolean isBuzzing() { return entityData.get(DATA_BUZZING); }
    public void setBuzzing(boolean buzzing) { entityData.set(DATA_BUZZING, buzzing); }

    public boolean isPerched() { return entityData.get(DATA_PERCHED); }
    public void setPerched(boolean perched) { entityData.set(DATA_PERCHED, perched); }

    /**
     * Derived rather than stored: an unperched cicada standing on the ground is not flying, so the
     * perch goal can take over and the flying-only goals and travel branch stop.
     */
    public boolean isFlying() { return !isPerched() && !onGround(); }

    // -------------------------------------------------------------------------
    // Sounds
    // -------------------------------------------------------------------------

    @Override
    protected SoundEvent getAmbientSound() {
        // A null sound means no ambient sound is played, so the cicada is silent except while
        // buzzing.
        return isBuzzing() ? ModSounds.CICADA_SONG.get() : null;
    }

    @Override
    protected float getSoundVolume() {
        return 0.25f;
    }

    @Override
    public int getAmbientSoundInterval() {
        // Random interval between 160 and 279 ticks.
        return 160 + random.nextInt(120);
    }

    // -------------------------------------------------------------------------
    // Goals
    // -------------------------------------------------------------------------

    @Override
    protected void registerGoals() {
        // Lower numbers win. The perch goal holds MOVE and JUMP while the land and canopy goals
        // hold MOVE, so only one of those three steers at a time, and the perch goal pre-empts the
        // flying goals whenever it can run.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new CicadaPanicGoal(this, 1.5D));
        this.goalSelector.addGoal(2, new TemptGoal(this, 1.2D, Ingredient.of(
            Items.SUGAR, Items.HONEY_BOTTLE, Items.SWEET_BERRIES), false));
        this.goalSelector.addGoal(3, new CicadaPerchAndSingGoal(this));
        this.goalSelector.addGoal(4, new CicadaLandOnTreeGoal(this, 1.2D));
        this.goalSelector.addGoal(5, new CicadaCanopyFlyGoal(this, 1.1D));
    }

    // -------------------------------------------------------------------------
    // Interaction
    // -------------------------------------------------------------------------

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Feeding with sugar, sweet berries or a honey bottle, the same items TemptGoal follows.
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.SUGAR) || stack.is(Items.SWEET_BERRIES) || stack.is(Items.HONEY_BOTTLE)) {
            // Both sides return SUCCESS, but only the server consumes the item, heals and plays
            // effects, so they are not doubled.
            if (!this.level().isClientSide()) {
                // Creative players keep their item; otherwise honey bottles are exchanged for a
                // glass bottle and other foods lose one from the stack.
                if (!player.getAbilities().instabuild) {
                    if (stack.is(Items.HONEY_BOTTLE)) {
                        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.GLASS_BOTTLE)));
                    } else {
                        stack.shrink(1);
                    }
                }
                this.heal(3.0F);
                // While the perch goal is running, its next tick reassigns this flag from the time
                // of day and sky light, so the effect is lasting only when those allow singing.
                this.setBuzzing(true);

                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.NOTE, this.getX(), this.getY() + 0.3D, this.getZ(), 4, 0.2D, 0.2D, 0.2D, 0.05D);
                    serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 0.3D, this.getZ(), 3, 0.2D, 0.2D, 0.2D, 0.05D);
                }

                this.level().playSound(null, this,
                    SoundEvents.GENERIC_EAT.value(), SoundSource.AMBIENT,
                    0.4f, 1.6f);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    // -------------------------------------------------------------------------
    // AI behaviour
    // -------------------------------------------------------------------------

    @Override
    public void aiStep() {
        // All perching and flight state below is decided on the server and reaches clients through
        // the synced flags and motion.
        super.aiStep();

        if (!this.level().isClientSide()) {
            // Perched-or-grounded branch; everything else counts as flying.
            if (isPerched() || this.onGround()) {
                // Check surface cling/perching surfaces
                BlockPos pos = this.blockPosition();
                // Checks the cicada's own block, the one beneath and the four horizontal
                // neighbours for logs; the block above is not checked.
                boolean touchingWood = this.level().getBlockState(pos).is(BlockTags.LOGS) ||
                                      this.level().getBlockState(pos.below()).is(BlockTags.LOGS) ||
                                      this.level().getBlockState(pos.north()).is(BlockTags.LOGS) ||
                                      this.level().getBlockState(pos.south()).is(BlockTags.LOGS) ||
                                      this.level().getBlockState(pos.east()).is(BlockTags.LOGS) ||
                                      this.level().getBlockState(pos.west()).is(BlockTags.LOGS);

                // Clinging: with gravity off and motion zeroed every tick, the cicada stays fixed
                // beside the log until takeOff moves it.
                if (touchingWood && !this.onGround()) {
                    setClimbingFlags(true, false); // Cling to vertical trunk/log wall sides
                    this.setNoGravity(true);
                    this.setDeltaMovement(Vec3.ZERO);
                } else {
                    // Resting on the ground: normal gravity, damped horizontal motion
                    setClimbingFlags(false, false);
                    this.setNoGravity(false);
                    
                    Vec3 motion = this.getDeltaMovement();
                    // Horizontal motion is cut to 40% each tick, for example 0.1, then 0.04, then
                    // 0.016, so a grounded cicada quickly stops sliding.
                    this.setDeltaMovement(motion.x * 0.4, motion.y, motion.z * 0.4);
                }

                // Take off if a sprinting player comes close
                Player nearest = this.level().getNearestPlayer(this, 3.2D);
                // Only a sprinting player within 3.2 blocks startles it; a walking player can
                // approach.
                if (nearest != null && nearest.isSprinting()) {
                    takeOff();
                }

            } else {
                // Flying state
                this.setNoGravity(true);

                // Sink back down when flying too high above the ground
                BlockPos currentPos = this.blockPosition();
                // Height of the top motion-blocking surface in this column.
                int groundY = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING, currentPos.getX(), currentPos.getZ());
                // With a surface at 64 the cicada is pushed down once above 68.5, falling at a
                // fixed 0.18 per tick while horizontal speed keeps 90% each tick.
                if (this.getY() > groundY + 4.5) {
                    Vec3 vel = this.getDeltaMovement();
                    this.setDeltaMovement(vel.x * 0.9, -0.18, vel.z * 0.9);
                }
            }

            // Buzzing particles and sync
            if (isBuzzing()) {
                singTick++;
                // A particle chance every 16th tick with a 1-in-2 roll gives on average one note
                // per 32 ticks of singing.
                if (singTick % 16 == 0 && this.level() instanceof ServerLevel serverLevel) {
                    if (this.random.nextInt(2) == 0) {
                        serverLevel.sendParticles(ParticleTypes.NOTE, this.getX(), this.getY() + 0.25D, this.getZ(), 1, 0.15D, 0.15D, 0.15D, this.random.nextDouble());
                    }
                }
            } else {
                singTick = 0;
            }
        }
    }

    /**
     * Shared launch used by the perch goal timeout, a sprinting player, damage and panic. Clearing
     * perched and zeroing perchTimer ends the perch goal, and flightDuration holds off the land
     * goal.
     */
    public void takeOff() {
        setClimbingFlags(false, false);
        setPerched(false);
        setBuzzing(false);
        perchTimer = 0;
        flightDuration = 120 + random.nextInt(100);
        this.setNoGravity(true);

        // Upward kick of 0.38 with random horizontal drift of up to 0.15 either way, so it leaves
        // its perch before travel's drag slows it.
        Vec3 motion = new Vec3((random.nextDouble() - 0.5D) * 0.3D, 0.38D, (random.nextDouble() - 0.5D) * 0.3D);
        this.setDeltaMovement(motion);

        level().playSound(null, this, SoundEvents.PHANTOM_FLAP, SoundSource.AMBIENT, 0.1f, 1.8f);
    }

    @Override
    public void travel(Vec3 travelVector) {
        // Only on the side running AI and only while flying; otherwise the inherited movement
        // (gravity, walking) applies.
        if (this.isEffectiveAi() && isFlying()) {
            // Input is applied with a fixed 0.12 factor, then the velocity moves the entity and is
            // scaled by 0.92, so a 0.38 launch speed drops to about 0.35 after one tick with no
            // further push.
            moveRelative(0.12F, travelVector);
            this.move(MoverType.SELF, this.getDeltaMovement());
            this.setDeltaMovement(this.getDeltaMovement().scale(0.92D));
        } else {
            super.travel(travelVector);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The takeoff happens before the inherited damage handling, so every hit launches the
        // cicada whether or not the damage goes through.
        takeOff();
        level().playSound(null, this, SoundEvents.BEE_HURT, SoundSource.AMBIENT, 0.25f, 1.8f);
        return super.hurtServer(level, source, amount);
    }

    @Override
    public ItemStack getCaughtItemStack() {
        // An empty stack: this cicada yields no caught item.
        return ItemStack.EMPTY;
    }

    // =========================================================================
    // Goals
    // =========================================================================

    public static class CicadaPerchAndSingGoal extends Goal {
        /**
         * Active whenever the cicada is perched or on the ground; it decides singing and
         * eventually triggers the next takeoff.
         */
        private final CicadaEntity cicada;
        public CicadaPerchAndSingGoal(CicadaEntity cicada) {
            this.cicada = cicada;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return cicada.isPerched() || cicada.onGround();
        }

        @Override
        public void start() {
            // An existing positive timer, such as one just set by the land goal, is kept; only an
            // expired one is redrawn as 300..699.
            if (cicada.perchTimer <= 0) {
                cicada.perchTimer = 300 + cicada.getRandom().nextInt(400);
            }
        }

        @Override
        public void tick() {
            cicada.perchTimer--;
            
            // Time within the 24000-tick day cycle. Singing needs 1000 to 12500 with no rain and
            // sky light of at least 10, so at 6000 in clear weather under open sky (light 15) it
            // buzzes, while under a dense canopy it may not.
            long dayTime = cicada.level().getOverworldClockTime() % 24000L;
            boolean isSunnyDay = dayTime >= 1000L && dayTime <= 12500L && !cicada.level().isRaining();
            int skyLight = cicada.level().getBrightness(LightLayer.SKY, cicada.blockPosition());

            if (isSunnyDay && skyLight >= 10) {
                cicada.setBuzzing(true);
            } else {
                cicada.setBuzzing(false);
            }

            // Slow perch rotation and scanning
            if (cicada.getRandom().nextInt(45) == 0) {
                // Roughly once per 45 ticks the cicada turns by up to 17.5 degrees either way.
                cicada.setYRot(cicada.getYRot() + (cicada.getRandom().nextFloat() - 0.5f) * 35f);
            }

            // takeOff sets perchTimer to 0 and clears perched, so canContinueToUse fails and the
            // goal stops on its next check.
            if (cicada.perchTimer <= 0) {
                cicada.takeOff();
            }
        }

        @Override
        public boolean canContinueToUse() {
            return (cicada.isPerched() || cicada.onGround()) && cicada.perchTimer > 0;
        }

        @Override
        public void stop() {
            // Leaving the perch always silences the song, even when takeOff was triggered from
            // elsewhere.
            cicada.setBuzzing(false);
        }
    }

    /**
     * Runs late in a flight: it scans nearby blocks for somewhere to land and sets the perched
     * flag on arrival.
     */
    public static class CicadaLandOnTreeGoal extends Goal {
        private final CicadaEntity cicada;
        private final double speed;
        /**
         * Chosen landing cell; null means no target or landed, which ends the goal through
         * canContinueToUse.
         */
        private BlockPos landingPos = null;
        private boolean isTreeTarget = false;
        /**
         * Timeout in ticks; the goal is abandoned after 160 ticks without landing.
         */
        private int landingTicks = 0;

        public CicadaLandOnTreeGoal(CicadaEntity cicada, double speed) {
            this.cicada = cicada;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (!cicada.isFlying()) return false;
            // Blocked until flightDuration has dropped to 60, then a 1-in-4 roll each tick
            // staggers the landing attempt.
            if (cicada.flightDuration > 60) return false;
            return cicada.getRandom().nextInt(4) == 0;
        }

        @Override
        public void start() {
            landingTicks = 160;
            landingPos = null;
            isTreeTarget = false;

            BlockPos current = cicada.blockPosition();
            List<BlockPos> treeCandidates = new ArrayList<>();
            List<BlockPos> groundCandidates = new ArrayList<>();

            // Samples every second column in a 21 by 21 area (11 by 11 columns) at 9 heights, 1089
            // block reads per start.
            for (int dx = -10; dx <= 10; dx += 2) {
                for (int dz = -10; dz <= 10; dz += 2) {
                    for (int dy = -4; dy <= 4; dy++) {
                        BlockPos check = current.offset(dx, dy, dz);
                        BlockState state = cicada.level().getBlockState(check);
                        // For a log, leaf or fence block, the first air neighbour in Direction
                        // order becomes a tree candidate, at most one per block.
                        if (state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES) || state.is(BlockTags.FENCES)) {
                            for (Direction dir : Direction.values()) {
                                BlockPos adj = check.relative(dir);
                                if (cicada.level().getBlockState(adj).isAir()) {
                                    treeCandidates.add(adj);
                                    break;
                                }
                            }
                        } else if (state.isSolid()) {
                            if (cicada.level().getBlockState(check.above()).isAir()) {
                                groundCandidates.add(check);
                            }
                        }
                    }
                }
            }

            // Tree spots win whenever any exist; ground is only a fallback. With neither,
            // landingPos stays null and the goal ends.
            if (!treeCandidates.isEmpty()) {
                landingPos = treeCandidates.get(cicada.getRandom().nextInt(treeCandidates.size()));
                isTreeTarget = true;
                // Tree targets are air cells, so the target sits 0.1 into that cell, while ground
                // targets are the solid block, so the target is 1.0 above it, on its top face.
                cicada.getNavigation().moveTo(landingPos.getX() + 0.5, landingPos.getY() + 0.1, landingPos.getZ() + 0.5, speed);
            } else if (!groundCandidates.isEmpty()) {
                landingPos = groundCandidates.get(cicada.getRandom().nextInt(groundCandidates.size()));
                isTreeTarget = false;
                cicada.getNavigation().moveTo(landingPos.getX() + 0.5, landingPos.getY() + 1.0, landingPos.getZ() + 0.5, speed);
            }
        }

        @Override
        public void tick() {
            landingTicks--;
            // No target: a cicada that is already on the ground is simply marked perched with a
            // 300..599 timer.
            if (landingPos == null) {
                if (cicada.onGround()) {
                    cicada.setPerched(true);
                    cicada.perchTimer = 300 + cicada.getRandom().nextInt(300);
                }
                return;
            }

            if (isTreeTarget) {
                double distSq = cicada.distanceToSqr(landingPos.getX() + 0.5, landingPos.getY() + 0.1, landingPos.getZ() + 0.5);
                // A squared distance of 1.2 is about 1.1 blocks, and bumping a wall or touching
                // ground also counts as arrival, so a cicada blocked by the trunk still perches.
                if (distSq <= 1.2 || cicada.horizontalCollision || cicada.onGround()) {
                    cicada.setPerched(true);
                    cicada.perchTimer = 300 + cicada.getRandom().nextInt(400);
                    cicada.setDeltaMovement(Vec3.ZERO);
                    landingPos = null;
                }
            } else {
                if (cicada.onGround() || cicada.verticalCollision) {
                    cicada.setPerched(true);
                    cicada.perchTimer = 300 + cicada.getRandom().nextInt(400);
                    cicada.setDeltaMovement(Vec3.ZERO);
                    landingPos = null;
                } else {
                    Vec3 motion = cicada.getDeltaMovement();
                    // Ground landings force a steady 0.16 per tick descent until a collision or
                    // ground contact completes the landing.
                    cicada.setDeltaMovement(motion.x, -0.16D, motion.z);
                }
            }
        }

        @Override
        public boolean canContinueToUse() {
            return cicada.isFlying() && landingTicks > 0 && landingPos != null;
        }

        @Override
        public void stop() {
            landingPos = null;
        }
    }

    /**
     * Default flying behaviour: while flying it wanders near the terrain and runs down
     * flightDuration for the land goal.
     */
    public static class CicadaCanopyFlyGoal extends Goal {
        private final CicadaEntity cicada;
        private final double speed;

        public CicadaCanopyFlyGoal(CicadaEntity cicada, double speed) {
            this.cicada = cicada;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Goal keeps running while this stays true, since canContinueToUse is not overridden.
            return cicada.isFlying();
        }

        @Override
        public void tick() {
            // Clamped at 0 so the land goal's check of 60 or less stays true once the flight time
            // has run out.
            if (cicada.flightDuration > 0) {
                cicada.flightDuration--;
            }
            // A new target is chosen when the path finishes, or on a 1-in-15 roll each tick, which
            // keeps the flight erratic.
            if (cicada.getNavigation().isDone() || cicada.getRandom().nextInt(15) == 0) {
                double rx = cicada.getX() + (cicada.getRandom().nextDouble() - 0.5D) * 12.0D;
                double rz = cicada.getZ() + (cicada.getRandom().nextDouble() - 0.5D) * 12.0D;
                int groundY = cicada.level().getHeight(Heightmap.Types.MOTION_BLOCKING, (int)rx, (int)rz);
                // Targets lie within 6 blocks horizontally and 1.5 to 3.5 blocks above the local
                // surface, for example 71.5 to 73.5 over a surface at 70.
                double targetY = groundY + 1.5D + cicada.getRandom().nextDouble() * 2.0D;
                cicada.getNavigation().moveTo(rx, targetY, rz, speed);
            }
        }
    }

    /**
     * Vanilla panic behaviour, plus a takeoff when it starts so a perched cicada actually leaves
     * its perch to flee.
     */
    public static class CicadaPanicGoal extends PanicGoal {
        private final CicadaEntity cicada;
        public CicadaPanicGoal(CicadaEntity cicada, double speed) {
            super(cicada, speed);
            this.cicada = cicada;
        }

        @Override
        public void start() {
            super.start();
            cicada.takeOff();
        }
    }
}
