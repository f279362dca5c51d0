/*
 * Spawns the mod's bug entities around Overworld players from a server level tick listener. Ticks
 * are counted on the instance's tickTimer, and once per configured interval each non-spectator
 * player gets one attempt. The attempt picks a random surface column in a ring around the player
 * and skips the player if nearby bugs already meet the cap. It then picks a species from water,
 * biome, time of day and config toggles in chooseInsectForBiome, and spawns a small group whose
 * members each pass isValidSpawnLocation.
 */
package com.garreto.worldgen;

import com.garreto.Config;
import com.garreto.entity.AbstractBugEntity;
import com.garreto.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class NatureInsectSpawner {

    public static final NatureInsectSpawner INSTANCE = new NatureInsectSpawner();
    /**
     * Advances only on enabled Overworld post-ticks and resets when it reaches the interval, so an
     * interval of 200 gives one spawn pass every 200 such ticks; any interval of 1 or less runs
     * every tick.
     */
    private int tickTimer = 0;

    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post event) {
        if (!Config.ENABLE_CUSTOM_INSECT_SPAWNER.get()) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        // Filtering before the increment keeps other dimensions' ticks from advancing the shared
        // timer.
        if (serverLevel.dimension() != Level.OVERWORLD) return;

        tickTimer++;
        if (tickTimer < Config.INSECT_SPAWN_INTERVAL_TICKS.get()) return;
        tickTimer = 0;

        List<ServerPlayer> players = serverLevel.players();
        if (players.isEmpty()) return;

        RandomSource random = serverLevel.getRandom();
        for (ServerPlayer player : players) {
            if (player.isSpectator()) continue;

            // Count insects already near the player to apply the cap
            List<AbstractBugEntity> nearbyInsects = serverLevel.getEntitiesOfClass(
                    AbstractBugEntity.class,
                    player.getBoundingBox().inflate(64.0D)
            );
            // This counts every AbstractBugEntity within 64 blocks of the player's box, not only
            // ones spawned here. The check runs before the group is made, so with a cap of 10 and
            // 9 nearby an ant group of 3 to 6 can still be added.
            if (nearbyInsects.size() >= Config.INSECT_SPAWN_CAP.get()) {
                continue;
            }

            // choose random block between the configured min and max radius from the player
            double minRad = Config.INSECT_SPAWN_RADIUS_MIN.get();
            double maxRad = Config.INSECT_SPAWN_RADIUS_MAX.get();
            double angle = random.nextDouble() * Math.PI * 2.0D;
            // Angle and distance are uniform, giving a ring between the two radii: with min 24,
            // max 48 and a roll of 0.5, distance is 36. Radius is uniform rather than
            // area-weighted, so points near the inner edge are denser.
            double distance = minRad + random.nextDouble() * (maxRad - minRad);
            
            // The int cast truncates toward zero, so on negative coordinates it rounds up rather
            // than flooring.
            int spawnX = (int) (player.getX() + Math.cos(angle) * distance);
            int spawnZ = (int) (player.getZ() + Math.sin(angle) * distance);
            // MOTION_BLOCKING also stops at fluids, so over water this Y is just above the surface
            // and the block below is water; the water checks later rely on this.
            int spawnY = serverLevel.getHeight(Heightmap.Types.MOTION_BLOCKING, spawnX, spawnZ);
            BlockPos spawnPos = new BlockPos(spawnX, spawnY, spawnZ);

            if (!serverLevel.isLoaded(spawnPos)) continue;

            Holder<Biome> biomeHolder = serverLevel.getBiome(spawnPos);
            // The clock is folded into one 24000-tick day; values 0 to 11999 and 23801 to 23999
            // count as day, so 13000 is night.
            long dayTime = serverLevel.getOverworldClockTime() % 24000L;
            boolean isDayTime = dayTime < 12000L || dayTime > 23800L;
            boolean isRaining = serverLevel.isRaining();

            // Null means no enabled species covered the roll, and the player gets nothing this
            // pass.
            EntityType<? extends Mob> selectedType = chooseInsectForBiome(biomeHolder, spawnPos, serverLevel, isDayTime, isRaining, random);
            if (selectedType == null) continue;

            // Spawn a small cluster or one
            int groupCount = selectedType == ModEntities.ANT.get() ? 3 + random.nextInt(4) : 1 + random.nextInt(3);
            for (int i = 0; i < groupCount; i++) {
                // The first member stays on the chosen column; the rest land within 2 blocks on
                // each axis, since nextInt(5) - 2 spans -2 to 2.
                int offsetX = i == 0 ? 0 : random.nextInt(5) - 2;
                int offsetZ = i == 0 ? 0 : random.nextInt(5) - 2;
                
                // Each member re-reads the surface height, since neighbouring columns can differ
                // in height.
                int actualY = serverLevel.getHeight(Heightmap.Types.MOTION_BLOCKING, spawnX + offsetX, spawnZ + offsetZ);
                BlockPos actualPos = new BlockPos(spawnX + offsetX, actualY, spawnZ + offsetZ);

                // A member that fails placement is dropped, not retried, so fewer than groupCount
                // may appear.
                if (isValidSpawnLocation(selectedType, serverLevel, actualPos)) {
                    Mob entity = selectedType.create(serverLevel, EntitySpawnReason.NATURAL);
                    if (entity != null) {
                        entity.setPos(actualPos.getX() + 0.5D, actualPos.getY(), actualPos.getZ() + 0.5D);
                        entity.setYRot(random.nextFloat() * 360F);
                        serverLevel.addFreshEntity(entity);
                    }
                }
            }
        }
    }

    /**
     * Rolls are cumulative thresholds checked in order. A disabled species passes its roll to the
     * next species whose threshold still covers it: in the desert a roll of 30 with scorpions off
     * gives a dung beetle. The last entry takes every roll left over.
     */
    private EntityType<? extends Mob> chooseInsectForBiome(Holder<Biome> biome, BlockPos pos, ServerLevel level, boolean isDay, boolean isRaining, RandomSource random) {
        // Biome-specific weighted selection
        boolean inWater = level.getFluidState(pos).is(FluidTags.WATER) || level.getFluidState(pos.below()).is(FluidTags.WATER);

        // Water at the surface block or just below decides first, before ants or biome.
        if (inWater) {
            if (Config.ENABLE_WATER_STRIDER.get() && Config.ENABLE_DIVING_BEETLE.get()) {
                return random.nextBoolean() ? ModEntities.WATER_STRIDER.get() : ModEntities.DIVING_BEETLE.get();
            } else if (Config.ENABLE_WATER_STRIDER.get()) {
                return ModEntities.WATER_STRIDER.get();
            } else if (Config.ENABLE_DIVING_BEETLE.get()) {
                return ModEntities.DIVING_BEETLE.get();
            }
            return null;
        }

        // Ants take a configurable share of every land spawn attempt, regardless of biome
        if (Config.ENABLE_ANT.get() && random.nextInt(100) < Config.ANT_SPAWN_PRIORITY_PERCENT.get()) {
            return ModEntities.ANT.get();
        }

        if (biome.is(BiomeTags.IS_BADLANDS) || biome.is(Biomes.DESERT)) {
            int roll = random.nextInt(100);
            if (Config.ENABLE_SCORPION.get() && roll < 45) return ModEntities.SCORPION.get();
            if (Config.ENABLE_DUNG_BEETLE.get() && roll < 75) return ModEntities.DUNG_BEETLE.get();
            if (Config.ENABLE_POTTER_WASP.get() && roll < 90) return ModEntities.POTTER_WASP.get();
            return Config.ENABLE_ANT.get() ? ModEntities.ANT.get() : null;
        }

        if (biome.is(BiomeTags.IS_JUNGLE)) {
            int roll = random.nextInt(100);
            if (Config.ENABLE_LEAF_INSECT.get() && roll < 22) return ModEntities.LEAF_INSECT.get();
            if (Config.ENABLE_CICADA.get() && roll < 42) return ModEntities.CICADA.get();
            if (Config.ENABLE_PRAYING_MANTIS.get() && roll < 58) return ModEntities.PRAYING_MANTIS.get();
            if (Config.ENABLE_RHINOCEROS_BEETLE.get() && roll < 72) return ModEntities.RHINOCEROS_BEETLE.get();
            if (Config.ENABLE_BUTTERFLY.get() && roll < 86) return ModEntities.BUTTERFLY.get();
            return Config.ENABLE_JUMPING_SPIDER.get() ? ModEntities.JUMPING_SPIDER.get() : null;
        }

        if (biome.is(Biomes.SWAMP) || biome.is(Biomes.MANGROVE_SWAMP)) {
            int roll = random.nextInt(100);
            // At night fireflies take rolls below 50, which also covers the dragonfly band below
            // 30, so night dragonflies only appear with fireflies off. By day the split is
            // dragonfly 30, mosquito 25, slug 20, snail 25.
            if (!isDay && Config.ENABLE_FIREFLY.get() && roll < 50) return ModEntities.FIREFLY.get();
            if (Config.ENABLE_DRAGONFLY.get() && roll < 30) return ModEntities.DRAGONFLY.get();
            if (Config.ENABLE_MOSQUITO.get() && roll < 55) return ModEntities.MOSQUITO.get();
            if (Config.ENABLE_SLUG.get() && roll < 75) return ModEntities.SLUG.get();
            return Config.ENABLE_SNAIL.get() ? ModEntities.SNAIL.get() : null;
        }

        if (biome.is(BiomeTags.IS_TAIGA)) {
            int roll = random.nextInt(100);
            if (Config.ENABLE_STAG_BEETLE.get() && roll < 30) return ModEntities.STAG_BEETLE.get();
            if (Config.ENABLE_RHINOCEROS_BEETLE.get() && roll < 55) return ModEntities.RHINOCEROS_BEETLE.get();
            if (Config.ENABLE_JUMPING_SPIDER.get() && roll < 75) return ModEntities.JUMPING_SPIDER.get();
            // By day the moth band, rolls 75 to 89, falls through to earthworms.
            if (!isDay && Config.ENABLE_MOTH.get() && roll < 90) return ModEntities.MOTH.get();
            return Config.ENABLE_EARTHWORM.get() ? ModEntities.EARTHWORM.get() : null;
        }
        
        if (biome.is(BiomeTags.IS_SAVANNA)) {
            int roll = random.nextInt(100);
            if (Config.ENABLE_CICADA.get() && roll < 30) return ModEntities.CICADA.get();
            if (Config.ENABLE_DUNG_BEETLE.get() && roll < 55) return ModEntities.DUNG_BEETLE.get();
            if (Config.ENABLE_PRAYING_MANTIS.get() && roll < 75) return ModEntities.PRAYING_MANTIS.get();
            if (Config.ENABLE_POTTER_WASP.get() && roll < 90) return ModEntities.POTTER_WASP.get();
            return Config.ENABLE_CRICKET.get() ? ModEntities.CRICKET.get() : null;
        }

        // Default selection based on day/night cycle
        int roll = random.nextInt(100);
        // Night shares: firefly 45, moth 30, cricket 25.
        if (!isDay) {
            if (Config.ENABLE_FIREFLY.get() && roll < 45) return ModEntities.FIREFLY.get();
            if (Config.ENABLE_MOTH.get() && roll < 75) return ModEntities.MOTH.get();
            return Config.ENABLE_CRICKET.get() ? ModEntities.CRICKET.get() : null;
        } else {
            // Day shares: butterfly 18, ladybug 14, bumblebee 14, caterpillar 12, potter wasp 10,
            // mantis 10, jumping spider 10, ant 12.
            if (Config.ENABLE_BUTTERFLY.get() && roll < 18) return ModEntities.BUTTERFLY.get();
            if (Config.ENABLE_LADYBUG.get() && roll < 32) return ModEntities.LADYBUG.get();
            if (Config.ENABLE_BUMBLEBEE.get() && roll < 46) return ModEntities.BUMBLEBEE.get();
            if (Config.ENABLE_CATERPILLAR.get() && roll < 58) return ModEntities.CATERPILLAR.get();
            if (Config.ENABLE_POTTER_WASP.get() && roll < 68) return ModEntities.POTTER_WASP.get();
            if (Config.ENABLE_PRAYING_MANTIS.get() && roll < 78) return ModEntities.PRAYING_MANTIS.get();
            if (Config.ENABLE_JUMPING_SPIDER.get() && roll < 88) return ModEntities.JUMPING_SPIDER.get();
            return Config.ENABLE_ANT.get() ? ModEntities.ANT.get() : null;
        }
    }

    /**
     * Water species are placed by fluid alone: diving beetles need water directly below, striders
     * accept water at or below the position. Every other type goes through the shared bug spawn
     * rules.
     */
    private boolean isValidSpawnLocation(EntityType<? extends Mob> type, ServerLevel level, BlockPos pos) {
        if (type == ModEntities.DIVING_BEETLE.get()) {
            return level.getFluidState(pos.below()).is(FluidTags.WATER);
        }
        if (type == ModEntities.WATER_STRIDER.get()) {
            return level.getFluidState(pos).is(FluidTags.WATER) || level.getFluidState(pos.below()).is(FluidTags.WATER);
        }
        return AbstractBugEntity.checkBugSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, level.getRandom());
    }
}
