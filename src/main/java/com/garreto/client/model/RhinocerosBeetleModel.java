/*
 * Builds and animates a six-legged horned beetle model for the Minecraft client. createBodyLayer
 * defines a part tree rooted at body_base: pronotum leads to head and then the horn chain, elytra
 * sits beside them, and each leg has two segments. The constructor looks those parts up by the
 * same string names, so renaming a part means changing both places. setupAnim reads a render state
 * and applies a fixed scale and the mandible chewing. It then uses either a hunkered pose that
 * ends the method early, or a head pose chosen by mode followed by a tripod walking gait.
 */
package com.garreto.client.model;

import com.garreto.client.state.RhinocerosBeetleRenderState;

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

public class RhinocerosBeetleModel extends EntityModel<RhinocerosBeetleRenderState> {
    /**
     * Names the layer whose mesh is built by createBodyLayer, under the "nature" namespace and the
     * "main" layer.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("nature", "rhinoceros_beetle"), "main");

    /**
     * The root is kept on its own because setupAnim rescales and repositions it as a whole every
     * call.
     */
    private final ModelPart root, bodyBase, pronotum, elytraMain;
    private final ModelPart head, eyeL, eyeR, mandibleL, mandibleR, hornBase, hornBeam, hornProngL, hornProngR;
    /**
     * Each upper leg part is a child of bodyBase and each lower part is a child of its upper part,
     * so rotating an upper segment also carries its lower segment.
     */
    private final ModelPart legFLUpper, legFLLower, legFRUpper, legFRLower;
    private final ModelPart legMLUpper, legMLLower, legMRUpper, legMRLower;
    private final ModelPart legRLUpper, legRLLower, legRRUpper, legRRLower;

    /**
     * Each getChild must be called on the parent the part was added to in createBodyLayer; for
     * example, horn_prong_l hangs under horn_beam and not under head. A missing or misplaced name
     * makes the lookup fail.
     */
    public RhinocerosBeetleModel(ModelPart root) {
        super(root);
        this.root = root;
        this.bodyBase = root.getChild("body_base");
        this.pronotum = bodyBase.getChild("pronotum");
        this.elytraMain = bodyBase.getChild("elytra_main");

        this.head = pronotum.getChild("head");
        this.eyeL = head.getChild("eye_l");
        this.eyeR = head.getChild("eye_r");
        this.mandibleL = head.getChild("mandible_l");
        this.mandibleR = head.getChild("mandible_r");
        this.hornBase = head.getChild("horn_base");
        this.hornBeam = hornBase.getChild("horn_beam");
        this.hornProngL = hornBeam.getChild("horn_prong_l");
        this.hornProngR = hornBeam.getChild("horn_prong_r");

        this.legFLUpper = bodyBase.getChild("leg_fl_upper");
        this.legFLLower = legFLUpper.getChild("leg_fl_lower");
        this.legFRUpper = bodyBase.getChild("leg_fr_upper");
        this.legFRLower = legFRUpper.getChild("leg_fr_lower");

        this.legMLUpper = bodyBase.getChild("leg_ml_upper");
        this.legMLLower = legMLUpper.getChild("leg_ml_lower");
        this.legMRUpper = bodyBase.getChild("leg_mr_upper");
        this.legMRLower = legMRUpper.getChild("leg_mr_lower");

        this.legRLUpper = bodyBase.getChild("leg_rl_upper");
        this.legRLLower = legRLUpper.getChild("leg_rl_lower");
        this.legRRUpper = bodyBase.getChild("leg_rr_upper");
        this.legRRLower = legRRUpper.getChild("leg_rr_lower");
    }

    /**
     * Offsets and box sizes are in model units, and texOffs picks each box's corner on the 64 by
     * 64 texture. The body_base height of 20.2 is the neutral value that setupAnim restores.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // --- Base Body ---
        PartDefinition bodyBase = partdefinition.addOrReplaceChild("body_base", CubeListBuilder.create(),
                PartPose.offset(0.0F, 20.2F, 0.0F));

        // Thorax (Pronotum)
        PartDefinition pronotum = bodyBase.addOrReplaceChild("pronotum", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.3F, -1.75F, -2.6F, 4.6F, 2.9F, 2.9F)
                .texOffs(16, 0).addBox(-0.45F, -2.4F, -3.0F, 0.9F, 1.0F, 2.4F), // Dorsal ridge
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Head
        PartDefinition head = pronotum.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-1.3F, -0.9F, -1.8F, 2.6F, 1.8F, 2.2F),
                PartPose.offset(0.0F, 0.4F, -2.2F));

        // The eyes pivot at the head's side faces (x = ±1.3, half of the 2.6-wide head box), and
        // each box sits mostly outside that face; eye_l spans x -1.55 to -1.25 in head space.
        head.addOrReplaceChild("eye_l", CubeListBuilder.create().texOffs(34, 0).addBox(-0.25F, -0.4F, -0.4F, 0.3F, 0.8F, 0.8F), PartPose.offset(-1.3F, -0.2F, -0.8F));
        head.addOrReplaceChild("eye_r", CubeListBuilder.create().texOffs(34, 0).addBox(-0.05F, -0.4F, -0.4F, 0.3F, 0.8F, 0.8F), PartPose.offset(1.3F, -0.2F, -0.8F));

        // Mandibles (mouthparts)
        head.addOrReplaceChild("mandible_l", CubeListBuilder.create().texOffs(38, 0).addBox(-0.5F, -0.2F, -0.8F, 0.6F, 0.5F, 0.9F),
                PartPose.offsetAndRotation(-0.35F, 0.6F, -1.6F, 0.0F, 0.25F, 0.0F));
        // These mirrored yaws of ±0.25 are only the rest pose, because setupAnim overwrites both
        // mandible yRot values on every call.
        head.addOrReplaceChild("mandible_r", CubeListBuilder.create().texOffs(38, 0).addBox(-0.1F, -0.2F, -0.8F, 0.6F, 0.5F, 0.9F),
                PartPose.offsetAndRotation(0.35F, 0.6F, -1.6F, 0.0F, -0.25F, 0.0F));

        // Complex Y-shaped horn
        PartDefinition hornBase = head.addOrReplaceChild("horn_base", CubeListBuilder.create().texOffs(0, 6).addBox(-0.45F, -1.2F, -2.4F, 0.9F, 1.1F, 2.2F),
                PartPose.offsetAndRotation(0.0F, -0.4F, -1.4F, -0.45F, 0.0F, 0.0F));

        // The beam pitches +0.55 about the same x axis on which horn_base pitches -0.45, giving a
        // net tilt of +0.10 relative to the head. Its box runs from y -2.8 to 0.2, so the beam
        // stands almost upright.
        PartDefinition hornBeam = hornBase.addOrReplaceChild("horn_beam", CubeListBuilder.create().texOffs(7, 6).addBox(-0.4F, -2.8F, -0.4F, 0.8F, 3.0F, 0.8F),
                PartPose.offsetAndRotation(0.0F, -0.8F, -1.8F, 0.55F, 0.0F, 0.0F));

        // The prongs pivot near the top of the beam (y -2.4) and roll outward by ±0.35 in z to
        // form the fork. Each box also extends away from the centreline.
        hornBeam.addOrReplaceChild("horn_prong_l", CubeListBuilder.create().texOffs(11, 6).addBox(-0.8F, -1.6F, -0.35F, 0.7F, 1.6F, 0.7F), PartPose.offsetAndRotation(-0.3F, -2.4F, 0.0F, 0.0F, 0.0F, -0.35F));
        hornBeam.addOrReplaceChild("horn_prong_r", CubeListBuilder.create().texOffs(15, 6).addBox(0.1F, -1.6F, -0.35F, 0.7F, 1.6F, 0.7F), PartPose.offsetAndRotation(0.3F, -2.4F, 0.0F, 0.0F, 0.0F, 0.35F));

        // Elytra (Wing Covers)
        bodyBase.addOrReplaceChild("elytra_main", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-2.4F, -1.9F, 0.0F, 4.8F, 3.0F, 5.0F) // Main elytra block
                .texOffs(20, 14).addBox(-2.0F, -1.5F, 4.8F, 4.0F, 2.4F, 1.2F), // Tapered rear
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // --- Legs ---
        float legY = 0.5f;

        // Front Left
        PartDefinition legFL = bodyBase.addOrReplaceChild("leg_fl_upper", CubeListBuilder.create().texOffs(0, 23).addBox(-2.4F, -0.35F, -0.5F, 2.4F, 0.8F, 1.0F), PartPose.offsetAndRotation(-2.0F, legY, -1.6F, 0, -0.55f, -0.38f));
        // Each lower segment pivots near the far end of its upper box; here 2.2 lies inside a 2.4
        // length, and the middle and rear legs use 2.4 of 2.6 and 2.6 of 2.8. The lower box hangs
        // down from y 0. The ±0.38 upper and ±0.75 lower rolls are the rest values that the gait
        // in setupAnim reuses.
        legFL.addOrReplaceChild("leg_fl_lower", CubeListBuilder.create().texOffs(0, 26).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 2.8F, 0.7F), PartPose.offsetAndRotation(-2.2F, 0.0F, 0.0F, 0, 0, 0.75f));

        // Front Right
        PartDefinition legFR = bodyBase.addOrReplaceChild("leg_fr_upper", CubeListBuilder.create().texOffs(8, 23).addBox(0.0F, -0.35F, -0.5F, 2.4F, 0.8F, 1.0F), PartPose.offsetAndRotation(2.0F, legY, -1.6F, 0, 0.55f, 0.38f));
        legFR.addOrReplaceChild("leg_fr_lower", CubeListBuilder.create().texOffs(8, 26).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 2.8F, 0.7F), PartPose.offsetAndRotation(2.2F, 0.0F, 0.0F, 0, 0, -0.75f));

        // Middle Left
        PartDefinition legML = bodyBase.addOrReplaceChild("leg_ml_upper", CubeListBuilder.create().texOffs(16, 23).addBox(-2.6F, -0.35F, -0.5F, 2.6F, 0.8F, 1.0F), PartPose.offsetAndRotation(-2.1F, legY, 0.4F, 0, 0, -0.38f));
        legML.addOrReplaceChild("leg_ml_lower", CubeListBuilder.create().texOffs(16, 26).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 2.8F, 0.7F), PartPose.offsetAndRotation(-2.4F, 0.0F, 0.0F, 0, 0, 0.75f));

        // Middle Right
        PartDefinition legMR = bodyBase.addOrReplaceChild("leg_mr_upper", CubeListBuilder.create().texOffs(24, 23).addBox(0.0F, -0.35F, -0.5F, 2.6F, 0.8F, 1.0F), PartPose.offsetAndRotation(2.1F, legY, 0.4F, 0, 0, 0.38f));
        legMR.addOrReplaceChild("leg_mr_lower", CubeListBuilder.create().texOffs(24, 26).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 2.8F, 0.7F), PartPose.offsetAndRotation(2.4F, 0.0F, 0.0F, 0, 0, -0.75f));

        // Rear Left
        PartDefinition legRL = bodyBase.addOrReplaceChild("leg_rl_upper", CubeListBuilder.create().texOffs(32, 23).addBox(-2.8F, -0.35F, -0.5F, 2.8F, 0.8F, 1.0F), PartPose.offsetAndRotation(-2.1F, legY, 2.4F, 0, 0.55f, -0.38f));
        legRL.addOrReplaceChild("leg_rl_lower", CubeListBuilder.create().texOffs(32, 26).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 3.0F, 0.7F), PartPose.offsetAndRotation(-2.6F, 0.0F, 0.0F, 0, 0, 0.75f));

        // Rear Right
        PartDefinition legRR = bodyBase.addOrReplaceChild("leg_rr_upper", CubeListBuilder.create().texOffs(40, 23).addBox(0.0F, -0.35F, -0.5F, 2.8F, 0.8F, 1.0F), PartPose.offsetAndRotation(2.1F, legY, 2.4F, 0, -0.55f, 0.38f));
        legRR.addOrReplaceChild("leg_rr_lower", CubeListBuilder.create().texOffs(40, 26).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 3.0F, 0.7F), PartPose.offsetAndRotation(2.6F, 0.0F, 0.0F, 0, 0, -0.75f));

        // The texture size must match the actual texture image, or the texOffs coordinates will
        // map to the wrong pixels.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(RhinocerosBeetleRenderState state) {
        super.setupAnim(state);
        float age = state.ageInTicks;
        float sp = state.walkAnimationSpeed;
        float pos = state.walkAnimationPos;

        // Fixed scale and vertical offset for the whole model
        float constantScale = 0.52f;
        // Scaling the root shrinks every child around the root pivot, and root.y then places the
        // shrunken model. Both are set as absolute values each call, so they never accumulate.
        this.root.xScale = constantScale;
        this.root.yScale = constantScale;
        this.root.zScale = constantScale;
        this.root.y = 11.52f;

        // Mandible Micro-Movement (Jaw action)
        float intensity = state.isSapFeeding ? 0.4f : 0.12f;
        float chew = Math.abs(Mth.sin(age * intensity)) * 0.3f;
        mandibleL.yRot = 0.2f + chew;
        mandibleR.yRot = -0.2f - chew;

        // Hunkering takes precedence over every other mode. It sets the body height, head pitch
        // and leg rolls, then returns before the mode poses and the gait, so leg xRot is not
        // written in this branch.
        if (state.isHunkered) {
            bodyBase.y = 22.0f;
            head.xRot = 0.35f;
            legFLUpper.zRot = -0.15f; legFLLower.zRot = 0.3f;
            legFRUpper.zRot = 0.15f; legFRLower.zRot = -0.3f;
            legMLUpper.zRot = -0.15f; legMLLower.zRot = 0.3f;
            legMRUpper.zRot = 0.15f; legMRLower.zRot = -0.3f;
            legRLUpper.zRot = -0.15f; legRLLower.zRot = 0.3f;
            legRRUpper.zRot = 0.15f; legRRLower.zRot = -0.3f;
            return;
        }

        // Jousting takes precedence over sap feeding, which takes precedence over idle. sway stays
        // within -1..1, so head pitch ranges from -0.9 to -0.1, and the body dips by up to 0.8 at
        // each sway peak.
        if (state.isJousting) {
            float sway = Mth.sin(age * 0.850f);
            head.xRot = -0.5f + sway * 0.4f;
            bodyBase.y = 20.2f - Math.abs(sway) * 0.8f;
        } else if (state.isSapFeeding) {
            float nod = Mth.sin(age * 0.3f) * 0.1f;
            head.xRot = 0.15f + nod;
            bodyBase.y = 20.2f;
        } else {
            head.xRot = Mth.sin(age * 0.080f) * 0.04f;
            bodyBase.y = 20.2f;
        }

        // Below a speed of 0.01 both walkProgress and stride are zero, so every leg returns to its
        // rest rolls. The speed is capped at 1 for stride, giving a range of 0.35 to 0.65; a speed
        // of 0.5 gives 0.5.
        boolean isMoving = sp > 0.01f;
        float walkProgress = isMoving ? (pos * 2.5f) : 0;
        float stride = isMoving ? (0.35f + Math.min(sp, 1.0f) * 0.3f) : 0;

        float wA = Mth.sin(walkProgress) * stride;
        // Adding PI makes wB equal to -wA, so the two leg groups always swing in opposite phase.
        // Lift only uses the forward (positive) half of each swing.
        float wB = Mth.sin(walkProgress + Mth.PI) * stride;
        float liftA = Math.max(0, wA) * 0.25f;
        float liftB = Math.max(0, wB) * 0.25f;

        // Tripod walking logic
        legFLUpper.xRot = wA; legFLUpper.zRot = -0.38f - liftA; legFLLower.zRot = 0.75f - (liftA * 0.3f);
        legMRUpper.xRot = wA; legMRUpper.zRot = 0.38f + liftA; legMRLower.zRot = -0.75f + (liftA * 0.3f);
        legRLUpper.xRot = wA; legRLUpper.zRot = -0.38f - liftA; legRLLower.zRot = 0.75f - (liftA * 0.3f);
        legFRUpper.xRot = wB; legFRUpper.zRot = 0.38f + liftB; legFRLower.zRot = -0.75f + (liftB * 0.3f);
        legMLUpper.xRot = wB; legMLUpper.zRot = -0.38f - liftB; legMLLower.zRot = 0.75f - (liftB * 0.3f);
        legRRUpper.xRot = wB; legRRUpper.zRot = 0.40f + liftB; legRRLower.zRot = -0.75f + (liftB * 0.3f);

        // Using |sin| makes the body bob up by as much as 0.3 twice per gait cycle. While moving,
        // this value replaces the bodyBase.y set by the mode branch, including the jousting dip.
        if (isMoving) bodyBase.y = 20.2f + (Math.abs(Mth.sin(walkProgress)) * 0.3f);
    }
}
