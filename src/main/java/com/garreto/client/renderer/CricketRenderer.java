/*
 * Draws crickets with one texture at 0.45 size, passing jump and chirp flags from the entity into
 * the render state.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garreto.client.model.CricketModel;
import com.garreto.client.state.CricketRenderState;
import com.garreto.entity.CricketEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class CricketRenderer extends MobRenderer<CricketEntity, CricketRenderState,
        CricketModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/cricket.png");

    public CricketRenderer(EntityRendererProvider.Context context) {
        // Shadow radius is 0.15.
        super(context, new CricketModel(context.bakeLayer(ModModelLayers.CRICKET)), 0.15f);
    }

    @Override
    public CricketRenderState createRenderState() {
        return new CricketRenderState();
    }

    @Override
    public void extractRenderState(CricketEntity entity, CricketRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Any frame off the ground counts as jumping, so falling or being knocked into the air
        // sets the flag too.
        state.isJumping  = !entity.onGround();
        state.isChirping = entity.isChirping();
    }

    @Override
    protected void scale(CricketRenderState state, PoseStack poseStack) {
        // Applies a uniform 0.45 scale whatever the state.
        poseStack.scale(0.45f, 0.45f, 0.45f);
    }

    @Override
    public Identifier getTextureLocation(CricketRenderState state) {
        return TEXTURE;
    }
}
