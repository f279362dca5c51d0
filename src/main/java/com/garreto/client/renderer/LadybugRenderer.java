/*
 * Renders the ladybug mob with one texture, shrinking it through the render state's scale field
 * rather than a scale override. extractRenderState copies the flying flag and sets that size on
 * every frame.
 */
package com.garreto.client.renderer;

import com.garreto.client.model.LadybugModel;
import com.garreto.client.state.LadybugRenderState;
import com.garreto.entity.LadybugEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class LadybugRenderer
        extends MobRenderer<LadybugEntity, LadybugRenderState, LadybugModel> {

    public LadybugRenderer(EntityRendererProvider.Context ctx) {
        super(ctx,
                new LadybugModel(ctx.bakeLayer(LadybugModel.LAYER_LOCATION)),
                0.05f);   // very small shadow
    }

    @Override
    public LadybugRenderState createRenderState() {
        return new LadybugRenderState();
    }

    @Override
    public void extractRenderState(LadybugEntity entity,
                                   LadybugRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isFlying = entity.isFlying();
        // Set after the super call, which fills the state's scale from the entity, so this fixed
        // value replaces it for every ladybug.
        state.scale    = 0.3f;   // very small bug
    }

    @Override
    public Identifier getTextureLocation(LadybugRenderState state) {
        return Identifier.fromNamespaceAndPath("nature", "textures/entity/ladybug.png");
    }
}
