/*
 * Renders the potter wasp mob with one texture and a translucent render type for its body.
 * extractRenderState copies the clay, building, anger, grooming and ground flags into the state
 * for the model, and getRenderType picks how the body pass is drawn.
 */
package com.garreto.client.renderer;

import com.garreto.client.model.PotterWaspModel;
import com.garreto.client.state.PotterWaspRenderState;
import com.garreto.entity.PotterWaspEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class PotterWaspRenderer
        extends MobRenderer<PotterWaspEntity, PotterWaspRenderState, PotterWaspModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/potter_wasp.png");

    public PotterWaspRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PotterWaspModel(ctx.bakeLayer(PotterWaspModel.LAYER_LOCATION)), 0.18f);
    }

    @Override
    public PotterWaspRenderState createRenderState() {
        return new PotterWaspRenderState();
    }

    @Override
    public void extractRenderState(PotterWaspEntity entity,
                                   PotterWaspRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isCarryingClay = entity.isCarryingClay();
        state.isBuilding     = entity.isBuilding();
        state.isAngry        = entity.isAngry();
        state.isGrooming     = entity.isGrooming();
        state.isOnGround     = entity.onGround();
    }

    @Nullable
    @Override
    protected RenderType getRenderType(PotterWaspRenderState state,
                                       boolean bodyVisible,
                                       boolean translucent,
                                       boolean appearsGlowing) {
        // The condition groups as (bodyVisible || translucent) because the ternary binds more
        // loosely than ||; either case draws with entityTranslucent over the wasp texture, which
        // lets texture alpha show through. Only an invisible, non-translucent body falls to the
        // base method, and the @Nullable return allows that path to yield no render type.
        return bodyVisible || translucent ? RenderTypes.entityTranslucent(getTextureLocation(state))
                : super.getRenderType(state, bodyVisible, translucent, appearsGlowing);
    }

    @Override
    public Identifier getTextureLocation(PotterWaspRenderState state) {
        return TEXTURE;
    }
}
