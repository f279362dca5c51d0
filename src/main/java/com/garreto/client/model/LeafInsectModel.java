/*
 * Defines and animates a small flat-bodied insect model. createBodyLayer builds a thorax that
 * carries a head with two antennae, a three-segment abdomen chain and six two-part legs, and the
 * constructor finds those parts again by the same names. On each frame, setupAnim scales the whole
 * model to 0.65. It then either rocks the body and abdomen while startled, or applies the grazing
 * bob, a constant wind sway and a tripod walk cycle. Poses are written straight onto the fields,
 * and nothing resets the tree first, so each value holds until a later frame writes it.
 */
package com.garreto.client.model;

import com.garreto.client.state.LeafInsectRenderState;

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

public class LeafInsectModel extends EntityModel<LeafInsectRenderState> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "leaf_insect"), "main");

    private final ModelPart root;
    /**
     * Every part below is a descendant of thorax, so moving or rotating thorax carries the head,
     * the abdomen and all six legs with it.
     */
    private final ModelPart thorax;
    private final ModelPart head;
    private final ModelPart antennaL;
    private final ModelPart antennaR;
    private final ModelPart abdomenBase;
    private final ModelPart abdomenFan;
    private final ModelPart abdomenTip;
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
     * Binds each field by walking the baked tree with the child names used in createBodyLayer,
     * always through the parent recorded there. For example, abdomen_tip is found under
     * abdomen_fan, not under thorax, so renaming or re-parenting a part there needs the same
     * change here.
     */
    public LeafInsectModel(ModelPart root) {
        super(root);
        this.root = root;
        this.thorax = root.getChild("thorax");
        this.head = this.thorax.getChild("head");
        this.antennaL = this.head.getChild("antenna_l");
        this.antennaR = this.head.getChild("antenna_r");
        this.abdomenBase = this.thorax.getChild("abdomen_base");
        this.abdomenFan = this.abdomenBase.getChild("abdomen_fan");
        this.abdomenTip = this.abdomenFan.getChild("abdomen_tip");
        this.legFLUpper = this.thorax.getChild("leg_fl_upper");
        this.legFLLower = this.legFLUpper.getChild("leg_fl_lower");
        this.legFRUpper = this.thorax.getChild("leg_fr_upper");
        this.legFRLower = this.legFRUpper.getChild("leg_fr_lower");
        this.legMLUpper = this.thorax.getChild("leg_ml_upper");
        this.legMLLower = this.legMLUpper.getChild("leg_ml_lower");
        this.legMRUpper = this.thorax.getChild("leg_mr_upper");
        this.legMRLower = this.legMRUpper.getChild("leg_mr_lower");
        this.legRLUpper = this.thorax.getChild("leg_rl_upper");
        this.legRLLower = this.legRLUpper.getChild("leg_rl_lower");
        this.legRRUpper = this.thorax.getChild("leg_rr_upper");
        this.legRRLower = this.legRRUpper.getChild("leg_rr_lower");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Thorax is the root's only child, placed 21 units down and 1 back. Its second box is a
        // wider, thinner plate over the 2-wide core. setupAnim writes thorax.y back to this 21.
        PartDefinition thorax = root.addOrReplaceChild("thorax",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.0F, -0.8F, -2.0F, 2.0F, 1.4F, 4.0F)
                        .texOffs(12, 0).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 0.6F, 3.8F),
                PartPose.offset(0.0F, 21.0F, -1.0F));

        PartDefinition head = thorax.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 8).addBox(-0.8F, -0.8F, -1.8F, 1.6F, 1.2F, 2.0F)
                        .texOffs(8, 8).addBox(-1.15F, -0.7F, -1.2F, 0.45F, 0.8F, 0.8F)
                        .texOffs(11, 8).addBox(0.7F, -0.7F, -1.2F, 0.45F, 0.8F, 0.8F),
                PartPose.offset(0.0F, -0.1F, -2.0F));

        // The two antennae share one box shape and mirror each other in x offset and in the sign
        // of their y and z rotations. setupAnim overwrites their xRot on every non-startled frame,
        // so -0.45 is only their starting pitch.
        head.addOrReplaceChild("antenna_l",
                CubeListBuilder.create().texOffs(0, 12).addBox(-0.25F, -2.2F, -0.25F, 0.5F, 2.2F, 0.5F),
                PartPose.offsetAndRotation(-0.35F, -0.7F, -1.5F, -0.45F, -0.1F, -0.25F));
        head.addOrReplaceChild("antenna_r",
                CubeListBuilder.create().texOffs(3, 12).addBox(-0.25F, -2.2F, -0.25F, 0.5F, 2.2F, 0.5F),
                PartPose.offsetAndRotation(0.35F, -0.7F, -1.5F, -0.45F, 0.1F, 0.25F));

        // Each abdomen segment is offset to just inside its parent's back edge. The base box ends
        // at z 3.5 and the fan sits at 3.2; the fan ends at 4.5 and the tip sits at 4.2. The
        // segments therefore overlap slightly and form one chain whose rotations add up toward the
        // tip.
        PartDefinition abBase = thorax.addOrReplaceChild("abdomen_base",
                CubeListBuilder.create().texOffs(0, 14).addBox(-2.5F, -0.45F, 0.0F, 5.0F, 0.8F, 3.5F),
                PartPose.offset(0.0F, -0.1F, 1.8F));
        PartDefinition abFan = abBase.addOrReplaceChild("abdomen_fan",
                CubeListBuilder.create().texOffs(0, 19).addBox(-4.0F, -0.4F, 0.0F, 8.0F, 0.7F, 4.5F),
                PartPose.offset(0.0F, 0.0F, 3.2F));
        abFan.addOrReplaceChild("abdomen_tip",
                CubeListBuilder.create().texOffs(0, 25).addBox(-2.5F, -0.35F, 0.0F, 5.0F, 0.6F, 3.0F),
                PartPose.offset(0.0F, 0.0F, 4.2F));

        // legY is the shared height of every leg joint relative to the thorax pivot. spread is the
        // outward roll of the upper legs and is negated on the left. setupAnim repeats 0.35 as a
        // literal, so a standing insect returns to exactly this pose.
        float legY = 0.2F;
        float spread = 0.35F;

        // Left upper legs extend toward negative x from their pivot, and the matching lower leg is
        // pivoted at that far end (-3.0 here) and rolled by 0.65. Right legs mirror every x value
        // and rotation sign. The yaw differs per pair: ±0.65 at the front, ±0.15 in the middle and
        // ±0.55 at the rear, with the rear sign opposite to the front.
        PartDefinition legFL = thorax.addOrReplaceChild("leg_fl_upper",
                CubeListBuilder.create().texOffs(0, 30).addBox(-3.0F, -0.3F, -1.0F, 3.2F, 0.6F, 2.0F),
                PartPose.offsetAndRotation(-1.0F, legY, -1.4F, 0.0F, -0.65F, -spread));
        legFL.addOrReplaceChild("leg_fl_lower",
                CubeListBuilder.create().texOffs(0, 34).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 3.0F, 0.7F),
                PartPose.offsetAndRotation(-3.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.65F));

        PartDefinition legFR = thorax.addOrReplaceChild("leg_fr_upper",
                CubeListBuilder.create().texOffs(12, 30).addBox(-0.2F, -0.3F, -1.0F, 3.2F, 0.6F, 2.0F),
                PartPose.offsetAndRotation(1.0F, legY, -1.4F, 0.0F, 0.65F, spread));
        legFR.addOrReplaceChild("leg_fr_lower",
                CubeListBuilder.create().texOffs(12, 34).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 3.0F, 0.7F),
                PartPose.offsetAndRotation(3.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.65F));

        PartDefinition legML = thorax.addOrReplaceChild("leg_ml_upper",
                CubeListBuilder.create().texOffs(24, 30).addBox(-3.2F, -0.3F, -1.0F, 3.4F, 0.6F, 2.0F),
                PartPose.offsetAndRotation(-1.0F, legY, 0.2F, 0.0F, -0.15F, -spread));
        legML.addOrReplaceChild("leg_ml_lower",
                CubeListBuilder.create().texOffs(24, 34).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 3.0F, 0.7F),
                PartPose.offsetAndRotation(-3.2F, 0.0F, 0.0F, 0.0F, 0.0F, 0.65F));

        PartDefinition legMR = thorax.addOrReplaceChild("leg_mr_upper",
                CubeListBuilder.create().texOffs(36, 30).addBox(-0.2F, -0.3F, -1.0F, 3.4F, 0.6F, 2.0F),
                PartPose.offsetAndRotation(1.0F, legY, 0.2F, 0.0F, 0.15F, spread));
        legMR.addOrReplaceChild("leg_mr_lower",
                CubeListBuilder.create().texOffs(36, 34).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 3.0F, 0.7F),
                PartPose.offsetAndRotation(3.2F, 0.0F, 0.0F, 0.0F, 0.0F, -0.65F));

        // Rear legs are the longest, with a 3.6 upper and a 3.2 lower box, against 3.2 or 3.4 and
        // 3.0 for the other pairs.
        PartDefinition legRL = thorax.addOrReplaceChild("leg_rl_upper",
                CubeListBuilder.create().texOffs(48, 30).addBox(-3.5F, -0.3F, -1.0F, 3.6F, 0.6F, 2.0F),
                PartPose.offsetAndRotation(-1.0F, legY, 1.6F, 0.0F, 0.55F, -spread));
        legRL.addOrReplaceChild("leg_rl_lower",
                CubeListBuilder.create().texOffs(48, 34).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 3.2F, 0.7F),
                PartPose.offsetAndRotation(-3.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.65F));

        PartDefinition legRR = thorax.addOrReplaceChild("leg_rr_upper",
                CubeListBuilder.create().texOffs(48, 37).addBox(-0.1F, -0.3F, -1.0F, 3.6F, 0.6F, 2.0F),
                PartPose.offsetAndRotation(1.0F, legY, 1.6F, 0.0F, -0.55F, spread));
        legRR.addOrReplaceChild("leg_rr_lower",
                CubeListBuilder.create().texOffs(48, 41).addBox(-0.35F, 0.0F, -0.35F, 0.7F, 3.2F, 0.7F),
                PartPose.offsetAndRotation(3.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.65F));

        // The texture sheet is 64 by 64 pixels, and every texOffs above is a pixel corner on it.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Later steps overwrite values set by earlier ones, so their order matters. The wind step
     * replaces thorax.zRot, and the final step decides thorax.y unless the insect is grazing.
     */
    @Override
    public void setupAnim(LeafInsectRenderState state) {
        super.setupAnim(state);
        float age = state.ageInTicks;
        float speed = state.walkAnimationSpeed;
        float pos = state.walkAnimationPos;

        // Scale is applied after the root offset, about the root pivot. A point at the usual
        // ground line y 24 therefore lands at 8.4 + 0.65 × 24 = 24, where 8.4 is 24 × (1 − 0.65).
        float scale = 0.65F;
        this.root.xScale = scale;
        this.root.yScale = scale;
        this.root.zScale = scale;
        // Shift the scaled model down so it still rests on the ground
        this.root.y = 8.400001F;

        // Startled frames return early and skip the grazing, wind and walk steps, so head,
        // antennae, legs and thorax.y keep what an earlier frame set. The abdomen multipliers
        // stack through the parent chain, so the tip rolls by roughly (1 + 1.5 + 1.8 + 2.0) ×
        // startleRock. At the 0.28 peak that is about 1.76 radians.
        if (state.isStartled) {
            float startleRock = Mth.sin(age * 0.75F) * 0.28F;
            this.thorax.zRot = startleRock;
            this.thorax.xRot = Mth.cos(age * 0.6F) * 0.12F;
            this.abdomenBase.zRot = startleRock * 1.5F;
            this.abdomenFan.zRot = startleRock * 1.8F;
            this.abdomenTip.zRot = startleRock * 2.0F;
            return;
        }

        // Grazing pitches the head by 0.2 plus a bob of at most ±0.12, moves the two antennae in
        // opposite directions by half the bob, and raises thorax.y by up to 0.06. The final step
        // leaves thorax.y alone while grazing, so this lift survives.
        if (state.isGrazing) {
            float grazeBob = Mth.sin(age * 0.25F) * 0.12F;
            this.head.xRot = 0.2F + grazeBob;
            this.antennaL.xRot = -0.6F + grazeBob * 0.5F;
            this.antennaR.xRot = -0.6F - grazeBob * 0.5F;
            this.thorax.y = 21.0F + Math.abs(grazeBob) * 0.5F;
        } else {
            this.head.xRot = 0.0F;
        }

        // The second wave runs at twice the first's rate, which makes the sway uneven. Its
        // magnitude stays at or below 0.17. At age 0 the sine term is 0 and the cosine term 0.05,
        // so thorax rolls 0.05 and the head counter-yaws by −0.025.
        float windSway = Mth.sin(age * 0.06F) * 0.12F + Mth.cos(age * 0.12F) * 0.05F;
        float leafFlutter = Mth.sin(age * 0.09F) * 0.06F;
        this.thorax.zRot = windSway;
        this.head.yRot = -windSway * 0.5F;
        // Because the rolls compound through the chain, the tip turns about 3.7 times leafFlutter
        // (1 + 1.2 + 1.5) relative to the thorax.
        this.abdomenBase.zRot = leafFlutter;
        this.abdomenFan.zRot = leafFlutter * 1.2F;
        this.abdomenTip.zRot = leafFlutter * 1.5F;
        // Idle antenna pitch is skipped while grazing, because the grazing step already set it.
        // Sine and cosine keep the two antennae a quarter cycle apart.
        if (!state.isGrazing) {
            this.antennaL.xRot = -0.45F + Mth.sin(age * 0.15F) * 0.08F;
            this.antennaR.xRot = -0.45F + Mth.cos(age * 0.15F) * 0.08F;
        }

        // Speeds at or below 0.01 count as standing. walkProgress and stride then become 0, so
        // every wave and lift below is 0 and the legs settle at upper roll ∓0.35 and lower roll
        // ±0.65, their built pose.
        boolean isMoving = speed > 0.01F;
        float walkProgress = isMoving ? pos * 2.6F : 0.0F;

        // Stride grows with speed up to a cap. Speed 0.5 gives 0.35 + 0.15 = 0.5, and any speed of
        // 1 or more gives 0.65.
        float stride = isMoving ? (0.35F + Math.min(speed, 1.0F) * 0.3F) : 0.0F;
        float waveA = Mth.sin(walkProgress) * stride;
        // Adding π makes waveB exactly the negative of waveA, so the two leg groups swing in
        // opposite phase. Lift uses only the positive half of each wave, so each leg rises during
        // one half of its swing.
        float waveB = Mth.sin(walkProgress + Mth.PI) * stride;
        float liftA = Math.max(0.0F, waveA) * 0.25F;
        float liftB = Math.max(0.0F, waveB) * 0.25F;

        // Front-left, middle-right and rear-left follow waveA, and the other three follow waveB,
        // forming two alternating tripods. Lift pushes each upper roll further from its rest value
        // and unbends the lower joint by 30% of that. At speed 1 with waveA at 0.65, liftA is
        // 0.1625, giving legFLUpper.zRot −0.5125 and legFLLower.zRot 0.60125.
        this.legFLUpper.xRot = waveA;
        this.legFLUpper.zRot = -0.35F - liftA;
        this.legFLLower.zRot = 0.65F - liftA * 0.3F;

        this.legMRUpper.xRot = waveA;
        this.legMRUpper.zRot = 0.35F + liftA;
        this.legMRLower.zRot = -0.65F + liftA * 0.3F;

        this.legRLUpper.xRot = waveA;
        this.legRLUpper.zRot = -0.35F - liftA;
        this.legRLLower.zRot = 0.65F - liftA * 0.3F;

        this.legFRUpper.xRot = waveB;
        this.legFRUpper.zRot = 0.35F + liftB;
        this.legFRLower.zRot = -0.65F + liftB * 0.3F;

        this.legMLUpper.xRot = waveB;
        this.legMLUpper.zRot = -0.35F - liftB;
        this.legMLLower.zRot = 0.65F - liftB * 0.3F;

        this.legRRUpper.xRot = waveB;
        this.legRRUpper.zRot = 0.35F + liftB;
        this.legRRLower.zRot = -0.65F + liftB * 0.3F;

        // Walking without grazing bobs the thorax by |sin| × 0.3, twice per stride cycle. Standing
        // without grazing returns it to the built 21, and grazing keeps the height set by the
        // grazing step.
        if (isMoving && !state.isGrazing) {
            this.thorax.y = 21.0F + Math.abs(Mth.sin(walkProgress)) * 0.3F;
        } else if (!state.isGrazing) {
            this.thorax.y = 21.0F;
        }
    }
}
