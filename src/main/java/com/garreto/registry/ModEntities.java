/*
 * Registers 25 entity types in the "nature" namespace, each pairing an entity constructor with a
 * mob category and a hitbox size. Every type is built inside a supplier, so nothing runs until the
 * entity type registry fills. Each build call receives a resource key that repeats the
 * registration name. All types use AMBIENT except the diving beetle, which uses WATER_AMBIENT. The
 * typed holders let callers get, for example, EntityType<SnailEntity> without a cast.
 */
package com.garreto.registry;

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

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {

    /**
     * This one deferred register holds every entity type below, and its entries exist only once
     * the register is attached to the mod event bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "nature");

    /**
     * sized takes width, then height, in blocks, so the snail gets a 0.4 by 0.4 footprint that is
     * 0.3 tall. With the builder's default eye height of 0.85 times the height, its eyes sit at
     * 0.255. The key passed to build repeats "nature:snail", so renaming the entry means changing
     * both strings.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<SnailEntity>> SNAIL =
        ENTITY_TYPES.register("snail",
            () -> EntityType.Builder.of(SnailEntity::new, MobCategory.AMBIENT)
                .sized(0.4f, 0.3f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "snail"))));

    /**
     * The slug is as wide as the snail but 0.25 tall, so its box is 0.05 lower and its default eye
     * height works out to 0.2125.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<SlugEntity>> SLUG =
        ENTITY_TYPES.register("slug",
            () -> EntityType.Builder.of(SlugEntity::new, MobCategory.AMBIENT)
                .sized(0.4f, 0.25f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "slug"))));

    /**
     * The moth's box is 0.4 on every side. The AMBIENT category decides which spawn cap it counts
     * against and its despawn handling, not how it moves.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<MothEntity>> MOTH =
        ENTITY_TYPES.register("moth",
            () -> EntityType.Builder.of(MothEntity::new, MobCategory.AMBIENT)
                .sized(0.4f, 0.4f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "moth"))));

    /**
     * At 0.3 wide and 0.2 tall, this is among the smallest boxes here; the footprint spans 0.15 to
     * either side of the entity's position on x and z.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<AntEntity>> ANT =
        ENTITY_TYPES.register("ant",
            () -> EntityType.Builder.of(AntEntity::new, MobCategory.AMBIENT)
                .sized(0.3f, 0.2f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "ant"))));

    /**
     * 0.35 wide and 0.25 tall. The dragonfly, cicada and diving beetle use the same numbers, so
     * changing that shared size means editing each entry.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<DungBeetleEntity>> DUNG_BEETLE =
        ENTITY_TYPES.register("dung_beetle",
            () -> EntityType.Builder.of(DungBeetleEntity::new, MobCategory.AMBIENT)
                .sized(0.35f, 0.25f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "dung_beetle"))));

    /**
     * The ladybug shares the ant's 0.3 by 0.2 box, as do the caterpillar and the earthworm.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<LadybugEntity>> LADYBUG =
        ENTITY_TYPES.register("ladybug",
            () -> EntityType.Builder.of(LadybugEntity::new, MobCategory.AMBIENT)
                .sized(0.3f, 0.2f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "ladybug"))));

    /**
     * The bumblebee is a 0.25 cube, the same as the firefly, and its default eye height comes to
     * 0.2125.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<BumblebeeEntity>> BUMBLEBEE =
        ENTITY_TYPES.register("bumblebee",
            () -> EntityType.Builder.of(BumblebeeEntity::new, MobCategory.AMBIENT)
                .sized(0.25f, 0.25f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "bumblebee"))));

    /**
     * 0.35 wide and 0.3 tall; the butterfly and the jumping spider use the same box.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<CricketEntity>> CRICKET =
        ENTITY_TYPES.register("cricket",
            () -> EntityType.Builder.of(CricketEntity::new, MobCategory.AMBIENT)
                .sized(0.35f, 0.3f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "cricket"))));

    /**
     * CricketEntity::new and the other constructor references act as the factory the game calls
     * each time an entity of that type is created, whether spawned or loaded.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<FireflyEntity>> FIREFLY =
        ENTITY_TYPES.register("firefly",
            () -> EntityType.Builder.of(FireflyEntity::new, MobCategory.AMBIENT)
                .sized(0.25f, 0.25f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "firefly"))));

    /**
     * The dragonfly uses the dung beetle's 0.35 by 0.25 box.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<DragonflyEntity>> DRAGONFLY =
        ENTITY_TYPES.register("dragonfly",
            () -> EntityType.Builder.of(DragonflyEntity::new, MobCategory.AMBIENT)
                .sized(0.35f, 0.25f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "dragonfly"))));

    /**
     * At 0.45 wide, this is one of the broadest boxes, matched by the scorpion and exceeded only
     * by the rhinoceros beetle's 0.5.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<StagBeetleEntity>> STAG_BEETLE =
        ENTITY_TYPES.register("stag_beetle",
            () -> EntityType.Builder.of(StagBeetleEntity::new, MobCategory.AMBIENT)
                .sized(0.45f, 0.35f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "stag_beetle"))));

    /**
     * The caterpillar uses the shared 0.3 by 0.2 box, with a default eye height of 0.17.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<CaterpillarEntity>> CATERPILLAR =
        ENTITY_TYPES.register("caterpillar",
            () -> EntityType.Builder.of(CaterpillarEntity::new, MobCategory.AMBIENT)
                .sized(0.3f, 0.2f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "caterpillar"))));

    /**
     * The butterfly matches the cricket's 0.35 by 0.3 box.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<ButterflyEntity>> BUTTERFLY =
        ENTITY_TYPES.register("butterfly",
            () -> EntityType.Builder.of(ButterflyEntity::new, MobCategory.AMBIENT)
                .sized(0.35f, 0.3f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "butterfly"))));

    /**
     * 0.25 wide and only 0.2 tall; the mosquito uses the same box, and the eye height defaults to
     * 0.17.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<FlyEntity>> FLY =
        ENTITY_TYPES.register("fly",
            () -> EntityType.Builder.of(FlyEntity::new, MobCategory.AMBIENT)
                .sized(0.25f, 0.2f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "fly"))));

    /**
     * The mosquito's box is identical to the fly's.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<MosquitoEntity>> MOSQUITO =
        ENTITY_TYPES.register("mosquito",
            () -> EntityType.Builder.of(MosquitoEntity::new, MobCategory.AMBIENT)
                .sized(0.25f, 0.2f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "mosquito"))));

    /**
     * The earthworm's 0.3 by 0.2 box matches the ant, ladybug and caterpillar.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<EarthwormEntity>> EARTHWORM =
        ENTITY_TYPES.register("earthworm",
            () -> EntityType.Builder.of(EarthwormEntity::new, MobCategory.AMBIENT)
                .sized(0.3f, 0.2f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "earthworm"))));

    /**
     * 0.32 is the only width here that is not a multiple of 0.05. At 0.35 tall, the mantis is the
     * only type whose box is taller than it is wide.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<PrayingMantisEntity>> PRAYING_MANTIS =
        ENTITY_TYPES.register("praying_mantis",
            () -> EntityType.Builder.of(PrayingMantisEntity::new, MobCategory.AMBIENT)
                .sized(0.32f, 0.35f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "praying_mantis"))));

    /**
     * The jumping spider shares the cricket's 0.35 by 0.3 size.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<JumpingSpiderEntity>> JUMPING_SPIDER =
        ENTITY_TYPES.register("jumping_spider",
            () -> EntityType.Builder.of(JumpingSpiderEntity::new, MobCategory.AMBIENT)
                .sized(0.35f, 0.3f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "jumping_spider"))));

    /**
     * 0.4 wide but only 0.2 tall, giving the flattest proportions here at two to one.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<LeafInsectEntity>> LEAF_INSECT =
        ENTITY_TYPES.register("leaf_insect",
            () -> EntityType.Builder.of(LeafInsectEntity::new, MobCategory.AMBIENT)
                .sized(0.4f, 0.2f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "leaf_insect"))));

    /**
     * The scorpion is as wide as the stag beetle at 0.45 but lower, at 0.3.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<ScorpionEntity>> SCORPION =
        ENTITY_TYPES.register("scorpion",
            () -> EntityType.Builder.of(ScorpionEntity::new, MobCategory.AMBIENT)
                .sized(0.45f, 0.3f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "scorpion"))));

    /**
     * At 0.5 by 0.4, this is the largest box registered here; its footprint reaches 0.25 to each
     * side of the entity's position.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<RhinocerosBeetleEntity>> RHINOCEROS_BEETLE =
        ENTITY_TYPES.register("rhinoceros_beetle",
            () -> EntityType.Builder.of(RhinocerosBeetleEntity::new, MobCategory.AMBIENT)
                .sized(0.5f, 0.4f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "rhinoceros_beetle"))));

    /**
     * The cicada uses the 0.35 by 0.25 box shared with the dung beetle.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<CicadaEntity>> CICADA =
        ENTITY_TYPES.register("cicada",
            () -> EntityType.Builder.of(CicadaEntity::new, MobCategory.AMBIENT)
                .sized(0.35f, 0.25f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "cicada"))));

    // --- Aquatic ---

    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<WaterStriderEntity>> WATER_STRIDER =
        ENTITY_TYPES.register("water_strider",
            () -> EntityType.Builder.of(WaterStriderEntity::new, MobCategory.AMBIENT)
                .sized(0.4f, 0.25f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "water_strider"))));

    /**
     * The only WATER_AMBIENT type, so it counts against the water ambient spawn cap rather than
     * the ambient one; the water strider above uses AMBIENT.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<DivingBeetleEntity>> DIVING_BEETLE =
        ENTITY_TYPES.register("diving_beetle",
            () -> EntityType.Builder.of(DivingBeetleEntity::new, MobCategory.WATER_AMBIENT)
                .sized(0.35f, 0.25f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "diving_beetle"))));

    /**
     * 0.30 by 0.25, where 0.30f is the same value as 0.3f.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            EntityType<?>, EntityType<PotterWaspEntity>> POTTER_WASP =
        ENTITY_TYPES.register("potter_wasp",
            () -> EntityType.Builder.of(PotterWaspEntity::new, MobCategory.AMBIENT)
                .sized(0.30f, 0.25f)
                .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("nature", "potter_wasp"))));
}
