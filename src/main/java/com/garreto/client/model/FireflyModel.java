/*
 * Builds the firefly's cube mesh and animates it from a FireflyRenderState. Every part hangs off
 * one body part: the pronotum, the head with its antennae, two elytra, two hind wings, the lantern
 * and six single-cube legs. setupAnim resets the tree, swells the lantern while glowing and shows
 * the hind wings only in flight. It then applies either the flight pose or a walking gait that
 * keeps a slight sway even at rest.
 */
package com.garreto.client.model;

import com.garreto.client.state.FireflyRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Firefly: a long soft beetle. The pronotum shields the head, the elytra cover the hind wings, and
 * the lantern (the light organ) sits under the tip of the abdomen.
 */
public class FireflyModel extends EntityModel<FireflyRenderState> {

    /**
     * Kept to reset every part at the start of each frame.
     */
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart antL;
    private final ModelPart antR;
    private final ModelPart leftElytra;
    private final ModelPart rightElytra;
    private final ModelPart leftWing;
    private final ModelPart rightWing;
    private final ModelPart lantern;

    private final ModelPart legFL;
    private final ModelPart legFR;
    private final ModelPart legML;
    private final ModelPart legMR;
    private final ModelPart legRL;
    private final ModelPart legRR;

    public FireflyModel(ModelPart root) {
        super(root);
        this.root = root;

        // Names must match createBodyLayer; every part here except the antennae is a direct child
        // of body. The pronotum is not animated, so it has no field.
        this.body = root.getChild("body");
        this.head = this.body.getChild("head");
        this.antL = this.head.getChild("antenna_l");
        this.antR = this.head.getChild("antenna_r");
        this.leftElytra = this.body.getChild("left_elytra");
        this.rightElytra = this.body.getChild("right_elytra");
        this.leftWing = this.body.getChild("left_wing");
        this.rightWing = this.body.getChild("right_wing");
        this.lantern = this.body.getChild("lantern");

        this.legFL = this.body.getChild("leg_fl");
        this.legFR = this.body.getChild("leg_fr");
        this.legML = this.body.getChild("leg_ml");
        this.legMR = this.body.getChild("leg_mr");
        this.legRL = this.body.getChild("leg_rl");
        this.legRR = this.body.getChild("leg_rr");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Underside and abdomen
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 40).addBox(-2.0F, 0.0F, -3.0F, 4.0F, 1.0F, 8.0F),
                PartPose.offset(0.0F, 21.0F, 0.0F));

        // Pronotum: the flat shield reaching over the head
        body.addOrReplaceChild("pronotum",
                CubeListBuilder.create().texOffs(0, 12).addBox(-2.5F, -1.6F, -6.0F, 5.0F, 1.0F, 3.2F),
                PartPose.ZERO);

        // Head, tucked under the pronotum
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 18).addBox(-1.3F, -1.0F, -5.5F, 2.6F, 1.8F, 2.0F)
                        .texOffs(10, 18).addBox(-1.6F, -0.8F, -5.2F, 0.5F, 1.0F, 1.0F)
                        .texOffs(13, 18).addBox(1.1F, -0.8F, -5.2F, 0.5F, 1.0F, 1.0F),
                PartPose.ZERO);

        // The antennae start at the head's front, angled -0.3 in pitch and ±0.35 in yaw; setupAnim
        // replaces only their pitch.
        head.addOrReplaceChild("antenna_l",
                CubeListBuilder.create().texOffs(0, 24).addBox(-0.2F, -0.2F, -3.0F, 0.4F, 0.4F, 3.0F),
                PartPose.offsetAndRotation(-0.6F, -0.6F, -5.3F, -0.3F, -0.35F, 0.0F));
        head.addOrReplaceChild("antenna_r",
                CubeListBuilder.create().texOffs(0, 24).addBox(-0.2F, -0.2F, -3.0F, 0.4F, 0.4F, 3.0F),
                PartPose.offsetAndRotation(0.6F, -0.6F, -5.3F, -0.3F, 0.35F, 0.0F));

        // Elytra: long, soft wing covers
        body.addOrReplaceChild("left_elytra",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2.5F, -1.0F, -3.0F, 2.5F, 1.0F, 8.5F),
                PartPose.ZERO);
        // The two elytra meet at x 0 and each is 8.5 long, from z -3 back past the body's end at z
        // 5.
        body.addOrReplaceChild("right_elytra",
                CubeListBuilder.create().texOffs(22, 0).addBox(0.0F, -1.0F, -3.0F, 2.5F, 1.0F, 8.5F),
                PartPose.ZERO);

        // Hind wings: folded under the elytra, spread only in flight
        body.addOrReplaceChild("left_wing",
                CubeListBuilder.create().texOffs(0, 28).addBox(-6.0F, 0.0F, 0.0F, 6.0F, 0.1F, 4.0F),
                PartPose.offset(-0.5F, -1.1F, -2.0F));
        // The hind wings pivot at x ±0.5 and extend 6 outward; setupAnim hides them unless the
        // firefly is flying.
        body.addOrReplaceChild("right_wing",
                CubeListBuilder.create().texOffs(20, 28).addBox(0.0F, 0.0F, 0.0F, 6.0F, 0.1F, 4.0F),
                PartPose.offset(0.5F, -1.1F, -2.0F));

        // Lantern: the pale light organ under the last segments of the abdomen
        body.addOrReplaceChild("lantern",
                CubeListBuilder.create().texOffs(24, 40).addBox(-1.6F, 0.0F, 0.0F, 3.2F, 0.8F, 2.5F),
                PartPose.offset(0.0F, 0.4F, 2.5F));

        // Each leg is a 2.5-long bar pointing sideways; the ±0.7 roll angles it away from the
        // body, and the front and rear pairs are yawed ±0.3.
        body.addOrReplaceChild("leg_fl", CubeListBuilder.create().texOffs(0, 36).addBox(-2.5F, 0.0F, -0.4F, 2.5F, 0.8F, 0.8F), PartPose.offsetAndRotation(-1.8F, 0.5F, -2.0F, 0.2F, -0.3F, -0.7F));
        body.addOrReplaceChild("leg_fr", CubeListBuilder.create().texOffs(8, 36).addBox(0.0F, 0.0F, -0.4F, 2.5F, 0.8F, 0.8F), PartPose.offsetAndRotation(1.8F, 0.5F, -2.0F, 0.2F, 0.3F, 0.7F));
        body.addOrReplaceChild("leg_ml", CubeListBuilder.create().texOffs(16, 36).addBox(-2.5F, 0.0F, -0.4F, 2.5F, 0.8F, 0.8F), PartPose.offsetAndRotation(-1.8F, 0.5F, 0.5F, 0.0F, 0.0F, -0.7F));
        body.addOrReplaceChild("leg_mr", CubeListBuilder.create().texOffs(24, 36).addBox(0.0F, 0.0F, -0.4F, 2.5F, 0.8F, 0.8F), PartPose.offsetAndRotation(1.8F, 0.5F, 0.5F, 0.0F, 0.0F, 0.7F));
        body.addOrReplaceChild("leg_rl", CubeListBuilder.create().texOffs(32, 36).addBox(-2.5F, 0.0F, -0.4F, 2.5F, 0.8F, 0.8F), PartPose.offsetAndRotation(-1.8F, 0.5F, 2.5F, -0.2F, 0.3F, -0.7F));
        body.addOrReplaceChild("leg_rr", CubeListBuilder.create().texOffs(40, 36).addBox(0.0F, 0.0F, -0.4F, 2.5F, 0.8F, 0.8F), PartPose.offsetAndRotation(1.8F, 0.5F, 2.5F, -0.2F, -0.3F, 0.7F));

        // 64 by 64 is the texture size for the texOffs above.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(FireflyRenderState state) {
        super.setupAnim(state);
        // The reset matters because rotations and the lantern scale are written only in some
        // branches.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        float age = state.ageInTicks;
        float walkSpeed = state.walkAnimationSpeed;
        float walkPos = state.walkAnimationPos;

        // Lantern: swells with each slow flash while the tail glows
        if (state.isGlowing) {
            // Negative halves of the sine are clamped to 0, so the lantern swells for half of each
            // cycle of about 25 ticks and keeps its rest size for the other half. At the peak it
            // is 1.5 times as tall and 1.1 times as wide. When isGlowing is false, this method
            // does not touch the scales.
            float flash = Math.max(0.0F, Mth.sin(age * 0.25F));
            this.lantern.yScale = 1.0F + flash * 0.5F;
            this.lantern.xScale = 1.0F + flash * 0.1F;
        }

        // Assigned every frame, so the wings disappear as soon as isFlying turns false.
        this.leftWing.visible = state.isFlying;
        this.rightWing.visible = state.isFlying;

        if (state.isFlying) {
            // Elytra held up and out, hind wings beating beneath them
            this.leftElytra.zRot = -0.6F;
            // The elytra roll ±0.6 and yaw ±0.3, opening away from the centre line.
            this.rightElytra.zRot = 0.6F;
            this.leftElytra.yRot = -0.3F;
            this.rightElytra.yRot = 0.3F;

            // A ±0.8 roll, mirrored between the wings, with a cycle of about 3.1 ticks.
            float flap = Mth.sin(age * 2.0F) * 0.8F;
            this.leftWing.zRot = flap;
            this.rightWing.zRot = -flap;

            // Slow drifting flight, abdomen hanging down
            this.body.xRot = -0.25F + Mth.sin(age * 0.2F) * 0.05F;

            // Legs hang loose
            this.legFL.zRot = -0.3F;
            // Rolls of ±0.3 replace the layer's ±0.7 on every leg.
            this.legFR.zRot = 0.3F;
            this.legML.zRot = -0.3F;
            this.legMR.zRot = 0.3F;
            this.legRL.zRot = -0.3F;
            this.legRR.zRot = 0.3F;

            // sin and cos at the same frequency put the antennae a quarter cycle apart.
            this.antL.xRot = 0.1F + Mth.sin(age * 0.4F) * 0.1F;
            this.antR.xRot = 0.1F + Mth.cos(age * 0.4F) * 0.1F;
            return;
        }

        // Walking: alternating tripod gait, gentle sway at rest
        float walkFreq = walkSpeed > 0.05F ? walkPos * 3.2F : age * 0.2F;
        // Above walk speed 0.05 the gait follows walk position at 3.2 radians per unit, and the
        // amplitude grows with speed: speed 0.4 gives 0.35 + 0.2 = 0.55. Slower than that, the
        // phase comes from age at 0.2 per tick with amplitude 0.1, so the legs never fully stop.
        float walkAmp = walkSpeed > 0.05F ? (0.35F + walkSpeed * 0.5F) : 0.1F;
        float sinA = Mth.sin(walkFreq) * walkAmp;
        // Adding π gives sinB = -sinA, so the two tripods swing in opposite phase.
        float sinB = Mth.sin(walkFreq + Mth.PI) * walkAmp;

        // Tripod of front-left, middle-right and rear-left. The -0.3, 0 and 0.3 offsets are the
        // layer's rest yaws, and the 0.6 factor scales the swing, so an amplitude of 0.55 becomes
        // ±0.33.
        this.legFL.yRot = -0.3F + sinA * 0.6F;
        this.legMR.yRot = sinA * 0.6F;
        this.legRL.yRot = 0.3F + sinA * 0.6F;
        // The other tripod, with rest yaws of 0.3, 0 and -0.3.
        this.legFR.yRot = 0.3F + sinB * 0.6F;
        this.legML.yRot = sinB * 0.6F;
        this.legRR.yRot = -0.3F + sinB * 0.6F;

        // Antennae feel about
        this.antL.xRot = -0.3F + Mth.sin(age * 0.3F) * 0.2F;
        // Frequencies 0.3 and 0.35 plus a 0.5 phase shift keep the antennae out of step; each
        // pitch varies ±0.2 around -0.3, the layer's rest pitch.
        this.antR.xRot = -0.3F + Mth.sin(age * 0.35F + 0.5F) * 0.2F;
    }
}
