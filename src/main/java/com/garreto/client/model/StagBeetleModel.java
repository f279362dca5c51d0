/*
 * Builds the geometry of a stag beetle entity model and animates it each frame from a render
 * state. createBodyLayer lays out a part tree on a 64x64 texture: a body placed 20 units down,
 * with abdomen, elytra and a head carrying mandibles, hooks, teeth and antennae, plus six legs of
 * two segments each. The constructor looks up by name the parts that setupAnim moves, so those
 * names must match the ones given in createBodyLayer. setupAnim first resets every part to its
 * defined pose, then writes rotations from the state's age and walk values.
 */
package com.garreto.client.model;

import com.garreto.client.state.StagBeetleRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public class StagBeetleModel extends EntityModel<StagBeetleRenderState> {
    /**
     * Kept so setupAnim can reset every part in the tree, not just the ones held in fields.
     */
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart leftMandible;
    private final ModelPart rightMandible;
    private final ModelPart leftAntenna;
    private final ModelPart rightAntenna;

    /**
     * Only the femurs are held: each tibia is a child of its femur, so it follows the femur's
     * swing and keeps its fixed bend from createBodyLayer.
     */
    private final ModelPart frontLeftLegFemur;
    private final ModelPart frontRightLegFemur;
    private final ModelPart midLeftLegFemur;
    private final ModelPart midRightLegFemur;
    private final ModelPart hindLeftLegFemur;
    private final ModelPart hindRightLegFemur;

    /**
     * Lookups follow the tree: the head is fetched from body and the mandibles and antennae from
     * head, so a part moved to another parent in createBodyLayer must also be fetched from that
     * parent here.
     */
    public StagBeetleModel(ModelPart root) {
        super(root);
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.leftMandible = head.getChild("left_mandible");
        this.rightMandible = head.getChild("right_mandible");
        this.leftAntenna = head.getChild("left_antenna");
        this.rightAntenna = head.getChild("right_antenna");

        // 腿部全在 body 下面
        this.frontLeftLegFemur = body.getChild("front_left_leg_femur");
        this.frontRightLegFemur = body.getChild("front_right_leg_femur");
        this.midLeftLegFemur = body.getChild("mid_left_leg_femur");
        this.midRightLegFemur = body.getChild("mid_right_leg_femur");
        this.hindLeftLegFemur = body.getChild("hind_left_leg_femur");
        this.hindRightLegFemur = body.getChild("hind_right_leg_femur");
    }

    /**
     * Child offsets are relative to their parent's pivot, so moving body's offset of (0, 20, 0)
     * moves the whole beetle; the abdomen and elytra start at z 2, just behind the thorax box,
     * which ends at z 2.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // 身体核心 (Body / Pronotum 前胸) - 胸腔主体加上略宽的前胸背板
        PartDefinition body = partdefinition.addOrReplaceChild(
                "body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-2.5F, -2.0F, -2.0F, 5.0F, 4.0F, 4.0F) // 胸腔主体
                        .texOffs(0, 0).addBox(-2.6F, -2.2F, -2.1F, 5.2F, 1.2F, 4.2F), // 宽大的前胸背板
                PartPose.offset(0.0F, 20.0F, 0.0F)
        );

        // 腹部 (Abdomen)
        body.addOrReplaceChild(
                "abdomen",
                CubeListBuilder.create()
                        .texOffs(0, 10).addBox(-2.45F, -1.7F, 0.0F, 4.9F, 3.4F, 6.7F),
                PartPose.offset(0.0F, 0.0F, 2.0F)
        );

        // 中胸小盾板 (Scutellum)
        body.addOrReplaceChild(
                "scutellum",
                CubeListBuilder.create()
                        .texOffs(48, 8).addBox(-0.8F, -2.15F, 1.8F, 1.6F, 0.6F, 1.6F),
                PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // 左翅鞘 (Left Elytron) - 紧密包裹贴合
        body.addOrReplaceChild(
                "left_elytron",
                CubeListBuilder.create()
                        .texOffs(24, 0).addBox(0.08F, -1.85F, -0.05F, 2.5F, 3.7F, 7.15F),
                PartPose.offset(0.0F, 0.0F, 2.0F)
        );

        // 右翅鞘 (Right Elytron) - 紧密包裹贴合
        body.addOrReplaceChild(
                "right_elytron",
                CubeListBuilder.create()
                        .texOffs(36, 0).addBox(-2.58F, -1.85F, -0.05F, 2.5F, 3.7F, 7.15F),
                PartPose.offset(0.0F, 0.0F, 2.0F)
        );

        // 头部 (Head) - 主体加两侧的眼睛
        PartDefinition head = body.addOrReplaceChild(
                "head",
                CubeListBuilder.create()
                        .texOffs(0, 22)
                        .addBox(-2.0F, -1.25F, -3.0F, 4.0F, 2.5F, 3.0F)
                        .texOffs(40, 22).addBox(1.6F, -0.8F, -2.2F, 1.0F, 1.5F, 1.5F)
                        .texOffs(40, 22).addBox(-2.6F, -0.8F, -2.2F, 1.0F, 1.5F, 1.5F),
                PartPose.offset(0.0F, 0.0F, -2.0F)
        );

        // === 镜像前钳 ===
        // 左前钳 (Left Mandible Claw)
        PartDefinition leftMandible = head.addOrReplaceChild(
                "left_mandible",
                CubeListBuilder.create().texOffs(40, 0).addBox(0.2F, -0.5F, -3.0F, 1.8F, 1.0F, 3.0F),
                PartPose.offset(0.0F, 0.0F, -3.0F)
        );
        // The hook pivots at z -3, the tip of the 3-deep mandible box, so it extends the claw; its
        // yaw of -0.55 is mirrored by +0.55 on the right hook, and neither is touched by
        // setupAnim.
        leftMandible.addOrReplaceChild(
                "left_hook",
                CubeListBuilder.create().texOffs(40, 14).addBox(0.0F, 0.0F, -3.0F, 1.0F, 1.0F, 3.0F),
                PartPose.offsetAndRotation(1.0F, -0.01F, -3.0F, 0.0F, -0.55F, 0.0F)
        );
        // The tooth's pivot x of 0.8 lies within the mandible's x span of 0.2 to 2.0; the right
        // tooth mirrors it at -0.8.
        leftMandible.addOrReplaceChild(
                "left_tooth",
                CubeListBuilder.create().texOffs(48, 0).addBox(-0.8F, 0.1F, -2.0F, 1.0F, 0.8F, 1.0F),
                PartPose.offset(0.8F, 0.0F, -0.5F)
        );

        // 右前钳 (Right Mandible Claw)
        PartDefinition rightMandible = head.addOrReplaceChild(
                "right_mandible",
                CubeListBuilder.create().texOffs(40, 8).addBox(-2.0F, -0.5F, -3.0F, 1.8F, 1.0F, 3.0F),
                PartPose.offset(0.0F, 0.0F, -3.0F)
        );
        // Mirror of the left hook: x offset and yaw have opposite signs, and the box runs from -1
        // to 0 so it extends to the other side of its pivot.
        rightMandible.addOrReplaceChild(
                "right_hook",
                CubeListBuilder.create().texOffs(40, 14).addBox(-1.0F, 0.0F, -3.0F, 1.0F, 1.0F, 3.0F),
                PartPose.offsetAndRotation(-1.0F, -0.01F, -3.0F, 0.0F, 0.55F, 0.0F)
        );
        // Left and right teeth share texture region (48, 0), so both show the same texels.
        rightMandible.addOrReplaceChild(
                "right_tooth",
                CubeListBuilder.create().texOffs(48, 0).addBox(-0.2F, 0.1F, -2.0F, 1.0F, 0.8F, 1.0F),
                PartPose.offset(-0.8F, 0.0F, -0.5F)
        );

        // 触角 (Antennas)
        head.addOrReplaceChild(
                "left_antenna",
                CubeListBuilder.create().texOffs(48, 16).addBox(0.0F, 0.0F, -3.0F, 0.8F, 0.8F, 3.0F),
                PartPose.offsetAndRotation(1.8F, -0.8F, -2.8F, -0.3F, 0.4F, 0.0F)
        );
        // The yaw of -0.4 here and +0.4 on the left antenna are the same base values setupAnim
        // writes, so the antennae swing around this pose.
        head.addOrReplaceChild(
                "right_antenna",
                CubeListBuilder.create().texOffs(48, 16).addBox(-0.8F, 0.0F, -3.0F, 0.8F, 0.8F, 3.0F),
                PartPose.offsetAndRotation(-1.8F, -0.8F, -2.8F, -0.3F, -0.4F, 0.0F)
        );

        // === 6条左右镜像的两节腿 (股节 + 胫节) ===
        // 1. 前腿 (Front Legs)
        PartDefinition flFemur = body.addOrReplaceChild(
                "front_left_leg_femur",
                CubeListBuilder.create().texOffs(24, 20).addBox(0.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(2.5F, 0.5F, -1.2F, 0.0F, 0.3F, 0.3F)
        );
        // The tibia pivots at x 1.8, near the end of the 2-long femur, and hangs 3.5 down with a
        // fixed -0.4 roll; setupAnim never writes it, so this bend holds while the femur moves.
        flFemur.addOrReplaceChild(
                "front_left_leg_tibia",
                CubeListBuilder.create().texOffs(32, 20).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.5F, 1.0F),
                PartPose.offsetAndRotation(1.8F, 0.2F, 0.0F, 0.0F, 0.0F, -0.4F)
        );

        // The right side mirrors the left: the box spans -2 to 0, and the x offset, yaw and roll
        // all flip sign.
        PartDefinition frFemur = body.addOrReplaceChild(
                "front_right_leg_femur",
                CubeListBuilder.create().texOffs(24, 20).addBox(-2.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(-2.5F, 0.5F, -1.2F, 0.0F, -0.3F, -0.3F)
        );
        frFemur.addOrReplaceChild(
                "front_right_leg_tibia",
                CubeListBuilder.create().texOffs(32, 20).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.5F, 1.0F),
                PartPose.offsetAndRotation(-1.8F, 0.2F, 0.0F, 0.0F, 0.0F, 0.4F)
        );

        // 2. 中腿 (Mid Legs)
        PartDefinition mlFemur = body.addOrReplaceChild(
                "mid_left_leg_femur",
                CubeListBuilder.create().texOffs(24, 20).addBox(0.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(2.5F, 0.5F, 0.8F, 0.0F, 0.0F, 0.3F)
        );
        // Legs differ only in z offset and yaw: front at -1.2 with yaw 0.3, mid at 0.8 with yaw 0,
        // hind at 4.0 with yaw -0.3, which splays the legs forward and back.
        mlFemur.addOrReplaceChild(
                "mid_left_leg_tibia",
                CubeListBuilder.create().texOffs(32, 20).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.5F, 1.0F),
                PartPose.offsetAndRotation(1.8F, 0.2F, 0.0F, 0.0F, 0.0F, -0.4F)
        );

        PartDefinition mrFemur = body.addOrReplaceChild(
                "mid_right_leg_femur",
                CubeListBuilder.create().texOffs(24, 20).addBox(-2.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(-2.5F, 0.5F, 0.8F, 0.0F, 0.0F, -0.3F)
        );
        mrFemur.addOrReplaceChild(
                "mid_right_leg_tibia",
                CubeListBuilder.create().texOffs(32, 20).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.5F, 1.0F),
                PartPose.offsetAndRotation(-1.8F, 0.2F, 0.0F, 0.0F, 0.0F, 0.4F)
        );

        // 3. 后腿 (Hind Legs)
        PartDefinition hlFemur = body.addOrReplaceChild(
                "hind_left_leg_femur",
                CubeListBuilder.create().texOffs(24, 20).addBox(0.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(2.5F, 0.5F, 4.0F, 0.0F, -0.3F, 0.3F)
        );
        // setupAnim writes only xRot and zRot on femurs, so this yaw of -0.3 set in the pose stays
        // in effect while walking.
        hlFemur.addOrReplaceChild(
                "hind_left_leg_tibia",
                CubeListBuilder.create().texOffs(32, 20).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.5F, 1.0F),
                PartPose.offsetAndRotation(1.8F, 0.2F, 0.0F, 0.0F, 0.0F, -0.4F)
        );

        PartDefinition hrFemur = body.addOrReplaceChild(
                "hind_right_leg_femur",
                CubeListBuilder.create().texOffs(24, 20).addBox(-2.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(-2.5F, 0.5F, 4.0F, 0.0F, 0.3F, -0.3F)
        );
        hrFemur.addOrReplaceChild(
                "hind_right_leg_tibia",
                CubeListBuilder.create().texOffs(32, 20).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.5F, 1.0F),
                PartPose.offsetAndRotation(-1.8F, 0.2F, 0.0F, 0.0F, 0.0F, 0.4F)
        );

        // All texOffs must fit this 64x64 size; boxes sharing an offset, such as the six femurs at
        // (24, 20), reuse the same texels.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(StagBeetleRenderState state) {
        super.setupAnim(state);
        // Resetting first keeps last frame's rotations from building up, and it restores the pose
        // rotations of parts not written below, such as tibias and hooks.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        float animTime = state.ageInTicks;
        float walkAnimationPositionVal = state.walkAnimationPos;
        float walkAnimationSpeedVal = state.walkAnimationSpeed;

        // 前钳随时间开合
        float mandibleMove = Mth.sin(animTime * 0.35F) * 0.3F;
        // mandibleMove swings by up to ±0.3 with a period of 2π/0.35, about 18 ticks; when the
        // sine is 1 the left yaw is 0.1 and the right yaw is -0.1, and when it is -1 they are -0.5
        // and 0.5, so the pair opens and closes as mirror images.
        this.leftMandible.yRot = -0.2F + mandibleMove;
        this.rightMandible.yRot = 0.2F - mandibleMove;

        // 触角左右摆动
        this.leftAntenna.yRot = 0.4F + Mth.cos(animTime * 0.15F) * 0.15F;
        // Same cosine on both sides with opposite signs, period about 42 ticks: the left yaw runs
        // 0.25 to 0.55 and the right runs -0.55 to -0.25.
        this.rightAntenna.yRot = -0.4F - Mth.cos(animTime * 0.15F) * 0.15F;

        // 走路时的视觉动画
        float isWalking = walkAnimationSpeedVal > 0.01F ? 1.0F : 0.0F;

        // 身体晃动
        this.body.zRot = Mth.sin(walkAnimationPositionVal * 2.2F) * 0.08F * isWalking;
        // isWalking is either 0 or 1, so at walk speed 0.01 or below every walk term is zero and
        // body, head and legs drop straight to their pose rather than easing out; sin and cos at
        // the same rate put roll and yaw a quarter cycle apart.
        this.body.yRot = Mth.cos(walkAnimationPositionVal * 2.2F) * 0.06F * isWalking;

        // 首部运动
        this.head.xRot = Mth.sin(walkAnimationPositionVal * 2.2F) * 0.1F * isWalking;

        // 6条腿分为两组、相位相反的关节动画
        float phaseA = Mth.sin(walkAnimationPositionVal * 2.2F) * 0.65F * isWalking;
        // Negating phaseA makes the two tripods swing in opposite directions: when the sine is 1,
        // group one tilts 0.65 and group two -0.65.
        float phaseB = -phaseA;
        // The wobble uses cosine, so legs rise and fall a quarter cycle out of step with their
        // swing, at up to ±0.35.
        float wobbleA = Mth.cos(walkAnimationPositionVal * 2.2F) * 0.35F * isWalking;
        float wobbleB = -wobbleA;

        // 第一组: 左前、右中、左后 (Alternating Tripod 三点式)
        this.frontLeftLegFemur.xRot = phaseA;
        // The base of 0.3 matches the pose roll, so the wobble adds to the roll defined in
        // createBodyLayer.
        this.frontLeftLegFemur.zRot = 0.3F + wobbleA;

        this.midRightLegFemur.xRot = phaseA;
        // Right legs take the negated base and wobble; with wobbleA at 0.35 this leg's roll is
        // -0.65 while the front left's is 0.65, a mirror image.
        this.midRightLegFemur.zRot = -0.3F - wobbleA;

        this.hindLeftLegFemur.xRot = phaseA;
        // Same values as the front left, so these two left legs of group one move as one.
        this.hindLeftLegFemur.zRot = 0.3F + wobbleA;

        // 第二组: 右前、左中、右后, 与第一组相位相反
        this.frontRightLegFemur.xRot = phaseB;
        // With wobbleA at 0.35, wobbleB is -0.35 and this roll is -0.05, while group one's right
        // leg sits at -0.65, so the groups alternate.
        this.frontRightLegFemur.zRot = -0.3F - wobbleB;

        this.midLeftLegFemur.xRot = phaseB;
        // On the left, adding wobbleB gives 0.3 - 0.35 = -0.05 when wobbleA is 0.35.
        this.midLeftLegFemur.zRot = 0.3F + wobbleB;

        this.hindRightLegFemur.xRot = phaseB;
        // Same values as the front right, so these two right legs of group two move as one.
        this.hindRightLegFemur.zRot = -0.3F - wobbleB;
    }
}
