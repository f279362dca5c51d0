/*
 * Draws the dragonfly mob at half size with a fixed texture. Each frame, extractRenderState passes
 * only the entity's flying flag into DragonflyRenderState for the model to animate.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garreto.client.model.DragonflyModel;
import com.garreto.client.state.DragonflyRenderState;
import com.garreto.entity.DragonflyEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class DragonflyRenderer extends MobRenderer<DragonflyEntity, DragonflyRenderState,
        DragonflyModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/dragonfly.png");

    public DragonflyRenderer(EntityRendererProvider.Context context) {
        // Bakes the part tree registered under ModModelLayers.DRAGONFLY, with a shadow radius of
        // 0.12.
        super(context, new DragonflyModel(context.bakeLayer(ModModelLayers.DRAGONFLY)), 0.12f);
    }

    @Override
    public DragonflyRenderState createRenderState() {
        return new DragonflyRenderState();
    }

    @Override
    public void extractRenderState(DragonflyEntity entity, DragonflyRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Called after super so the shared fields are already set. Flying is the only
        // dragonfly-specific value the model receives.
        state.isFlying = entity.isFlying();
    }

    @Override
    protected void scale(DragonflyRenderState state, PoseStack poseStack) {
        // Halves the model on every axis, whatever the state.
        poseStack.scale(0.5f, 0.5f, 0.5f);
    }

    @Override
    public Identifier getTextureLocation(DragonflyRenderState state) {
        return TEXTURE;
    }
}
