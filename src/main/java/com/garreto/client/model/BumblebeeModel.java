/*
 * Defines the bumblebee's cube mesh and animates it each frame from a BumblebeeRenderState.
 * createBodyLayer builds the part tree: an empty body_base pivot holds the thorax, which carries
 * the head, abdomen, wings and six upper legs, each with a lower leg as its child. The constructor
 * looks up the animated parts by those same names. setupAnim resets every part to its layer pose
 * and sets the antenna wiggle and abdomen breathing. It then takes either the flight branch
 * (beating wings, hanging legs, hover tilt or forward heave) or the ground branch (folded wings,
 * tripod leg swing).
 */
package com.garreto.client.model;

import com.garreto.client.state.BumblebeeRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Bumblebee model: head, furry thorax, round banded abdomen with stinger, two small wings and six
 * two-part legs (the hind legs carry the pollen baskets).
 */
public class BumblebeeModel extends EntityModel<BumblebeeRenderState> {

    /**
     * Kept so setupAnim can reset every part in the tree at the start of each frame.
     */
    private final ModelPart root;
    private final ModelPart bodyBase;
    private final ModelPart thorax;
    private final ModelPart head;
    private final ModelPart antL;
    private final ModelPart antR;
    private final ModelPart abdomen;

    private final ModelPart wingL;
    private final ModelPart wingR;

    private final ModelPart legFLUpper;
    private final ModelPart legFRUpper;
    private final ModelPart legMLUpper;
    private final ModelPart legMRUpper;
    private final ModelPart legRLUpper;
    private final ModelPart legRRUpper;

    public BumblebeeModel(ModelPart root) {
        super(root);
        this.root = root;

        // Each name passed to getChild must match one in createBodyLayer and follow the same
        // nesting: thorax under body_base, then head, abdomen, wings and legs under thorax.
        this.bodyBase = root.getChild("body_base");
        this.thorax = bodyBase.getChild("thorax");
        this.head = thorax.getChild("head");
        this.antL = head.getChild("ant_l");
        this.antR = head.getChild("ant_r");
        this.abdomen = thorax.getChild("abdomen");

        this.wingL = thorax.getChild("wing_l");
        this.wingR = thorax.getChild("wing_r");

        // Only the upper leg segments are kept; the lower segments are their children and swing
        // with them.
        this.legFLUpper = thorax.getChild("leg_fl_upper");
        this.legFRUpper = thorax.getChild("leg_fr_upper");
        this.legMLUpper = thorax.getChild("leg_ml_upper");
        this.legMRUpper = thorax.getChild("leg_mr_upper");
        this.legRLUpper = thorax.getChild("leg_rl_upper");
        this.legRRUpper = thorax.getChild("leg_rr_upper");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Holds no cubes; it is the pivot for the whole-body tilt and bob set in setupAnim. Its y
        // of 19 is the rest height, in model space where larger y is lower.
        PartDefinition bodyBase = root.addOrReplaceChild("body_base", CubeListBuilder.create(),
                PartPose.offset(0.0F, 19.0F, 0.0F));

        // Thorax: round and furry
        PartDefinition thorax = bodyBase.addOrReplaceChild("thorax",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Head with the compound eyes on its sides
        PartDefinition head = thorax.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(16, 0).addBox(-1.5F, -1.5F, -2.0F, 3.0F, 3.0F, 2.0F)
                        .texOffs(26, 0).addBox(-1.8F, -1.0F, -1.8F, 0.4F, 1.8F, 1.2F)
                        .texOffs(26, 0).addBox(1.4F, -1.0F, -1.8F, 0.4F, 1.8F, 1.2F),
                PartPose.offset(0.0F, 0.3F, -2.0F));

        // Elbowed antennae
        head.addOrReplaceChild("ant_l",
                CubeListBuilder.create().texOffs(36, 0).addBox(-0.2F, -0.2F, -2.2F, 0.4F, 0.4F, 2.2F),
                PartPose.offsetAndRotation(-0.6F, -1.2F, -1.8F, 0.5F, -0.3F, 0.0F));
        // Mirrors ant_l with the same pitch of 0.5 and yaw +0.3 instead of -0.3; setupAnim later
        // replaces these yaws with values around the same bases.
        head.addOrReplaceChild("ant_r",
                CubeListBuilder.create().texOffs(42, 0).addBox(-0.2F, -0.2F, -2.2F, 0.4F, 0.4F, 2.2F),
                PartPose.offsetAndRotation(0.6F, -1.2F, -1.8F, 0.5F, 0.3F, 0.0F));

        // Abdomen: big, round and banded, with the stinger at its tip
        PartDefinition abdomen = thorax.addOrReplaceChild("abdomen",
                CubeListBuilder.create().texOffs(0, 8).addBox(-2.2F, -2.0F, 0.0F, 4.4F, 4.0F, 5.0F),
                PartPose.offsetAndRotation(0.0F, 0.3F, 1.8F, -0.15F, 0.0F, 0.0F));
        // The stinger sits at z 5, the far end of the 5-deep abdomen box, so it follows the
        // abdomen's pitch.
        abdomen.addOrReplaceChild("stinger",
                CubeListBuilder.create().texOffs(20, 8).addBox(-0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 1.0F),
                PartPose.offset(0.0F, 0.5F, 5.0F));

        // Wings: small for so heavy a body
        thorax.addOrReplaceChild("wing_l",
                CubeListBuilder.create().texOffs(0, 18).addBox(-3.5F, 0.0F, 0.0F, 3.5F, 0.05F, 5.5F),
                PartPose.offsetAndRotation(-0.8F, -2.1F, -0.5F, 0.2F, 0.1F, -0.3F));
        // Mirrors the left wing: the box extends toward +x instead of -x, and the yaw and roll
        // signs are flipped.
        thorax.addOrReplaceChild("wing_r",
                CubeListBuilder.create().texOffs(16, 18).addBox(0.0F, 0.0F, 0.0F, 3.5F, 0.05F, 5.5F),
                PartPose.offsetAndRotation(0.8F, -2.1F, -0.5F, 0.2F, -0.1F, 0.3F));

        // Legs (mounted on thorax)
        float legY = 1.5F;
        // Front legs
        PartDefinition legFL = thorax.addOrReplaceChild("leg_fl_upper",
                CubeListBuilder.create().texOffs(0, 32).addBox(-1.2F, -0.3F, -0.3F, 1.2F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(-1.5F, legY, -1.2F, 0.2F, -0.45F, -0.3F));
        // The lower segment is hinged near the outer end of the 1.2-long upper one, at x -1.1,
        // with its own roll of 0.5, so the leg bends at a joint.
        legFL.addOrReplaceChild("leg_fl_lower",
                CubeListBuilder.create().texOffs(0, 34).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.0F, 0.6F),
                PartPose.offsetAndRotation(-1.1F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F));
        PartDefinition legFR = thorax.addOrReplaceChild("leg_fr_upper",
                CubeListBuilder.create().texOffs(6, 32).addBox(0.0F, -0.3F, -0.3F, 1.2F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(1.5F, legY, -1.2F, 0.2F, 0.45F, 0.3F));
        legFR.addOrReplaceChild("leg_fr_lower",
                CubeListBuilder.create().texOffs(6, 34).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.0F, 0.6F),
                PartPose.offsetAndRotation(1.1F, 0.0F, 0.0F, 0.0F, 0.0F, -0.5F));
        // Middle legs
        PartDefinition legML = thorax.addOrReplaceChild("leg_ml_upper",
                CubeListBuilder.create().texOffs(12, 32).addBox(-1.5F, -0.3F, -0.3F, 1.5F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(-1.7F, legY, 0.2F, 0.0F, 0.0F, -0.25F));
        legML.addOrReplaceChild("leg_ml_lower",
                CubeListBuilder.create().texOffs(12, 34).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.2F, 0.6F),
                PartPose.offsetAndRotation(-1.4F, 0.0F, 0.0F, 0.0F, 0.0F, 0.45F));
        PartDefinition legMR = thorax.addOrReplaceChild("leg_mr_upper",
                CubeListBuilder.create().texOffs(18, 32).addBox(0.0F, -0.3F, -0.3F, 1.5F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(1.7F, legY, 0.2F, 0.0F, 0.0F, 0.25F));
        legMR.addOrReplaceChild("leg_mr_lower",
                CubeListBuilder.create().texOffs(18, 34).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.2F, 0.6F),
                PartPose.offsetAndRotation(1.4F, 0.0F, 0.0F, 0.0F, 0.0F, -0.45F));
        // Hind legs, with the flattened pollen baskets
        PartDefinition legRL = thorax.addOrReplaceChild("leg_rl_upper",
                CubeListBuilder.create().texOffs(24, 32).addBox(-1.8F, -0.3F, -0.3F, 1.8F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(-1.6F, legY, 1.4F, 0.15F, 0.45F, -0.2F));
        // The hind lower segments are 1.0 wide instead of 0.6 and 2.6 long, which gives the
        // flattened baskets.
        legRL.addOrReplaceChild("leg_rl_lower",
                CubeListBuilder.create().texOffs(24, 34).addBox(-0.5F, 0.0F, -0.3F, 1.0F, 2.6F, 0.6F),
                PartPose.offsetAndRotation(-1.7F, 0.0F, 0.0F, 0.0F, 0.0F, 0.4F));
        PartDefinition legRR = thorax.addOrReplaceChild("leg_rr_upper",
                CubeListBuilder.create().texOffs(30, 32).addBox(0.0F, -0.3F, -0.3F, 1.8F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(1.6F, legY, 1.4F, 0.15F, -0.45F, 0.2F));
        legRR.addOrReplaceChild("leg_rr_lower",
                CubeListBuilder.create().texOffs(30, 34).addBox(-0.5F, 0.0F, -0.3F, 1.0F, 2.6F, 0.6F),
                PartPose.offsetAndRotation(1.7F, 0.0F, 0.0F, 0.0F, 0.0F, -0.4F));

        // 64 by 64 is the texture size that the texOffs coordinates above refer to.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(BumblebeeRenderState state) {
        super.setupAnim(state);
        // Without this reset, values from earlier frames would persist: bodyBase.xRot and y are
        // written only in flight, so a bee that lands would otherwise keep its flight tilt.
        this.root.getAllParts().forEach(ModelPart::resetPose);
        float ageInTicks = state.ageInTicks;
        float speed = state.walkAnimationSpeed;
        float pos = state.walkAnimationPos;

        // Antennas: slow, subtle mirrored wiggle
        float antWave = Mth.sin(ageInTicks * 0.25F) * 0.12F;
        // The wave swings ±0.12 around the layer yaws of -0.3 and 0.3, with opposite signs so the
        // antennae move as mirror images; one cycle takes 2π/0.25, about 25 ticks.
        this.antL.yRot = -0.3F + antWave;
        this.antR.yRot = 0.3F - antWave;

        // Abdomen: pumping as it breathes
        float breathe = Mth.sin(ageInTicks * 0.3F) * 0.05F;
        // -0.15 is the abdomen's rest pitch from the layer; breathing adds ±0.05.
        this.abdomen.xRot = -0.15F + breathe;

        // While flying the method returns early, so the folded wings and walking legs below never
        // apply.
        if (state.isFlying) {
            // Fast, short wingbeats
            float flap = Mth.sin(ageInTicks * 2.4F) * 0.7F;
            // sin(age * 2.4) repeats about every 2.6 ticks; the ±0.7 flap is added to the left
            // roll and subtracted from the right, so the pair moves symmetrically.
            this.wingL.zRot = -0.3F + flap;
            this.wingR.zRot = 0.3F - flap;
            // Zeroes the layer's ±0.1 wing yaw while in flight.
            this.wingL.yRot = 0.0F;
            this.wingR.yRot = 0.0F;
            // Legs hang loose under the body
            this.legFLUpper.xRot = 0.5F;
            this.legFRUpper.xRot = 0.5F;
            this.legMLUpper.xRot = 0.6F;
            this.legMRUpper.xRot = 0.6F;
            this.legRLUpper.xRot = 0.8F;
            this.legRRUpper.xRot = 0.8F;

            if (state.isHovering) {
                // Hovering at a flower: body tipped up, bobbing in place
                this.bodyBase.xRot = -0.25F;
                // The body bobs ±0.5 around the rest height of 19, pitched -0.25, while the
                // abdomen is raised to 0.2 plus breathing.
                this.bodyBase.y = 19.0F + Mth.sin(ageInTicks * 0.4F) * 0.5F;
                this.abdomen.xRot = 0.2F + breathe;
            } else {
                // Forward flight: body level, a slight heave
                this.bodyBase.xRot = 0.1F + Mth.sin(ageInTicks * 0.2F) * 0.05F;
            }
            return;
        }

        // Wings folded flat over the abdomen
        this.wingL.zRot = -0.1F;
        this.wingR.zRot = 0.1F;
        this.wingL.yRot = 0.35F;
        this.wingR.yRot = -0.35F;

        // Ground walk; legs only swing when moving
        boolean walking = speed > 0.01F;
        // Below speed 0.01, phase and swing are both zero, so every leg holds its rest pitch;
        // while moving, the phase advances 2.6 radians per unit of walk position.
        float walkPhase = walking ? pos * 2.6F : 0.0F;
        float legSwing = walking ? 0.35F : 0.0F;

        float g1 = Mth.sin(walkPhase) * legSwing;
        // Adding π inverts the sine, so g2 is always -g1: with sin(walkPhase) = 1, g1 = 0.35 and
        // g2 = -0.35.
        float g2 = Mth.sin(walkPhase + (float) Math.PI) * legSwing;

        // Alternating tripod gait
        this.legFLUpper.xRot = 0.2F + g1;
        // Front-left, middle-right and rear-left form one tripod driven by g1. The offsets 0.2, 0
        // and 0.15 restore the layer's rest pitches, so front-left reaches 0.55 when g1 = 0.35.
        this.legMRUpper.xRot = g1;
        this.legRLUpper.xRot = 0.15F + g1;

        // The other tripod moves in opposite phase: with g2 = -0.35, front-right drops to -0.15.
        this.legFRUpper.xRot = 0.2F + g2;
        this.legMLUpper.xRot = g2;
        this.legRRUpper.xRot = 0.15F + g2;
    }
}
