/*
 * Registers the client-side rendering for the mod's 25 creatures and two particle types. The
 * constructor only attaches three listeners to the mod event bus, and NeoForge later calls each
 * one with its registration event. Two lists are kept in step: each entity type gets a renderer
 * factory, and each model layer gets a body-layer definition. Both lists name the same creatures
 * in the same order. The particle listener links each registered particle type to a provider built
 * from that type's sprite set.
 */
package com.garreto;

import com.garreto.client.model.AntModel;
import com.garreto.client.model.BumblebeeModel;
import com.garreto.client.model.ButterflyModel;
import com.garreto.client.model.CaterpillarModel;
import com.garreto.client.model.CicadaModel;
import com.garreto.client.model.CricketModel;
import com.garreto.client.model.DivingBeetleModel;
import com.garreto.client.model.DragonflyModel;
import com.garreto.client.model.DungBeetleModel;
import com.garreto.client.model.EarthwormModel;
import com.garreto.client.model.FireflyModel;
import com.garreto.client.model.FlyModel;
import com.garreto.client.model.JumpingSpiderModel;
import com.garreto.client.model.LadybugModel;
import com.garreto.client.model.LeafInsectModel;
import com.garreto.client.model.MosquitoModel;
import com.garreto.client.model.MothModel;
import com.garreto.client.model.PotterWaspModel;
import com.garreto.client.model.PrayingMantisModel;
import com.garreto.client.model.RhinocerosBeetleModel;
import com.garreto.client.model.ScorpionModel;
import com.garreto.client.model.SlugModel;
import com.garreto.client.model.SnailModel;
import com.garreto.client.model.StagBeetleModel;
import com.garreto.client.model.WaterStriderModel;
import com.garreto.client.particle.FireflyParticle;
import com.garreto.client.particle.GnatParticle;
import com.garreto.client.renderer.AntRenderer;
import com.garreto.client.renderer.BumblebeeRenderer;
import com.garreto.client.renderer.ButterflyRenderer;
import com.garreto.client.renderer.CaterpillarRenderer;
import com.garreto.client.renderer.CicadaRenderer;
import com.garreto.client.renderer.CricketRenderer;
import com.garreto.client.renderer.DivingBeetleRenderer;
import com.garreto.client.renderer.DragonflyRenderer;
import com.garreto.client.renderer.DungBeetleRenderer;
import com.garreto.client.renderer.EarthwormRenderer;
import com.garreto.client.renderer.FireflyRenderer;
import com.garreto.client.renderer.FlyRenderer;
import com.garreto.client.renderer.JumpingSpiderRenderer;
import com.garreto.client.renderer.LadybugRenderer;
import com.garreto.client.renderer.LeafInsectRenderer;
import com.garreto.client.renderer.ModModelLayers;
import com.garreto.client.renderer.MosquitoRenderer;
import com.garreto.client.renderer.MothRenderer;
import com.garreto.client.renderer.PotterWaspRenderer;
import com.garreto.client.renderer.PrayingMantisRenderer;
import com.garreto.client.renderer.RhinocerosBeetleRenderer;
import com.garreto.client.renderer.ScorpionRenderer;
import com.garreto.client.renderer.SlugRenderer;
import com.garreto.client.renderer.SnailRenderer;
import com.garreto.client.renderer.StagBeetleRenderer;
import com.garreto.client.renderer.WaterStriderRenderer;
import com.garreto.registry.ModEntities;
import com.garreto.registry.ModParticles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * dist = Dist.CLIENT limits this entry class to the physical client, so the client-only model,
 * renderer and particle classes it references are never loaded on a dedicated server.
 */
@Mod(value = "nature", dist = Dist.CLIENT)
public class NatureModClient {
    /**
     * Nothing is registered in the constructor itself, because registry objects are not yet bound
     * when the mod is constructed. Each addListener call infers its event type from the referenced
     * method's parameter, so a listener runs only when that event fires.
     */
    public NatureModClient(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::registerRenderers);
        modEventBus.addListener(this::registerLayerDefinitions);
        modEventBus.addListener(this::registerParticleProviders);
    }

    /**
     * Maps each entity type to a renderer constructor, which the game calls when it builds its
     * renderers. The .get() calls are safe here because this event fires after the entity registry
     * has been filled. Calling them in the constructor would fail.
     */
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // A new creature needs a line here, plus a matching layer line in registerLayerDefinitions
        // if its renderer bakes a model layer. A layer that is baked with no registered definition
        // makes renderer creation fail.
        event.registerEntityRenderer(ModEntities.SNAIL.get(), SnailRenderer::new);
        event.registerEntityRenderer(ModEntities.SLUG.get(), SlugRenderer::new);
        event.registerEntityRenderer(ModEntities.MOTH.get(), MothRenderer::new);
        event.registerEntityRenderer(ModEntities.ANT.get(), AntRenderer::new);
        event.registerEntityRenderer(ModEntities.DUNG_BEETLE.get(), DungBeetleRenderer::new);
        event.registerEntityRenderer(ModEntities.LADYBUG.get(), LadybugRenderer::new);
        event.registerEntityRenderer(ModEntities.BUMBLEBEE.get(), BumblebeeRenderer::new);
        event.registerEntityRenderer(ModEntities.CRICKET.get(), CricketRenderer::new);
        event.registerEntityRenderer(ModEntities.FIREFLY.get(), FireflyRenderer::new);
        event.registerEntityRenderer(ModEntities.DRAGONFLY.get(), DragonflyRenderer::new);
        event.registerEntityRenderer(ModEntities.STAG_BEETLE.get(), StagBeetleRenderer::new);
        event.registerEntityRenderer(ModEntities.CATERPILLAR.get(), CaterpillarRenderer::new);
        event.registerEntityRenderer(ModEntities.BUTTERFLY.get(), ButterflyRenderer::new);
        event.registerEntityRenderer(ModEntities.FLY.get(), FlyRenderer::new);
        event.registerEntityRenderer(ModEntities.MOSQUITO.get(), MosquitoRenderer::new);
        event.registerEntityRenderer(ModEntities.EARTHWORM.get(), EarthwormRenderer::new);
        event.registerEntityRenderer(ModEntities.PRAYING_MANTIS.get(), PrayingMantisRenderer::new);
        event.registerEntityRenderer(ModEntities.JUMPING_SPIDER.get(), JumpingSpiderRenderer::new);
        event.registerEntityRenderer(ModEntities.LEAF_INSECT.get(), LeafInsectRenderer::new);
        event.registerEntityRenderer(ModEntities.SCORPION.get(), ScorpionRenderer::new);
        event.registerEntityRenderer(ModEntities.RHINOCEROS_BEETLE.get(), RhinocerosBeetleRenderer::new);
        event.registerEntityRenderer(ModEntities.CICADA.get(), CicadaRenderer::new);
        event.registerEntityRenderer(ModEntities.WATER_STRIDER.get(), WaterStriderRenderer::new);
        event.registerEntityRenderer(ModEntities.DIVING_BEETLE.get(), DivingBeetleRenderer::new);
        event.registerEntityRenderer(ModEntities.POTTER_WASP.get(), PotterWaspRenderer::new);
    }

    /**
     * Supplies the geometry for each ModModelLayers location. The method reference is stored and
     * called later, when models are baked, rather than now. Each location can be registered only
     * once, so a duplicate or misspelled constant breaks the lookup its renderer performs.
     */
    private void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // createBodyLayer must be a static method that takes no arguments and returns a
        // LayerDefinition, so that it matches the supplier registerLayerDefinition expects.
        event.registerLayerDefinition(ModModelLayers.SNAIL, SnailModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.SLUG, SlugModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.MOTH, MothModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.ANT, AntModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.DUNG_BEETLE, DungBeetleModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.LADYBUG, LadybugModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.BUMBLEBEE, BumblebeeModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.CRICKET, CricketModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.FIREFLY, FireflyModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.DRAGONFLY, DragonflyModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.STAG_BEETLE, StagBeetleModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.CATERPILLAR, CaterpillarModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.BUTTERFLY, ButterflyModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.FLY, FlyModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.MOSQUITO, MosquitoModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.EARTHWORM, EarthwormModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.PRAYING_MANTIS, PrayingMantisModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.JUMPING_SPIDER, JumpingSpiderModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.LEAF_INSECT, LeafInsectModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.SCORPION, ScorpionModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.RHINOCEROS_BEETLE, RhinocerosBeetleModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.CICADA, CicadaModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.WATER_STRIDER, WaterStriderModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.DIVING_BEETLE, DivingBeetleModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.POTTER_WASP, PotterWaspModel::createBodyLayer);
    }

    /**
     * registerSpriteSet gives each provider the SpriteSet loaded for its particle type. That is
     * why both Provider classes are built from a constructor that takes a sprite set. A particle
     * type spawned without a provider here cannot be rendered.
     */
    private void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // The FIREFLY particle type is separate from the FIREFLY entity registered above. It has
        // its own registry holder in ModParticles.
        event.registerSpriteSet(ModParticles.FIREFLY.get(), FireflyParticle.Provider::new);
        event.registerSpriteSet(ModParticles.GNAT.get(), GnatParticle.Provider::new);
    }
}
