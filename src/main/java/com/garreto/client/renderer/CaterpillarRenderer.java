/*
 * Draws caterpillars with one texture at 0.35 size, turned to crawl upside down or up walls.
 * extractRenderState copies the climbing and ceiling flags, and setupRotations picks the pose from
 * them after the base rotations.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garreto.client.model.CaterpillarModel;
import com.garreto.client.state.CaterpillarRenderState;
import com.garreto.entity.CaterpillarEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class CaterpillarRenderer extends MobRenderer<CaterpillarEntity, CaterpillarRenderState,
        CaterpillarModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/caterpillar.png");

    public CaterpillarRenderer(EntityRendererProvider.Context context) {
        super(context, new CaterpillarModel(context.bakeLayer(ModModelLayers.CATERPILLAR)), 0.08f);
    }

    @Override
    public CaterpillarRenderState createRenderState() {
        return new CaterpillarRenderState();
    }

    @Override
    public void extractRenderState(CaterpillarEntity entity, CaterpillarRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isClimbing = entity.isClimbing();
        state.isCeiling  = entity.isCeiling();
    }

    @Override
    protected void setupRotations(CaterpillarRenderState state, PoseStack poseStack,
                                  float bodyYRot, float partialTick) {
        super.setupRotations(state, poseStack, bodyYRot, partialTick);

        // Ceiling is tested first, so when both flags are set the 180-degree flip wins and the
        // climbing tilt is skipped. The flip then shifts by -0.2 along the flipped Y axis.
        if (state.isCeiling) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(180f));
            poseStack.translate(0, -0.2, 0);
        } else if (state.isClimbing) {
            // Climbing applies one 90-degree pitch with the same -0.15, -0.1 offset whichever wall
            // is climbed, since no face is copied into the state here.
            poseStack.mulPose(Axis.XP.rotationDegrees(90f));
            poseStack.translate(0, -0.15, -0.1);
        }
    }

    @Override
    protected void scale(CaterpillarRenderState state, PoseStack poseStack) {
        // Applies a uniform 0.35 scale on every frame.
        poseStack.scale(0.35f, 0.35f, 0.35f);
    }

    @Override
    public Identifier getTextureLocation(CaterpillarRenderState state) {
        return TEXTURE;
    }
}
