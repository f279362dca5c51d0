package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garreto.client.model.MothModel;
import com.garreto.client.state.MothRenderState;
import com.garreto.entity.MothEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

/**
 * Draws the moth with one texture; resting, ceiling and climbing poses come from flags and the
 * rotations in setupRotations.
 */
public class MothRenderer
        extends MobRenderer<MothEntity, MothRenderState, MothModel> {

    public MothRenderer(EntityRendererProvider.Context ctx) {
        super(ctx,
                new MothModel(ctx.bakeLayer(MothModel.LAYER_LOCATION)),
                0.08f);   // small shadow size
    }

    @Override
    public MothRenderState createRenderState() {
        return new MothRenderState();
    }

    @Override
    public void extractRenderState(MothEntity entity,
                                   MothRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // A moth on the ground is also shown as resting
        state.isResting  = entity.isResting() || entity.onGround();
        state.isCeiling  = entity.isCeiling();
        state.isClimbing = entity.isClimbing();
        // Set after the super call, so this fixed size replaces the scale the base extraction
        // stored.
        state.scale      = 0.35f;
    }

    @Override
    protected void setupRotations(MothRenderState state,
                                  PoseStack pose,
                                  float bodyYRot,
                                  float partialTick) {
        // Runs first so the surface rotations below stack on top of the body yaw.
        super.setupRotations(state, pose, bodyYRot, partialTick);
        // Flip 180° on Z so wings face downward on a ceiling surface.
        // Shift down so wing tips don't clip into the block face.
        if (state.isCeiling) {
            // Ceiling is checked first, so a moth flagged as both ceiling and climbing is drawn
            // upside down.
            pose.mulPose(Axis.ZP.rotationDegrees(180f));
            pose.translate(0.0, -0.18, 0.0);
        }
        // Rotate 90° on X so body is vertical and wings span left↔right like a butterfly.
        // Shift down and back so the wing tips stay clear of the surface.
        else if (state.isClimbing) {
            pose.mulPose(Axis.XP.rotationDegrees(90f));
            pose.translate(0.0, -0.12, -0.08);
        }
    }

    @Override
    public Identifier getTextureLocation(MothRenderState state) {
        return Identifier.fromNamespaceAndPath("nature", "textures/entity/moth.png");
    }
}
