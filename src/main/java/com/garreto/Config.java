/*
 * Declares the mod's configuration schema on NeoForge's ModConfigSpec. One shared builder is
 * filled in group by group inside the static initializer, then frozen into SPEC. Each public
 * static field is a live handle that other code reads for the current value once the spec is
 * loaded, so gameplay code never parses the file itself. The settings fall into five tables:
 * ambient sounds, wood harvest, spawning engine, anthill colony and creature toggles. The order of
 * calls in the static block fixes both the key paths and the order in which entries appear in the
 * generated file.
 */
package com.garreto;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Used only while the class initializes. It carries the current table path between push and
     * pop calls, so the order of calls in the static block decides which table each key lands in.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Ambient Settings
    public static final ModConfigSpec.BooleanValue ENABLE_CRICKETS;
    public static final ModConfigSpec.DoubleValue CRICKET_SILENCE_RADIUS;

    // Harvest Settings
    public static final ModConfigSpec.DoubleValue CHOP_SURPRISE_CHANCE;

    // Spawning Engine Settings
    public static final ModConfigSpec.BooleanValue ENABLE_CUSTOM_INSECT_SPAWNER;
    public static final ModConfigSpec.IntValue INSECT_SPAWN_CAP;
    public static final ModConfigSpec.IntValue INSECT_SPAWN_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue INSECT_SPAWN_RADIUS_MIN;
    public static final ModConfigSpec.DoubleValue INSECT_SPAWN_RADIUS_MAX;
    public static final ModConfigSpec.IntValue ANT_SPAWN_PRIORITY_PERCENT;

    // Anthill Settings
    public static final ModConfigSpec.IntValue ANTHILL_MAX_MOUNDS;
    public static final ModConfigSpec.IntValue ANTHILL_MAX_ACTIVE_ANTS;

    // Creature Toggles
    public static final ModConfigSpec.BooleanValue ENABLE_ANT;
    public static final ModConfigSpec.BooleanValue ENABLE_PRAYING_MANTIS;
    public static final ModConfigSpec.BooleanValue ENABLE_JUMPING_SPIDER;
    public static final ModConfigSpec.BooleanValue ENABLE_LEAF_INSECT;
    public static final ModConfigSpec.BooleanValue ENABLE_SCORPION;
    public static final ModConfigSpec.BooleanValue ENABLE_RHINOCEROS_BEETLE;
    public static final ModConfigSpec.BooleanValue ENABLE_CICADA;
    public static final ModConfigSpec.BooleanValue ENABLE_WATER_STRIDER;
    public static final ModConfigSpec.BooleanValue ENABLE_DIVING_BEETLE;
    public static final ModConfigSpec.BooleanValue ENABLE_POTTER_WASP;
    public static final ModConfigSpec.BooleanValue ENABLE_BUTTERFLY;
    public static final ModConfigSpec.BooleanValue ENABLE_BUMBLEBEE;
    public static final ModConfigSpec.BooleanValue ENABLE_FIREFLY;
    public static final ModConfigSpec.BooleanValue ENABLE_DRAGONFLY;
    public static final ModConfigSpec.BooleanValue ENABLE_LADYBUG;
    /**
     * A different key from enableCrickets: this switch covers natural spawning of the creature,
     * while ENABLE_CRICKETS covers the ambient night sound.
     */
    public static final ModConfigSpec.BooleanValue ENABLE_CRICKET;
    public static final ModConfigSpec.BooleanValue ENABLE_STAG_BEETLE;
    public static final ModConfigSpec.BooleanValue ENABLE_DUNG_BEETLE;
    public static final ModConfigSpec.BooleanValue ENABLE_CATERPILLAR;
    public static final ModConfigSpec.BooleanValue ENABLE_SNAIL;
    public static final ModConfigSpec.BooleanValue ENABLE_SLUG;
    public static final ModConfigSpec.BooleanValue ENABLE_MOTH;
    public static final ModConfigSpec.BooleanValue ENABLE_FLY;
    public static final ModConfigSpec.BooleanValue ENABLE_MOSQUITO;
    public static final ModConfigSpec.BooleanValue ENABLE_EARTHWORM;

    /**
     * Assigned last in the static block. It is the object handed to NeoForge's config
     * registration, and it covers only the values defined before build() was called.
     */
    public static final ModConfigSpec SPEC;

    static {
        // push opens a table, so the two keys below resolve to ambient_sounds.enableCrickets and
        // ambient_sounds.cricketSilenceRadius. The pop after them returns to the root, so the next
        // group is not nested inside this one.
        BUILDER.push("ambient_sounds");
        ENABLE_CRICKETS = BUILDER
            .comment("Whether to enable ambient cricket sounds at night")
            .define("enableCrickets", true);
        // defineInRange records both the default and the bounds in the spec: here a default of 5.0
        // blocks, with 1.0 to 64.0 allowed.
        CRICKET_SILENCE_RADIUS = BUILDER
            .comment("Radius (in blocks) within which players silence crickets")
            .defineInRange("cricketSilenceRadius", 5.0D, 1.0D, 64.0D);
        BUILDER.pop();

        BUILDER.push("wood_harvest");
        // Read as a probability per log broken, the default 0.05 works out to about one break in
        // twenty.
        CHOP_SURPRISE_CHANCE = BUILDER
            .comment("Chance (0.0 to 1.0) to spawn a wood bug when breaking tree logs")
            .defineInRange("chopSurpriseChance", 0.05D, 0.0D, 1.0D);
        BUILDER.pop();

        BUILDER.push("spawning_engine");
        ENABLE_CUSTOM_INSECT_SPAWNER = BUILDER
            .comment("Whether to enable dedicated independent insect ambient spawning engine")
            .define("enableCustomInsectSpawner", true);
        // An integer handle with a default of 25, bounded to 5 through 100.
        INSECT_SPAWN_CAP = BUILDER
            .comment("Dedicated active insect mob cap per player area (64 blocks radius)")
            .defineInRange("insectSpawnCap", 25, 5, 100);
        // At the standard 20 ticks per second, the allowed 10 to 200 ticks span a cycle of 0.5 to
        // 10 seconds, and the default of 40 gives 2 seconds.
        INSECT_SPAWN_INTERVAL_TICKS = BUILDER
            .comment("Spawn cycle interval in ticks (40 ticks = 2 seconds)")
            .defineInRange("insectSpawnIntervalTicks", 40, 10, 200);
        // The two radii are independent entries: the defaults give a 16 to 48 block band, and each
        // value is range-checked only against its own bounds (4 to 48 here, 16 to 96 for the
        // maximum).
        INSECT_SPAWN_RADIUS_MIN = BUILDER
            .comment("Minimum spawn distance from player (in blocks)")
            .defineInRange("insectSpawnRadiusMin", 16.0D, 4.0D, 48.0D);
        INSECT_SPAWN_RADIUS_MAX = BUILDER
            .comment("Maximum spawn distance from player (in blocks)")
            .defineInRange("insectSpawnRadiusMax", 48.0D, 16.0D, 96.0D);
        // An integer percent, unlike the fractional chopSurpriseChance: the default 35 becomes a
        // 0.35 probability once divided by 100.
        ANT_SPAWN_PRIORITY_PERCENT = BUILDER
            .comment("Percentage chance (0 to 100) for terrestrial ground spawns to prioritize Ant colonies")
            .defineInRange("antSpawnPriorityPercent", 35, 0, 100);
        BUILDER.pop();

        BUILDER.push("anthill_colony");
        // Default of 3 mounds, bounded to 1 through 6, so allowing larger colonies means widening
        // this declared range.
        ANTHILL_MAX_MOUNDS = BUILDER
            .comment("Maximum interconnected mound blocks a single Anthill colony can expand to")
            .defineInRange("anthillMaxMounds", 3, 1, 6);
        // Default of 7 ants, bounded to 2 through 16.
        ANTHILL_MAX_ACTIVE_ANTS = BUILDER
            .comment("Maximum active worker/forager ants maintained around an Anthill")
            .defineInRange("anthillMaxActiveAnts", 7, 2, 16);
        BUILDER.pop();

        // Twenty-five per-creature switches, all defaulting to true. Each key is the creature name
        // in camel case prefixed with "enable" and sits in the creature_toggles table, so, for
        // example, the first resolves to creature_toggles.enableAnt.
        BUILDER.push("creature_toggles");
        ENABLE_ANT = BUILDER.comment("Enable natural spawning for Ant").define("enableAnt", true);
        ENABLE_PRAYING_MANTIS = BUILDER.comment("Enable natural spawning for Praying Mantis").define("enablePrayingMantis", true);
        ENABLE_JUMPING_SPIDER = BUILDER.comment("Enable natural spawning for Jumping Spider").define("enableJumpingSpider", true);
        ENABLE_LEAF_INSECT = BUILDER.comment("Enable natural spawning for Leaf Insect").define("enableLeafInsect", true);
        ENABLE_SCORPION = BUILDER.comment("Enable natural spawning for Scorpion").define("enableScorpion", true);
        ENABLE_RHINOCEROS_BEETLE = BUILDER.comment("Enable natural spawning for Rhinoceros Beetle").define("enableRhinocerosBeetle", true);
        ENABLE_CICADA = BUILDER.comment("Enable natural spawning for Cicada").define("enableCicada", true);
        ENABLE_WATER_STRIDER = BUILDER.comment("Enable natural spawning for Water Strider").define("enableWaterStrider", true);
        ENABLE_DIVING_BEETLE = BUILDER.comment("Enable natural spawning for Diving Beetle").define("enableDivingBeetle", true);
        ENABLE_POTTER_WASP = BUILDER.comment("Enable natural spawning for Potter Wasp").define("enablePotterWasp", true);
        ENABLE_BUTTERFLY = BUILDER.comment("Enable natural spawning for Butterfly").define("enableButterfly", true);
        ENABLE_BUMBLEBEE = BUILDER.comment("Enable natural spawning for Bumblebee").define("enableBumblebee", true);
        ENABLE_FIREFLY = BUILDER.comment("Enable natural spawning for Firefly").define("enableFirefly", true);
        ENABLE_DRAGONFLY = BUILDER.comment("Enable natural spawning for Dragonfly").define("enableDragonfly", true);
        ENABLE_LADYBUG = BUILDER.comment("Enable natural spawning for Ladybug").define("enableLadybug", true);
        // Sits beside the ambient_sounds entry enableCrickets but in a different table, so the two
        // keys never collide even though their names differ by one letter.
        ENABLE_CRICKET = BUILDER.comment("Enable natural spawning for Cricket").define("enableCricket", true);
        ENABLE_STAG_BEETLE = BUILDER.comment("Enable natural spawning for Stag Beetle").define("enableStagBeetle", true);
        ENABLE_DUNG_BEETLE = BUILDER.comment("Enable natural spawning for Dung Beetle").define("enableDungBeetle", true);
        ENABLE_CATERPILLAR = BUILDER.comment("Enable natural spawning for Caterpillar").define("enableCaterpillar", true);
        ENABLE_SNAIL = BUILDER.comment("Enable natural spawning for Snail").define("enableSnail", true);
        ENABLE_SLUG = BUILDER.comment("Enable natural spawning for Slug").define("enableSlug", true);
        ENABLE_MOTH = BUILDER.comment("Enable natural spawning for Moth").define("enableMoth", true);
        ENABLE_FLY = BUILDER.comment("Enable natural spawning for Fly").define("enableFly", true);
        ENABLE_MOSQUITO = BUILDER.comment("Enable natural spawning for Mosquito").define("enableMosquito", true);
        ENABLE_EARTHWORM = BUILDER.comment("Enable natural spawning for Earthworm").define("enableEarthworm", true);
        BUILDER.pop();

        // Must run after every define and after the final pop: any value defined after this call
        // would not be part of SPEC.
        SPEC = BUILDER.build();
    }
}
