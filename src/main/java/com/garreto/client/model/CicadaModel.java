/*
 * Builds a cicada mesh in which an empty body_base pivot carries the thorax, the abdomen and six
 * two-part legs, while the head (with eyes and proboscis) and both wings hang off the thorax. The
 * constructor fetches each part by the same names createBodyLayer registers, walking parent to
 * child. Each frame, setupAnim shrinks and lowers the whole root. It then picks one of three wing
 * and abdomen poses from the ground, perch and buzzing flags, and swings the upper legs in two
 * opposed sets of three.
 */
package com.garreto.client.model;

import com.garreto.client.state.CicadaRenderState;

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
 * Cicada model — six jointed legs, procedural walk and flight.
 *
 * <p>Reads from {@link CicadaRenderState}, using its
 * {@code walkAnimationPos} and {@code walkAnimationSpeed} for the walk cycle.
 *
 * <p>Wings fold at rest, flicker subtly while buzzing, and flap in flight.
 */
public class CicadaModel extends EntityModel<CicadaRenderState> {

    /**
     * Identifies this model's layer by the namespace "nature", path "cicada" and layer name
     * "main".
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("nature", "cicada"), "main");

    /**
     * Baked root part; setupAnim overwrites its scale and y every frame.
     */
    private final ModelPart root;
    /**
     * Empty pivot at y 21 that carries the thorax, abdomen and all six upper legs.
     */
    private final ModelPart bodyBase;

    // Body hierarchy
    private final ModelPart head;
    private final ModelPart eyeL;
    private final ModelPart eyeR;
    private final ModelPart proboscis;
    private final ModelPart thorax;
    private final ModelPart abdomen;
    private final ModelPart wingL;
    private final ModelPart wingR;

    // Legs: 12 parts (upper + lower for FL, FR, ML, MR, RL, RR) for alternating tripod walk
    private final ModelPart legFLUpper;
    private final ModelPart legFLLower;
    private final ModelPart legFRUpper;
    private final ModelPart legFRLower;
    private final ModelPart legMLUpper;
    private final ModelPart legMLLower;
    private final ModelPart legMRUpper;
    private final ModelPart legMRLower;
    private final ModelPart legRLUpper;
    private final ModelPart legRLLower;
    private final ModelPart legRRUpper;
    private final ModelPart legRRLower;

    /**
     * Each lookup goes through the part's actual parent, so lower legs are fetched from their
     * upper legs and eyes from the head, not from the root.
     */
    public CicadaModel(ModelPart root) {
        super(root);
        this.root = root;
        this.bodyBase = root.getChild("body_base");

        // Thorax is a child of bodyBase; head and wings hang off the thorax
        this.thorax   = this.bodyBase.getChild("thorax");
        this.head     = this.thorax.getChild("head");
        this.eyeL     = this.head.getChild("eye_l");
        this.eyeR     = this.head.getChild("eye_r");
        this.proboscis = this.head.getChild("proboscis");

        // The abdomen is a sibling of the thorax under bodyBase, so abdomen tilts do not move the
        // head or wings.
        this.abdomen  = this.bodyBase.getChild("abdomen");
        this.wingL    = this.thorax.getChild("wing_l");
        this.wingR    = this.thorax.getChild("wing_r");

        this.legFLUpper = this.bodyBase.getChild("leg_fl_upper");
        this.legFLLower = this.legFLUpper.getChild("leg_fl_lower");
        this.legFRUpper = this.bodyBase.getChild("leg_fr_upper");
        this.legFRLower = this.legFRUpper.getChild("leg_fr_lower");
        this.legMLUpper = this.bodyBase.getChild("leg_ml_upper");
        this.legMLLower = this.legMLUpper.getChild("leg_ml_lower");
        this.legMRUpper = this.bodyBase.getChild("leg_mr_upper");
        this.legMRLower = this.legMRUpper.getChild("leg_mr_lower");
        this.legRLUpper = this.bodyBase.getChild("leg_rl_upper");
        this.legRLLower = this.legRLUpper.getChild("leg_rl_lower");
        this.legRRUpper = this.bodyBase.getChild("leg_rr_upper");
        this.legRRLower = this.legRRUpper.getChild("leg_rr_lower");
    }

    /**
     * The body is built on one 64×64 texture sheet, and each texOffs call selects that cuboid's
     * region of the sheet.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Empty body_base part that all body parts and legs hang off.
        PartDefinition bodyBase = root.addOrReplaceChild("body_base",
                CubeListBuilder.create(),
                PartPose.offset(0.0f, 21.0f, 0.0f));

        // 1. THORAX — The "chest" containing the flight muscles
        PartDefinition thorax = bodyBase.addOrReplaceChild("thorax",
                CubeListBuilder.create()
                        .texOffs(0,  0).addBox(-2.0f, -1.5f, -1.2f, 4.0f, 2.6f, 3.0f),
                PartPose.offset(0.0f, 0.0f, 0.0f));

        // 2. HEAD — relative to thorax
        PartDefinition head = thorax.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(16, 0).addBox(-2.0f, -1.0f, -1.8f, 4.0f, 1.9f, 1.8f),
                PartPose.offset(0.0f, 0.0f, -1.2f));

        head.addOrReplaceChild("eye_l",
                CubeListBuilder.create().texOffs(30, 0).addBox(-0.5f, -0.5f, -0.5f, 0.7f, 1.1f, 1.1f),
                PartPose.offset(-2.0f, -0.1f, -0.8f));

        head.addOrReplaceChild("eye_r",
                CubeListBuilder.create().texOffs(34, 0).addBox(-0.2f, -0.5f, -0.5f, 0.7f, 1.1f, 1.1f),
                PartPose.offset(2.0f, -0.1f, -0.8f));

        // Baked with a 0.45 rad x tilt that setupAnim never changes.
        head.addOrReplaceChild("proboscis",
                CubeListBuilder.create().texOffs(38, 0).addBox(-0.3f, 0.0f, -0.3f, 0.6f, 1.8f, 0.6f),
                PartPose.offsetAndRotation(0.0f, 0.8f, -0.8f, 0.45f, 0.0f, 0.0f));

        // 3. ABDOMEN — Tapers toward the back, relative to bodyBase
        bodyBase.addOrReplaceChild("abdomen",
                CubeListBuilder.create()
                        .texOffs(0,  6).addBox(-1.7f, -1.3f, 0.0f, 3.4f, 2.3f, 3.6f)
                        .texOffs(16, 6).addBox(-1.2f, -0.9f, 3.5f, 2.4f, 1.7f, 1.6f),
                PartPose.offset(0.0f, 0.0f, 1.8f));

        // 4. WINGS — Attached to Thorax
        thorax.addOrReplaceChild("wing_l",
                CubeListBuilder.create().texOffs(0, 14).addBox(-3.2f, 0.0f, 0.0f, 3.8f, 0.05f, 9.2f),
                PartPose.offsetAndRotation(-0.8f, -1.5f, -0.8f, 0.25f, 0.12f, -0.45f));
        // Mirrors wing_l by flipping the x offset, the yRot and zRot signs and the box's x extent;
        // the ±0.45 zRot here equals the resting zRot setupAnim applies.
        thorax.addOrReplaceChild("wing_r",
                CubeListBuilder.create().texOffs(26, 14).addBox(-0.6f, 0.0f, 0.0f, 3.8f, 0.05f, 9.2f),
                PartPose.offsetAndRotation(0.8f, -1.5f, -0.8f, 0.25f, -0.12f, 0.45f));

        // Shared by all six upper legs, so every hip sits 0.5 below the bodyBase pivot.
        float legY = 0.5f;

        // FRONT PAIR
        PartDefinition legFL = bodyBase.addOrReplaceChild("leg_fl_upper",
                CubeListBuilder.create().texOffs(0, 26).addBox(-2.2f, -0.3f, -0.4f, 2.2f, 0.7f, 0.8f),
                PartPose.offsetAndRotation(-1.8f, legY, -0.8f, 0.0f, -0.5f, -0.4f));
        // The knee pivot at x −2.0 lies near the outer end of the upper box, which spans −2.2 to
        // 0; the 0.75 zRot angles the downward-extending shin, and the right side uses the
        // opposite sign.
        legFL.addOrReplaceChild("leg_fl_lower",
                CubeListBuilder.create().texOffs(0, 28).addBox(-0.3f, 0.0f, -0.3f, 0.6f, 3.4f, 0.6f),
                PartPose.offsetAndRotation(-2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.75f));

        PartDefinition legFR = bodyBase.addOrReplaceChild("leg_fr_upper",
                CubeListBuilder.create().texOffs(8, 26).addBox(0.0f, -0.3f, -0.4f, 2.2f, 0.7f, 0.8f),
                PartPose.offsetAndRotation(1.8f, legY, -0.8f, 0.0f, 0.5f, 0.4f));
        legFR.addOrReplaceChild("leg_fr_lower",
                CubeListBuilder.create().texOffs(8, 28).addBox(-0.3f, 0.0f, -0.3f, 0.6f, 3.4f, 0.6f),
                PartPose.offsetAndRotation(2.0f, 0.0f, 0.0f, 0.0f, 0.0f, -0.75f));

        // MID PAIR
        PartDefinition legML = bodyBase.addOrReplaceChild("leg_ml_upper",
                CubeListBuilder.create().texOffs(16, 26).addBox(-2.4f, -0.3f, -0.4f, 2.4f, 0.7f, 0.8f),
                PartPose.offsetAndRotation(-1.8f, legY, 0.8f, 0.0f, 0.0f, -0.4f));
        legML.addOrReplaceChild("leg_ml_lower",
                CubeListBuilder.create().texOffs(16, 28).addBox(-0.3f, 0.0f, -0.3f, 0.6f, 3.4f, 0.6f),
                PartPose.offsetAndRotation(-2.2f, 0.0f, 0.0f, 0.0f, 0.0f, 0.75f));

        PartDefinition legMR = bodyBase.addOrReplaceChild("leg_mr_upper",
                CubeListBuilder.create().texOffs(24, 26).addBox(0.0f, -0.3f, -0.4f, 2.4f, 0.7f, 0.8f),
                PartPose.offsetAndRotation(1.8f, legY, 0.8f, 0.0f, 0.0f, 0.4f));
        legMR.addOrReplaceChild("leg_mr_lower",
                CubeListBuilder.create().texOffs(24, 28).addBox(-0.3f, 0.0f, -0.3f, 0.6f, 3.4f, 0.6f),
                PartPose.offsetAndRotation(2.2f, 0.0f, 0.0f, 0.0f, 0.0f, -0.75f));

        // REAR PAIR
        PartDefinition legRL = bodyBase.addOrReplaceChild("leg_rl_upper",
                CubeListBuilder.create().texOffs(32, 26).addBox(-2.6f, -0.3f, -0.4f, 2.6f, 0.7f, 0.8f),
                PartPose.offsetAndRotation(-1.8f, legY, 2.4f, 0.0f, 0.5f, -0.4f));
        // Rear legs are the longest pair: a 2.6 upper box with a 3.6 shin, against 2.2 and 3.4 at
        // the front.
        legRL.addOrReplaceChild("leg_rl_lower",
                CubeListBuilder.create().texOffs(32, 28).addBox(-0.3f, 0.0f, -0.3f, 0.6f, 3.6f, 0.6f),
                PartPose.offsetAndRotation(-2.4f, 0.0f, 0.0f, 0.0f, 0.0f, 0.75f));

        PartDefinition legRR = bodyBase.addOrReplaceChild("leg_rr_upper",
                CubeListBuilder.create().texOffs(40, 26).addBox(0.0f, -0.3f, -0.4f, 2.6f, 0.7f, 0.8f),
                PartPose.offsetAndRotation(1.8f, legY, 2.4f, 0.0f, -0.5f, 0.4f));
        legRR.addOrReplaceChild("leg_rr_lower",
                CubeListBuilder.create().texOffs(40, 28).addBox(-0.3f, 0.0f, -0.3f, 0.6f, 3.6f, 0.6f),
                PartPose.offsetAndRotation(2.4f, 0.0f, 0.0f, 0.0f, 0.0f, -0.75f));

        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Every pose value here is derived from the render state, so no animation state is carried
     * between frames.
     */
    @Override
    public void setupAnim(CicadaRenderState state) {
        super.setupAnim(state);

        // Shrink the whole model and shift it down so it still sits on the ground
        float scale = 0.55f;
        this.root.xScale = scale;
        this.root.yScale = scale;
        this.root.zScale = scale;
        // 24 × (1 − 0.55) = 10.8, so a point at model y 24 lands at 10.8 + 0.55 × 24 = 24 and the
        // scaled model keeps the same ground line.
        this.root.y = 10.799999f;

        // Wing and abdomen motion run on ageInTicks, so they keep moving whether or not the cicada
        // walks.
        float age = state.ageInTicks;
        float speed = state.walkAnimationSpeed;
        float pos = state.walkAnimationPos;

        // --- Wing Orientation ---
        boolean isFlying = !state.isOnGround && !state.isPerched;
        // Flying means neither on the ground nor perched; buzzing is only checked otherwise. In
        // flight the flap is ±0.75, so wingL.zRot swings from −0.9 to 0.6 while wingR mirrors it,
        // for example 0.6 and −0.6 when the sine is 1.
        if (isFlying) {
            float flap = Mth.sin(age * 1.8f) * 0.75f;
            this.wingL.zRot = -0.15f + flap;
            this.wingR.zRot =  0.15f - flap;
            this.wingL.xRot = 0.1f;
            this.wingR.xRot = 0.1f;
            this.abdomen.xRot = Mth.sin(age * 0.4f) * 0.1f;
        } else if (state.isBuzzing) {
            // Adds a ±0.08 flicker around the folded ±0.45 wing angles, while the abdomen pulses
            // between −0.03 and 0.13.
            float buzz = Mth.sin(age * 2.2f) * 0.08f;
            this.wingL.zRot = -0.45f + buzz;
            this.wingR.zRot = 0.45f - buzz;
            this.wingL.xRot = 0.25f;
            this.wingR.xRot = 0.25f;
            this.abdomen.xRot = 0.05f + Mth.sin(age * 1.6f) * 0.08f;
        } else {
            // Folded wings at their baked zRot, with a slow abdomen sway of ±0.03 over about 105
            // ticks, since 2π / 0.06 ≈ 104.7.
            this.wingL.zRot = -0.45f;
            this.wingR.zRot = 0.45f;
            this.wingL.xRot = 0.25f;
            this.wingR.xRot = 0.25f;
            this.abdomen.xRot = Mth.sin(age * 0.06f) * 0.03f;
        }

        // --- Tripod Gait ---
        boolean moving = speed > 0.01f;
        // Below a speed of 0.01 the phase and swing both become 0, so all upper legs return to
        // xRot 0.
        float gait = moving ? pos * 2.8f : 0.0f;
        // Swing grows with speed and is capped by the min: at speed 0.5 it is 0.35 + 0.15 = 0.5,
        // and at any speed of 1 or more it is 0.65.
        float legSwing = moving ? (0.35f + Math.min(speed, 1.0f) * 0.3f) : 0.0f;

        float phaseA = Mth.sin(gait)         * legSwing;
        // sin(x + π) = −sin(x), so phaseB is always the negation of phaseA and the two tripods
        // swing opposite each other.
        float phaseB = Mth.sin(gait + Mth.PI) * legSwing;

        // Tripod A is front-left, mid-right and rear-left, so each side alternates its legs.
        this.legFLUpper.xRot = phaseA;
        this.legMRUpper.xRot = phaseA;
        this.legRLUpper.xRot = phaseA;

        // Tripod B is the remaining three legs, driven by the opposite phase.
        this.legFRUpper.xRot = phaseB;
        this.legMLUpper.xRot = phaseB;
        this.legRRUpper.xRot = phaseB;
    }
}
