/*
 * Renders the water strider with the standard mob renderer, copying the entity's skating flag into
 * its render state each frame for the model to use.
 */
package com.garreto.client.renderer;

import com.garreto.client.model.WaterStriderModel;
import com.garreto.client.state.WaterStriderRenderState;
import com.garreto.entity.WaterStriderEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class WaterStriderRenderer extends MobRenderer<WaterStriderEntity, WaterStriderRenderState, WaterStriderModel> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("nature", "textures/entity/water_strider.png");

    public WaterStriderRenderer(EntityRendererProvider.Context context) {
        // The model is baked from its own layer, with a 0.12f shadow radius.
        super(context, new WaterStriderModel(context.bakeLayer(WaterStriderModel.LAYER_LOCATION)), 0.12f);
    }

    @Override
    public WaterStriderRenderState createRenderState() {
        return new WaterStriderRenderState();
    }

    @Override
    public void extractRenderState(WaterStriderEntity entity, WaterStriderRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // This is the only entity-specific value copied; everything else comes from the base
        // extraction.
        state.isSkating = entity.isSkating();
    }

    @Override
    public Identifier getTextureLocation(WaterStriderRenderState state) {
        // The texture does not depend on state.
        return TEXTURE;
    }
}
