// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws a living creature with its model: the state is turned to the body's yaw and scaled, the model
 * posed by setupAnim and submitted with the texture, then each layer submits its pass.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() { return model; }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.bodyRot);
        state.xRot = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        state.walkAnimationPos = entity.walkAnimation.position(partialTick);
        state.walkAnimationSpeed = entity.walkAnimation.speed(partialTick);
        state.isInWater = entity.isInWater();
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.scale(state.scale, state.scale, state.scale);
        setupRotations(state, poseStack, state.bodyRot, state.scale);
        // model space has y down and its feet at 24 pixels: flip it and stand it on the entity's feet
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(state, poseStack);
        poseStack.translate(0.0, -1.501, 0.0);
        model.setupAnim(state);
        // Here translucent is always false. The game sets it for an invisible creature that the
        // viewing player may still see.
        RenderType renderType = getRenderType(state, !state.isInvisible, false, state.appearsGlowing);
        if (renderType != null) collector.submitModel(model, state, poseStack, renderType, state.lightCoords, 0);
        if (!state.isInvisible) {
            for (RenderLayer<S, M> layer : layers) layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        }
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    /** Turns the model to face the body's yaw. */
    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
        // Only the yaw turn is applied in this stub. The game also tips a dying creature over,
        // lays a sleeper down and flips specially named ones.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
    }

    protected void scale(S state, PoseStack poseStack) {
    }

    @Nullable
    protected RenderType getRenderType(S state, boolean bodyVisible, boolean translucent, boolean appearsGlowing) {
        if (translucent) return RenderTypes.entityTranslucent(getTextureLocation(state));
        if (bodyVisible) return RenderTypes.entityCutoutNoCull(getTextureLocation(state));
        return appearsGlowing ? RenderTypes.outline(getTextureLocation(state)) : null;
    }
}
