/*
 * Tests the anthill block and its block entity in a flat world. It covers placing the anthill from
 * an item, the status message, ants released on random ticks, stage growth from deposited food and
 * materials, mounds spreading at stage five, stores kept through a save, and ants forgetting a
 * broken anthill. As the stage test's pairing with getRequiredMaterials and getRequiredFood shows,
 * depositResource(false, n) adds materials and depositResource(true, n) adds food.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.block.AnthillBlock;
import com.garreto.block.entity.AnthillBlockEntity;
import com.garreto.entity.AntEntity;
import com.garreto.registry.ModBlocks;
import com.garreto.registry.ModEntities;
import com.garreto.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Anthill colony: placing, keeping ants, growing and spreading, status, and breaking. */
class AnthillTest {
    /**
     * The block just above the flat surface; AntTest uses the same position.
     */
    static final BlockPos HILL = new BlockPos(0, TestWorlds.SURFACE + 1, 0);

    static ServerLevel worldWithAnthill() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // Flag 3 both updates neighbours and sends the change to clients, as in vanilla setBlock.
        level.setBlock(HILL, ModBlocks.ANTHILL.get().defaultBlockState(), 3);
        return level;
    }

    static List<AntEntity> antsNear(ServerLevel level) {
        // AABB(HILL) inflated by 16 spans x from -16 to 17, so an ant at x 18.5 falls outside it.
        return level.getEntitiesOfClass(AntEntity.class, new AABB(HILL).inflate(16.0));
    }

    static void click(ServerPlayer player, BlockPos pos) {
        // Simulates a right-click on the top face of pos with whatever the player holds.
        player.gameMode.useItemOn(player, player.serverLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void playerPlacesAnthillAtStageOneAndRightClickShowsItsStatus() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ServerPlayer player = TestWorlds.player(level, 2.5, 2.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANTHILL.get()));
        // Clicking the top of the ground block below HILL places the anthill at HILL.
        click(player, HILL.below());
        assertEquals(1, level.getBlockState(HILL).getValue(AnthillBlock.STAGE));
        AnthillBlockEntity anthill = assertInstanceOf(AnthillBlockEntity.class, level.getBlockEntity(HILL));
        // The single anthill item is used up.
        assertTrue(player.getMainHandItem().isEmpty());

        anthill.depositResource(false, 3);
        anthill.depositResource(true, 1);
        click(player, HILL);
        // Exactly one message comes back from the right-click.
        assertEquals(1, player.systemMessages().size());
        String status = player.systemMessages().get(0).getString();
        // The status must contain 1/5, 3/4 and 1/2. The 3 and the 1 are the material and food
        // deposited just above.
        assertTrue(status.contains("1/5") && status.contains("3/4") && status.contains("1/2"), status);
    }

    @Test
    void randomTicksReleaseAntsOfTheColonyUpToTheMaximumWithin16Blocks() {
        ServerLevel level = worldWithAnthill();
        BlockState hill = level.getBlockState(HILL);
        // Twenty random ticks must bring the count exactly to the configured maximum, not beyond
        // it, and every ant must know HILL.
        for (int i = 0; i < 20; i++) hill.randomTick(level, HILL, level.getRandom());
        List<AntEntity> ants = antsNear(level);
        assertEquals(Config.ANTHILL_MAX_ACTIVE_ANTS.get(), ants.size());
        for (AntEntity ant : ants) assertEquals(HILL, ant.getAnthillPos());

        // an ant 18 blocks off does not count: one more is released in the place of one gone
        ants.get(0).discard();
        AntEntity far = ModEntities.ANT.get().create(level, EntitySpawnReason.MOB_SUMMONED);
        far.setPos(18.5, HILL.getY(), 0.5);
        level.addFreshEntity(far);
        // Two ticks release only one ant. After the first tick the near count is back at the cap,
        // and the far ant is not counted.
        hill.randomTick(level, HILL, level.getRandom());
        hill.randomTick(level, HILL, level.getRandom());
        assertEquals(7, antsNear(level).size());
        // The 20-block box also holds the far ant: 7 near plus 1 far.
        assertEquals(8, level.getEntitiesOfClass(AntEntity.class, new AABB(HILL).inflate(20.0)).size());
    }

    @Test
    void storedNeedsRaiseTheStageThenStageFiveSpreadsMoundsUpToTheMaximum() {
        ServerLevel level = worldWithAnthill();
        AnthillBlockEntity anthill = (AnthillBlockEntity) level.getBlockEntity(HILL);
        for (int stage = 1; stage < 5; stage++) {
            // Alternates which need is met last, so both the food path and the material path to
            // the next stage are checked. For example, at stage 1 foodLast is false, so food is
            // filled, materials stop one short, and the final deposit(false, 1) raises the stage.
            boolean foodLast = stage % 2 == 0;
            anthill.depositResource(false, anthill.getRequiredMaterials(stage) - (foodLast ? 0 : 1));
            anthill.depositResource(true, anthill.getRequiredFood(stage) - (foodLast ? 1 : 0));
            assertEquals(stage, level.getBlockState(HILL).getValue(AnthillBlock.STAGE), "one short of the needs");
            // Records how many sounds were played so far, so the stage-up sound must be the first
            // one after this point.
            int sounds = level.soundsPlayed().size();
            anthill.depositResource(foodLast, 1);
            assertEquals(stage + 1, level.getBlockState(HILL).getValue(AnthillBlock.STAGE));
            // Both stores are emptied when the stage rises.
            assertEquals(0, anthill.getStoredMaterials() + anthill.getStoredFood());
            assertEquals(SoundEvents.SAND_PLACE, level.soundsPlayed().get(sounds).sound());
            assertTrue(level.particlesSent().stream().anyMatch(p -> p.particle().getType() == ParticleTypes.HAPPY_VILLAGER));
            assertTrue(level.particlesSent().stream().anyMatch(p -> p.particle().getType() == ParticleTypes.BLOCK));
        }
        for (int added = 1; added <= 3; added++) {
            // Each round deposits a full set of stage-five needs.
            anthill.depositResource(false, anthill.getRequiredMaterials(5));
            anthill.depositResource(true, anthill.getRequiredFood(5));
            boolean full = added >= Config.ANTHILL_MAX_MOUNDS.get();
            // The count includes HILL. Before the cap, each round adds one mound, so round 1 gives
            // 2 mounds; once full, the count stays at 3.
            assertEquals(full ? 3 : added + 1, mounds(level).size());
            // spent when a mound is added, kept when the colony is full
            assertEquals(full ? anthill.getRequiredMaterials(5) : 0, anthill.getStoredMaterials());
        }
        // Spreading leaves the centre at stage 5.
        assertEquals(5, level.getBlockState(HILL).getValue(AnthillBlock.STAGE));
        for (BlockPos mound : mounds(level)) {
            if (mound.equals(HILL)) continue;
            // Each new mound starts at stage 1 with its own block entity.
            assertEquals(1, level.getBlockState(mound).getValue(AnthillBlock.STAGE));
            assertInstanceOf(AnthillBlockEntity.class, level.getBlockEntity(mound));
        }
    }

    @Test
    void storedResourcesOutliveAReloadOfTheAnthill() {
        ServerLevel level = worldWithAnthill();
        AnthillBlockEntity anthill = (AnthillBlockEntity) level.getBlockEntity(HILL);
        anthill.depositResource(false, 3);
        anthill.depositResource(true, 1);
        CompoundTag tag = new CompoundTag();
        // The counts are saved into the tag before the block is replaced.
        anthill.saveWithoutMetadata(tag);
        BlockState hill = level.getBlockState(HILL);
        level.setBlock(HILL, Blocks.AIR.defaultBlockState(), 3);
        // Setting air and then the same state creates a fresh block entity, which the next line
        // shows is a different object.
        level.setBlock(HILL, hill, 3);
        AnthillBlockEntity reloaded = (AnthillBlockEntity) level.getBlockEntity(HILL);
        assertTrue(reloaded != anthill);
        reloaded.loadWithComponents(tag);
        assertEquals(3, reloaded.getStoredMaterials());
        assertEquals(1, reloaded.getStoredFood());
    }

    private static List<BlockPos> mounds(ServerLevel level) {
        List<BlockPos> found = new ArrayList<>();
        // Only the HILL layer is searched, 7 by 7 blocks around it. immutable is needed because
        // betweenClosed reuses one mutable position.
        for (BlockPos p : BlockPos.betweenClosed(HILL.offset(-3, 0, -3), HILL.offset(3, 0, 3))) {
            if (level.getBlockState(p).is(ModBlocks.ANTHILL.get())) found.add(p.immutable());
        }
        return found;
    }

    @Test
    void breakingTheAnthillMakesItsAntsForgetIt() {
        ServerLevel level = worldWithAnthill();
        // Three random ticks release ants that know HILL.
        for (int i = 0; i < 3; i++) level.getBlockState(HILL).randomTick(level, HILL, level.getRandom());
        ServerPlayer player = TestWorlds.player(level, 3.5, 3.5);
        assertTrue(player.gameMode.destroyBlock(HILL));
        // The ants are checked one tick after the break.
        TestWorlds.tick(level, 1);
        List<AntEntity> ants = antsNear(level);
        assertTrue(ants.size() >= 3);
        for (AntEntity ant : ants) assertNull(ant.getAnthillPos());
    }
}
