/*
 * Draws the snail's body and then its slime trail. extractRenderState copies the pose flags, the
 * trail segments, an interpolated position and the tick count into a SnailRenderState. submit
 * draws the body, converts that data into a SlugRenderState and hands it to SlugRenderer's trail
 * drawing. submit reads only the state, so extraction must have filled it for the same frame.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garreto.client.model.SnailModel;
import com.garreto.client.state.SlugRenderState;
import com.garreto.client.state.SnailRenderState;
import com.garreto.entity.SlugEntity;
import com.garreto.entity.SnailEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class SnailRenderer extends MobRenderer<SnailEntity, SnailRenderState, SnailModel> {
    public SnailRenderer(EntityRendererProvider.Context context) {
        // Shadow radius 0.1. The model layer comes from ModModelLayers.SNAIL.
        super(context, new SnailModel(context.bakeLayer(ModModelLayers.SNAIL)), 0.1f);
    }

    @Override
    public SnailRenderState createRenderState() {
        return new SnailRenderState();
    }

    @Override
    public void extractRenderState(SnailEntity entity, SnailRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isClimbing = entity.isClimbing();
        state.isCeiling = entity.isCeiling();
        state.isRetreated = entity.isRetreated();
        state.isFeeding = entity.isFeeding();
        
        // Slime trail segments for the custom geometry pass
        state.slimeSegments = entity.getClientSlimeSegments();
        
        // Interpolated position, used to make the trail relative to the slug
        state.mobX = Mth.lerp(partialTick, entity.xOld, entity.getX());
        state.mobY = Mth.lerp(partialTick, entity.yOld, entity.getY());
        state.mobZ = Mth.lerp(partialTick, entity.zOld, entity.getZ());
        // This is the whole tick count; partialTick is not added to it.
        state.currentTick = entity.tickCount;
        
        // Render at 0.4 scale
        state.scale = 0.4F;
    }

    @Override
    public void submit(SnailRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
        // A null segment list skips the trail and leaves only the body. An empty list still goes
        // on to the trail pass.
        if (state.slimeSegments == null) return;

        // The trail is drawn as the slug's is
        SlugRenderState trail = new SlugRenderState();
        // Each segment is rebuilt as a SlugEntity.SlimeSegment with the same two points, creation
        // tick and surface type, because submitSlimeTrail takes a SlugRenderState. The list is
        // rebuilt on every submit.
        trail.slimeSegments = state.slimeSegments.stream()
                .map(seg -> new SlugEntity.SlimeSegment(seg.p0, seg.p1, seg.creationTick, seg.surfaceType)).toList();
        trail.mobX = state.mobX;
        trail.mobY = state.mobY;
        trail.mobZ = state.mobZ;
        trail.currentTick = state.currentTick;
        SlugRenderer.submitSlimeTrail(trail, poseStack, collector);
    }

    @Override
    public Identifier getTextureLocation(SnailRenderState state) {
        // A new Identifier is built on each call, but it always names the same texture.
        return Identifier.fromNamespaceAndPath("nature", "textures/entity/snail.png");
    }
}
