/*
 * Builds the geometry of a small eight-legged model and animates it each frame from a render
 * state. createBodyLayer builds a part tree on a 64x64 texture: body_base carries the head (with
 * chelicerae and pedipalps), the pedicel (which carries the abdomen) and eight two-segment legs.
 * The constructor looks up those same parts by name. setupAnim reads age, walk speed and position,
 * look angles and a dancing flag, then writes rotations and the body height into the cached parts.
 */
package com.garreto.client.model;

import com.garreto.client.state.JumpingSpiderRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Small jumping spider model.
 * - body_base fuehrt head, pedicel, abdomen
 * - 8 Beine
 * - Palpen + Cheliceren am Kopf
 */
public class JumpingSpiderModel extends EntityModel<JumpingSpiderRenderState> {

    /**
     * Key for this layer: namespace nature, path jumping_spider, layer name main.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("nature", "jumping_spider"), "main");

    /**
     * Head, pedicel and all upper leg segments are children of bodyBase, and abdomen is a child of
     * pedicel, so any rotation or offset on a parent carries its children with it.
     */
    private final ModelPart root, bodyBase, head, pedicel, abdomen;
    private final ModelPart pedipalpL, pedipalpR, cheliceraL, cheliceraR;
    /**
     * Each leg is an upper segment on bodyBase plus a lower segment (the Low field) pivoting at
     * the upper segment's far end.
     */
    private final ModelPart leg1L, leg1LLow, leg1R, leg1RLow;
    private final ModelPart leg2L, leg2LLow, leg2R, leg2RLow;
    private final ModelPart leg3L, leg3LLow, leg3R, leg3RLow;
    private final ModelPart leg4L, leg4LLow, leg4R, leg4RLow;

    /**
     * Every name looked up here must match a name created in createBodyLayer under the same
     * parent, or the lookup fails when the model is built.
     */
    public JumpingSpiderModel(ModelPart root) {
        super(root);
        this.root       = root;
        this.bodyBase   = root.getChild("body_base");
        this.head       = bodyBase.getChild("head");
        this.pedicel    = bodyBase.getChild("pedicel");
        this.abdomen    = pedicel.getChild("abdomen");

        this.pedipalpL  = head.getChild("pedipalp_l");
        this.pedipalpR  = head.getChild("pedipalp_r");
        this.cheliceraL = head.getChild("chelicera_l");
        this.cheliceraR = head.getChild("chelicera_r");

        this.leg1L = bodyBase.getChild("leg_1l");
        this.leg1LLow = leg1L.getChild("leg_1l_low");
        this.leg1R = bodyBase.getChild("leg_1r");
        this.leg1RLow = leg1R.getChild("leg_1r_low");

        this.leg2L = bodyBase.getChild("leg_2l");
        this.leg2LLow = leg2L.getChild("leg_2l_low");
        this.leg2R = bodyBase.getChild("leg_2r");
        this.leg2RLow = leg2R.getChild("leg_2r_low");

        this.leg3L = bodyBase.getChild("leg_3l");
        this.leg3LLow = leg3L.getChild("leg_3l_low");
        this.leg3R = bodyBase.getChild("leg_3r");
        this.leg3RLow = leg3R.getChild("leg_3r_low");

        this.leg4L = bodyBase.getChild("leg_4l");
        this.leg4LLow = leg4L.getChild("leg_4l_low");
        this.leg4R = bodyBase.getChild("leg_4r");
        this.leg4RLow = leg4R.getChild("leg_4r_low");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The pivot height of 20.6 is the same base value that setupAnim restores and bobs from.
        // The box spans z -1.4 to 1.4.
        PartDefinition bodyBase = root.addOrReplaceChild("body_base",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.6f, -1.2f, -1.4f, 3.2f, 2.2f, 2.8f),
            PartPose.offset(0, 20.6f, -0.2f));

        // Besides the main box, four thin boxes sit on the head's front face (z -2.75) and its
        // sides (x beyond ±1.6).
        PartDefinition head = bodyBase.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.9f, -1.6f, -2.6f, 3.8f, 2.5f, 2.8f)
                .texOffs(16, 0).addBox(-1.6f, -1.3f, -2.75f, 1.2f, 1.2f, 0.2f)
                .texOffs(20, 0).addBox(0.4f, -1.3f, -2.75f, 1.2f, 1.2f, 0.2f)
                .texOffs(16, 2).addBox(-1.9f, -1.1f, -2.3f, 0.3f, 0.6f, 0.4f)
                .texOffs(20, 2).addBox(1.6f, -1.1f, -2.3f, 0.3f, 0.6f, 0.4f),
            PartPose.offset(0, -0.2f, -0.4f));

        // The left and right pieces mirror each other in x and in the sign of their y/z rotations.
        // Their boxes start at y 0, so they hang downward from the pivot.
        head.addOrReplaceChild("chelicera_l",
            CubeListBuilder.create().texOffs(24, 0).addBox(-0.3f, 0, -0.3f, 0.6f, 1.0f, 0.6f),
            PartPose.offsetAndRotation(-0.45f, 0.8f, -2.3f, 0.15f, 0.05f, 0f));
        head.addOrReplaceChild("chelicera_r",
            CubeListBuilder.create().texOffs(28, 0).addBox(-0.3f, 0, -0.3f, 0.6f, 1.0f, 0.6f),
            PartPose.offsetAndRotation(0.45f, 0.8f, -2.3f, 0.15f, -0.05f, 0f));
        // The rest xRot of -0.15 is the centre that setupAnim oscillates the pedipalps around.
        head.addOrReplaceChild("pedipalp_l",
            CubeListBuilder.create().texOffs(32, 0).addBox(-0.25f, 0, -0.25f, 0.5f, 1.3f, 0.5f),
            PartPose.offsetAndRotation(-0.85f, 0.5f, -2.4f, -0.15f, 0.12f, 0.12f));
        head.addOrReplaceChild("pedipalp_r",
            CubeListBuilder.create().texOffs(36, 0).addBox(-0.25f, 0, -0.25f, 0.5f, 1.3f, 0.5f),
            PartPose.offsetAndRotation(0.85f, 0.5f, -2.4f, -0.15f, -0.12f, -0.12f));

        // The pedicel is placed at z 1.4, the back face of body_base.
        PartDefinition pedicel = bodyBase.addOrReplaceChild("pedicel",
            CubeListBuilder.create().texOffs(12, 10).addBox(-0.8f, -0.5f, 0, 1.6f, 1.2f, 0.8f),
            PartPose.offset(0, -0.2f, 1.4f));
        // The abdomen starts at z 0.8, the pedicel's back face. Its rest xRot of -0.12 matches the
        // non-dancing base value in setupAnim.
        pedicel.addOrReplaceChild("abdomen",
            CubeListBuilder.create()
                .texOffs(0, 8).addBox(-1.8f, -1.5f, 0, 3.6f, 3.0f, 4.4f)
                .texOffs(18, 8).addBox(-0.4f, -0.2f, 4.4f, 0.8f, 0.5f, 0.5f),
            PartPose.offsetAndRotation(0, -0.1f, 0.8f, -0.12f, 0, 0));

        // 8 Beine
        float legY = 0.2f;

        // Left upper segments start at the body edge (x -1.6) and extend toward -x. The lower
        // segment pivots at that far end and hangs down from y 0. setupAnim never sets yRot, so
        // the yaw here stays as the spread: -0.55, -0.2, 0.2, 0.6 from front to back on the left,
        // mirrored on the right.
        PartDefinition l1l = bodyBase.addOrReplaceChild("leg_1l",
            CubeListBuilder.create().texOffs(0, 24).addBox(-2.2f, -0.35f, -0.35f, 2.5f, 0.7f, 0.7f),
            PartPose.offsetAndRotation(-1.6f, legY, -1.0f, 0, -0.55f, -0.45f));
        l1l.addOrReplaceChild("leg_1l_low",
            CubeListBuilder.create().texOffs(0, 27).addBox(-0.35f, 0f, -0.35f, 0.7f, 2.6f, 0.7f),
            PartPose.offsetAndRotation(-2.2f, 0f, 0f, 0f, 0f, 0.75f));

        // Right legs mirror the left. For example, the left box spans x -2.2 to 0.3 and the right
        // box spans -0.3 to 2.2, with the lower pivot at +2.2.
        PartDefinition l1r = bodyBase.addOrReplaceChild("leg_1r",
            CubeListBuilder.create().texOffs(8, 24).addBox(-0.3f, -0.35f, -0.35f, 2.5f, 0.7f, 0.7f),
            PartPose.offsetAndRotation(1.6f, legY, -1.0f, 0, 0.55f, 0.45f));
        l1r.addOrReplaceChild("leg_1r_low",
            CubeListBuilder.create().texOffs(8, 27).addBox(-0.35f, 0f, -0.35f, 0.7f, 2.6f, 0.7f),
            PartPose.offsetAndRotation(2.2f, 0f, 0f, 0f, 0f, -0.75f));

        PartDefinition l2l = bodyBase.addOrReplaceChild("leg_2l",
            CubeListBuilder.create().texOffs(16, 24).addBox(-2.3f, -0.35f, -0.35f, 2.5f, 0.7f, 0.7f),
            PartPose.offsetAndRotation(-1.6f, legY, -0.3f, 0, -0.2f, -0.4f));
        l2l.addOrReplaceChild("leg_2l_low",
            CubeListBuilder.create().texOffs(16, 27).addBox(-0.35f, 0f, -0.35f, 0.7f, 2.6f, 0.7f),
            PartPose.offsetAndRotation(-2.3f, 0f, 0f, 0f, 0f, 0.7f));

        PartDefinition l2r = bodyBase.addOrReplaceChild("leg_2r",
            CubeListBuilder.create().texOffs(24, 24).addBox(-0.2f, -0.35f, -0.35f, 2.5f, 0.7f, 0.7f),
            PartPose.offsetAndRotation(1.6f, legY, -0.3f, 0, 0.2f, 0.4f));
        l2r.addOrReplaceChild("leg_2r_low",
            CubeListBuilder.create().texOffs(24, 27).addBox(-0.35f, 0f, -0.35f, 0.7f, 2.6f, 0.7f),
            PartPose.offsetAndRotation(2.3f, 0f, 0f, 0f, 0f, -0.7f));

        PartDefinition l3l = bodyBase.addOrReplaceChild("leg_3l",
            CubeListBuilder.create().texOffs(32, 24).addBox(-2.3f, -0.35f, -0.35f, 2.5f, 0.7f, 0.7f),
            PartPose.offsetAndRotation(-1.6f, legY, 0.4f, 0, 0.2f, -0.4f));
        l3l.addOrReplaceChild("leg_3l_low",
            CubeListBuilder.create().texOffs(32, 27).addBox(-0.35f, 0f, -0.35f, 0.7f, 2.6f, 0.7f),
            PartPose.offsetAndRotation(-2.3f, 0f, 0f, 0f, 0f, 0.7f));

        PartDefinition l3r = bodyBase.addOrReplaceChild("leg_3r",
            CubeListBuilder.create().texOffs(40, 24).addBox(-0.2f, -0.35f, -0.35f, 2.5f, 0.7f, 0.7f),
            PartPose.offsetAndRotation(1.6f, legY, 0.4f, 0, -0.2f, 0.4f));
        l3r.addOrReplaceChild("leg_3r_low",
            CubeListBuilder.create().texOffs(40, 27).addBox(-0.35f, 0f, -0.35f, 0.7f, 2.6f, 0.7f),
            PartPose.offsetAndRotation(2.3f, 0f, 0f, 0f, 0f, -0.7f));

        // The rear pair is longer than the others: both segments are 2.8 instead of 2.5/2.6.
        PartDefinition l4l = bodyBase.addOrReplaceChild("leg_4l",
            CubeListBuilder.create().texOffs(48, 24).addBox(-2.6f, -0.35f, -0.35f, 2.8f, 0.7f, 0.7f),
            PartPose.offsetAndRotation(-1.6f, legY, 1.1f, 0, 0.6f, -0.45f));
        l4l.addOrReplaceChild("leg_4l_low",
            CubeListBuilder.create().texOffs(48, 27).addBox(-0.35f, 0f, -0.35f, 0.7f, 2.8f, 0.7f),
            PartPose.offsetAndRotation(-2.6f, 0f, 0f, 0f, 0f, 0.75f));

        PartDefinition l4r = bodyBase.addOrReplaceChild("leg_4r",
            CubeListBuilder.create().texOffs(56, 24).addBox(-0.2f, -0.35f, -0.35f, 2.8f, 0.7f, 0.7f),
            PartPose.offsetAndRotation(1.6f, legY, 1.1f, 0, -0.6f, 0.45f));
        l4r.addOrReplaceChild("leg_4r_low",
            CubeListBuilder.create().texOffs(56, 27).addBox(-0.35f, 0f, -0.35f, 0.7f, 2.8f, 0.7f),
            PartPose.offsetAndRotation(2.6f, 0f, 0f, 0f, 0f, -0.75f));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(JumpingSpiderRenderState s) {
        // Runs first, so every assignment below overrides whatever the base setup leaves.
        super.setupAnim(s);
        float t = s.ageInTicks;
        float walkSpd = s.walkAnimationSpeed;
        float walkPos = s.walkAnimationPos;

        // Head-tilt mit gelegentlichem Umkippen
        float tilt = Mth.sin(t * 0.07f);
        // The roll snaps between three values instead of easing. tilt has a period of about 90
        // ticks (2π/0.07). For example, t = 10 gives sin(0.7) ≈ 0.64 > 0.4, so the roll is 0.22.
        float playSway = tilt > 0.4f ? 0.22f : (tilt < -0.4f ? -0.22f : 0.0f);
        head.zRot = playSway;
        // Look angles arrive in degrees and are converted and halved. For example, 40° becomes
        // about 0.35 rad.
        head.yRot = s.yRot * Mth.DEG_TO_RAD * 0.5f;
        head.xRot = s.xRot * Mth.DEG_TO_RAD * 0.5f + Mth.sin(t * 0.05f) * 0.04f;

        // The two palps swing in opposite directions. At palp = 0.25, the left one is at 0.10 and
        // the right one at -0.40.
        float palp = Mth.sin(t * 0.4f) * 0.25f;
        pedipalpL.xRot = -0.15f + palp;
        pedipalpR.xRot = -0.15f - palp;

        // Slow ±0.05 rock around the rest pitch. The dancing branch below replaces it.
        abdomen.xRot = -0.12f + Mth.sin(t * 0.12f) * 0.05f;

        // Tanz/Display:
        if (s.isDancing) {
            // While dancing, the upper front legs are raised to zRot ±1.4 ±0.12 (about -0.45 when
            // walking), and the abdomen pitches to -0.4 and yaws ±0.25.
            float d = Mth.sin(t * 0.6f) * 0.4f;
            float wave = Mth.sin(t * 0.8f) * 0.25f;
            leg1L.zRot = -1.4f + d * 0.3f;
            leg1L.xRot = -0.6f + d * 0.2f;
            leg1R.zRot =  1.4f - d * 0.3f;
            leg1R.xRot = -0.6f - d * 0.2f;
            abdomen.xRot = -0.4f;
            abdomen.yRot = wave;
        } else {
            abdomen.yRot = 0.0f;
        }

        // Below this speed the gait and stride are zero, so every leg settles at its rest zRot and
        // xRot 0.
        boolean legsActive = walkSpd > 0.01f;
        float gait = legsActive ? walkPos * 3.8f : 0.0f;
        // The stride grows with speed and is capped at 0.75. For example, walkSpd 0.5 gives 0.4 +
        // 0.5 × 0.35 = 0.575.
        float strideA = legsActive ? 0.4f + Math.min(walkSpd, 1.0f) * 0.35f : 0.0f;

        float phaseA = Mth.sin(gait) * strideA;
        // sin(x + π) = -sin(x), so phaseB is always phaseA negated. Lift uses only the positive
        // half. For example, phaseA = 0.5 gives liftA = 0.15 and liftB = 0.
        float phaseB = Mth.sin(gait + Mth.PI) * strideA;
        float liftA = Math.max(0f, phaseA) * 0.3f;
        float liftB = Math.max(0f, phaseB) * 0.3f;

        // Wechselschritt: Beingruppen A und B gegenphasig
        if (!s.isDancing) {
            leg1L.xRot = phaseA;
            leg1L.zRot = -0.45f - liftA;
            leg1LLow.zRot = 0.75f - liftA * 0.3f;
            leg1R.xRot = phaseB;
            leg1R.zRot = 0.45f + liftB;
            leg1RLow.zRot = -0.75f + liftB * 0.3f;
        }

        // Lift pushes the upper segment's zRot further outward by lift and turns the lower segment
        // back by 0.3 × lift. For example, liftB = 0.15 gives leg2L zRot -0.55 and lower zRot
        // 0.655.
        leg2L.xRot = phaseB;
        leg2L.zRot = -0.4f - liftB;
        leg2LLow.zRot = 0.7f - liftB * 0.3f;
        leg2R.xRot = phaseA;
        leg2R.zRot = 0.4f + liftA;
        leg2RLow.zRot = -0.7f + liftA * 0.3f;

        leg3L.xRot = phaseA;
        leg3L.zRot = -0.4f - liftA;
        leg3LLow.zRot = 0.7f - liftA * 0.3f;
        leg3R.xRot = phaseB;
        leg3R.zRot = 0.4f + liftB;
        leg3RLow.zRot = -0.7f + liftB * 0.3f;

        leg4L.xRot = phaseB;
        leg4L.zRot = -0.45f - liftB;
        leg4LLow.zRot = 0.75f - liftB * 0.3f;
        leg4R.xRot = phaseA;
        leg4R.zRot = 0.45f + liftA;
        leg4RLow.zRot = -0.75f + liftA * 0.3f;

        if (legsActive) {
            // |sin(gait)| peaks twice per gait cycle, so the body bobs by up to 0.3 twice per
            // stride.
            bodyBase.y = 20.6f + Math.abs(Mth.sin(gait)) * 0.3f;
        } else {
            // Restores the pivot height from createBodyLayer when idle, so no bob offset is left
            // over.
            bodyBase.y = 20.6f;
        }
    }
}
