/*
 * Tests run over every entity type registered under the nature namespace, checking that each bug
 * moves or changes a flag within 2000 ticks and that its spawn egg places it. They then cover the
 * block-break handling that releases dung beetles from chopped logs. Config.CHOP_SURPRISE_CHANCE
 * is a shared static setting, so restoreConfig puts back its default after each test; without
 * that, a later test would inherit the 1.0 or 0.0 set here. Each bug gets a fresh flat grass
 * level, so one bug's actions never disturb the next.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.AbstractBugEntity;
import com.garreto.entity.DungBeetleEntity;
import com.garreto.item.ModSpawnEggItem;
import com.garreto.registry.ModEntities;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The bugs live in the stand-in world; spawn eggs and the log-chop surprise. */
class WorldTest {
    /**
     * The grass layer at TestWorlds.SURFACE; land bugs spawn one block above it, the two aquatic
     * ones at it once water replaces that layer.
     */
    private static final BlockPos GROUND = new BlockPos(0, TestWorlds.SURFACE, 0);

    @AfterEach
    void restoreConfig() {
        Config.CHOP_SURPRISE_CHANCE.set(Config.CHOP_SURPRISE_CHANCE.getDefault());
    }

    private static List<EntityType<?>> bugTypes() {
        // The mod is loaded first so its types are in the registry when it is read.
        TestWorlds.loadMod();
        List<EntityType<?>> types = new ArrayList<>();
        for (var id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (id.getNamespace().equals("nature")) types.add(BuiltInRegistries.ENTITY_TYPE.getValue(id));
        }
        // The count is fixed at 25, so adding or removing a bug type fails both tests that use
        // this list until the number is updated.
        assertEquals(25, types.size());
        return types;
    }

    /** The bug's own boolean state flags, in declaration order. */
    private static List<Boolean> flags(AbstractBugEntity bug) throws ReflectiveOperationException {
        List<Boolean> values = new ArrayList<>();
        // getDeclaredMethods sees only methods declared on the bug's own class, not inherited
        // ones, and canAccess drops any this test may not call. A class with none yields an empty
        // list, leaving movement as its only way to pass.
        for (Method m : bug.getClass().getDeclaredMethods()) {
            if (m.getName().startsWith("is") && m.getParameterCount() == 0 && m.getReturnType() == boolean.class && m.canAccess(bug)) {
                values.add((Boolean) m.invoke(bug));
            }
        }
        return values;
    }

    @Test
    void everyBugTicksAndDoesSomething() throws ReflectiveOperationException {
        for (EntityType<?> type : bugTypes()) {
            ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
            boolean aquatic = type == ModEntities.WATER_STRIDER.get() || type == ModEntities.DIVING_BEETLE.get();
            // Water strider and diving beetle get a 9 by 9 patch (offsets -4 to 4) of water two
            // blocks deep, from one below ground up to the ground layer itself.
            if (aquatic) {
                for (BlockPos p : BlockPos.betweenClosed(GROUND.offset(-4, -1, -4), GROUND.offset(4, 0, 4))) level.setBlock(p, Blocks.WATER.defaultBlockState(), 3);
            }
            AbstractBugEntity bug = (AbstractBugEntity) type.spawn(level, aquatic ? GROUND : GROUND.above(), EntitySpawnReason.SPAWN_ITEM_USE);
            Vec3 start = bug.position();
            List<Boolean> startFlags = flags(bug);
            boolean changed = false;
            for (int t = 0; t < 2000; t++) {
                level.tick();
                // The flag latches: once the bug has moved more than 0.1 from its start, or any
                // flag differs from its starting value, later ticks cannot clear it.
                changed |= bug.position().distanceTo(start) > 0.1 || !flags(bug).equals(startFlags);
            }
            assertTrue(changed, type + " never moved nor changed a state flag");
        }
    }

    @Test
    void eachSpawnEggSpawnsItsBugOnGrass() {
        for (EntityType<?> type : bugTypes()) {
            ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
            ServerPlayer player = TestWorlds.player(level, 5, 5);
            String name = BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath();
            // The egg id is the bug's path plus _spawn_egg, so nature:snail is looked up as
            // nature:snail_spawn_egg.
            ItemStack egg = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("nature", name + "_spawn_egg")));
            assertTrue(egg.getItem() instanceof ModSpawnEggItem, type.toString());
            player.setItemInHand(InteractionHand.MAIN_HAND, egg);
            // The click hits the top face of the ground block, so the egg places the bug in the
            // block above, the only block searched next.
            player.gameMode.useItemOn(player, level, egg, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(GROUND), Direction.UP, GROUND, false));
            List<? extends AbstractBugEntity> spawned = level.getEntitiesOfClass(AbstractBugEntity.class, new AABB(GROUND.above()));
            assertEquals(1, spawned.size(), type.toString());
            assertEquals(type, spawned.get(0).getType());
            assertTrue(egg.isEmpty(), "the egg is used up");
        }
    }

    /**
     * Breaking goes through the player's game mode, and beetles are counted in the block's box
     * grown by 1 on every side, a 3 by 3 by 3 cube.
     */
    private static List<DungBeetleEntity> beetlesAfterBreaking(ServerLevel level, BlockPos pos) {
        ServerPlayer player = TestWorlds.player(level, 3, 3);
        player.gameMode.destroyBlock(pos);
        return level.getEntitiesOfClass(DungBeetleEntity.class, new AABB(pos).inflate(1));
    }

    @Test
    void choppingALogReleasesDungBeetles() {
        // With the chance at 1.0 the test expects a release on this single chop: between 1 and 3
        // beetles, the log gone and the rooted-dirt break sound played.
        Config.CHOP_SURPRISE_CHANCE.set(1.0);
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        level.setBlock(GROUND.above(), Blocks.OAK_LOG.defaultBlockState(), 3);
        int beetles = beetlesAfterBreaking(level, GROUND.above()).size();
        assertTrue(beetles >= 1 && beetles <= 3, beetles + " beetles");
        assertTrue(level.getBlockState(GROUND.above()).isAir());
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.ROOTED_DIRT_BREAK));
    }

    @Test
    void noBeetlesWithoutChanceFromStoneOrOnAClient() {
        // Three cases must all yield nothing: chance 0 on a log, chance 1 on stone, and a log
        // break on a client level. The first two reuse one level and position.
        Config.CHOP_SURPRISE_CHANCE.set(0.0);
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        level.setBlock(GROUND.above(), Blocks.OAK_LOG.defaultBlockState(), 3);
        assertTrue(beetlesAfterBreaking(level, GROUND.above()).isEmpty());

        Config.CHOP_SURPRISE_CHANCE.set(1.0);
        level.setBlock(GROUND.above(), Blocks.STONE.defaultBlockState(), 3);
        assertTrue(beetlesAfterBreaking(level, GROUND.above()).isEmpty());

        // An anonymous Level built with true for the client side, and the event is posted straight
        // to the NeoForge bus rather than through a player's game mode.
        Level client = new Level(true, Level.OVERWORLD) {};
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(client, GROUND, Blocks.OAK_LOG.defaultBlockState(), TestWorlds.player(level, 0, 0)));
        assertTrue(client.getAllEntities().isEmpty());
        assertFalse(client.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.ROOTED_DIRT_BREAK));
    }
}
