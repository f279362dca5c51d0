/*
 * Draws the fly mob in three texture variants and turns it over when it sits on a ceiling or a
 * wall. extractRenderState derives the pose flags and variant from the entity each frame.
 * setupRotations then reorients the pose from the ceiling and climbing flags, and scale and
 * getTextureLocation both branch on the same variant number.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garreto.client.model.FlyModel;
import com.garreto.client.state.FlyRenderState;
import com.garreto.entity.FlyEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class FlyRenderer
        extends MobRenderer<FlyEntity, FlyRenderState, FlyModel> {

    private static final Identifier TEXTURE_HOUSEFLY =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/fly.png");

    private static final Identifier TEXTURE_GREENBOTTLE =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/fly_green.png");

    private static final Identifier TEXTURE_FRUITFLY =
            Identifier.fromNamespaceAndPath("nature", "textures/entity/fly_fruit.png");

    public FlyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new FlyModel(ctx.bakeLayer(ModModelLayers.FLY)), 0.08f);
    }

    @Override
    public FlyRenderState createRenderState() {
        return new FlyRenderState();
    }

    @Override
    public void extractRenderState(FlyEntity entity,
                                   FlyRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Flying is true only when the fly is off the ground and in none of the four other poses;
        // for example, a fly in the air that is grooming gets isFlying false and isGrooming true.
        state.isFlying     = !entity.onGround()
                && !entity.isGrooming()
                && !entity.isFeeding()
                && !entity.isCeiling()
                && !entity.isClimbing();
        state.isFeeding    = entity.isFeeding();
        state.isGrooming   = entity.isGrooming();
        state.isCeiling    = entity.isCeiling();
        state.isClimbing   = entity.isClimbing();
        state.variant      = entity.getVariant();
    }

    @Override
    protected void setupRotations(FlyRenderState state, PoseStack pose,
                                   float bodyYRot, float partialTick) {
        super.setupRotations(state, pose, bodyYRot, partialTick);
        // Ceiling is checked first, so a fly flagged as both on the ceiling and climbing gets only
        // the 180-degree Z flip; these turns run after the base body rotation, so they apply in
        // the fly's own facing frame.
        if (state.isCeiling) {
            pose.mulPose(Axis.ZP.rotationDegrees(180.0f));
            pose.translate(0.0, -0.22, 0.0);
        } else if (state.isClimbing) {
            pose.mulPose(Axis.XP.rotationDegrees(90.0f));
            pose.translate(0.0, -0.12, -0.08);
        }
    }

    @Override
    protected void scale(FlyRenderState state, PoseStack pose) {
        // Fruit fly is smaller than the other variants
        if (state.variant == 2) {
            pose.scale(0.2f, 0.2f, 0.2f);
        } else {
            pose.scale(0.26f, 0.26f, 0.26f);
        }
    }

    @Override
    public Identifier getTextureLocation(FlyRenderState state) {
        // Any variant other than 1 or 2, such as 0 or an out-of-range number, falls back to the
        // housefly texture; scale uses the same numbering, so variant 2 gets both the fruit fly
        // texture and the 0.2 scale.
        return switch (state.variant) {
            case 1  -> TEXTURE_GREENBOTTLE;
            case 2  -> TEXTURE_FRUITFLY;
            default -> TEXTURE_HOUSEFLY;
        };
    }
}
