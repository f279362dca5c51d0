/*
 * Renders the earthworm mob as a 0.3-scale model with one fixed texture. createRenderState
 * supplies the reusable state, extractRenderState fills it from the entity each frame, and the
 * model reads it when posing the worm.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garreto.client.model.EarthwormModel;
import com.garreto.client.state.EarthwormRenderState;
import com.garreto.entity.EarthwormEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class EarthwormRenderer
        extends MobRenderer<EarthwormEntity, EarthwormRenderState, EarthwormModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/earthworm.png");

    public EarthwormRenderer(EntityRendererProvider.Context ctx) {
        // The 0.08 argument is the shadow radius; the model is baked once here, so every earthworm
        // this renderer draws shares that one model instance.
        super(ctx, new EarthwormModel(ctx.bakeLayer(ModModelLayers.EARTHWORM)), 0.08f);
    }

    @Override
    public EarthwormRenderState createRenderState() {
        return new EarthwormRenderState();
    }

    @Override
    public void extractRenderState(EarthwormEntity entity,
                                   EarthwormRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Both walk values are sampled at partialTick, so the crawl motion interpolates between
        // game ticks instead of stepping once per tick.
        state.walkAnimationPos   = entity.walkAnimation.position(partialTick);
        state.walkAnimationSpeed = entity.walkAnimation.speed(partialTick);
        state.isBurrowing        = entity.isBurrowing();
        state.isEmerging         = entity.isEmerging();
    }

    @Override
    protected void scale(EarthwormRenderState state, PoseStack pose) {
        pose.scale(0.3f, 0.3f, 0.3f);   // smaller worm
    }

    @Override
    public Identifier getTextureLocation(EarthwormRenderState state) {
        return TEXTURE;
    }
}
