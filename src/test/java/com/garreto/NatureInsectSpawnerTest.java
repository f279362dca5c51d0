/*
 * Exercises the mod's natural insect spawner by building a flat grass world around one player and
 * letting the world's own tick run it. Every config value is reset to its default before and after
 * each test, so a setting changed in one test never reaches another. The cycle helper ticks until
 * the spawner adds a group, returns that group and discards it, so bugs do not pile up toward the
 * cap between cycles. The tests then check where groups land, which kinds appear by time of day,
 * biome and fluid, and when nothing spawns at all.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.AbstractBugEntity;
import com.garreto.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The insect spawner, run by the world's own tick through the loader's registration. */
class NatureInsectSpawnerTest {
    /** Spots are 16-48 blocks out, a group spreads 2 more: the world reaches 51 blocks from the player. */
    private static final int R = 51;

    /**
     * Running the same reset as both setup and teardown means each test starts from defaults
     * whatever ran before it, and leaves defaults behind.
     */
    @BeforeEach
    @AfterEach
    void defaultConfig() {
        Config.SPEC.getValues().values().forEach(NatureInsectSpawnerTest::reset);
    }

    /**
     * The type parameter ties the value and its default to one type, so set accepts what
     * getDefault returns; with a wildcard value the call would not compile.
     */
    private static <T> void reset(ModConfigSpec.ConfigValue<T> v) {
        v.set(v.getDefault());
    }

    /** A grass world (2R+1) blocks wide at y=64 around the player's spot at the origin. */
    private static ServerLevel world(ResourceKey<Level> dimension) {
        TestWorlds.loadMod();
        ServerLevel level = new ServerLevel(dimension);
        // Day time 6000 serves as day across these tests; they switch to 18000 when they want
        // night spawns.
        level.setDayTime(6000);
        for (int x = -R; x <= R; x++) {
            // Grass covers x and z from -R to R, a square 103 blocks a side, so every spot and
            // spread the spawner can pick has ground under it.
            for (int z = -R; z <= R; z++) level.setBlock(new BlockPos(x, TestWorlds.SURFACE, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        }
        return level;
    }

    /** Ticks until the spawner's next run (at most one interval) and returns the bugs it added, oldest first, removing them. */
    private static List<AbstractBugEntity> cycle(ServerLevel level) {
        // Tries for at most one spawn interval of ticks, reading the interval on each call so
        // tests that shorten it to 10 ticks run faster.
        for (int t = 0; t < Config.INSECT_SPAWN_INTERVAL_TICKS.get(); t++) {
            // Snapshotting the entities before each tick lets the next step find only what that
            // tick added.
            Set<Entity> before = new HashSet<>(level.getAllEntities());
            level.tick();
            // Every entity added during the tick is cast to a bug; an entity of any other kind
            // would make the cast fail.
            List<AbstractBugEntity> fresh = level.getAllEntities().stream().filter(e -> !before.contains(e))
                    .map(e -> (AbstractBugEntity) e).toList();
            if (!fresh.isEmpty()) {
                // Discarding the group keeps it from counting toward the spawn cap in later
                // cycles.
                fresh.forEach(Entity::discard);
                return fresh;
            }
        }
        // An empty list means the spawner added nothing within a whole interval.
        return List.of();
    }

    /**
     * Collects the bug types seen over the given number of cycles; a cycle that spawns nothing
     * adds nothing.
     */
    private static Set<EntityType<?>> kinds(ServerLevel level, int cycles) {
        Set<EntityType<?>> kinds = new HashSet<>();
        for (int i = 0; i < cycles; i++) cycle(level).forEach(b -> kinds.add(b.getType()));
        return kinds;
    }

    @SafeVarargs
    private static Set<EntityType<?>> of(Supplier<? extends EntityType<?>>... types) {
        // Resolves the registry suppliers into the entity types themselves so sets of types can be
        // compared.
        return Stream.of(types).map(Supplier::get).collect(Collectors.toSet());
    }

    /**
     * Fails if nothing was seen, so an empty set cannot pass as a subset, and otherwise fails
     * naming the seen types when any lies outside the allowed ones.
     */
    private static void assertOnly(Set<EntityType<?>> allowed, Set<EntityType<?>> seen, String what) {
        assertFalse(seen.isEmpty(), what);
        assertTrue(allowed.containsAll(seen), what + ": " + seen);
    }

    /**
     * Checks that the first bug of each group lies 16 to 48 blocks from the player with 2 blocks
     * of slack either way, that every bug lies within 2 blocks of the first on each axis, that
     * each bug's block passes the spawn rule check, and that kinds split by time of day.
     */
    @Test
    void bugsOfTheTimesTableComeNearThePlayerOnGroundTheyMaySpawnOn() {
        ServerLevel level = world(Level.OVERWORLD);
        ServerPlayer player = TestWorlds.player(level, 0.5, 0.5);
        Set<EntityType<?>> day = new HashSet<>(), night = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            // From the twenty-first cycle on it is night, so later groups go into the night set.
            if (i == 20) level.setDayTime(18000);
            List<AbstractBugEntity> group = cycle(level);
            // Every cycle must spawn a group, by day and by night.
            assertFalse(group.isEmpty());
            AbstractBugEntity first = group.get(0);
            // Distance is horizontal only: with the player at (0.5, 0.5), a bug at x 20.5, z 0.5
            // is exactly 20 blocks out.
            double d = Math.hypot(first.getX() - player.getX(), first.getZ() - player.getZ());
            assertTrue(d >= 16 - 2 && d <= 48 + 2, "distance " + d); // the spot is cut to whole blocks toward 0
            for (AbstractBugEntity bug : group) {
                assertTrue(Math.abs(bug.getX() - first.getX()) <= 2 && Math.abs(bug.getZ() - first.getZ()) <= 2);
                // The ant type is passed for every bug, so each landing block is checked against
                // that one rule whatever the bug's own kind.
                assertTrue(AbstractBugEntity.checkBugSpawnRules(ModEntities.ANT.get(), level, EntitySpawnReason.NATURAL, bug.blockPosition(), level.getRandom()));
                (i < 20 ? day : night).add(bug.getType());
            }
        }
        // Ants are allowed both by day and by night; every other kind belongs to just one of the
        // two sets.
        assertOnly(of(ModEntities.BUTTERFLY, ModEntities.LADYBUG, ModEntities.BUMBLEBEE, ModEntities.CATERPILLAR, ModEntities.POTTER_WASP,
                ModEntities.PRAYING_MANTIS, ModEntities.JUMPING_SPIDER, ModEntities.ANT), day, "day");
        assertOnly(of(ModEntities.FIREFLY, ModEntities.MOTH, ModEntities.CRICKET, ModEntities.ANT), night, "night");
    }

    /**
     * Each condition is set alone and must give an empty cycle: the spawner disabled, the only
     * player a spectator, the cap filled, and the nether.
     */
    @Test
    void nothingSpawnsWhenOffInTheNetherForASpectatorOrAtTheCap() {
        ServerLevel level = world(Level.OVERWORLD);
        ServerPlayer player = TestWorlds.player(level, 0.5, 0.5);
        Config.ENABLE_CUSTOM_INSECT_SPAWNER.set(false);
        assertEquals(List.of(), cycle(level), "spawner off");
        Config.ENABLE_CUSTOM_INSECT_SPAWNER.set(true);
        player.setGameMode(GameType.SPECTATOR);
        assertEquals(List.of(), cycle(level), "spectator");
        player.setGameMode(GameType.SURVIVAL);
        List<Entity> snails = new ArrayList<>();
        // Exactly the configured cap in snails, placed at (40, 40) about 57 blocks from the
        // player, must block spawning; removing one must let the next cycle spawn.
        for (int i = 0; i < Config.INSECT_SPAWN_CAP.get(); i++) {
            snails.add(ModEntities.SNAIL.get().spawn(level, new BlockPos(40, TestWorlds.SURFACE + 1, 40), EntitySpawnReason.NATURAL));
        }
        assertEquals(List.of(), cycle(level), "at the cap");
        snails.get(0).discard();
        assertFalse(cycle(level).isEmpty(), "one under the cap");

        // A fresh nether level with its own player checks the dimension rule on its own.
        ServerLevel nether = world(Level.NETHER);
        TestWorlds.player(nether, 0.5, 0.5);
        assertEquals(List.of(), cycle(nether), "nether");
    }

    @Test
    void eachBiomeGivesItsOwnKinds() {
        // With the ant priority at 0, ants are allowed only where a biome's own set lists them, as
        // in the dry biomes.
        Config.ANT_SPAWN_PRIORITY_PERCENT.set(0);
        // A 10-tick interval keeps each cycle short.
        Config.INSECT_SPAWN_INTERVAL_TICKS.set(10);
        ServerLevel level = world(Level.OVERWORLD);
        TestWorlds.player(level, 0.5, 0.5);
        Set<EntityType<?>> dry = of(ModEntities.SCORPION, ModEntities.DUNG_BEETLE, ModEntities.POTTER_WASP, ModEntities.ANT);
        level.setDefaultBiome(Biomes.DESERT);
        assertOnly(dry, kinds(level, 30), "desert");
        level.setDefaultBiome(Biomes.BADLANDS);
        assertOnly(dry, kinds(level, 30), "badlands");
        level.setDefaultBiome(Biomes.JUNGLE);
        assertOnly(of(ModEntities.LEAF_INSECT, ModEntities.CICADA, ModEntities.PRAYING_MANTIS, ModEntities.RHINOCEROS_BEETLE,
                ModEntities.BUTTERFLY, ModEntities.JUMPING_SPIDER), kinds(level, 30), "jungle");
        // The time stays at day 6000 from the world helper through the taiga, savanna and swamp
        // checks.
        level.setDefaultBiome(Biomes.TAIGA);
        assertOnly(of(ModEntities.STAG_BEETLE, ModEntities.RHINOCEROS_BEETLE, ModEntities.JUMPING_SPIDER, ModEntities.EARTHWORM),
                kinds(level, 30), "taiga by day");
        level.setDefaultBiome(Biomes.SAVANNA);
        assertOnly(of(ModEntities.CICADA, ModEntities.DUNG_BEETLE, ModEntities.PRAYING_MANTIS, ModEntities.POTTER_WASP, ModEntities.CRICKET),
                kinds(level, 30), "savanna");
        Set<EntityType<?>> swamp = of(ModEntities.DRAGONFLY, ModEntities.MOSQUITO, ModEntities.SLUG, ModEntities.SNAIL);
        level.setDefaultBiome(Biomes.SWAMP);
        assertOnly(swamp, kinds(level, 30), "swamp by day");
        level.setDefaultBiome(Biomes.MANGROVE_SWAMP);
        // Night is switched on only for the mangrove swamp, which adds fireflies to the allowed
        // swamp kinds.
        level.setDayTime(18000);
        swamp.add(ModEntities.FIREFLY.get());
        Set<EntityType<?>> night = new HashSet<>();
        // Loops until a firefly appears, up to 200 cycles, because it is only one possible kind
        // among several.
        for (int i = 0; i < 200 && !night.contains(ModEntities.FIREFLY.get()); i++) cycle(level).forEach(b -> night.add(b.getType()));
        assertOnly(swamp, night, "mangrove swamp by night");
        assertTrue(night.contains(ModEntities.FIREFLY.get()));
    }

    @Test
    void waterSpotsGiveWaterBugsEachOnlyWhereItsRuleAllows() {
        Config.INSECT_SPAWN_INTERVAL_TICKS.set(10);
        ServerLevel level = world(Level.OVERWORLD);
        TestWorlds.player(level, 0.5, 0.5);
        // Turns the ground from x 3 to R into water over stone at surface height and leaves a
        // grass strip from x -R to 2, so spots fall on both.
        for (int x = 3; x <= R; x++) {
            for (int z = -R; z <= R; z++) {
                level.setBlock(new BlockPos(x, TestWorlds.SURFACE - 1, z), Blocks.STONE.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, TestWorlds.SURFACE, z), Blocks.WATER.defaultBlockState(), 3);
            }
        }
        Set<EntityType<?>> water = of(ModEntities.WATER_STRIDER, ModEntities.DIVING_BEETLE), seen = new HashSet<>();
        // Runs up to 300 cycles, stopping once both water kinds have been seen on water.
        for (int i = 0; i < 300 && !seen.containsAll(water); i++) {
            for (AbstractBugEntity bug : cycle(level)) {
                BlockPos pos = bug.blockPosition();
                // A bug counts as wet when the block under its own position holds water; water
                // kinds must be wet and land kinds must not.
                boolean wet = level.getFluidState(pos.below()).is(FluidTags.WATER);
                assertEquals(water.contains(bug.getType()), wet, bug.getType() + " at " + pos);
                if (wet) seen.add(bug.getType());
            }
        }
        // Both water kinds must have appeared, not just one.
        assertEquals(water, seen);
    }

    @Test
    void disabledKindsAreNeverChosenAndAntsTakeTheirShareInLargerGroups() {
        Config.INSECT_SPAWN_INTERVAL_TICKS.set(10);
        // With scorpions disabled, the desert set drops them.
        Config.ENABLE_SCORPION.set(false);
        ServerLevel level = world(Level.OVERWORLD);
        TestWorlds.player(level, 0.5, 0.5);
        level.setDefaultBiome(Biomes.DESERT);
        assertOnly(of(ModEntities.DUNG_BEETLE, ModEntities.POTTER_WASP, ModEntities.ANT), kinds(level, 40), "desert without scorpions");
        level.setDefaultBiome(Biomes.JUNGLE);
        // In the jungle every cycle must give a group of a single kind: ants in groups of 3 to 6,
        // others in groups of 1 to 3.
        int antGroups = 0;
        for (int i = 0; i < 200; i++) {
            List<AbstractBugEntity> group = cycle(level);
            // group.get(0) needs a non-empty group, so a cycle that spawns nothing fails here.
            boolean ants = group.get(0).getType() == ModEntities.ANT.get();
            if (ants) antGroups++;
            assertTrue(group.stream().allMatch(b -> b.getType() == group.get(0).getType()));
            assertTrue(ants ? group.size() >= 3 && group.size() <= 6 : group.size() >= 1 && group.size() <= 3, group.toString());
        }
        // The message asks for 35%, which is 70 of 200; the bounds accept from 36 to 104 ant
        // groups.
        assertTrue(antGroups > 35 && antGroups < 105, antGroups + " of 200 are ants, 35% wanted");
    }
}
