/*
 * Draws ants with a size and texture chosen by variant. Each frame, extractRenderState copies the
 * carrying, climbing and variant values from the entity into the state and sets the scale from the
 * variant. getTextureLocation then reads that same variant to pick the texture file.
 */
package com.garreto.client.renderer;

import com.garreto.client.model.AntModel;
import com.garreto.client.state.AntRenderState;
import com.garreto.entity.AntEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class AntRenderer extends MobRenderer<AntEntity, AntRenderState, AntModel> {

    public AntRenderer(EntityRendererProvider.Context context) {
        // Shadow radius is 0.05.
        super(context, new AntModel(context.bakeLayer(AntModel.LAYER_LOCATION)), 0.05f);
    }

    @Override
    public AntRenderState createRenderState() {
        return new AntRenderState();
    }

    @Override
    public void extractRenderState(AntEntity entity, AntRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isCarrying = entity.isCarrying();
        state.isClimbing = entity.isClimbing();
        // Variant 3 gets the largest scale at 0.42 and variants 1 and 4 get 0.30. Every other
        // value, including ones outside 0 to 7, falls to 0.24.
        state.variant = entity.getVariant();

        // Scale depends on the variant
        if (state.variant == 3) {
            state.scale = 0.42f;
        } else if (state.variant == 1 || state.variant == 4) {
            state.scale = 0.30f;
        } else {
            state.scale = 0.24f;
        }
    }

    @Override
    public Identifier getTextureLocation(AntRenderState state) {
        // Clamping keeps the path within ant_0 to ant_7, so variant 9 reads ant_7.png and -1 reads
        // ant_0.png.
        int safeVariant = Mth.clamp(state.variant, 0, 7);
        return Identifier.fromNamespaceAndPath("nature", "textures/entity/ant_" + safeVariant + ".png");
    }
}
