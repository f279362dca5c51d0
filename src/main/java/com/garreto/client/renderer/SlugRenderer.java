/*
 * Draws the slug model through the standard mob renderer and then adds a translucent slime ribbon
 * behind it. extractRenderState copies the entity's flags, trail segments, tick count and
 * interpolated position into the render state, and submit reads that state after the model is
 * queued. Each trail segment becomes one quad centred on the segment line, lifted by an amount
 * that depends on whether it lies on floor, wall or ceiling. Its alpha fades with age, so that
 * segments older than 300 ticks are skipped. The trail is built only from the render state, so the
 * same static method can draw any state filled the same way.
 */
package com.garreto.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garreto.client.model.SlugModel;
import com.garreto.client.state.SlugRenderState;
import com.garreto.entity.SlugEntity;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class SlugRenderer extends MobRenderer<SlugEntity, SlugRenderState, SlugModel> {
    /**
     * Ribbon texture drawn with the entityTranslucent render type, so the per-vertex alpha set
     * below actually fades the quads.
     */
    private static final Identifier SLIME_RIBBON_TEX =
            Identifier.fromNamespaceAndPath("nature", "textures/block/slime_ribbon.png");

    public SlugRenderer(EntityRendererProvider.Context context) {
        // The model is baked from its own layer; 0.1f is the shadow radius handed to MobRenderer.
        super(context, new SlugModel(context.bakeLayer(SlugModel.LAYER_LOCATION)), 0.1f);
    }

    @Override
    public SlugRenderState createRenderState() {
        return new SlugRenderState();
    }

    @Override
    public void extractRenderState(SlugEntity entity, SlugRenderState state, float partialTick) {
        // The base state is filled first; the fields below only add slug-specific data on top of
        // it.
        super.extractRenderState(entity, state, partialTick);
        state.isClimbing = entity.isClimbing();
        state.isCeiling = entity.isCeiling();
        state.isCurled = entity.isCurled();
        state.isFeeding = entity.isFeeding();
        
        // Slime trail segments for the custom geometry pass
        state.slimeSegments = entity.getClientSlimeSegments();
        
        // Interpolated position, used to make the trail relative to the slug
        state.mobX = Mth.lerp(partialTick, entity.xOld, entity.getX());
        // Interpolating with partialTick keeps the trail origin in step with the smoothly moving
        // model between ticks; mobX, mobY and mobZ become the origin that every trail vertex is
        // offset from.
        state.mobY = Mth.lerp(partialTick, entity.yOld, entity.getY());
        state.mobZ = Mth.lerp(partialTick, entity.zOld, entity.getZ());
        // Segment age is computed as this value minus each segment's creationTick, so both must
        // count ticks on the same clock.
        state.currentTick = entity.tickCount;
        
        // Render at 0.4 scale
        state.scale = 0.4F;
    }

    @Override
    public void submit(SlugRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // The model is queued first, and the trail is then submitted with the same pose stack,
        // whose origin is at the entity, which is why trail vertices are expressed relative to the
        // interpolated slug position.
        super.submit(state, poseStack, collector, camera);
        submitSlimeTrail(state, poseStack, collector);
    }

    // The slime trail, shared with SnailRenderer
    static void submitSlimeTrail(SlugRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
        List<SlugEntity.SlimeSegment> segments = state.slimeSegments;
        // A null or empty list submits no custom geometry at all.
        if (segments == null || segments.isEmpty()) return;

        // Submit the trail as translucent quads, fading out over 300 ticks
        collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(SLIME_RIBBON_TEX), (pose, buffer) -> {
        // Half-width of the ribbon: each quad spans 0.055 to either side of the segment line, 0.11
        // blocks in total.
        double width = 0.055;
        for (SlugEntity.SlimeSegment seg : segments) {
            long age = state.currentTick - seg.creationTick;
            // Negative ages (a segment stamped after the current tick) and ages past 300 are both
            // dropped.
            if (age < 0 || age > 300) continue;
            
            // Example: age 150 gives freshness 0.5, alpha 0.425, and an alpha byte of (int)(0.425
            // * 255) = 108.
            float freshness = 1.0F - age / 300.0F;
            float alpha = 0.85F * freshness;
            // This skips only the last few ticks: 0.85 * (1 - age/300) <= 0.01 holds from age 297
            // on.
            if (alpha <= 0.01F) continue;
            
            // Packs white RGB with alpha in the top byte; the highest value is (int)(0.85 * 255) =
            // 216, so the byte never exceeds 255.
            int color = ((int) (alpha * 255) << 24) | 0xFFFFFF;

            // Offsets from the interpolated slug position, so the trail stays fixed in the world
            // while the pose origin follows the slug.
            double rX0 = seg.p0.x - state.mobX;
            double rY0 = seg.p0.y - state.mobY;
            double rZ0 = seg.p0.z - state.mobZ;

            double rX1 = seg.p1.x - state.mobX;
            double rY1 = seg.p1.y - state.mobY;
            double rZ1 = seg.p1.z - state.mobZ;

            // surfaceType 2 is treated as ceiling and 1 as wall; any other value, including 0,
            // falls to the floor branch.
            if (seg.surfaceType == 2) {
                // Ceiling surface: offset height by 0.48 blocks
                rY0 += 0.48;
                rY1 += 0.48;
                
                double dX = rX1 - rX0;
                double dZ = rZ1 - rZ0;
                double len = Math.sqrt(dX * dX + dZ * dZ);
                // A segment with almost no horizontal length is skipped, because dividing by len
                // would give a huge or NaN offset.
                if (len < 0.0005) continue;
                
                // Horizontal half-width offset perpendicular to the segment; normal faces down
                double pX = -dZ / len * width;
                // (-dZ, dX) / len is the horizontal perpendicular. Example: a segment running 1
                // block along +X gives pX = 0 and pZ = 0.055, so the edges sit at z = ±0.055.
                double pZ = dX / len * width;

                // The vertices run p0 minus, p0 plus, p1 plus, p1 minus to form one quad, with UVs
                // stretching the whole texture over each segment; 0xF000F0 is the maximum packed
                // light, so the slime ignores world lighting.
                buffer.addVertex(pose.pose(), (float)(rX0 - pX), (float)rY0, (float)(rZ0 - pZ))
                        .setColor(color).setUv(0, 0).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, -1, 0);
                buffer.addVertex(pose.pose(), (float)(rX0 + pX), (float)rY0, (float)(rZ0 + pZ))
                        .setColor(color).setUv(1, 0).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, -1, 0);
                buffer.addVertex(pose.pose(), (float)(rX1 + pX), (float)rY1, (float)(rZ1 + pZ))
                        .setColor(color).setUv(1, 1).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, -1, 0);
                buffer.addVertex(pose.pose(), (float)(rX1 - pX), (float)rY1, (float)(rZ1 - pZ))
                        .setColor(color).setUv(0, 1).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, -1, 0);
            } else if (seg.surfaceType == 1) {
                // Wall surface: offset height by 0.15 blocks
                rY0 += 0.15;
                rY1 += 0.15;
                
                // Unlike the floor and ceiling branches, a near-zero horizontal length is not
                // skipped here; it uses the fixed X-aligned width below instead.
                double dX = rX1 - rX0;
                double dZ = rZ1 - rZ0;
                double len = Math.sqrt(dX * dX + dZ * dZ);
                
                // Horizontal half-width offset perpendicular to the segment; normal along +Z
                // (straight up the wall there is no horizontal delta: the width lies along X, the wall's side)
                double pX = len < 0.0005 ? width : -dZ / len * width;
                double pZ = len < 0.0005 ? 0 : dX / len * width;

                buffer.addVertex(pose.pose(), (float)(rX0 - pX), (float)rY0, (float)(rZ0 - pZ))
                        .setColor(color).setUv(0, 0).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, 0, 1);
                buffer.addVertex(pose.pose(), (float)(rX0 + pX), (float)rY0, (float)(rZ0 + pZ))
                        .setColor(color).setUv(1, 0).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, 0, 1);
                buffer.addVertex(pose.pose(), (float)(rX1 + pX), (float)rY1, (float)(rZ1 + pZ))
                        .setColor(color).setUv(1, 1).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, 0, 1);
                buffer.addVertex(pose.pose(), (float)(rX1 - pX), (float)rY1, (float)(rZ1 - pZ))
                        .setColor(color).setUv(0, 1).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, 0, 1);
            } else {
                // Floor surface: offset height by 0.012 blocks, just above the block surface
                rY0 += 0.012;
                rY1 += 0.012;
                
                double dX = rX1 - rX0;
                double dZ = rZ1 - rZ0;
                double len = Math.sqrt(dX * dX + dZ * dZ);
                // The same degenerate-segment skip as on the ceiling.
                if (len < 0.0005) continue;
                
                // Horizontal half-width offset perpendicular to the segment; normal faces up
                double pX = -dZ / len * width;
                double pZ = dX / len * width;

                // The upward normal matches the floor, where the ribbon is seen from above.
                buffer.addVertex(pose.pose(), (float)(rX0 - pX), (float)rY0, (float)(rZ0 - pZ))
                        .setColor(color).setUv(0, 0).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, 1, 0);
                buffer.addVertex(pose.pose(), (float)(rX0 + pX), (float)rY0, (float)(rZ0 + pZ))
                        .setColor(color).setUv(1, 0).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, 1, 0);
                buffer.addVertex(pose.pose(), (float)(rX1 + pX), (float)rY1, (float)(rZ1 + pZ))
                        .setColor(color).setUv(1, 1).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, 1, 0);
                buffer.addVertex(pose.pose(), (float)(rX1 - pX), (float)rY1, (float)(rZ1 - pZ))
                        .setColor(color).setUv(0, 1).setOverlay(0).setLight(0xF000F0).setNormal(pose, 0, 1, 0);
            }
        }
        });
    }

    @Override
    public Identifier getTextureLocation(SlugRenderState state) {
        // The body texture is built anew on each call, whereas the ribbon texture is a shared
        // constant.
        return Identifier.fromNamespaceAndPath("nature", "textures/entity/slug.png");
    }
}
