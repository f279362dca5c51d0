/*
 * Draws dung beetles with one texture, copying the rolling and burying flags into the render state
 * and fixing its scale field at 0.45.
 */
package com.garreto.client.renderer;

import com.garreto.client.model.DungBeetleModel;
import com.garreto.client.state.DungBeetleRenderState;
import com.garreto.entity.DungBeetleEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class DungBeetleRenderer extends MobRenderer<DungBeetleEntity, DungBeetleRenderState, DungBeetleModel> {

    public DungBeetleRenderer(EntityRendererProvider.Context context) {
        // Shadow radius is 0.12, and the parts come from the model's own layer key.
        super(context, new DungBeetleModel(context.bakeLayer(DungBeetleModel.LAYER_LOCATION)), 0.12f);
    }

    @Override
    public DungBeetleRenderState createRenderState() {
        return new DungBeetleRenderState();
    }

    @Override
    public void extractRenderState(DungBeetleEntity entity, DungBeetleRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isRolling = entity.isRolling();
        state.isBurying = entity.isBurying();
        // Set on every extraction, so every dung beetle gets a scale of 0.45 through the state.
        // Several other renderers here scale the pose stack instead.
        state.scale = 0.45f;
    }

    @Override
    public Identifier getTextureLocation(DungBeetleRenderState state) {
        // Builds a new identifier on each call rather than holding a constant, though the path is
        // the same every time.
        return Identifier.fromNamespaceAndPath("nature", "textures/entity/dung_beetle.png");
    }
}
