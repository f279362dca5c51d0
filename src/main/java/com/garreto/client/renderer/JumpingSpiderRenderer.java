/*
 * Draws the jumping spider from a model baked once in the constructor and a fixed texture. Before
 * each frame, extractRenderState copies the entity's tamed, dancing, sitting, stalking, climbing
 * and ceiling flags into a JumpingSpiderRenderState, and the model and setupRotations read that
 * state rather than the entity. setupRotations adds a flip or a tilt on top of the base rotations,
 * and scale shrinks every spider to 0.6.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garreto.client.model.JumpingSpiderModel;
import com.garreto.client.state.JumpingSpiderRenderState;
import com.garreto.entity.JumpingSpiderEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class JumpingSpiderRenderer extends MobRenderer<JumpingSpiderEntity, JumpingSpiderRenderState, JumpingSpiderModel> {
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/jumping_spider.png");

    public JumpingSpiderRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius, 0.1 blocks.
        super(context, new JumpingSpiderModel(context.bakeLayer(JumpingSpiderModel.LAYER_LOCATION)), 0.1f);
    }

    @Override
    public JumpingSpiderRenderState createRenderState() {
        return new JumpingSpiderRenderState();
    }

    @Override
    public void extractRenderState(JumpingSpiderEntity entity, JumpingSpiderRenderState state, float partialTick) {
        // The base call fills the shared fields, such as position, rotations and animation timing,
        // before the spider's own flags are added.
        super.extractRenderState(entity, state, partialTick);
        state.isTamed = entity.isTamed();
        state.isDancing = entity.isDancing();
        state.isSitting = entity.isSitting();
        state.isStalking = entity.isStalking();
        state.isClimbing = entity.isClimbing();
        state.isCeiling = entity.isCeiling();
    }

    @Override
    protected void setupRotations(JumpingSpiderRenderState state, PoseStack poseStack, float bodyYRot, float partialTick) {
        // The base rotations come first, so the flip and tilt below are applied in the body's
        // already-turned frame.
        super.setupRotations(state, poseStack, bodyYRot, partialTick);

        // Flip the model upside down on the ceiling
        if (state.isCeiling) {
            // isCeiling is checked before isClimbing, so a spider flagged as both is drawn upside
            // down, not tilted.
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
            // The shift comes after the 180° turn, so it runs along the flipped axes.
            poseStack.translate(0.0, -0.25, 0.0);
        } else if (state.isClimbing) {
            // Tilt and pull model down/back on walls
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            poseStack.translate(0.0, -0.15, -0.1);
        }
    }

    @Override
    protected void scale(JumpingSpiderRenderState state, PoseStack poseStack) {
        // The scale is uniform, so proportions stay the same: a part 1 unit long is drawn 0.6
        // long.
        poseStack.scale(0.6f, 0.6f, 0.6f);
    }

    @Override
    public Identifier getTextureLocation(JumpingSpiderRenderState state) {
        return TEXTURE;
    }
}
