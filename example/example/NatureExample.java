/*
 * Runs the mod end to end without a game: loads it for both sides, counts what it registered under
 * the "nature" namespace, builds a flat test world, spawns one entity of every "nature" type,
 * ticks the level through a day phase and a night phase, and prints where each bug ended up plus
 * tallies of the sounds and particles the level recorded. buildWorld must run before spawning so
 * the bugs land on the prepared terrain. The start map is taken right after spawning, and both
 * reports measure distances against it.
 */
package example;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import com.garreto.entity.AbstractBugEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

/**
 * The host's part, and no more: load the mod through the stand-in loader, make a small world with a player,
 * spawn one of each bug, tick by day and by night, and print what happened.
 */
public class NatureExample {
    public static void main(String[] args) {
        // The server-side load's result is discarded; only the containers from the client load are
        // printed, each with the file names of its configs.
        ModLoader.load(Dist.DEDICATED_SERVER);
        for (ModContainer mod : ModLoader.load(Dist.CLIENT)) {
            System.out.println("Loaded mod '" + mod.getModId() + "' on both sides, with configs " + mod.getConfigs().stream().map(c -> c.getFileName()).toList());
        }
        // Each count keeps only keys in the "nature" namespace, so vanilla entries in the same
        // registries are left out.
        System.out.println("Registered: " + count(BuiltInRegistries.BLOCK.keySet()) + " blocks, " + count(BuiltInRegistries.ITEM.keySet())
                + " items, " + count(BuiltInRegistries.ENTITY_TYPE.keySet()) + " entity types, " + count(BuiltInRegistries.SOUND_EVENT.keySet())
                + " sounds, " + count(BuiltInRegistries.PARTICLE_TYPE.keySet()) + " particle types");

        ServerLevel level = new ServerLevel();
        buildWorld(level);
        ServerPlayer player = new ServerPlayer(level);
        // The player stands at height 65, just above the top layer at 64, inside the area where
        // land bugs are spawned.
        player.setPos(0.5, 65, -6.5);
        level.addFreshEntity(player);

        List<AbstractBugEntity> bugs = new ArrayList<>();
        int i = 0;
        for (var id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (!id.getNamespace().equals("nature")) continue;
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
            boolean aquatic = type == ModEntities.WATER_STRIDER.get() || type == ModEntities.DIVING_BEETLE.get();
            // i counts every nature type, aquatic or not, so an aquatic type still uses up a grid
            // slot. Land bugs go on a grid five columns wide with 4-block spacing: i = 7 gives
            // column 2, row 1, so (-2, 65, -6). Aquatic types alternate between z 8 and 9 at x 8,
            // inside the pond that buildWorld lays at x and z 6..11.
            BlockPos at = aquatic ? new BlockPos(8, 64, 8 + i % 2) : new BlockPos(-10 + (i % 5) * 4, 65, -10 + (i / 5) * 4);
            // The cast expects every type in the namespace to spawn an AbstractBugEntity; any
            // other type would throw ClassCastException here.
            bugs.add((AbstractBugEntity) type.spawn(level, at, EntitySpawnReason.SPAWN_ITEM_USE));
            i++;
        }
        // Positions are recorded before any tick and keyed by the entity itself, so the night
        // report shows total movement since spawning, not movement since the day report.
        Map<AbstractBugEntity, Vec3> start = new java.util.HashMap<>();
        bugs.forEach(b -> start.put(b, b.position()));

        // Day time 6000 is noon and 18000 midnight in the vanilla day cycle; each phase runs 3600
        // ticks, three minutes at the standard 20 ticks per second.
        level.setDayTime(6000);
        tick(level, 3600);
        report("After three minutes by day", bugs, start);
        level.setDayTime(18000);
        tick(level, 3600);
        report("After three minutes by night", bugs, start);

        // Events are grouped by the toString of their sound or particle and counted; copying into
        // a TreeMap prints the keys in alphabetical order.
        Map<String, Long> sounds = new TreeMap<>(level.soundsPlayed().stream().collect(Collectors.groupingBy(s -> s.sound().toString(), Collectors.counting())));
        Map<String, Long> particles = new TreeMap<>(level.particlesSent().stream().collect(Collectors.groupingBy(p -> p.particle().toString(), Collectors.counting())));
        System.out.println("Sounds played: " + sounds);
        System.out.println("Particles sent: " + particles);
    }

    private static long count(java.util.Set<net.minecraft.resources.Identifier> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals("nature")).count();
    }

    /** Grass with dirt and sand patches, a pond, an oak log with leaves, flowers and wheat. */
    private static void buildWorld(Level level) {
        // Fills a 129-by-129 square from -64 to 64 on both axes: stone at y 62, dirt at 63, and a
        // top layer at 64. The sand test runs first, so (-20, 20) gets sand even though z > 14;
        // dirt covers the rest of z > 14, and grass the remainder. Flag 3 is the usual
        // update-neighbours-and-notify-clients combination.
        for (int x = -64; x <= 64; x++) {
            for (int z = -64; z <= 64; z++) {
                level.setBlock(new BlockPos(x, 62, z), Blocks.STONE.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, 63, z), Blocks.DIRT.defaultBlockState(), 3);
                Block top = x < -14 ? Blocks.SAND : z > 14 ? Blocks.DIRT : Blocks.GRASS_BLOCK;
                level.setBlock(new BlockPos(x, 64, z), top.defaultBlockState(), 3);
            }
        }
        // Water replaces the top layer in a 6-by-6 square, x and z 6..11.
        for (int x = 6; x <= 11; x++) for (int z = 6; z <= 11; z++) level.setBlock(new BlockPos(x, 64, z), Blocks.WATER.defaultBlockState(), 3);
        // A four-block oak trunk at x -4, z 6 from y 65 to 68, capped at y 69 by a 5-by-5 leaf
        // layer centred on it.
        for (int y = 65; y <= 68; y++) level.setBlock(new BlockPos(-4, y, 6), Blocks.OAK_LOG.defaultBlockState(), 3);
        for (int x = -6; x <= -2; x++) for (int z = 4; z <= 8; z++) level.setBlock(new BlockPos(x, 69, z), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        for (int x = 0; x <= 4; x++) {
            // Even x gets dandelions, odd x poppies, so x 0, 2 and 4 are dandelions and 1 and 3
            // poppies; the next row turns the top layer to farmland with wheat above it.
            level.setBlock(new BlockPos(x, 65, 12), (x % 2 == 0 ? Blocks.DANDELION : Blocks.POPPY).defaultBlockState(), 3);
            level.setBlock(new BlockPos(x, 64, 13), Blocks.FARMLAND.defaultBlockState(), 3);
            level.setBlock(new BlockPos(x, 65, 13), Blocks.WHEAT.defaultBlockState(), 3);
        }
    }

    private static void tick(ServerLevel level, int ticks) {
        // Ticks the level synchronously, the given number of times, with no delay between ticks.
        for (int t = 0; t < ticks; t++) level.tick();
    }

    private static void report(String when, List<AbstractBugEntity> bugs, Map<AbstractBugEntity, Vec3> start) {
        System.out.println(when + ":");
        for (AbstractBugEntity bug : bugs) {
            Vec3 p = bug.position();
            // A removed bug is reported without a position; for the rest, the distance is the
            // straight line from its spawn point.
            String where = bug.isRemoved() ? "gone from the world" : String.format("at (%.1f, %.1f, %.1f), %.1f blocks from its start", p.x, p.y, p.z, p.distanceTo(start.get(bug)));
            // The name is the path of the entity type's registry key, left-aligned in 18 columns
            // so the positions line up.
            System.out.printf("  %-18s %s %s%n", BuiltInRegistries.ENTITY_TYPE.getKey(bug.getType()).getPath(), where, flags(bug));
        }
    }

    /** The bug's own true is...() flags, e.g. [flying, chirping]. */
    private static List<String> flags(AbstractBugEntity bug) {
        List<String> on = new ArrayList<>();
        // getDeclaredMethods lists only methods declared on the bug's runtime class, so is...()
        // methods inherited from AbstractBugEntity or above are not reported. Only public,
        // parameterless methods returning primitive boolean count; a Boolean return type is
        // skipped.
        for (Method m : bug.getClass().getDeclaredMethods()) {
            if (m.getName().startsWith("is") && m.getParameterCount() == 0 && m.getReturnType() == boolean.class
                    && java.lang.reflect.Modifier.isPublic(m.getModifiers())) {
                try {
                    // The "is" prefix is dropped and the next letter lower-cased, so isChirping
                    // becomes chirping; only methods that return true are listed.
                    if ((boolean) m.invoke(bug)) on.add(Character.toLowerCase(m.getName().charAt(2)) + m.getName().substring(3));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Sorting with null uses natural String order, since getDeclaredMethods returns methods in
        // no fixed order.
        on.sort(null);
        return on;
    }
}
