/*
 * Renders the praying mantis mob with one texture at a reduced size. extractRenderState copies the
 * praying and striking flags, and scale shrinks the pose before the base scaling step runs.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garreto.client.model.PrayingMantisModel;
import com.garreto.client.state.PrayingMantisRenderState;
import com.garreto.entity.PrayingMantisEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class PrayingMantisRenderer
        extends MobRenderer<PrayingMantisEntity, PrayingMantisRenderState, PrayingMantisModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/praying_mantis.png");

    public PrayingMantisRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PrayingMantisModel(ctx.bakeLayer(PrayingMantisModel.LAYER_LOCATION)), 0.12f);
    }

    @Override
    public PrayingMantisRenderState createRenderState() {
        return new PrayingMantisRenderState();
    }

    @Override
    public void extractRenderState(PrayingMantisEntity entity,
                                   PrayingMantisRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Both flags are copied as they are, so the model can see praying and striking true at the
        // same time.
        state.isPraying  = entity.isPraying();
        state.isStriking = entity.isStriking();
    }

    @Override
    protected void scale(PrayingMantisRenderState state, PoseStack pose) {
        // PoseStack scales multiply, so the mantis ends at 0.72 times whatever the base step
        // applies, for example exactly 0.72 of model size when the base adds no scaling.
        float s = 0.72f;
        pose.scale(s, s, s);
        super.scale(state, pose);
    }

    @Override
    public Identifier getTextureLocation(PrayingMantisRenderState state) {
        return TEXTURE;
    }
}
