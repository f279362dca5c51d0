// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.rendertype.RenderType;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Takes what renderers submit for a frame. Nothing is drawn: each submission is recorded as it was
 * at submit time (a model's part poses, custom geometry's vertices) so a caller can read it.
 */
public class SubmitNodeCollector {
    /** Draws custom geometry into a buffer with the pose it was submitted with. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    /** A model as submitted: its parts' poses by path, the hidden parts, and how many boxes show. */
    public record ModelSubmit(EntityModel<?> model, RenderType renderType, Matrix4f pose, int light,
                              Map<String, PartPose> parts, Set<String> hidden, int cubes) {}

    public record Vertex(Vector3f position, int color, float u, float v, int light) {}

    public record GeometrySubmit(RenderType renderType, List<Vertex> vertices) {}

    private final List<ModelSubmit> models = new ArrayList<>();
    private final List<GeometrySubmit> geometry = new ArrayList<>();

    /**
     * The overlay argument is dropped in this stub. The game uses it to tint the model, as in the
     * red flash when hurt.
     */
    public <S> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay) {
        Map<String, PartPose> parts = new LinkedHashMap<>();
        Set<String> hidden = new HashSet<>();
        int[] cubes = {0};
        model.root().visit("", (path, part) -> {
            parts.put(path, part.storePose());
            int slash = path.lastIndexOf('/');
            if (!part.visible || (!path.isEmpty() && hidden.contains(slash < 0 ? "" : path.substring(0, slash)))) hidden.add(path);
            else cubes[0] += part.cubes().size();
        });
        models.add(new ModelSubmit(model, renderType, new Matrix4f(poseStack.last().pose()), light, parts, hidden, cubes[0]));
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        Recorder recorder = new Recorder();
        renderer.render(poseStack.last(), recorder);
        recorder.finish();
        geometry.add(new GeometrySubmit(renderType, List.copyOf(recorder.vertices)));
    }

    public List<ModelSubmit> models() { return models; }
    public List<GeometrySubmit> geometry() { return geometry; }

    /** Gathers vertices: each addVertex starts one, the set calls fill it in. */
    private static final class Recorder implements VertexConsumer {
        final List<Vertex> vertices = new ArrayList<>();
        Vector3f position;
        int color = -1, light;
        float u, v;

        @Override public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            finish();
            position = pose.transformPosition(new Vector3f(x, y, z));
            return this;
        }
        @Override public VertexConsumer setColor(int argb) { color = argb; return this; }
        @Override public VertexConsumer setUv(float u, float v) { this.u = u; this.v = v; return this; }
        @Override public VertexConsumer setOverlay(int overlay) { return this; }
        @Override public VertexConsumer setLight(int light) { this.light = light; return this; }
        @Override public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }

        void finish() {
            if (position != null) vertices.add(new Vertex(position, color, u, v, light));
            position = null;
            color = -1;
        }
    }
}
