package com.garreto.client.model;

import com.garreto.client.state.PrayingMantisRenderState;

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
 * Praying Mantis model.
 *
 * Parts:
 * + Head with two compound eyes and a pair of antennae
 * + 2-segment raptorial forelegs (upper + lower with spines)
 * + 2-segment walking legs (upper + lower: visible knee bend)
 * + Abdomen with tip, and folded wings
 *
 * Poses: strike, praying hover, and walking idle arm bob.
 *
 * Texture layout (64×64):
 *   (0,0)     body_base:    2×2×3.5
 *   (12,0)    neck:         1.5×7×1.5
 *   (20,0)    head core:    2×2×2
 *   (30,0)    eye_l:        1×1.5×1.5
 *   (36,0)    eye_r:        1×1.5×1.5
 *   (44,0)    arm_l_upper:  0.8×3.8×0.8
 *   (50,0)    arm_l_lower:  0.6×3.8×0.6
 *   (56,0)    arm_l_spikes: 0.5×3.2×0.7 / (58,4): 0.4×0.8×0.5
 *   (44,6)    arm_r_upper
 *   (50,6)    arm_r_lower
 *   (56,6)    arm_r_spikes / (58,10)
 *   (0,8)     antenna_l
 *   (4,8)     antenna_r
 *   (0,16)    abdomen: 2.5×1.8×7 / (20,16) tip: 1.6×0.4×1.5
 *   (0,26)    wings: 2.8×0.4×7.4
 *   (0,36)..(32,40) walking legs (upper / lower)
 */
public class PrayingMantisModel extends EntityModel<PrayingMantisRenderState> {

    // -- Model layer location ------------------------------------------------

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(
                    Identifier.fromNamespaceAndPath("nature", "praying_mantis"),
                    "main");

    // -- Root hierarchy ------------------------------------------------------

    private final ModelPart root;
    private final ModelPart bodyBase;

    // -- Thorax + head chain -------------------------------------------------

    private final ModelPart neck;
    private final ModelPart head;
    private final ModelPart antennaL;        // head/antenna_l
    private final ModelPart antennaR;        // head/antenna_r

    // -- Raptorial arms (praying forelegs) -----------------------------------

    private final ModelPart armLUpper;
    private final ModelPart armLLower;
    private final ModelPart armRUpper;
    private final ModelPart armRLower;

    // -- Other parts ---------------------------------------------------------

    private final ModelPart abdomen;
    private final ModelPart wings;

    // -- Walking legs (2-segment for visible knee bend) ----------------------

    private final ModelPart legMLUpper;
    private final ModelPart legMLLower;
    private final ModelPart legMRUpper;
    private final ModelPart legMRLower;
    private final ModelPart legRLUpper;
    private final ModelPart legRLLower;
    private final ModelPart legRRUpper;
    private final ModelPart legRRLower;

    // -- Constructor ---------------------------------------------------------

    public PrayingMantisModel(ModelPart root) {
        super(root);
        this.root = root;
        // Every getChild name and parent here must match createBodyLayer exactly. The arms hang
        // off the neck and each lower segment off its upper one, so looking a part up on the wrong
        // parent fails at construction.
        this.bodyBase = root.getChild("body_base");

        // Thorax + head
        this.neck = bodyBase.getChild("neck");
        this.head = neck.getChild("head");
        this.antennaL = head.getChild("antenna_l");
        this.antennaR = head.getChild("antenna_r");

        // Raptorial arms
        this.armLUpper = neck.getChild("arm_l_upper");
        // Lower arm and leg segments are children of their upper segment, so any rotation of the
        // upper also carries the lower. The lower angles set in setupAnim are relative to the
        // upper.
        this.armLLower = armLUpper.getChild("arm_l_lower");
        this.armRUpper = neck.getChild("arm_r_upper");
        this.armRLower = armRUpper.getChild("arm_r_lower");

        // Other parts
        this.abdomen = bodyBase.getChild("abdomen");
        this.wings   = bodyBase.getChild("wings");

        // Walking leg pairs
        this.legMLUpper = bodyBase.getChild("leg_ml_upper");
        this.legMLLower = legMLUpper.getChild("leg_ml_lower");
        this.legMRUpper = bodyBase.getChild("leg_mr_upper");
        this.legMRLower = legMRUpper.getChild("leg_mr_lower");
        this.legRLUpper = bodyBase.getChild("leg_rl_upper");
        this.legRLLower = legRLUpper.getChild("leg_rl_lower");
        this.legRRUpper = bodyBase.getChild("leg_rr_upper");
        this.legRRLower = legRRUpper.getChild("leg_rr_lower");
    }

    // ── Layer definition ─────────────────────────────────────────────────

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The poses set here are only the initial rest pose. setupAnim overwrites most of them on
        // every call (head xRot, arm xRot/yRot, leg xRot/yRot/zRot, body y), so changing a rest
        // angle means changing it in both places.
        PartDefinition root = mesh.getRoot();

        // ── Body base: upright, short height ──────────────────────────────
        PartDefinition bodyBase = root.addOrReplaceChild("body_base",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-1.0F, -1.0F, -1.5F, 2.0F, 2.0F, 3.5F),   // L:2 H:2 W:3.5
                PartPose.offset(0.0F, 18.0F, -0.5F));

        // ── Neck: elongated ──────────────────────────────────
        PartDefinition neck = bodyBase.addOrReplaceChild("neck",
                CubeListBuilder.create()
                        .texOffs(12, 0)
                        .addBox(-0.75F, -6.5F, -0.75F, 1.5F, 7.0F, 1.5F),  // L:7
                PartPose.offsetAndRotation(
                        0.0F, -0.5F, -1.3F,
                        0.65F, 0.0F, 0.0F));   // backward lean

        // ── Head: core with two compound eyes ─────────────────────
        PartDefinition head = neck.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(20, 0)
                        .addBox(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F)    // main head
                        .texOffs(30, 0)
                        .addBox(-1.6F, -2.2F, -0.8F, 1.0F, 1.5F, 1.5F)  // left eye
                        .texOffs(36, 0)
                        .addBox( 0.6F, -2.2F, -0.8F, 1.0F, 1.5F, 1.5F), // right eye
                PartPose.offsetAndRotation(0.0F, -6.5F, 0.0F,
                        -0.65F, 0.0F, 0.0F));  // upward tilt

        // ── Antennae: one flat plane each ──────────────────────────────────

        head.addOrReplaceChild("antenna_l",
                CubeListBuilder.create()
                        .texOffs(0, 8)
                        .addBox(-0.5F, -3.0F, 0.0F, 1.0F, 3.0F, 0.0F),
                PartPose.offsetAndRotation(
                        -0.5F, -2.0F, -0.5F,
                        -0.25F, 0.0F, -0.35F));

        // Mirrors antenna_l: the x offset and zRot change sign. Both boxes have zero depth, so
        // each renders as a single flat plane.
        head.addOrReplaceChild("antenna_r",
                CubeListBuilder.create()
                        .texOffs(4, 8)
                        .addBox(-0.5F, -3.0F, 0.0F, 1.0F, 3.0F, 0.0F),
                PartPose.offsetAndRotation(
                        0.5F, -2.0F, -0.5F,
                        -0.25F, 0.0F, 0.35F));

        // ════════════════════════════════════════════════════════════
        // PRAYING ARMS — 2-segment each (upper + lower, visible bend)
        // ════════════════════════════════════════════════════════════

        // ── Arm Left: Upper ────────────────────────────────────
        PartDefinition armLUpper = neck.addOrReplaceChild("arm_l_upper",
                CubeListBuilder.create()
                        .texOffs(44, 0)
                        .addBox(-0.4F, 0.0F, -0.4F, 0.8F, 3.8F, 0.8F),
                PartPose.offsetAndRotation(
                        -0.85F, -4.8F, -0.7F,
                        -0.55F, 0.2F, 0.12F));

        // ── Arm Left: Lower — "femur" with a spine strip and a tip nodule ──
        armLUpper.addOrReplaceChild("arm_l_lower",
                CubeListBuilder.create()
                        .texOffs(50, 0)
                        .addBox(-0.3F, -3.6F, -0.3F, 0.6F, 3.8F, 0.6F)    // femur
                        .texOffs(56, 0)
                        .addBox(-0.25F, -3.4F, -1.0F, 0.5F, 3.2F, 0.7F)   // spines
                        .texOffs(58, 4)
                        .addBox(-0.2F, -4.1F, -0.7F, 0.4F, 0.8F, 0.5F),  // tip nodule
                PartPose.offsetAndRotation(0.0F, 3.6F, -0.6F,
                        2.6F, 0.0F, 0.0F));  // bend: fold spikes back under arm

        // ── Arm Right: Upper ────────────────────────────────────
        PartDefinition armRUpper = neck.addOrReplaceChild("arm_r_upper",
                CubeListBuilder.create()
                        .texOffs(44, 6)
                        .addBox(-0.4F, 0.0F, -0.4F, 0.8F, 3.8F, 0.8F),
                PartPose.offsetAndRotation(
                        0.85F, -4.8F, -0.7F,
                        -0.55F, -0.2F, -0.12F));

        // ── Arm Right: Lower — "femur" with spines ──
        armRUpper.addOrReplaceChild("arm_r_lower",
                CubeListBuilder.create()
                        .texOffs(50, 6)
                        .addBox(-0.3F, -3.6F, -0.3F, 0.6F, 3.8F, 0.6F)    // femur
                        .texOffs(56, 6)
                        .addBox(-0.25F, -3.4F, -1.0F, 0.5F, 3.2F, 0.7F)   // spines
                        .texOffs(58, 10)
                        .addBox(-0.2F, -4.1F, -0.7F, 0.4F, 0.8F, 0.5F),  // tip nodule
                PartPose.offsetAndRotation(0.0F, 3.6F, -0.6F,
                        2.6F, 0.0F, 0.0F));

        // ── Abdomen with tip ───
        bodyBase.addOrReplaceChild("abdomen",
                CubeListBuilder.create()
                        .texOffs(0, 16)
                        .addBox(-1.25F, -0.8F, 0.0F, 2.5F, 1.8F, 7.0F)
                        .texOffs(20, 16)
                        .addBox(-0.8F, -0.2F, 7.0F, 1.6F, 0.4F, 1.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 2.0F,
                        -0.12F, 0.0F, 0.0F));  // slight downward arch

        // ── Wings: flat, folded over the abdomen ─────────────────────────
        bodyBase.addOrReplaceChild("wings",
                CubeListBuilder.create()
                        .texOffs(0, 26)
                        .addBox(-1.4F, -1.0F, 0.0F, 2.8F, 0.4F, 7.4F),
                PartPose.offsetAndRotation(0.0F, -0.2F, 0.8F,
                        -0.08F, 0.0F, 0.0F));

        // ════════════════════════════════════════════════════════════
        // WALKING LEGS — 2-segment per leg (upper + lower with visible knee)
        // ════════════════════════════════════════════════════════════

        // Pair 1: Middle-Left (ML)
        PartDefinition legMLUpper = bodyBase.addOrReplaceChild("leg_ml_upper",
                CubeListBuilder.create()
                        .texOffs(0, 36)
                        .addBox(-3.5F, -0.5F, -0.5F, 4.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(
                        -1.0F, 0.2F, -0.9F,
                        0.0F, -0.35F, -0.55F));

        // The knee pivot sits at the outer end of the upper box. leg_ml_upper spans x -3.5..0.5,
        // so the lower is offset to -3.5. The right uppers span -0.5..3.5 and use +3.5, and the
        // rear uppers are 5 long and use ±4.5. Changing an upper length means moving this offset
        // too.
        legMLUpper.addOrReplaceChild("leg_ml_lower",
                CubeListBuilder.create().texOffs(0, 40)
                        .addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.0F, 1.0F),
                PartPose.offsetAndRotation(
                        -3.5F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.85F));

        // Pair 2: Middle-Right (MR)
        PartDefinition legMRUpper = bodyBase.addOrReplaceChild("leg_mr_upper",
                CubeListBuilder.create()
                        .texOffs(10, 36)
                        .addBox(-0.5F, -0.5F, -0.5F, 4.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(
                        1.0F, 0.2F, -0.9F,
                        0.0F, 0.35F, 0.55F));

        legMRUpper.addOrReplaceChild("leg_mr_lower",
                CubeListBuilder.create().texOffs(10, 40)
                        .addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.0F, 1.0F),
                PartPose.offsetAndRotation(
                        3.5F, 0.0F, 0.0F,
                        0.0F, 0.0F, -0.85F));

        // Pair 3: Rear-Left (RL)
        PartDefinition legRLUpper = bodyBase.addOrReplaceChild("leg_rl_upper",
                CubeListBuilder.create()
                        .texOffs(20, 36)
                        .addBox(-4.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(
                        -1.0F, 0.2F, 1.8F,
                        -0.15F, 0.45F, -0.55F));

        legRLUpper.addOrReplaceChild("leg_rl_lower",
                CubeListBuilder.create().texOffs(20, 40)
                        .addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.5F, 1.0F),
                PartPose.offsetAndRotation(
                        -4.5F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.9F));

        // Pair 4: Rear-Right (RR)
        PartDefinition legRRUpper = bodyBase.addOrReplaceChild("leg_rr_upper",
                CubeListBuilder.create()
                        .texOffs(32, 36)
                        .addBox(-0.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(
                        1.0F, 0.2F, 1.8F,
                        -0.15F, -0.45F, 0.55F));

        legRRUpper.addOrReplaceChild("leg_rr_lower",
                CubeListBuilder.create().texOffs(32, 40)
                        .addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.5F, 1.0F),
                PartPose.offsetAndRotation(
                        4.5F, 0.0F, 0.0F,
                        0.0F, 0.0F, -0.9F));

        // 64×64 must match the texture size, since every texOffs above assumes it.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(PrayingMantisRenderState state) {
        // Parts not written below (abdomen, wings, antenna yRot/zRot, arm zRot) keep what the
        // super call leaves. Everything written below is set on every call, so nothing carries
        // over between frames except through the state.
        super.setupAnim(state);
        float ticks = state.ageInTicks;
        float speed = state.walkAnimationSpeed;
        float pos   = state.walkAnimationPos;

        // ── Head sway: scanning awareness ─────────────────────────────────
        float headSway = Mth.sin(ticks * 0.07f) * 0.06f;
        float headBob  = Mth.cos(ticks * 0.035f) * 0.04f;

        // zRot: listening scan (side to side)
        bodyBase.zRot = headSway * 0.5f;
        // The roll is applied at three nested levels, so it adds up. The head ends up rolled by
        // 0.5 + 1.0 + 1.5 = 3× headSway plus headBob, at most about 0.18 + 0.04 = 0.22 rad.
        neck.zRot     = headSway * 1.0f;
        head.zRot     = headSway * 1.5f + headBob;
        // Slow side-to-side turn of ±0.35 rad, one full sweep about every 126 ticks (2π / 0.05).
        head.yRot     = Mth.sin(ticks * 0.05f) * 0.35f;

        // ── Head nod ──────────────────────────────────────────────────────
        // Head always tilts up at -0.65 rad (natural resting posture)
        head.xRot = -0.65f + Mth.sin(ticks * 0.08f) * 0.15f;

        // Antennae: tiny flutter
        float antTremor = Mth.sin(ticks * 0.2f) * 0.12f;
        // The right antenna uses cos where the left uses sin, a quarter cycle apart, so the two
        // never flutter in lockstep. Both keep the -0.25 rest tilt from the layer definition.
        antennaL.xRot = -0.25f + antTremor;
        antennaR.xRot = -0.25f + Mth.cos(ticks * 0.2f) * 0.12f;

        // ── Arms: strike pose vs praying hover vs walking ─────────────────
        if (state.isStriking) {
            // Strike: arms extended forward and down
            armLUpper.xRot = -1.35f;       // arm reaches forward and down
            // This branch is tested before praying, so a state with both flags set shows the
            // strike pose.
            armLUpper.yRot = 0.15f;        // slight inward toward prey
            armLLower.xRot = 0.4f;         // femur-tibia fold: wide open

            armRUpper.xRot = -1.35f;
            armRUpper.yRot = -0.15f;
            armRLower.xRot = 0.4f;

        } else if (state.isPraying) {
            // Praying: arms folded, hovering in wait with slight breathing
            float hoverBob = Mth.sin(ticks * 0.12f) * 0.04f;
            armLUpper.xRot = -0.6f + hoverBob;
            armLUpper.yRot = 0.25f;           // slightly inward (spread but not flared)
            // hoverBob is added here as well as to the upper, so the lower segment swings up to
            // ±0.08 rad against the body. 2.6 equals the layer's rest fold.
            armLLower.xRot = 2.6f + hoverBob; // folded spikes visible

            armRUpper.xRot = -0.6f + hoverBob;
            armRUpper.yRot = -0.25f;
            armRLower.xRot = 2.6f + hoverBob;

        } else {
            // Walking: idle arm bob
            float armAnim = Mth.sin(pos * 2.5f) * 0.1f;
            // Driven by walk position rather than age, so the bob follows stepping. Left adds and
            // right subtracts armAnim, swinging the arms in opposite phase by ±0.1 rad.
            armLUpper.xRot = -0.5f + armAnim;
            armLUpper.yRot = 0.2f;
            armLLower.xRot = 2.4f;

            armRUpper.xRot = -0.5f - armAnim;
            armRUpper.yRot = -0.2f;
            armRLower.xRot = 2.4f;
        }

        // ── Walking leg cycle (2-segment with knee bend) ──────────────────
        boolean isWalking = speed > 0.01f;
        // At or below speed 0.01 the phase is pinned to 0, and every swing, lift and body bob term
        // below becomes zero, leaving the legs in their base pose. One stride takes 2π / 3.2 ≈
        // 1.96 units of walk position.
        float walkPhase = isWalking ? pos * 3.2f : 0.0f;

        // Gait amplitude: 0.45 at rest speed, up to 0.9 at full speed
        float swingAmp = isWalking ? 0.45F + Math.min(speed, 1.0F) * 0.45F : 0.0F;

        // Upper leg swing: reciprocal gait
        float coxaA = Mth.sin(walkPhase) * swingAmp;
        // sin(x + π) = -sin(x), so the B legs always move opposite the A legs. For amplitude,
        // speed 0.5 gives 0.45 + 0.5 × 0.45 = 0.675 rad, speeds above 1 are clamped to 0.9, and
        // speed at or below 0.01 gives 0.
        float coxaB = Mth.sin(walkPhase + Mth.PI) * swingAmp;

        // Lift: leg rises mid-swing
        float liftA = Math.max(0.0f, coxaA) * 0.4f;
        // Lift appears only on the half of each swing where xRot is positive; the other half adds
        // nothing. Peak lift at 0.9 amplitude is 0.36 rad.
        float liftB = Math.max(0.0f, coxaB) * 0.4f;

        // Upper leg yRot pivots
        legMLUpper.yRot = -0.35f;
        // Fixed yaw, equal to the layer definition and mirrored by sign between the left and right
        // sides.
        legMRUpper.yRot = 0.35f;
        legRLUpper.yRot = 0.45f;
        legRRUpper.yRot = -0.45f;

        // Swing stroke + base pose
        legMLUpper.xRot = coxaA;

        // Diagonal pairing puts middle-left with rear-right on phase A and middle-right with
        // rear-left on phase B. The rear legs keep their -0.15 rest pitch under the swing.
        legRRUpper.xRot = -0.15f + coxaA;

        legMRUpper.xRot = coxaB;

        legRLUpper.xRot = -0.15f + coxaB;

        // zRot: resting splay + lift contribution (base rest angles)
        legMLUpper.zRot = -0.55f - liftA;
        // Lift pushes zRot further from zero on each leg's own side: left legs subtract, right
        // legs add, so the splay stays mirrored.
        legRRUpper.zRot = 0.55f + liftA;
        legMRUpper.zRot = 0.55f + liftB;
        legRLUpper.zRot = -0.55f - liftB;

        // Lower leg: rest angle with slight flex
        legMLLower.zRot = 0.85f - liftA * 0.5f;
        // The lower segment moves back toward straight by half the lift. For example, liftA 0.36
        // turns leg_ml_lower 0.85 into 0.67 and leg_rr_lower -0.9 into -0.72.
        legRRLower.zRot = -0.9f + liftA * 0.5f;
        legMRLower.zRot = -0.85f + liftB * 0.5f;
        legRLLower.zRot = 0.9f - liftB * 0.5f;

        // ── Body bob while walking ────────────────────────────────────────
        if (isWalking) {
            // abs(sin) peaks twice per stride, so the body dips twice per cycle. y stays between
            // 18.0 and 18.5, and since model y grows downward, larger is lower. 18.0 must match
            // the body_base offset in createBodyLayer.
            bodyBase.y   = 18.0F + Math.abs(Mth.sin(walkPhase)) * 0.5f;
            // Pitch rocks by ±0.03 rad at twice the stride rate, the same rate as the dips.
            bodyBase.xRot = Mth.sin(walkPhase * 2.0f) * 0.03f;
        } else {
            // Reset explicitly, because the walking branch wrote these fields and they would
            // otherwise hold its last values.
            bodyBase.y   = 18.0F;
            bodyBase.xRot = 0.0f;
        }
    }
}
