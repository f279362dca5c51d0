/*
 * Defines a flying insect mob that hunts nearby firefly and moth entities, perches on lily pads,
 * flowers or fences, and hovers over water. A synced flying flag and the plain isPerchedOnBlock
 * field together describe its state. DragonflyPerchGoal is the only code that sets
 * isPerchedOnBlock to true and clears flying. aiStep undoes that state whenever the beetle is not
 * perched: it sets flying again and lifts the dragonfly off the ground, out of water, or away from
 * a wall it bumps. Goals run in priority order, from floating and panic down to random flight.
 */
package com.garreto.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DragonflyEntity extends AbstractBugEntity {
	/**
	 * A plain field rather than synced data, so its changes are not sent to the client; aiStep
	 * reads it to decide whether landing is allowed.
	 */
	public boolean isPerchedOnBlock = false;

	private static final EntityDataAccessor<Boolean> DATA_FLYING =
		SynchedEntityData.defineId(DragonflyEntity.class, EntityDataSerializers.BOOLEAN);

	public DragonflyEntity(EntityType<? extends PathfinderMob> type, Level level) {
		super(type, level);
		// Maximum turn of 20, and true makes it hover in place instead of falling when it has no
		// move target.
		this.moveControl = new FlyingMoveControl(this, 20, true);
	}

	@Override
	protected PathNavigation createNavigation(Level level) {
		FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
		nav.setCanOpenDoors(false);
		nav.setCanFloat(true);
		return nav;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// New dragonflies start out flying.
		builder.define(DATA_FLYING, true);
	}

	public static AttributeSupplier.Builder createDragonflyAttributes() {
		return AbstractBugEntity.createBugAttributes()
			.add(Attributes.MAX_HEALTH, 4.0D)
			.add(Attributes.FLYING_SPEED, 0.48D)
			.add(Attributes.MOVEMENT_SPEED, 0.08D)
			.add(Attributes.TEMPT_RANGE, 16.0D);
	}

	public boolean isFlying() { return entityData.get(DATA_FLYING); }
	public void setFlying(boolean f) { entityData.set(DATA_FLYING, f); }

	/**
	 * With a null ambient sound, no ambient sound plays; hurt and death both use a quiet wing flap
	 * at volume 0.10.
	 */
	@Override protected SoundEvent getAmbientSound() { return null; }
	@Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PHANTOM_FLAP; }
	@Override protected SoundEvent getDeathSound() { return SoundEvents.PHANTOM_FLAP; }
	@Override protected float getSoundVolume() { return 0.10f; }
	@Override public int getAmbientSoundInterval() { return 200 + random.nextInt(180); }

	@Override
	protected void registerGoals() {
		// Floating and panic come before feeding, and feeding comes before perching, hovering and
		// wandering.
		this.goalSelector.addGoal(0, new FloatGoal(this));
		this.goalSelector.addGoal(1, new PanicGoal(this, 1.6));
		this.goalSelector.addGoal(2, new DragonflyHuntInsectsGoal(this));
		this.goalSelector.addGoal(3, new DragonflyPerchGoal(this));
		this.goalSelector.addGoal(4, new DragonflyHoverOverWaterGoal(this));
		this.goalSelector.addGoal(5, new WaterAvoidingRandomFlyingGoal(this, 1.2));
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// In water, vertical speed is forced to 0.2 upward and horizontal speed is cut to 90%, so
		// it climbs back out.
		if (this.isInWater()) {
			Vec3 vel = this.getDeltaMovement();
			this.setDeltaMovement(vel.x * 0.9, 0.2, vel.z * 0.9);
		}
		// Touching the ground without being perched bounces it up at 0.18 and sets flying again.
		if (this.onGround() && !this.isPerchedOnBlock) {
			Vec3 vel = this.getDeltaMovement();
			this.setDeltaMovement(vel.x * 0.85, 0.18, vel.z * 0.85);
			this.isPerchedOnBlock = false;
			this.setFlying(true);
		}
		// Hitting a wall while flying gives it 0.2 of lift and cuts horizontal speed to 60%, so it
		// rises over the obstacle.
		if (isFlying() && this.horizontalCollision) {
			Vec3 vel = this.getDeltaMovement();
			this.setDeltaMovement(vel.x * 0.6, 0.2, vel.z * 0.6);
		}
		// On the server, flying can stay false only while isPerchedOnBlock holds.
		if (!this.level().isClientSide() && !this.isPerchedOnBlock && !isFlying()) {
			setFlying(true);
		}
	}

	@Override
	public ItemStack getCaughtItemStack() {
		return ItemStack.EMPTY;
	}

	/**
	 * Chases any living FireflyEntity or MothEntity within 8 blocks and removes it on contact.
	 * With no canContinueToUse override, the goal rescans every tick to decide whether it keeps
	 * running.
	 */
	public static class DragonflyHuntInsectsGoal extends Goal {
		private final DragonflyEntity drag;
		private LivingEntity target;
		public DragonflyHuntInsectsGoal(DragonflyEntity drag) {
			this.drag = drag;
			this.setFlags(EnumSet.of(Goal.Flag.MOVE));
		}
		@Override
		public boolean canUse() {
			List<LivingEntity> list = drag.level().getEntitiesOfClass(LivingEntity.class,
				drag.getBoundingBox().inflate(8),
				e -> (e instanceof FireflyEntity || e instanceof MothEntity) && e.isAlive());
			// The first entity in the query result is chosen, not the nearest one.
			if (!list.isEmpty()) { target = list.get(0); return true; }
			return false;
		}
		@Override
		public void start() { if (target != null) drag.getNavigation().moveTo(target, 1.5); }
		@Override
		public void tick() {
			if (target != null && target.isAlive()) {
				// The path is recomputed every tick so the dragonfly follows a moving target.
				drag.getNavigation().moveTo(target, 1.5);
				// A squared distance of 1.8 is about 1.34 blocks. discard removes the prey without
				// a death, so it drops no loot.
				if (drag.distanceToSqr(target) < 1.8) {
					drag.level().playSound(null, drag, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.AMBIENT, 0.15f, 1.6f);
					target.discard(); target = null;
				}
			}
		}
	}

	/**
	 * Flies to a free perch nearby and sits until a player comes within 3.5 blocks or its timer
	 * runs out.
	 */
	public static class DragonflyPerchGoal extends Goal {
		private final DragonflyEntity drag;
		private BlockPos perchPos;
		private int perchTimer = 0;
		public DragonflyPerchGoal(DragonflyEntity drag) {
			this.drag = drag;
			this.setFlags(EnumSet.of(Goal.Flag.MOVE));
		}
		@Override
		public boolean canUse() {
			// Only about 3% of checks go on to the costly scan of 17×7×17 = 2023 blocks.
			if (perchTimer > 0 || drag.getRandom().nextFloat() > 0.03f) return false;
			BlockPos origin = drag.blockPosition();
			BlockPos best = null; int pick = 0;
			// Reservoir-pick a random free perch among nearby lily pads, flowers and fences
			for (int dx = -8; dx <= 8; dx++) for (int dy = -3; dy <= 3; dy++) for (int dz = -8; dz <= 8; dz++) {
				BlockPos p = origin.offset(dx, dy, dz);
				BlockState block = drag.level().getBlockState(p);
				if (block.is(Blocks.LILY_PAD) || block.is(BlockTags.FLOWERS) || block.is(BlockTags.FENCES)) {
					List<DragonflyEntity> nearby = drag.level().getEntitiesOfClass(DragonflyEntity.class,
						new AABB(p).inflate(1.2), e -> e != drag && e.isAlive() && !e.isFlying());
					// A spot counts as free when no other living, non-flying dragonfly is within
					// 1.2 of its block. With pick = 1 the first free spot is always taken, because
					// nextInt(1) is 0; the third one found replaces it with a one in three chance.
					if (nearby.isEmpty()) { pick++; if (drag.getRandom().nextInt(pick) == 0) best = p; }
				}
			}
			if (best != null) { perchPos = best; return true; }
			return false;
		}
		@Override
		public void start() {
			drag.isPerchedOnBlock = false;
			drag.setFlying(true);
			if (perchPos != null) {
				// The perch time is 100 to 239 ticks, and it also counts down during the flight
				// there, so a long approach leaves less time to sit.
				perchTimer = 100 + drag.getRandom().nextInt(140);
				drag.getNavigation().moveTo(perchPos.getX() + 0.5, perchPos.getY() + 1.0, perchPos.getZ() + 0.5, 1.1);
			}
		}
		@Override
		public void tick() {
			if (perchPos == null) return;
			// The aim point is the center of the block's top face, one block above the block's
			// position.
			double d = drag.distanceToSqr(perchPos.getX() + 0.5, perchPos.getY() + 1.0, perchPos.getZ() + 0.5);
			perchTimer--;
			// Within about 1.1 blocks (squared 1.2) it lands: it is marked perched, flying is
			// cleared, and it drifts down slightly.
			if (d < 1.2) {
				drag.isPerchedOnBlock = true;
				drag.setFlying(false);
				drag.setDeltaMovement(0, -0.01, 0);
				Player nearPlayer = drag.level().getNearestPlayer(drag, 3.5);
				if (nearPlayer != null || perchTimer <= 0) {
					Vec3 look = drag.getLookAngle();
					drag.isPerchedOnBlock = false;
					drag.setFlying(true);
					drag.setDeltaMovement(look.x * 0.5, 0.35, look.z * 0.5);
					// Clearing perchPos makes canContinueToUse fail, so stop runs next.
					perchPos = null;
				}
			}
		}
		/**
		 * The goal also ends if the timer runs out before the perch is reached.
		 */
		@Override
		public boolean canContinueToUse() { return perchPos != null && perchTimer > 0; }
		/**
		 * stop restores flying and sets the timer to zero so canUse can pick a new perch.
		 */
		@Override
		public void stop() { drag.isPerchedOnBlock = false; drag.setFlying(true); perchPos = null; perchTimer = 0; }
	}

	/**
	 * Picks a random water block within a 21×7×21 box and hovers two blocks above it for a while.
	 */
	public static class DragonflyHoverOverWaterGoal extends Goal {
		private final DragonflyEntity drag;
		private BlockPos hoverPos;
		private int hoverTimer = 0;
		public DragonflyHoverOverWaterGoal(DragonflyEntity drag) {
			this.drag = drag;
			this.setFlags(EnumSet.of(Goal.Flag.MOVE));
		}
		@Override
		public boolean canUse() {
			if (hoverTimer > 0) return false;
			BlockPos origin = drag.blockPosition();
			BlockPos best = null; int pick = 0;
			for (int dx = -10; dx <= 10; dx++) for (int dy = -4; dy <= 2; dy++) for (int dz = -10; dz <= 10; dz++) {
				BlockPos p = origin.offset(dx, dy, dz);
				if (drag.level().getFluidState(p).is(FluidTags.WATER)) {
					// Sampling works the same way as the perch pick; the aim point is two blocks
					// above the chosen water block.
					pick++; if (drag.getRandom().nextInt(pick) == 0) best = p.above(2);
				}
			}
			if (best != null) { hoverPos = best; return true; }
			return false;
		}
		@Override
		public void start() {
			if (hoverPos != null) {
				// Hovering lasts 60 to 119 ticks, and the time includes the flight to the spot.
				hoverTimer = 60 + drag.random.nextInt(60);
				drag.getNavigation().moveTo(hoverPos.getX() + 0.5, hoverPos.getY() + 0.2, hoverPos.getZ() + 0.5, 1.4);
			}
		}
		@Override
		public void tick() {
			if (hoverPos == null) return;
			double d = drag.distanceToSqr(hoverPos.getX() + 0.5, hoverPos.getY() + 0.2, hoverPos.getZ() + 0.5);
			hoverTimer--;
			// Within about 1.34 blocks it holds almost still with a small lift of 0.005; when the
			// timer runs out it darts off along its look direction at 0.55 and 0.25 upward.
			if (d < 1.8) {
				drag.setDeltaMovement(0, 0.005, 0);
				if (hoverTimer <= 0) {
					Vec3 look = drag.getLookAngle();
					drag.setDeltaMovement(look.x * 0.55, 0.25, look.z * 0.55);
					hoverPos = null;
				}
			}
		}
		@Override
		public boolean canContinueToUse() { return hoverPos != null && hoverTimer > 0; }
		/**
		 * Resetting the timer lets canUse search again on the next check.
		 */
		@Override
		public void stop() { hoverTimer = 0; }
	}
}
