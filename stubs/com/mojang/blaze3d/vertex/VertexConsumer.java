// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Takes the vertices of custom geometry, one attribute call after another. */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);
    VertexConsumer setColor(int argb);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setOverlay(int overlay);
    VertexConsumer setLight(int light);
    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
