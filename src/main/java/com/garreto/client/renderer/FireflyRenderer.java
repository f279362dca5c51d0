/*
 * Renders the firefly mob at 0.3 scale with a base texture plus an extra full-bright glow pass.
 * extractRenderState copies the flying and glowing flags into the state each frame, and the nested
 * glow layer, attached in the constructor, reads isGlowing from that same state to decide whether
 * to draw at all.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garreto.client.model.FireflyModel;
import com.garreto.client.state.FireflyRenderState;
import com.garreto.entity.FireflyEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class FireflyRenderer
        extends MobRenderer<FireflyEntity, FireflyRenderState, FireflyModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/firefly.png");

    public FireflyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new FireflyModel(ctx.bakeLayer(ModModelLayers.FIREFLY)), 0.08f);
        // The glow layer reuses this renderer's model and pose, so the glow texture lines up
        // exactly with the body drawn by the base pass.
        addLayer(new FireflyGlowLayer(this));
    }

    @Override
    public FireflyRenderState createRenderState() {
        return new FireflyRenderState();
    }

    @Override
    public void extractRenderState(FireflyEntity entity,
                                   FireflyRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isFlying  = entity.isFlying();
        // The state field is filled from isGlowingTail, and the glow layer below reads only this
        // field to decide whether it draws.
        state.isGlowing = entity.isGlowingTail();
    }

    @Override
    protected void scale(FireflyRenderState state, PoseStack pose) {
        pose.scale(0.3f, 0.3f, 0.3f);
    }

    @Override
    public Identifier getTextureLocation(FireflyRenderState state) {
        return TEXTURE;
    }

    // =========================================================
    //  EMISSIVE GLOW LAYER
    //  Renders a second pass using firefly_glow.png so the
    //  glowing area shows up in the dark.
    // =========================================================
    public static class FireflyGlowLayer
            extends EyesLayer<FireflyRenderState, FireflyModel> {

        // EyesLayer draws with full brightness, ignoring light levels.
        // renderType() supplies the glow texture for that pass.

        private static final RenderType GLOW_TYPE = RenderTypes.eyes(
                Identifier.fromNamespaceAndPath("nature", "textures/entity/firefly_glow.png"));

        public FireflyGlowLayer(
                RenderLayerParent<FireflyRenderState, FireflyModel> renderer) {
            super(renderer);
        }

        /**
         * EyesLayer asks for this type when it draws its pass; returning the one cached instance
         * means no new RenderType is built per frame.
         */
        public RenderType renderType() {
            return GLOW_TYPE;
        }

        // The tail only glows when the firefly says so (night or darkness).
        @Override
        public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                           FireflyRenderState state, float yRot, float xRot) {
            // When isGlowing is false nothing is submitted for this layer, so the firefly shows
            // only its base texture; when true, EyesLayer submits the model again with the glow
            // type.
            if (state.isGlowing) super.submit(poseStack, collector, lightCoords, state, yRot, xRot);
        }
    }
}
