/*
 * Renders the mosquito mob at 0.28 scale, swapping to a second texture once it has fed.
 * extractRenderState records the flying and blood flags, and getTextureLocation reads the blood
 * flag back on each draw.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garreto.client.model.MosquitoModel;
import com.garreto.client.state.MosquitoRenderState;
import com.garreto.entity.MosquitoEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class MosquitoRenderer
        extends MobRenderer<MosquitoEntity, MosquitoRenderState, MosquitoModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/mosquito.png");

    private static final Identifier TEXTURE_BLOOD =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/mosquito_blood.png");

    public MosquitoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new MosquitoModel(ctx.bakeLayer(ModModelLayers.MOSQUITO)), 0.08f);
    }

    @Override
    public MosquitoRenderState createRenderState() {
        return new MosquitoRenderState();
    }

    @Override
    public void extractRenderState(MosquitoEntity entity,
                                   MosquitoRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Flying means simply not on the ground here, so any airborne moment, including a jump or
        // a fall, counts as flying.
        state.isFlying  = !entity.onGround();
        state.hasBlood  = entity.hasBlood();
    }

    @Override
    protected void scale(MosquitoRenderState state, PoseStack pose) {
        pose.scale(0.28f, 0.28f, 0.28f);  // tiny insect
    }

    @Override
    public Identifier getTextureLocation(MosquitoRenderState state) {
        // The texture follows the state each frame, so it switches back to the plain texture as
        // soon as the entity's hasBlood turns false.
        return state.hasBlood ? TEXTURE_BLOOD : TEXTURE;
    }
}
