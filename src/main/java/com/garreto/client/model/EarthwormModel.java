/*
 * Builds and animates a five-part worm whose segments form one parent chain from head to tail.
 * Because of that chain, each segment's rotation is added on top of all the rotations in front of
 * it. createBodyLayer defines the chain and the constructor walks it by name. setupAnim first
 * returns every part to its rest pose, then chooses one of three poses: burrowing, emerging, or a
 * side-to-side crawl.
 */
package com.garreto.client.model;

import com.garreto.client.state.EarthwormRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public class EarthwormModel extends EntityModel<EarthwormRenderState> {

    /**
     * The root is kept so setupAnim can reset every part in the tree each frame.
     */
    private final ModelPart root;
    private final ModelPart head;

    private final ModelPart seg1;
    private final ModelPart clitellum;
    private final ModelPart seg3;
    private final ModelPart tail;

    public EarthwormModel(ModelPart root) {
        super(root);

        this.root = root;
        this.head = root.getChild("head");
        // Each part is looked up on the part before it, matching the nesting in createBodyLayer;
        // looking them up on the root would fail.
        this.seg1 = head.getChild("seg1");
        this.clitellum = seg1.getChild("clitellum");
        this.seg3 = clitellum.getChild("seg3");
        this.tail = seg3.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // 头部
        PartDefinition head = partdefinition.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0).addBox(-1.2F, -1.2F, -3.0F, 2.4F, 2.4F, 3.0F),
                PartPose.offset(0.0F, 22.8F, -4.5F));

        // 节段 1
        PartDefinition seg1 = head.addOrReplaceChild("seg1",
                CubeListBuilder.create().texOffs(12, 0).addBox(-1.2F, -1.2F, 0.0F, 2.4F, 2.4F, 3.0F),
                PartPose.ZERO);

        // 环带节 (Clitellum)
        PartDefinition clitellum = seg1.addOrReplaceChild("clitellum",
                CubeListBuilder.create().texOffs(24, 0).addBox(-1.35F, -1.35F, 0.0F, 2.7F, 2.7F, 3.2F),
                PartPose.offset(0.0F, 0.0F, 3.0F));

        // 节段 3
        PartDefinition seg3 = clitellum.addOrReplaceChild("seg3",
                CubeListBuilder.create().texOffs(0, 12).addBox(-1.2F, -1.2F, 0.0F, 2.4F, 2.4F, 3.0F),
                PartPose.offset(0.0F, 0.0F, 3.2F));

        // 末节 (Tail)
        seg3.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(12, 12).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 3.2F),
                PartPose.offset(0.0F, 0.0F, 3.0F));

        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(EarthwormRenderState state) {
        super.setupAnim(state);
        // Resetting here means each branch only sets the values it needs, and nothing set by
        // another state carries over into this frame.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        float age = state.ageInTicks;

        // Burrowing is checked first, so it wins when both isBurrowing and isEmerging are set.
        if (state.isBurrowing) {
            // 钻土：头部下探并左右摆动，身体上下起伏
            float drill = Mth.sin(age * 0.7f);
            // A positive head pitch turns the nose down, from 1.1 to 1.4 here. The segments behind
            // the head add smaller pitches that alternate in sign, so the body follows in a curve.
            this.head.xRot = 1.25f + drill * 0.15f;
            this.seg1.xRot = 0.35f + drill * 0.1f;
            this.clitellum.xRot = 0.2f - drill * 0.1f;
            this.seg3.xRot = 0.1f;
            this.tail.xRot = -0.2f;
            
            this.head.yRot = drill * 0.15f;
            // The head and seg1 yaw in opposite directions, so the head wiggles while the segments
            // behind it stay close to their rest heading.
            this.seg1.yRot = -drill * 0.15f;

            // 头部上下起伏
            this.head.y = 22.8f + (1.0f - drill) * 1.5f;
        } else if (state.isEmerging) {
            // 冒头：头部上仰探出
            float drill = Mth.sin(age * 0.7f);
            this.head.xRot = -1.15f - drill * 0.15f;  // 头部上仰
            this.seg1.xRot = -0.3f;
            this.clitellum.xRot = -0.15f;
            this.seg3.xRot = 0.05f;
            this.tail.xRot = 0.2f;

            this.head.yRot = drill * 0.15f;
            // Here y shrinks, so the head rises by up to 2.4 units when drill is -1 (22.8 down to
            // 20.4). While burrowing it sinks by up to 3 units (22.8 up to 25.8).
            this.head.y = 22.8f - (1.0f - drill) * 1.2f;
        } else {
            // 蠕动行走：各节按行走相位左右摆动
            float limbSwing = state.walkAnimationPos;
            float limbSwingAmount = state.walkAnimationSpeed;

            // 行走时全幅摆动，静止时轻微摆动
            float waveStrength = limbSwingAmount > 0.01f ? 1.0f : 0.15f;
            // Crawling sway is ±0.22 when moving and ±0.033 when idle. wave2 runs a quarter cycle
            // after wave1, and wave3 runs 1.2 radians ahead of it, so the bend travels along the
            // body.
            float wave1 = Mth.sin(limbSwing * 1.8f) * 0.22f * waveStrength;
            float wave2 = Mth.cos(limbSwing * 1.8f) * 0.22f * waveStrength;
            float wave3 = Mth.sin(limbSwing * 1.8f + 1.2f) * 0.22f * waveStrength;

            this.head.yRot = wave1;
            // Because seg1 is the head's child, its net yaw is wave1 - 0.8 * wave1 = 0.2 * wave1.
            // For wave1 = 0.22, that is 0.044.
            this.seg1.yRot = -wave1 * 0.8f;
            this.clitellum.yRot = wave2;
            this.seg3.yRot = -wave2 * 0.8f;
            this.tail.yRot = wave3;

            this.head.y = 22.8f;
        }
    }
}
