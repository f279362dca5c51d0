/*
 * Draws bumblebees with one fixed texture at 0.55 size, copying the flying and hovering flags from
 * the entity into the render state each frame.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garreto.client.model.BumblebeeModel;
import com.garreto.client.state.BumblebeeRenderState;
import com.garreto.entity.BumblebeeEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class BumblebeeRenderer extends MobRenderer<BumblebeeEntity, BumblebeeRenderState,
        BumblebeeModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/bumblebee.png");

    public BumblebeeRenderer(EntityRendererProvider.Context context) {
        // Parts are baked from the BUMBLEBEE key in ModModelLayers; the shadow radius is 0.15.
        super(context, new BumblebeeModel(context.bakeLayer(ModModelLayers.BUMBLEBEE)), 0.15f);
    }

    @Override
    public BumblebeeRenderState createRenderState() {
        return new BumblebeeRenderState();
    }

    @Override
    public void extractRenderState(BumblebeeEntity entity, BumblebeeRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isFlying   = entity.isFlying();
        state.isHovering = entity.isHovering();
    }

    @Override
    protected void scale(BumblebeeRenderState state, PoseStack poseStack) {
        // Applies the same uniform 0.55 every frame, whatever the state, on the pose stack rather
        // than through the state's scale field.
        poseStack.scale(0.55f, 0.55f, 0.55f);
    }

    @Override
    public Identifier getTextureLocation(BumblebeeRenderState state) {
        return TEXTURE;
    }
}
