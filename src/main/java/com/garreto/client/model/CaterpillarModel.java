package com.garreto.client.model;

import com.garreto.client.state.CaterpillarRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Caterpillar — procedural multi-segment model.
 *
 * <p>Reads from {@link CaterpillarRenderState} rather than the entity directly.
 *
 * <p>Segment chain: head → seg1 → seg2 → seg3 → seg4 → tail, each connected
 * as a ModelPart child so the parent rotation propagates naturally.
 *
 * <p>While walking, seg1 and seg3 arch in opposite directions and the body
 * contracts and extends with the walk cycle.
 *
 * <p>Rotation axes used:
 * <ul>
 *   <li>xRot: body arching (positive = arch upward)</li>
 *   <li>yRot: head orientation relative to direction of travel</li>
 * </ul>
 */
public class CaterpillarModel extends EntityModel<CaterpillarRenderState> {

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart seg1;
    private final ModelPart seg2;
    private final ModelPart seg3;
    private final ModelPart seg4;
    private final ModelPart tail;

    /**
     * Child names and nesting must match createBodyLayer exactly; each segment is looked up under
     * the one before it, not under root.
     */
    public CaterpillarModel(ModelPart root) {
        super(root);
        this.root = root;
        this.head = root.getChild("head");
        this.seg1 = this.head.getChild("seg1");
        this.seg2 = this.seg1.getChild("seg2");
        this.seg3 = this.seg2.getChild("seg3");
        this.seg4 = this.seg3.getChild("seg4");
        this.tail = this.seg4.getChild("tail");
    }

    // ---------------------------------------------------------------------------
    // Layer definition — one texture, one 64×64 sheet for all segments.
    // ---------------------------------------------------------------------------
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Each segment is a roughly 4×3.7×3 cuboid (W×H×D), tapering toward the tail.
        // Parent-child chain: head → seg1 → seg2 → seg3 → seg4 → tail.
        // Pivot offsets place each segment behind the previous.

        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(32, 16)
                        .addBox(-2.0f, -1.75f, -3.0f, 4.0f, 3.5f, 3.0f)
                        // Eye bulbs
                        .texOffs(48, 12)
                        .addBox(1.6f, -0.6f, -2.2f, 0.8f, 1.0f, 1.0f)
                        .texOffs(48, 12)
                        .addBox(-2.4f, -0.6f, -2.2f, 0.8f, 1.0f, 1.0f)
                        // Mouthparts
                        .texOffs(48, 8)
                        .addBox(-1.0f, 1.2f, -2.8f, 2.0f, 0.8f, 1.2f)
                        // Antennae
                        .texOffs(48, 0)
                        .addBox(0.4f, -3.2f, -2.2f, 0.8f, 1.6f, 0.8f)
                        .texOffs(48, 0)
                        .addBox(-1.2f, -3.2f, -2.2f, 0.8f, 1.6f, 0.8f),
                PartPose.offset(0.0f, 20.5f, -4.5f));

        // No legs: small bumps under each segment suggest prolegs.
        PartDefinition seg1 = head.addOrReplaceChild("seg1",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-2.0f, -1.75f, 0.0f, 4.0f, 3.7f, 3.0f)
                        .texOffs(48, 16)
                        .addBox(1.5f, 1.7f, 1.0f, 0.8f, 0.8f, 0.8f)
                        .texOffs(48, 16)
                        .addBox(-2.3f, 1.7f, 1.0f, 0.8f, 0.8f, 0.8f),
                PartPose.offset(0.0f, 0.0f, 0.0f));

        // Each pivot sits 3.0 behind the previous one, matching the 3.0 box depth, so segments
        // touch end to end. seg1 has offset 0 because the head box already ends at its own pivot.
        PartDefinition seg2 = seg1.addOrReplaceChild("seg2",
                CubeListBuilder.create()
                        .texOffs(16, 0)
                        .addBox(-2.1f, -1.8f, 0.0f, 4.2f, 3.8f, 3.0f)
                        .texOffs(48, 16)
                        .addBox(1.6f, 1.75f, 1.0f, 0.8f, 0.8f, 0.8f)
                        .texOffs(48, 16)
                        .addBox(-2.4f, 1.75f, 1.0f, 0.8f, 0.8f, 0.8f),
                PartPose.offset(0.0f, 0.0f, 3.0f));

        PartDefinition seg3 = seg2.addOrReplaceChild("seg3",
                CubeListBuilder.create()
                        .texOffs(32, 0)
                        .addBox(-2.0f, -1.75f, 0.0f, 4.0f, 3.7f, 3.0f)
                        .texOffs(48, 16)
                        .addBox(1.5f, 1.7f, 1.0f, 0.8f, 0.8f, 0.8f)
                        .texOffs(48, 16)
                        .addBox(-2.3f, 1.7f, 1.0f, 0.8f, 0.8f, 0.8f),
                PartPose.offset(0.0f, 0.0f, 3.0f));

        // This 3.0 offset is the rest value only; setupAnim overwrites seg4.z every frame.
        PartDefinition seg4 = seg3.addOrReplaceChild("seg4",
                CubeListBuilder.create()
                        .texOffs(0, 16)
                        .addBox(-1.9f, -1.7f, 0.0f, 3.8f, 3.6f, 3.0f)
                        .texOffs(48, 16)
                        .addBox(1.4f, 1.65f, 1.0f, 0.8f, 0.8f, 0.8f)
                        .texOffs(48, 16)
                        .addBox(-2.2f, 1.65f, 1.0f, 0.8f, 0.8f, 0.8f),
                PartPose.offset(0.0f, 0.0f, 3.0f));

        seg4.addOrReplaceChild("tail",
                CubeListBuilder.create()
                        .texOffs(16, 16)
                        .addBox(-1.5f, -1.5f, 0.0f, 3.0f, 3.2f, 3.0f)
                        .texOffs(48, 16)
                        .addBox(1.1f, 1.5f, 1.0f, 0.8f, 0.8f, 0.8f)
                        .texOffs(48, 16)
                        .addBox(-1.9f, 1.5f, 1.0f, 0.8f, 0.8f, 0.8f),
                PartPose.offset(0.0f, 0.0f, 3.0f));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(CaterpillarRenderState state) {
        super.setupAnim(state);
        // Restores every part to its pose from createBodyLayer each frame, so any field not
        // assigned below falls back to its defined value instead of keeping the previous frame's.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        float age = state.ageInTicks;
        float pos = state.walkAnimationPos;
        float speed = state.walkAnimationSpeed;

        // --- Gait strength (controls exaggeration of body-wide wave) ---
        float gaitStrength = speed > 0.01f ? 1.0f : 0.15f;

        // Idle baseline relaxed pose (body nearly straight)
        this.head.y = 20.5f;
        // Keep head.y in step with the head offset in createBodyLayer (20.5), or the body lifts
        // off or sinks into the ground.
        this.head.xRot = 0.0f;

        // Strong wave that alternates flex/contract along body.
        float wavePhase = pos * 2.2f;
        // Only one half of the sine drives each effect below, so arching and stretching alternate
        // and never happen at once.
        float wave = Mth.sin(wavePhase);

        // Walking with wave = 1 gives seg1.xRot = 0.65 and seg4.z = 2.3. Idle gaitStrength of 0.15
        // shrinks the same peak to about 0.0975.
        float positiveWave = Math.max(0.0f, wave) * gaitStrength;
        this.seg1.xRot = positiveWave * 0.65f;
        this.seg2.xRot = 0.0f;
        // seg3 inherits seg1's rotation through the chain, so the opposite sign cancels it. The
        // rear segments end up level with the head, with a hump in between.
        this.seg3.xRot = -positiveWave * 0.65f;
        this.seg4.xRot = 0.0f;
        this.tail.xRot = 0.0f;

        // Make contraction visually obvious by slightly shortening the rear body.
        this.seg4.z = 3.0f - positiveWave * 0.7f;
        // Moving the head moves the whole chain. Peak extension puts head.z at -4.5 - 0.8 = -5.3.
        float negativeWave = Math.max(0.0f, -wave) * gaitStrength;
        this.head.z = -4.5f - negativeWave * 0.8f;

        // --- Subtle head yaw (looking around) ---
        this.head.yRot = Mth.cos(age * 0.12f) * 0.08f;
    }
}
