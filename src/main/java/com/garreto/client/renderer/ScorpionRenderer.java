/*
 * Draws the scorpion from a model baked from its layer and a fixed texture. Before each frame,
 * extractRenderState copies whether the entity is burrowed, stinging or threatening into a
 * ScorpionRenderState, which the model reads.
 */
package com.garreto.client.renderer;

import com.garreto.client.model.ScorpionModel;
import com.garreto.client.state.ScorpionRenderState;
import com.garreto.entity.ScorpionEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class ScorpionRenderer
        extends MobRenderer<ScorpionEntity, ScorpionRenderState, ScorpionModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/scorpion.png");

    public ScorpionRenderer(EntityRendererProvider.Context ctx) {
        // Shadow radius 0.18, wider than the jumping spider's 0.1.
        super(ctx, new ScorpionModel(ctx.bakeLayer(ScorpionModel.LAYER_LOCATION)), 0.18f);
    }

    @Override
    public ScorpionRenderState createRenderState() {
        return new ScorpionRenderState();
    }

    @Override
    public void extractRenderState(ScorpionEntity entity,
                                   ScorpionRenderState state,
                                   float partialTick) {
        // The base fields are filled first. The three flags below go on top and are refreshed on
        // every extraction, so the model never reads a stale pose.
        super.extractRenderState(entity, state, partialTick);
        state.isBurrowed    = entity.isBurrowed();
        state.isStinging    = entity.isStinging();
        state.isThreatening = entity.isThreatening();
    }

    @Override
    public Identifier getTextureLocation(ScorpionRenderState state) {
        return TEXTURE;
    }
}
