/*
 * Draws the cicada mob. Each frame, extractRenderState copies four entity flags into a
 * CicadaRenderState for the model to read. setupRotations turns the body flat against a surface
 * while climbing, and the same texture is used in every state.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garreto.client.model.CicadaModel;
import com.garreto.client.state.CicadaRenderState;
import com.garreto.entity.CicadaEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class CicadaRenderer
        extends MobRenderer<CicadaEntity, CicadaRenderState, CicadaModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/cicada.png");

    public CicadaRenderer(EntityRendererProvider.Context ctx) {
        // 0.12 is the shadow radius.
        super(ctx, new CicadaModel(ctx.bakeLayer(CicadaModel.LAYER_LOCATION)), 0.12f);
    }

    @Override
    public CicadaRenderState createRenderState() {
        return new CicadaRenderState();
    }

    @Override
    public void extractRenderState(CicadaEntity entity,
                                   CicadaRenderState state,
                                   float partialTick) {
        // Runs first so the shared fields, such as age and walk animation, are filled before the
        // cicada's own flags.
        super.extractRenderState(entity, state, partialTick);
        state.isBuzzing  = entity.isBuzzing();
        state.isPerched  = entity.isPerched();
        state.isOnGround = entity.onGround();
        state.isClimbing = entity.isClimbing();
    }

    @Override
    protected void setupRotations(CicadaRenderState state,
                                  PoseStack pose,
                                  float bodyYRot,
                                  float partialTick) {
        super.setupRotations(state, pose, bodyYRot, partialTick);
        // Perched on a trunk: rotate 90° on X so the body lies along the bark,
        // shifted down and back so it stays clear of the surface.
        if (state.isClimbing) {
            // Because the translation comes after the rotation, its offsets are applied along the
            // rotated axes.
            pose.mulPose(Axis.XP.rotationDegrees(90f));
            pose.translate(0.0, -0.15, -0.1);
        }
    }

    @Override
    public Identifier getTextureLocation(CicadaRenderState state) {
        // One texture serves every state.
        return TEXTURE;
    }
}
