package com.garreto;

import com.mojang.logging.LogUtils;
import com.garreto.entity.AbstractBugEntity;
import com.garreto.entity.AntEntity;
import com.garreto.entity.BumblebeeEntity;
import com.garreto.entity.ButterflyEntity;
import com.garreto.entity.CaterpillarEntity;
import com.garreto.entity.CicadaEntity;
import com.garreto.entity.CricketEntity;
import com.garreto.entity.DivingBeetleEntity;
import com.garreto.entity.DragonflyEntity;
import com.garreto.entity.DungBeetleEntity;
import com.garreto.entity.EarthwormEntity;
import com.garreto.entity.FireflyEntity;
import com.garreto.entity.FlyEntity;
import com.garreto.entity.JumpingSpiderEntity;
import com.garreto.entity.LadybugEntity;
import com.garreto.entity.LeafInsectEntity;
import com.garreto.entity.MosquitoEntity;
import com.garreto.entity.MothEntity;
import com.garreto.entity.PotterWaspEntity;
import com.garreto.entity.PrayingMantisEntity;
import com.garreto.entity.RhinocerosBeetleEntity;
import com.garreto.entity.ScorpionEntity;
import com.garreto.entity.SlugEntity;
import com.garreto.entity.SnailEntity;
import com.garreto.entity.StagBeetleEntity;
import com.garreto.entity.WaterStriderEntity;
import com.garreto.registry.ModBlockEntities;
import com.garreto.registry.ModBlocks;
import com.garreto.registry.ModCreativeTabs;
import com.garreto.registry.ModEntities;
import com.garreto.registry.ModItems;
import com.garreto.registry.ModParticles;
import com.garreto.registry.ModSounds;
import com.garreto.worldgen.NatureInsectSpawner;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.slf4j.Logger;

// @Mod is the NeoForge annotation that tells the loader this class is the entry point.
@Mod("nature")
public class NatureMod {

    public static final String MODID = "nature";
    public static final Logger LOGGER = LogUtils.getLogger();

    // -------------------------------------------------------------------------
    // Constructor — the FIRST code that runs when the mod is loaded.
    // -------------------------------------------------------------------------
    // `modEventBus` is for mod-specific registration/lifecycle events (like registerSpawnPlacements).
    // `modContainer` represents our mod in the loader and lets us register config files.
    //
    // DeferredRegister pattern:
    //   - We create DeferredRegister in ModBlocks, ModItems, etc. with our modId.
    //   - We call .register(modEventBus) to hook them into NeoForge's registry lifecycle.
    //   - NeoForge then calls our registration code at the right moment during startup —
    //     blocks/items are only registered once the registry exists. This is why we can't
    //     just do `public static final Block MY_BLOCK = new Block(...)` directly.
    public NatureMod(IEventBus modEventBus, ModContainer modContainer) {
        // Each DeferredRegister must be attached to the mod bus here in the constructor. A
        // register left out never fills, and .get() on its entries fails when it is first used.
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        ModParticles.PARTICLE_TYPES.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);

        // Subscribe to the entity attribute creation event (MOD bus — fires once during
        // startup, not during each game tick). This event tells the game what attributes
        // (health, speed, etc.) each of our entity types should have by default.
        modEventBus.addListener(this::registerAttributes);

        // Subscribe to the spawn placement event. This tells the game where each entity type
        // can spawn naturally and what conditions must be met.
        modEventBus.addListener(this::registerSpawnPlacements);

        // Subscribe to add our items to the vanilla creative tabs.
        modEventBus.addListener(this::addCreative);

        // Register our config so the game knows to load nature-common.toml.
        // ModConfig.Type.COMMON means this config is the same for everyone (server + client),
        // unlike CLIENT configs (only on the user's machine) or SERVER configs (only on servers).
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Subscribe to the NeoForge game event bus for break events.
        NeoForge.EVENT_BUS.register(this);

        // Register the NatureInsectSpawner singleton on the NeoForge game bus.
        NeoForge.EVENT_BUS.register(NatureInsectSpawner.INSTANCE);
    }

    // -------------------------------------------------------------------------
    // Entity attributes
    // -------------------------------------------------------------------------

    // Called once during startup (before entities spawn into the world). We ask each
    // entity class to build a default AttributesSupplier and register it so the game
    // knows e.g. how fast a Cricket moves and how much health it has.
    private void registerAttributes(EntityAttributeCreationEvent event) {
        // Every living entity type in ModEntities needs an entry here, because a type without
        // default attributes fails when it is created. A new bug therefore needs a line here, a
        // spawn placement below and a spawn egg in addCreative.
        event.put(ModEntities.SNAIL.get(),      SnailEntity.createSnailAttributes().build());
        event.put(ModEntities.SLUG.get(),       SlugEntity.createSlugAttributes().build());
        event.put(ModEntities.MOTH.get(),       MothEntity.createMothAttributes().build());
        event.put(ModEntities.ANT.get(),        AntEntity.createAntAttributes().build());
        event.put(ModEntities.DUNG_BEETLE.get(), DungBeetleEntity.createBeetleAttributes().build());
        event.put(ModEntities.LADYBUG.get(),    LadybugEntity.createLadybugAttributes().build());
        event.put(ModEntities.BUMBLEBEE.get(),    BumblebeeEntity.createBumblebeeAttributes().build());
        event.put(ModEntities.CRICKET.get(),       CricketEntity.createCricketAttributes().build());
        event.put(ModEntities.FIREFLY.get(),       FireflyEntity.createFireflyAttributes().build());
        event.put(ModEntities.DRAGONFLY.get(),     DragonflyEntity.createDragonflyAttributes().build());
        event.put(ModEntities.STAG_BEETLE.get(),   StagBeetleEntity.createStagBeetleAttributes().build());
        event.put(ModEntities.CATERPILLAR.get(),   CaterpillarEntity.createCaterpillarAttributes().build());
        event.put(ModEntities.BUTTERFLY.get(),     ButterflyEntity.createButterflyAttributes().build());
        event.put(ModEntities.FLY.get(),           FlyEntity.createFlyAttributes().build());
        event.put(ModEntities.MOSQUITO.get(),      MosquitoEntity.createMosquitoAttributes().build());
        event.put(ModEntities.EARTHWORM.get(),         EarthwormEntity.createEarthwormAttributes().build());
        event.put(ModEntities.PRAYING_MANTIS.get(),    PrayingMantisEntity.createMantisAttributes().build());
        event.put(ModEntities.JUMPING_SPIDER.get(),    JumpingSpiderEntity.createSpiderAttributes().build());
        event.put(ModEntities.LEAF_INSECT.get(),       LeafInsectEntity.createLeafInsectAttributes().build());
        event.put(ModEntities.SCORPION.get(),          ScorpionEntity.createScorpionAttributes().build());
        event.put(ModEntities.RHINOCEROS_BEETLE.get(), RhinocerosBeetleEntity.createRhinoBeetleAttributes().build());
        event.put(ModEntities.CICADA.get(),            CicadaEntity.createCicadaAttributes().build());
        event.put(ModEntities.WATER_STRIDER.get(),     WaterStriderEntity.createStriderAttributes().build());
        event.put(ModEntities.DIVING_BEETLE.get(),     DivingBeetleEntity.createDivingBeetleAttributes().build());
        event.put(ModEntities.POTTER_WASP.get(),        PotterWaspEntity.createPotterWaspAttributes().build());
    }

    // -------------------------------------------------------------------------
    // Spawn placement rules
    // -------------------------------------------------------------------------

    // Called during startup. We tell the game:
    //   - SPAWN LOCATION: on the ground (or in water for the diving beetle)
    //   - HEIGHTMAP TYPE: which surface counts as "the ground" (MOTION_BLOCKING_NO_LEAVES = skips leaves)
    //   - PREDICATE: a function that decides if a given (entityType, level, spawnReason, pos, random)
    //     combination should actually spawn. We delegate to checkBugSpawnRules for most bugs,
    //     and to entity-specific predicates for specialists (WaterStrider, DivingBeetle).
    //
    // Operation.REPLACE = replace any previously-registered rule for this entity type.
    private void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // Ground-dwelling bugs use the shared checkBugSpawnRules predicate.
        event.register(ModEntities.SLUG.get(),              SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Crawlers use MOTION_BLOCKING_NO_LEAVES so their candidate position is the ground under
        // trees rather than the top of the canopy. Each type is registered here exactly once.
        event.register(ModEntities.SNAIL.get(),             SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.ANT.get(),               SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.DUNG_BEETLE.get(),       SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.LADYBUG.get(),           SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.CRICKET.get(),           SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.STAG_BEETLE.get(),       SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.CATERPILLAR.get(),       SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.EARTHWORM.get(),         SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.PRAYING_MANTIS.get(),    SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.JUMPING_SPIDER.get(),    SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.LEAF_INSECT.get(),       SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.SCORPION.get(),          SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.RHINOCEROS_BEETLE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // The cicada uses MOTION_BLOCKING like the flying insects, so its surface is the top of
        // any leaves, not the ground beneath a canopy as for the other crawlers.
        event.register(ModEntities.CICADA.get(),            SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // MOTION_BLOCKING counts fluid blocks, so the water strider's candidate height is the
        // water surface rather than the lake bed.
        event.register(ModEntities.WATER_STRIDER.get(),     SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, WaterStriderEntity::checkWaterStriderSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // DivingBeetle spawns in water.
        event.register(ModEntities.DIVING_BEETLE.get(),     SpawnPlacementTypes.IN_WATER,  Heightmap.Types.MOTION_BLOCKING, DivingBeetleEntity::checkDivingBeetleSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // The potter wasp also uses MOTION_BLOCKING, so leaves count as its surface.
        event.register(ModEntities.POTTER_WASP.get(),        SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, AbstractBugEntity::checkBugSpawnRules,     RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Flying insects also use ON_GROUND placement with the shared predicate.
        event.register(ModEntities.MOTH.get(),          SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.BUMBLEBEE.get(),     SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.FIREFLY.get(),       SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.DRAGONFLY.get(),     SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.BUTTERFLY.get(),     SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.FLY.get(),           SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.MOSQUITO.get(),      SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING, AbstractBugEntity::checkBugSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    // -------------------------------------------------------------------------
    // Block-break surprise: Dung Beetles swarm out of chopped logs
    // -------------------------------------------------------------------------

    // Subscribed to the NeoForge GAME bus (not mod bus) because this fires in-world
    // during gameplay. We guard with !isClientSide() to make this server-only.
    @SubscribeEvent
    public void onBlockBreak(BreakBlockEvent event) {
        // The event supplies a LevelAccessor; only a full Level is handled here, and any other
        // accessor is skipped without spawning anything.
        if (!(event.getLevel() instanceof Level level)) return;
        // Entities are added only on the server, which sends them to clients. A client-side copy
        // would exist only on that one machine.
        if (level.isClientSide()) return;

        // The state comes from the event, so the log tag is tested against the block being broken.
        // The tag test runs before the roll, so breaking other blocks never draws from the level's
        // random source.
        BlockState state = event.getState();
        // Only fire for blocks in the minecraft:logs tag.
        if (!state.is(BlockTags.LOGS)) return;

        // Roll the dice. CHOP_SURPRISE_CHANCE controls how often beetles appear.
        if (level.getRandom().nextFloat() >= Config.CHOP_SURPRISE_CHANCE.get().floatValue()) return;

        // Reaching this line means nextFloat(), which is in [0, 1), fell below the configured
        // chance. A chance of 0 never gets here, 1.0 always does, and 0.25 passes roughly one log
        // break in four.
        BlockPos pos = event.getPos();
        // Spawn 1–3 beetles per chop. nextInt(3) gives 0–2, so +1 gives 1–3 total.
        int count = 1 + level.getRandom().nextInt(3);
        // Every beetle in one surprise is placed at the same spot on the broken block.
        for (int i = 0; i < count; i++) {
            // EntityType.create() constructs the entity with the given spawn reason
            // (TRIGGERED = spawned by a level event, not natural).
            DungBeetleEntity beetle = ModEntities.DUNG_BEETLE.get().create(level, EntitySpawnReason.TRIGGERED);
            // EntityType.create can return null. That beetle is skipped and the remaining ones in
            // the loop still spawn.
            if (beetle != null) {
                // The +0.5 offsets centre each beetle in the block's column and +0.1 lifts it just
                // off the block's floor. For example, pos (10, 64, -3) gives (10.5, 64.1, -2.5);
                // -2.5 is still inside block -3, which spans -3 to -2.
                beetle.setPos(pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5);
                // The beetle already has its position, so it enters the world at the log and not
                // at the origin.
                level.addFreshEntity(beetle);
            }
        }

        // Plays once per surprise, not once per beetle, and still plays if every create call
        // returned null. The null player sends the sound to every nearby player, including the one
        // who broke the log. A pitch of 1.3 raises the sound above its normal pitch.
        level.playSound(null, pos, SoundEvents.ROOTED_DIRT_BREAK, SoundSource.BLOCKS, 0.8f, 1.3f);
    }

    // -------------------------------------------------------------------------
    // Creative tab population
    // -------------------------------------------------------------------------

    // Called when creative tab contents are built. We check which tab is being
    // filled and add our items to the appropriate category:
    //   - Spawn eggs go into the vanilla SPAWN_EGGS tab.
    //   - The magnifying glass goes into TOOLS_AND_UTILITIES.
    //   - The hollow log, anthill and nest go into NATURAL_BLOCKS.
    //   - Beetle grubs go into FOOD_AND_DRINKS.
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Each event builds one tab, so separate ifs are enough. Comparing with == works because
        // ResourceKey instances are interned, so equal keys are the same object.
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            // Items appear in the tab in the order they are accepted.
            event.accept(ModItems.SNAIL_SPAWN_EGG);
            event.accept(ModItems.SLUG_SPAWN_EGG);
            event.accept(ModItems.MOTH_SPAWN_EGG);
            event.accept(ModItems.ANT_SPAWN_EGG);
            event.accept(ModItems.DUNG_BEETLE_SPAWN_EGG);
            event.accept(ModItems.LADYBUG_SPAWN_EGG);
            event.accept(ModItems.BUMBLEBEE_SPAWN_EGG);
            event.accept(ModItems.CRICKET_SPAWN_EGG);
            event.accept(ModItems.FIREFLY_SPAWN_EGG);
            event.accept(ModItems.DRAGONFLY_SPAWN_EGG);
            event.accept(ModItems.STAG_BEETLE_SPAWN_EGG);
            event.accept(ModItems.CATERPILLAR_SPAWN_EGG);
            event.accept(ModItems.BUTTERFLY_SPAWN_EGG);
            event.accept(ModItems.FLY_SPAWN_EGG);
            event.accept(ModItems.MOSQUITO_SPAWN_EGG);
            event.accept(ModItems.EARTHWORM_SPAWN_EGG);
            event.accept(ModItems.PRAYING_MANTIS_SPAWN_EGG);
            event.accept(ModItems.JUMPING_SPIDER_SPAWN_EGG);
            event.accept(ModItems.LEAF_INSECT_SPAWN_EGG);
            event.accept(ModItems.SCORPION_SPAWN_EGG);
            event.accept(ModItems.RHINOCEROS_BEETLE_SPAWN_EGG);
            event.accept(ModItems.CICADA_SPAWN_EGG);
            event.accept(ModItems.WATER_STRIDER_SPAWN_EGG);
            event.accept(ModItems.DIVING_BEETLE_SPAWN_EGG);
            event.accept(ModItems.POTTER_WASP_SPAWN_EGG);
        }
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.MAGNIFYING_GLASS);
        }
        if (event.getTabKey() == CreativeModeTabs.NATURAL_BLOCKS) {
            event.accept(ModItems.HOLLOW_LOG);
            event.accept(ModItems.ANTHILL);
            event.accept(ModItems.POTTER_WASP_NEST);
        }
        if (event.getTabKey() == CreativeModeTabs.FOOD_AND_DRINKS) {
            event.accept(ModItems.BEETLE_GRUB);
            event.accept(ModItems.COOKED_BEETLE_GRUB);
        }
    }
}
