/*
 * Draws diving beetles with one fixed texture at the base renderer's size, passing only the
 * swimming-pose flag into the render state.
 */
package com.garreto.client.renderer;

import com.garreto.client.model.DivingBeetleModel;
import com.garreto.client.state.DivingBeetleRenderState;
import com.garreto.entity.DivingBeetleEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class DivingBeetleRenderer extends MobRenderer<DivingBeetleEntity, DivingBeetleRenderState, DivingBeetleModel> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("nature", "textures/entity/diving_beetle.png");

    public DivingBeetleRenderer(EntityRendererProvider.Context context) {
        // Parts are baked from the key the model class itself declares; the shadow radius is 0.15.
        super(context, new DivingBeetleModel(context.bakeLayer(DivingBeetleModel.LAYER_LOCATION)), 0.15f);
    }

    @Override
    public DivingBeetleRenderState createRenderState() {
        return new DivingBeetleRenderState();
    }

    @Override
    public void extractRenderState(DivingBeetleEntity entity, DivingBeetleRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Copied every frame; no other entity data reaches the state in this renderer.
        state.isSwimmingPose = entity.isSwimmingPose();
    }

    @Override
    public Identifier getTextureLocation(DivingBeetleRenderState state) {
        return TEXTURE;
    }
}
