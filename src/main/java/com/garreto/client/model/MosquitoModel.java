/*
 * Builds and animates a mosquito model. Its body part holds a two-segment pitched abdomen, a
 * single head part of several boxes, six legs under an empty grouping part, and two wings that
 * each have a tip segment. The constructor keeps only the parts setupAnim moves. On each frame
 * setupAnim restores every part to its built pose, then either flaps the wings and swings the
 * front and back legs while flying, or folds the wings while grounded.
 */
package com.garreto.client.model;

import com.garreto.client.state.MosquitoRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public class MosquitoModel extends EntityModel<MosquitoRenderState> {
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart leftWing;
    private final ModelPart rightWing;
    private final ModelPart frontLeftLeg;
    private final ModelPart frontRightLeg;
    private final ModelPart midLeftLeg;
    private final ModelPart midRightLeg;
    private final ModelPart backLeftLeg;
    private final ModelPart backRightLeg;

    /**
     * Looks up parts by the names used in createBodyLayer. Abdomen, abdomen_tip and both apex
     * parts get no field because they only follow their parents. The legs group is fetched once,
     * just to reach its six children.
     */
    public MosquitoModel(ModelPart root) {
        super(root);
        this.root = root;
        this.body = root.getChild("body");
        this.head = this.body.getChild("head");
        this.leftWing = this.body.getChild("left_wing");
        this.rightWing = this.body.getChild("right_wing");
        ModelPart legs = this.body.getChild("legs");
        this.frontLeftLeg = legs.getChild("front_left_leg");
        this.frontRightLeg = legs.getChild("front_right_leg");
        this.midLeftLeg = legs.getChild("mid_left_leg");
        this.midRightLeg = legs.getChild("mid_right_leg");
        this.backLeftLeg = legs.getChild("back_left_leg");
        this.backRightLeg = legs.getChild("back_right_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body pivot sits 20 units down. Head, abdomen, legs and wings all hang off it, so its
        // pose places the whole insect.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.0F, -1.0F, -1.5F, 2.0F, 2.0F, 3.0F),
                PartPose.offset(0.0F, 20.0F, 0.0F));

        PartDefinition abdomen = body.addOrReplaceChild("abdomen",
                CubeListBuilder.create().texOffs(0, 8).addBox(-0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 3.8F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, -0.32F, 0.0F, 0.0F));
        abdomen.addOrReplaceChild("abdomen_tip",
                CubeListBuilder.create().texOffs(0, 16).addBox(-0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 3.8F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 3.6F, -0.15F, 0.0F, 0.0F));

        // All head boxes belong to one part and share the head pivot. The two side boxes share
        // texture corner (28,0), and the long forward rod and the two upright rods all share
        // (34,0), so they show the same pixels.
        body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(16, 0).addBox(-0.8F, -0.8F, -1.6F, 1.6F, 1.6F, 1.6F)
                        .texOffs(28, 0).addBox(0.8F, -0.6F, -1.4F, 0.4F, 1.2F, 1.2F)
                        .texOffs(28, 0).addBox(-1.2F, -0.6F, -1.4F, 0.4F, 1.2F, 1.2F)
                        .texOffs(34, 0).addBox(-0.2F, 0.2F, -5.5F, 0.4F, 0.4F, 4.2F)
                        .texOffs(34, 0).addBox(0.3F, -2.5F, -1.5F, 0.3F, 2.2F, 0.3F)
                        .texOffs(34, 0).addBox(-0.6F, -2.5F, -1.5F, 0.3F, 2.2F, 0.3F),
                PartPose.offset(0.0F, -0.2F, -1.5F));

        // legs is an empty node at the body origin with no cubes. Leg length grows from 3.8 at the
        // front to 4.2 in the middle and 4.6 at the back, and the right legs mirror the left x
        // offsets and roll signs.
        PartDefinition legs = body.addOrReplaceChild("legs", CubeListBuilder.create(), PartPose.ZERO);
        legs.addOrReplaceChild("front_left_leg", CubeListBuilder.create().texOffs(0, 24).addBox(0.0F, 0.0F, 0.0F, 0.3F, 3.8F, 0.3F), PartPose.offsetAndRotation(0.9F, 0.8F, -1.0F, 0.2F, 0.0F, -0.35F));
        legs.addOrReplaceChild("front_right_leg", CubeListBuilder.create().texOffs(0, 24).addBox(-0.3F, 0.0F, 0.0F, 0.3F, 3.8F, 0.3F), PartPose.offsetAndRotation(-0.9F, 0.8F, -1.0F, 0.2F, 0.0F, 0.35F));
        legs.addOrReplaceChild("mid_left_leg", CubeListBuilder.create().texOffs(0, 24).addBox(0.0F, 0.0F, 0.0F, 0.3F, 4.2F, 0.3F), PartPose.offsetAndRotation(1.0F, 0.8F, 0.0F, 0.0F, 0.0F, -0.4F));
        legs.addOrReplaceChild("mid_right_leg", CubeListBuilder.create().texOffs(0, 24).addBox(-0.3F, 0.0F, 0.0F, 0.3F, 4.2F, 0.3F), PartPose.offsetAndRotation(-1.0F, 0.8F, 0.0F, 0.0F, 0.0F, 0.4F));
        legs.addOrReplaceChild("back_left_leg", CubeListBuilder.create().texOffs(0, 24).addBox(0.0F, 0.0F, 0.0F, 0.3F, 4.6F, 0.3F), PartPose.offsetAndRotation(0.9F, 0.8F, 1.0F, -0.25F, 0.0F, -0.35F));
        legs.addOrReplaceChild("back_right_leg", CubeListBuilder.create().texOffs(0, 24).addBox(-0.3F, 0.0F, 0.0F, 0.3F, 4.6F, 0.3F), PartPose.offsetAndRotation(-0.9F, 0.8F, 1.0F, -0.25F, 0.0F, 0.35F));

        // Each apex is offset by the wing box length of 7.5, so it starts at the wing's far edge.
        // The right wing mirrors x and the y and z rotations. setupAnim overwrites zRot in both
        // branches but yRot only when grounded.
        PartDefinition leftWing = body.addOrReplaceChild("left_wing",
                CubeListBuilder.create().texOffs(36, 0).addBox(0.0F, 0.0F, 0.0F, 2.2F, 0.1F, 7.5F),
                PartPose.offsetAndRotation(0.6F, -1.1F, -0.8F, 0.05F, 0.15F, 0.08F));
        leftWing.addOrReplaceChild("apex",
                CubeListBuilder.create().texOffs(36, 0).addBox(0.0F, 0.0F, 0.0F, 1.5F, 0.1F, 2.2F),
                PartPose.offset(0.4F, 0.0F, 7.5F));

        PartDefinition rightWing = body.addOrReplaceChild("right_wing",
                CubeListBuilder.create().texOffs(36, 0).addBox(-2.2F, 0.0F, 0.0F, 2.2F, 0.1F, 7.5F),
                PartPose.offsetAndRotation(-0.6F, -1.1F, -0.8F, 0.05F, -0.15F, -0.08F));
        rightWing.addOrReplaceChild("apex",
                CubeListBuilder.create().texOffs(36, 0).addBox(-1.5F, 0.0F, 0.0F, 1.5F, 0.1F, 2.2F),
                PartPose.offset(-0.4F, 0.0F, 7.5F));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(MosquitoRenderState state) {
        super.setupAnim(state);
        // Resetting first makes every frame start from the built pose, so angles from one branch
        // never carry into the other. After landing, the leg pitches written in flight return to
        // their built 0.2 and −0.25. The middle legs, which neither branch writes, stay at their
        // built pose throughout.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        float age = state.ageInTicks;
        if (state.isFlying) {
            // The flap advances 2.2 radians per tick, one full beat about every 2.9 ticks, with
            // ±0.95 amplitude around the built roll of ±0.08. The right wing uses the negated
            // values, so the two wings move as mirror images.
            float flap = Mth.sin(age * 2.2F) * 0.95F;
            this.leftWing.zRot = 0.08F + flap;
            this.rightWing.zRot = -0.08F - flap;
            // Front legs use the cosine and back legs the sine of the same slow 0.4 rate. Each
            // swings ±0.1 around its built pitch, with left and right in opposite phase.
            this.frontLeftLeg.xRot = 0.2F + Mth.cos(age * 0.4F) * 0.1F;
            this.frontRightLeg.xRot = 0.2F - Mth.cos(age * 0.4F) * 0.1F;
            this.backLeftLeg.xRot = -0.25F - Mth.sin(age * 0.4F) * 0.1F;
            this.backRightLeg.xRot = -0.25F + Mth.sin(age * 0.4F) * 0.1F;
        } else {
            // Grounded wings stay at about their built roll (±0.1 against ±0.08), but their yaw
            // widens from the built ±0.15 to ±0.25.
            this.leftWing.yRot = 0.25F;
            this.leftWing.zRot = 0.1F;
            this.rightWing.yRot = -0.25F;
            this.rightWing.zRot = -0.1F;
        }
    }
}
