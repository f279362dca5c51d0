/*
 * Draws butterflies in one of four textures and turns perched ones to lie against the surface they
 * cling to. extractRenderState copies the flight flag, perch flag, attached face and variant from
 * the entity. setupRotations uses the perch flag and face to flip or tilt the pose, scale shrinks
 * it to 0.45, and getTextureLocation maps the variant to a texture.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garreto.client.model.ButterflyModel;
import com.garreto.client.state.ButterflyRenderState;
import com.garreto.entity.ButterflyEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

public class ButterflyRenderer extends MobRenderer<ButterflyEntity, ButterflyRenderState,
        ButterflyModel> {

    private static final Identifier TEXTURE_MONARCH =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/butterfly.png");
    private static final Identifier TEXTURE_BLUE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/butterfly_blue.png");
    private static final Identifier TEXTURE_YELLOW =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/butterfly_yellow.png");
    private static final Identifier TEXTURE_RED =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/butterfly_red.png");

    public ButterflyRenderer(EntityRendererProvider.Context context) {
        // Shadow radius is 0.08.
        super(context, new ButterflyModel(context.bakeLayer(ModModelLayers.BUTTERFLY)), 0.08f);
    }

    @Override
    public ButterflyRenderState createRenderState() {
        return new ButterflyRenderState();
    }

    @Override
    public void extractRenderState(ButterflyEntity entity, ButterflyRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isFlying      = entity.isFlying();
        state.isPerched     = entity.isPerched();
        // Read only by setupRotations, and only while the butterfly is perched.
        state.attachedFace  = entity.getAttachedFace();
        state.variant       = entity.getVariant();
    }

    @Override
    protected void setupRotations(ButterflyRenderState state, PoseStack poseStack, float bodyYRot,
                                  float partialTick) {
        // The base rotations run first, so the extra turn below happens in the body's
        // already-rotated frame.
        super.setupRotations(state, poseStack, bodyYRot, partialTick);

        if (state.isPerched) {
            // A DOWN face flips the model 180 degrees about Z and then shifts it by -0.25 along
            // the flipped Y axis. A horizontal face pitches it 90 degrees about X instead. An UP
            // face matches neither branch and leaves the pose upright.
            if (state.attachedFace == Direction.DOWN) {
                // Ceiling perching — invert the model
                poseStack.mulPose(Axis.ZP.rotationDegrees(180f));
                poseStack.translate(0, -0.25, 0);
            } else if (state.attachedFace.getAxis().isHorizontal()) {
                // Wall perching
                poseStack.mulPose(Axis.XP.rotationDegrees(90f));
                // Because the shift follows the 90-degree pitch, the -0.15 and -0.1 move along the
                // rotated axes. The same tilt is used for every horizontal face.
                poseStack.translate(0, -0.15, -0.1);
            }
        }
    }

    @Override
    protected void scale(ButterflyRenderState state, PoseStack poseStack) {
        poseStack.scale(0.45f, 0.45f, 0.45f);
    }

    @Override
    public Identifier getTextureLocation(ButterflyRenderState state) {
        // Variants 1, 2 and 3 map to blue, yellow and red. Variant 0 and any other value, negative
        // or too large, fall to the monarch texture.
        return switch (state.variant) {
            case 1 -> TEXTURE_BLUE;
            case 2 -> TEXTURE_YELLOW;
            case 3 -> TEXTURE_RED;
            default -> TEXTURE_MONARCH;
        };
    }
}
