/*
 * Renders the leaf insect mob with a single fixed texture at model size, using 0.12 as the shadow
 * radius. Each frame extractRenderState copies the camouflaged, startled and grazing flags from
 * the entity into the reusable state after the base renderer fills its common fields, and the
 * model reads them from there.
 */
package com.garreto.client.renderer;

import com.garreto.client.model.LeafInsectModel;
import com.garreto.client.state.LeafInsectRenderState;
import com.garreto.entity.LeafInsectEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class LeafInsectRenderer
        extends MobRenderer<LeafInsectEntity, LeafInsectRenderState, LeafInsectModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/leaf_insect.png");

    public LeafInsectRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new LeafInsectModel(ctx.bakeLayer(LeafInsectModel.LAYER_LOCATION)), 0.12f);
    }

    @Override
    public LeafInsectRenderState createRenderState() {
        return new LeafInsectRenderState();
    }

    @Override
    public void extractRenderState(LeafInsectEntity entity,
                                   LeafInsectRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // The three flags are copied independently, so any combination of them can reach the
        // model; no priority between them is applied here.
        state.isCamouflaged = entity.isCamouflaged();
        state.isStartled    = entity.isStartled();
        state.isGrazing     = entity.isGrazing();
    }

    @Override
    public Identifier getTextureLocation(LeafInsectRenderState state) {
        return TEXTURE;
    }
}
