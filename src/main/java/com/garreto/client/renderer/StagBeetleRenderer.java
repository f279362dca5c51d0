/*
 * Renders the stag beetle with the standard mob renderer, adding pose changes for ceiling and wall
 * states and a fixed uniform scale. extractRenderState copies the entity's flags into the render
 * state, and setupRotations then reads the ceiling and climbing flags after the base body
 * rotation. The ceiling check comes first, so a beetle flagged as both is drawn flipped rather
 * than tilted.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garreto.client.model.StagBeetleModel;
import com.garreto.client.state.StagBeetleRenderState;
import com.garreto.entity.StagBeetleEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class StagBeetleRenderer extends MobRenderer<StagBeetleEntity, StagBeetleRenderState, StagBeetleModel> {
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/stag_beetle.png");

    public StagBeetleRenderer(EntityRendererProvider.Context context) {
        // The model is baked from the STAG_BEETLE layer, with a 0.12f shadow radius.
        super(context, new StagBeetleModel(context.bakeLayer(ModModelLayers.STAG_BEETLE)), 0.12f);
    }

    @Override
    public StagBeetleRenderState createRenderState() {
        return new StagBeetleRenderState();
    }

    @Override
    public void extractRenderState(StagBeetleEntity entity, StagBeetleRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // isClimbing and isCeiling drive setupRotations below; isSnapping is not read anywhere in
        // this class.
        state.isSnapping = entity.isSnapping();
        state.isClimbing = entity.isClimbing();
        state.isCeiling = entity.isCeiling();
    }

    @Override
    protected void setupRotations(StagBeetleRenderState state, PoseStack poseStack, float bodyYRot, float partialTick) {
        // The base yaw rotation is applied first, so the flip and tilt below happen in the
        // beetle's own facing frame.
        super.setupRotations(state, poseStack, bodyYRot, partialTick);

        // Flip the model upside down on the ceiling
        if (state.isCeiling) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
            // This translate comes after the 180° Z flip, so local -Y points up in world space and
            // the model is lifted 0.3 toward the ceiling.
            poseStack.translate(0.0, -0.3, 0.0);
        } else if (state.isClimbing) {
            // Tilt and pull model down/back on walls
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            // Applied after the 90° tilt, so these offsets are measured along the tilted axes, not
            // the world axes.
            poseStack.translate(0.0, -0.2, -0.15);
        }
    }

    @Override
    protected void scale(StagBeetleRenderState state, PoseStack poseStack) {
        // A uniform 0.38 keeps the model's proportions; the size is set here in the pose stack
        // rather than through a state scale field.
        poseStack.scale(0.38f, 0.38f, 0.38f);
    }

    @Override
    public Identifier getTextureLocation(StagBeetleRenderState state) {
        // The same texture is used for every state.
        return TEXTURE;
    }
}
