package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Loads the mod through the stand-in loader and builds small worlds for the tests. */
public final class TestWorlds {
    /** The y of the top block of a flat world; creatures stand at SURFACE + 1. */
    public static final int SURFACE = 64;

    /**
     * ClientTest loads with Dist.CLIENT instead.
     */
    public static void loadMod() {
        ModLoader.load(Dist.DEDICATED_SERVER);
    }

    /**
     * A 41 x 41 flat overworld at noon: stone, dirt, then the given top block at y = SURFACE. The insect
     * spawner is turned off, so that only the bugs a test puts there live in it.
     */
    public static ServerLevel flat(Block top) {
        loadMod();
        Config.ENABLE_CUSTOM_INSECT_SPAWNER.set(false);
        ServerLevel level = new ServerLevel();
        level.setDayTime(6000);
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(new BlockPos(x, SURFACE - 2, z), Blocks.STONE.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, SURFACE - 1, z), Blocks.DIRT.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, SURFACE, z), top.defaultBlockState(), 3);
            }
        }
        return level;
    }

    /** Digs a square pond around x = z = 0: water r blocks out and depth blocks down from SURFACE, walled and floored in stone. */
    public static void pond(ServerLevel level, int r, int depth) {
        // The loops reach one past r for the walls; with r 6 and depth 3, water fills x and z from
        // -6 to 6 and y 62 to 64, stone rings it at ±7 and floors it at y 61.
        for (int x = -r - 1; x <= r + 1; x++) {
            for (int z = -r - 1; z <= r + 1; z++) {
                for (int y = SURFACE - depth; y <= SURFACE; y++) {
                    // The bottom layer, y = SURFACE - depth, is always stone.
                    boolean water = Math.abs(x) <= r && Math.abs(z) <= r && y > SURFACE - depth;
                    level.setBlock(new BlockPos(x, y, z), (water ? Blocks.WATER : Blocks.STONE).defaultBlockState(), 3);
                }
            }
        }
    }

    public static ServerPlayer player(ServerLevel level, double x, double z) {
        ServerPlayer player = new ServerPlayer(level);
        // Stands on the surface, at y SURFACE + 1.
        player.setPos(x, SURFACE + 1, z);
        level.addFreshEntity(player);
        return player;
    }

    /** The host's part when a chunk unloads and loads again: the entity is saved and gone, and a new one of its type reads the data. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> T reload(T entity) {
        CompoundTag data = new CompoundTag();
        // Saved before the discard; the old entity is gone before the new one is added, so the
        // level never holds both.
        entity.saveWithoutId(data);
        entity.discard();
        // Created with LOAD as the spawn reason, as for an entity read from disk.
        T loaded = (T) entity.getType().create(entity.level(), EntitySpawnReason.LOAD);
        loaded.load(data);
        entity.level().addFreshEntity(loaded);
        return loaded;
    }

    /** The player feeds the bug from a stack of three honey bottles: one is used up and a glass bottle comes back. */
    public static void feedFromAStackOfHoney(ServerPlayer player, Entity bug) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.HONEY_BOTTLE, 3));
        player.interactOn(bug, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().is(Items.HONEY_BOTTLE), "left in hand: " + player.getMainHandItem());
        assertEquals(2, player.getMainHandItem().getCount());
        // The hand still holds honey in slot 0, so the returned bottle is expected in slot 1.
        assertTrue(player.getInventory().getItem(1).is(Items.GLASS_BOTTLE));
    }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** Ticks until the condition holds, failing past the bound; returns the ticks it took. */
    public static int tickUntil(ServerLevel level, int bound, BooleanSupplier done) {
        int t = 0;
        // The condition is checked before the first tick and after each; with bound 3 at most
        // three ticks run, and a condition already true returns 0.
        for (; !done.getAsBoolean(); t++) {
            if (t >= bound) throw new AssertionError("not within " + bound + " ticks");
            level.tick();
        }
        return t;
    }

    private TestWorlds() {}
}
