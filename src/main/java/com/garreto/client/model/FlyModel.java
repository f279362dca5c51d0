/*
 * Builds and animates a small six-legged, two-winged insect model whose pose is set each frame
 * from a FlyRenderState. createBodyLayer defines the part tree on a 64x64 texture, and the
 * constructor looks up the parts by the same string names. setupAnim first resets every part to
 * its defined pose. It then applies one of four exclusive poses: flying, grooming, feeding or
 * walking. Flying takes precedence over the other flags, and grooming takes precedence over
 * feeding.
 */
package com.garreto.client.model;

import com.garreto.client.state.FlyRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public class FlyModel extends EntityModel<FlyRenderState> {
    /**
     * Kept so that setupAnim can reach every part, including ones without their own field, for the
     * per-frame pose reset.
     */
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart proboscis;
    private final ModelPart leftWing;
    private final ModelPart rightWing;
    private final ModelPart frontLeftLeg;
    private final ModelPart frontRightLeg;
    private final ModelPart midLeftLeg;
    private final ModelPart midRightLeg;
    private final ModelPart backLeftLeg;
    private final ModelPart backRightLeg;

    /**
     * Each child name and its parent must match createBodyLayer exactly. The head and wings hang
     * off body, the proboscis hangs off head, and the six legs hang off an empty legs group, so
     * renaming or re-parenting a part there breaks the lookup here.
     */
    public FlyModel(ModelPart root) {
        super(root);
        this.root = root;
        this.body = root.getChild("body");
        this.head = this.body.getChild("head");
        this.proboscis = this.head.getChild("proboscis");
        this.leftWing = this.body.getChild("left_wing");
        this.rightWing = this.body.getChild("right_wing");
        // The legs group is not stored because only its six children are ever posed.
        ModelPart legs = this.body.getChild("legs");
        this.frontLeftLeg = legs.getChild("front_left_leg");
        this.frontRightLeg = legs.getChild("front_right_leg");
        this.midLeftLeg = legs.getChild("mid_left_leg");
        this.midRightLeg = legs.getChild("mid_right_leg");
        this.backLeftLeg = legs.getChild("back_left_leg");
        this.backRightLeg = legs.getChild("back_right_leg");
    }

    /**
     * Every part is attached under body, so a rotation of body in setupAnim carries the head,
     * abdomen, wings and legs with it. The abdomen gets no field and so keeps its built pose at
     * all times.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Thorax: stout and bristly
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.5F, -1.5F, -2.0F, 3.0F, 3.0F, 4.0F),
                PartPose.offset(0.0F, 19.5F, 0.0F));

        // Abdomen: short and broad, unlike the mosquito's
        body.addOrReplaceChild("abdomen",
                CubeListBuilder.create().texOffs(0, 8).addBox(-1.7F, -1.4F, 0.0F, 3.4F, 2.8F, 3.5F),
                PartPose.offsetAndRotation(0.0F, 0.2F, 2.0F, -0.1F, 0.0F, 0.0F));

        // Head with the large red compound eyes
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(16, 0).addBox(-1.3F, -1.3F, -1.8F, 2.6F, 2.6F, 1.8F)
                        .texOffs(28, 0).addBox(1.0F, -1.2F, -1.7F, 0.8F, 2.0F, 1.6F)
                        .texOffs(28, 0).addBox(-1.8F, -1.2F, -1.7F, 0.8F, 2.0F, 1.6F),
                PartPose.offset(0.0F, -0.3F, -2.0F));

        // Sponging mouthpart, folded under the head
        head.addOrReplaceChild("proboscis",
                CubeListBuilder.create().texOffs(34, 0).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 1.4F, 0.6F),
                PartPose.offsetAndRotation(0.0F, 1.1F, -1.2F, 0.6F, 0.0F, 0.0F));

        // An empty grouping part with a zero pose. It adds no geometry and only gathers the legs
        // under body's transform.
        PartDefinition legs = body.addOrReplaceChild("legs", CubeListBuilder.create(), PartPose.ZERO);
        // Left and right legs mirror each other. The left box grows from its pivot toward +x and
        // the right box toward -x, and the z rotations have opposite signs so both splay outward.
        // Leg length rises from 3.2 at the front to 3.6 at the back. These base rotations are what
        // resetPose restores each frame.
        legs.addOrReplaceChild("front_left_leg", CubeListBuilder.create().texOffs(0, 16).addBox(0.0F, 0.0F, 0.0F, 0.4F, 3.2F, 0.4F), PartPose.offsetAndRotation(1.1F, 1.2F, -1.3F, 0.3F, 0.0F, -0.4F));
        legs.addOrReplaceChild("front_right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-0.4F, 0.0F, 0.0F, 0.4F, 3.2F, 0.4F), PartPose.offsetAndRotation(-1.1F, 1.2F, -1.3F, 0.3F, 0.0F, 0.4F));
        legs.addOrReplaceChild("mid_left_leg", CubeListBuilder.create().texOffs(0, 16).addBox(0.0F, 0.0F, 0.0F, 0.4F, 3.4F, 0.4F), PartPose.offsetAndRotation(1.2F, 1.2F, 0.0F, 0.0F, 0.0F, -0.45F));
        legs.addOrReplaceChild("mid_right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-0.4F, 0.0F, 0.0F, 0.4F, 3.4F, 0.4F), PartPose.offsetAndRotation(-1.2F, 1.2F, 0.0F, 0.0F, 0.0F, 0.45F));
        legs.addOrReplaceChild("back_left_leg", CubeListBuilder.create().texOffs(0, 16).addBox(0.0F, 0.0F, 0.0F, 0.4F, 3.6F, 0.4F), PartPose.offsetAndRotation(1.1F, 1.2F, 1.3F, -0.3F, 0.0F, -0.4F));
        legs.addOrReplaceChild("back_right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-0.4F, 0.0F, 0.0F, 0.4F, 3.6F, 0.4F), PartPose.offsetAndRotation(-1.1F, 1.2F, 1.3F, -0.3F, 0.0F, 0.4F));

        // Two clear wings (flies have only one pair)
        body.addOrReplaceChild("left_wing",
                CubeListBuilder.create().texOffs(36, 0).addBox(0.0F, 0.0F, 0.0F, 2.8F, 0.1F, 5.5F),
                PartPose.offsetAndRotation(0.7F, -1.6F, -0.8F, 0.05F, 0.3F, 0.05F));
        // Mirror of the left wing: the box spans -2.8 to 0 on x, and the y and z rotations are
        // negated.
        body.addOrReplaceChild("right_wing",
                CubeListBuilder.create().texOffs(36, 0).addBox(-2.8F, 0.0F, 0.0F, 2.8F, 0.1F, 5.5F),
                PartPose.offsetAndRotation(-0.7F, -1.6F, -0.8F, 0.05F, -0.3F, -0.05F));

        // Every texOffs above must fit inside this 64x64 sheet. The two eyes share offset (28, 0)
        // and all six legs share (0, 16), so each group draws the same texels.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(FlyRenderState state) {
        super.setupAnim(state);
        // Each branch below writes only the angles it needs, so this reset has to come first.
        // Without it, values from an earlier frame's branch would carry over, for example the
        // grooming legs' inward zRot of 0.3.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        float age = state.ageInTicks;
        // Returns early, so while flying the isGrooming and isFeeding flags are ignored and the
        // landed wing fold is never applied.
        if (state.isFlying) {
            // Wings a blur, legs hanging loose
            float flap = Mth.sin(age * 2.6F) * 1.0F;
            // Clears the resting 0.3 / -0.3 sweep so the wings beat straight out to the sides.
            this.leftWing.yRot = 0.0F;
            this.rightWing.yRot = 0.0F;
            this.leftWing.zRot = 0.05F + flap;
            // Negated so the right wing moves as the mirror image of the left.
            this.rightWing.zRot = -0.05F - flap;
            // The front pair shares one cosine with opposite signs, so the two front legs sway
            // ±0.1 around 0.5 in opposite directions. The back pair uses sine and so runs a
            // quarter cycle out of step with the front. The middle legs keep their base pose.
            this.frontLeftLeg.xRot = 0.5F + Mth.cos(age * 0.4F) * 0.1F;
            this.frontRightLeg.xRot = 0.5F - Mth.cos(age * 0.4F) * 0.1F;
            this.backLeftLeg.xRot = 0.2F - Mth.sin(age * 0.4F) * 0.1F;
            this.backRightLeg.xRot = 0.2F + Mth.sin(age * 0.4F) * 0.1F;
            // A pitch on the root part tilts the whole model, since every other part is its child.
            this.body.xRot = 0.1F;
            return;
        }

        // Landed: wings folded back over the abdomen
        this.leftWing.yRot = 0.45F;
        this.rightWing.yRot = -0.45F;

        // Checked before feeding, so a state with both flags set shows grooming.
        if (state.isGrooming) {
            // Front legs rubbed together in front of the head, then over it
            float rub = Mth.sin(age * 1.2F) * 0.3F;
            this.frontLeftLeg.xRot = -0.9F + rub;
            this.frontRightLeg.xRot = -0.9F - rub;
            // Reverses the outward splay of the base pose (-0.4 / 0.4), turning the two legs in
            // toward each other.
            this.frontLeftLeg.zRot = 0.3F;
            this.frontRightLeg.zRot = -0.3F;
            this.head.xRot = 0.2F + Mth.sin(age * 0.6F) * 0.1F;
        } else if (state.isFeeding) {
            // Head down, mouthpart dabbing at the food
            float dab = Mth.sin(age * 0.8F);
            this.head.xRot = 0.45F;
            this.proboscis.xRot = 0.1F + dab * 0.15F;
            // Lengthens the mouthpart by 30%, from 1.4 to about 1.82 units along its own y axis.
            this.proboscis.yScale = 1.3F;
        } else {
            // Walking: alternating tripod gait, only while moving
            float speed = state.walkAnimationSpeed;
            // Below the 0.01 threshold, phase and swing are both zero. A standing fly then holds
            // the fixed 0.3 / 0 / -0.3 offsets instead of freezing mid-stride.
            boolean walking = speed > 0.01F;
            float walkPhase = walking ? state.walkAnimationPos * 3.0F : 0.0F;
            float legSwing = walking ? 0.4F : 0.0F;
            // sin(x + π) equals -sin(x), so g2 is always -g1. Front-left, mid-right and back-left
            // swing together, and the other three swing opposite. Example: walkAnimationPos 0.5
            // gives phase 1.5 and g1 ≈ 0.399, so g2 ≈ -0.399.
            float g1 = Mth.sin(walkPhase) * legSwing;
            float g2 = Mth.sin(walkPhase + (float) Math.PI) * legSwing;

            // The offsets angle the front legs one way and the back legs the other. Only x
            // rotations change, so the built z splay stays in place.
            this.frontLeftLeg.xRot = 0.3F + g1;
            this.midRightLeg.xRot = g1;
            this.backLeftLeg.xRot = -0.3F + g1;
            this.frontRightLeg.xRot = 0.3F + g2;
            this.midLeftLeg.xRot = g2;
            this.backRightLeg.xRot = -0.3F + g2;

            // Head twitches now and then
            this.head.yRot = Mth.sin(age * 0.3F) > 0.8F ? 0.25F : 0.0F;
        }
    }
}
