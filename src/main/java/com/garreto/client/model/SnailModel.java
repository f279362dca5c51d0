package com.garreto.client.model;

import com.garreto.client.state.SnailRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Model for the snail. The shell is a direct child of the root, not of the foot. Hiding or
 * stretching the foot therefore leaves the shell as it is.
 */
public class SnailModel extends EntityModel<SnailRenderState> {

    private final ModelPart root;
    private final ModelPart foot;
    private final ModelPart head;
    private final ModelPart leftTentacle;
    private final ModelPart rightTentacle;
    private final ModelPart tail;
    private final ModelPart shell;

    public SnailModel(ModelPart root) {
        super(root);

        this.root = root;
        // Head and tail are children of the foot, so they follow its scale and visibility.
        this.foot = root.getChild("foot");
        this.head = foot.getChild("head");
        this.leftTentacle = head.getChild("left_tentacle");
        this.rightTentacle = head.getChild("right_tentacle");
        this.tail = foot.getChild("tail");
        this.shell = root.getChild("shell");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Foot (the soft body it crawls on)
        PartDefinition foot = partdefinition.addOrReplaceChild("foot",
                CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, 0.0F, -3.0F, 3.0F, 1.0F, 6.0F),
                PartPose.offset(0.0F, 23.0F, 0.0F));

        // Head, with the two short lower feelers
        PartDefinition head = foot.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 8).addBox(-1.2F, -1.0F, -2.2F, 2.4F, 2.0F, 2.2F)
                        .texOffs(0, 13).addBox(-1.0F, 0.3F, -2.8F, 0.5F, 0.5F, 0.7F)
                        .texOffs(0, 13).addBox(0.5F, 0.3F, -2.8F, 0.5F, 0.5F, 0.7F),
                PartPose.offset(0.0F, 0.0F, -3.0F));

        // Eye stalks (upper tentacles)
        head.addOrReplaceChild("left_tentacle",
                CubeListBuilder.create().texOffs(6, 13).addBox(-0.25F, -3.0F, -0.25F, 0.5F, 3.0F, 0.5F),
                PartPose.offsetAndRotation(0.7F, -0.8F, -1.7F, -0.35F, 0.0F, 0.2F));
        head.addOrReplaceChild("right_tentacle",
                CubeListBuilder.create().texOffs(6, 13).addBox(-0.25F, -3.0F, -0.25F, 0.5F, 3.0F, 0.5F),
                PartPose.offsetAndRotation(-0.7F, -0.8F, -1.7F, -0.35F, 0.0F, -0.2F));

        // Tail end of the foot, out behind the shell
        foot.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(10, 8).addBox(-1.0F, 0.2F, 0.0F, 2.0F, 0.8F, 2.5F),
                PartPose.offset(0.0F, 0.0F, 3.0F));

        // Shell: the main whorl with the smaller spire on its side
        partdefinition.addOrReplaceChild("shell",
                CubeListBuilder.create().texOffs(20, 0).addBox(-1.8F, -4.5F, -2.5F, 3.6F, 4.5F, 5.0F)
                        .texOffs(20, 10).addBox(-2.3F, -3.5F, -1.5F, 0.5F, 2.5F, 3.0F),
                PartPose.offset(0.0F, 23.0F, 0.5F));

        // Texture is 64x64. The texOffs values above must fit inside it.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(SnailRenderState state) {
        super.setupAnim(state);
        // Resets every part to its baked pose, so the shell's y and xRot from earlier frames do
        // not persist.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        float age = state.ageInTicks;

        // Retreated: the soft body is drawn into the shell, which rests on the ground
        this.foot.visible = !state.isRetreated;
        if (state.isRetreated) {
            // The baked y is 23. With the foot (y 23 to 24) hidden, dropping the shell one unit
            // sets it on the ground.
            this.shell.y = 24.0F;
            // Returning here skips the feeding and crawling poses, which only move hidden parts
            // and the shell.
            return;
        }

        if (state.isFeeding) {
            // Feeding: head lowered to the food, rasping with a slow nod
            float rasp = Mth.sin(age * 0.5F);
            this.head.xRot = 0.35F + rasp * 0.08F;
            this.leftTentacle.xRot = -0.1F + rasp * 0.05F;
            this.rightTentacle.xRot = -0.1F - rasp * 0.05F;
        } else {
            // Crawling: a wave of muscle runs down the foot, the shell rocking on it
            float limbSwing = state.walkAnimationPos;
            float limbSwingAmount = state.walkAnimationSpeed;

            // Full wave while moving, a faint one at rest
            float waveStrength = limbSwingAmount > 0.01F ? 1.0F : 0.15F;
            // The wave moves between ±1 while crawling and ±0.15 at rest.
            float wave = Mth.sin(limbSwing * 1.2F) * waveStrength;

            // This sets head.z absolutely around its baked -3, pushing the head up to 0.4 units
            // forward.
            this.head.z = -3.0F - wave * 0.4F;
            // The foot box spans z -3 to 3 around its pivot. ±6% changes its length by up to
            // ±0.36.
            this.foot.zScale = 1.0F + wave * 0.06F;
            // The shell rocks ±0.04 rad while crawling, and only ±0.006 at rest.
            this.shell.xRot = wave * 0.04F;
            this.head.yRot = Mth.sin(age * 0.05F) * 0.1F;

            // Eye stalks sway as it feels its way
            this.leftTentacle.xRot = -0.35F + Mth.sin(age * 0.15F) * 0.1F;
            this.rightTentacle.xRot = -0.35F + Mth.cos(age * 0.15F) * 0.1F;
            this.leftTentacle.zRot = 0.2F + Mth.sin(age * 0.11F) * 0.08F;
            this.rightTentacle.zRot = -0.2F - Mth.cos(age * 0.11F) * 0.08F;
        }
    }
}
