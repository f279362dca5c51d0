/*
 * Builds and animates a butterfly mesh on a 64x64 texture. createBodyLayer creates a body root
 * with six fixed legs, a head with two antennae, an abdomen, two forewings and two hindwings, each
 * hindwing carrying a tail piece. The constructor keeps the root plus the parts that setupAnim
 * moves. Each frame, setupAnim resets every part to its built pose, then sets antenna pitch and
 * wing roll from ageInTicks. It uses a flapping pose when state.isFlying is set and a slowly
 * pulsing folded pose otherwise.
 */
package com.garreto.client.model;

import com.garreto.client.state.ButterflyRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * 蝴蝶模型
 *
 * <p>结构：
 * <ul>
 *   <li>身体：躯干（细长）</li>
 *   <li>头部：带触角</li>
 *   <li>翅膀：左右各两片（前翅和后翅）</li>
 *   <li>腹部：尖端</li>
 * </ul>
 */
public class ButterflyModel extends EntityModel<ButterflyRenderState> {

  // 保存对各个部件的引用，用于动画
  private final ModelPart root;

  /**
   * Parent of every other part, so its pitch bob in flight tilts the head, legs, abdomen and wings
   * together.
   */
  private final ModelPart body;

  private final ModelPart head;

  private final ModelPart leftAntenna;

  private final ModelPart rightAntenna;

  private final ModelPart abdomen;

  /**
   * Each wing pivots at its inner edge beside the body and is a flat box of zero height, so zRot
   * swings it about the body's long axis.
   */
  private final ModelPart leftForewing;

  private final ModelPart rightForewing;

  private final ModelPart leftHindwing;

  private final ModelPart rightHindwing;


  public ButterflyModel(final ModelPart root) {
    super(root);

    // Kept only so setupAnim can reset the pose of every descendant at the start of each frame.
    this.root = root;

    // 提取所有部件引用
    this.body = root.getChild("body");
    // These names must match the ones in createBodyLayer; the legs and tail pieces are not fetched
    // and so are never animated.
    this.head = body.getChild("head");
    this.leftAntenna = head.getChild("left_antenna");
    this.rightAntenna = head.getChild("right_antenna");
    this.abdomen = body.getChild("abdomen");
    this.leftForewing = body.getChild("left_forewing");
    this.rightForewing = body.getChild("right_forewing");
    this.leftHindwing = body.getChild("left_hindwing");
    this.rightHindwing = body.getChild("right_hindwing");
  }


  public static LayerDefinition createBodyLayer() {
    final MeshDefinition mesh = new MeshDefinition();
    final PartDefinition root = mesh.getRoot();

    // 身体 - 细长的躯干
    final PartDefinition body = root.addOrReplaceChild("body",
              CubeListBuilder.create()
        .texOffs(0, 0).addBox(-1.2F, -1.1F, -1.5F, 2.4F, 2.2F, 3.0F),
      PartPose.offset(0.0F, 20.0F, 0.0F)
    );

    // --- 六条腿 ---
    // pitch 角度（X 轴）使前后腿分别向前、向后下方伸展
    // roll 角度（Z 轴）使腿向外侧张开
    final float legY = 0.8F;
    // All six legs share this length and texOffs(0,20); only their pivot and rotation differ.
    final float legLength = 1.4F;

    // Left legs pivot at x=+1.1 and their box spans x 0 to 0.4, away from the body; right legs
    // pivot at -1.1 with the box at -0.4 to 0, and the roll sign flips.
    body.addOrReplaceChild("front_left_leg",
      CubeListBuilder.create()
      .texOffs(0, 20).addBox(0.0F, 0.0F, -0.2F, 0.4F, legLength, 0.4F),
      PartPose.offsetAndRotation(1.1F, legY, -0.9F, 0.2F, 0.0F, 0.3F)  // 前左腿：向前下方，向外侧张开
    );
    body.addOrReplaceChild("front_right_leg",
      CubeListBuilder.create()
      .texOffs(0, 20).addBox(-0.4F, 0.0F, -0.2F, 0.4F, legLength, 0.4F),
      PartPose.offsetAndRotation(-1.1F, legY, -0.9F, 0.2F, 0.0F, -0.3F) // 前右腿：向前下方，向外侧张开
    );
    body.addOrReplaceChild("mid_left_leg",
      CubeListBuilder.create()
      .texOffs(0, 20).addBox(0.0F, 0.0F, -0.2F, 0.4F, legLength, 0.4F),
      PartPose.offsetAndRotation(1.1F, legY, 0.0F, 0.0F, 0.0F, 0.3F)  // 中左腿：向外侧张开
    );
    body.addOrReplaceChild("mid_right_leg",
      CubeListBuilder.create()
      .texOffs(0, 20).addBox(-0.4F, 0.0F, -0.2F, 0.4F, legLength, 0.4F),
      PartPose.offsetAndRotation(-1.1F, legY, 0.0F, 0.0F, 0.0F, -0.3F)  // 中右腿：向外侧张开
    );
    // The rear pair uses a pitch of -0.2, the opposite of the front pair's +0.2, to splay the legs
    // backward.
    body.addOrReplaceChild("hind_left_leg",
      CubeListBuilder.create()
      .texOffs(0, 20).addBox(0.0F, 0.0F, -0.2F, 0.4F, legLength, 0.4F),
      PartPose.offsetAndRotation(1.1F, legY, 0.9F, -0.2F, 0.0F, 0.3F) // 后左腿：向后下方，向外侧张开
    );
    body.addOrReplaceChild("hind_right_leg",
      CubeListBuilder.create()
      .texOffs(0, 20).addBox(-0.4F, 0.0F, -0.2F, 0.4F, legLength, 0.4F),
      PartPose.offsetAndRotation(-1.1F, legY, 0.9F, -0.2F, 0.0F, -0.3F) // 后右腿：向后下方，向外侧张开
    );

    // 头部 - 在前端，带复眼
    final PartDefinition head = body.addOrReplaceChild("head",
              CubeListBuilder.create()
        .texOffs(16, 0).addBox(-1.1F, -1.1F, -2.0F, 2.2F, 2.2F, 2.0F)
        // 复眼 - 左（更大、更突出）
        .texOffs(16, 6).addBox(0.95F, -0.7F, -1.6F, 0.6F, 1.2F, 1.2F)
        // 复眼 - 右（更大、更突出）
        .texOffs(16, 6).addBox(-1.55F, -0.7F, -1.6F, 0.6F, 1.2F, 1.2F)
        // 头部前下方的小突起
        .texOffs(0, 20).addBox(-0.4F, 0.5F, -2.6F, 0.8F, 0.8F, 1.0F),
      PartPose.offset(0.0F, -0.2F, -1.5F)
    );

    // 触角 - 细长，从头部上方伸出
    // 向前向上倾斜
    // 添加圆形端部装饰
    head.addOrReplaceChild("left_antenna",
      CubeListBuilder.create()
        .texOffs(0, 20).addBox(-0.2F, -3.5F, -0.2F, 0.4F, 3.5F, 0.4F)
        // 端部圆形装饰
        .texOffs(16, 20).addBox(-0.4F, -4.3F, -0.4F, 0.8F, 0.8F, 0.8F),
      PartPose.offsetAndRotation(0.5F, -1.0F, -1.5F, -0.35F, 0.25F, 0.0F)
    );
    // Mirrors the left antenna in X offset and yaw; both rest at pitch -0.35, which setupAnim
    // reapplies with its flutter.
    head.addOrReplaceChild("right_antenna",
      CubeListBuilder.create()
        .texOffs(0, 20).addBox(-0.2F, -3.5F, -0.2F, 0.4F, 3.5F, 0.4F)
        // 端部圆形装饰
        .texOffs(16, 20).addBox(-0.4F, -4.3F, -0.4F, 0.8F, 0.8F, 0.8F),
      PartPose.offsetAndRotation(-0.5F, -1.0F, -1.5F, -0.35F, -0.25F, 0.0F)
    );

    // 腹部 - 尖端
    body.addOrReplaceChild("abdomen",
      CubeListBuilder.create()
      .texOffs(0, 9).addBox(-0.9F, -0.9F, 0.0F, 1.8F, 1.8F, 5.0F),
      PartPose.offset(0.0F, 0.0F, 1.5F)
    );

    // 左前翅 - 主体 + 前缘片 + 后缘片
    body.addOrReplaceChild("left_forewing",
      CubeListBuilder.create()
        // 主体
        .texOffs(24, 0).addBox(0.0F, 0.0F, -1.5F, 8.0F, 0.0F, 6.0F)
        // 前缘片
        .texOffs(24, 6).addBox(1.5F, 0.0F, -2.5F, 5.5F, 0.0F, 2.0F)
        // 后缘片
        .texOffs(24, 2).addBox(0.0F, 0.0F, 3.5F, 5.0F, 0.0F, 2.0F),
      PartPose.offset(0.8F, -1.0F, 0.2F)
    );

    // 右前翅（与左翅对称）
    body.addOrReplaceChild("right_forewing",
      CubeListBuilder.create()
        // 主体
        .texOffs(24, 0).addBox(-8.0F, 0.0F, -1.5F, 8.0F, 0.0F, 6.0F)
        // 前缘片
        .texOffs(24, 6).addBox(-7.0F, 0.0F, -2.5F, 5.5F, 0.0F, 2.0F)
        // 后缘片
        .texOffs(24, 2).addBox(-5.0F, 0.0F, 3.5F, 5.0F, 0.0F, 2.0F),
      PartPose.offset(-0.8F, -1.0F, 0.2F)
    );

    // 左后翅
    final PartDefinition leftHindwing = body.addOrReplaceChild("left_hindwing",
          CubeListBuilder.create()
            .texOffs(24, 16).addBox(0.0F, 0.0F, -0.5F, 6.0F, 0.0F, 5.0F)
            .texOffs(24, 21).addBox(1.0F, 0.0F, 4.0F, 4.0F, 0.0F, 1.5F),
          PartPose.offset(0.6F, -0.9F, 2.0F)
    );
    // PartPose.ZERO places the tail's pivot at the hindwing's pivot, so it rolls with the
    // hindwing; its box starts at z 5.2, overlapping the hindwing's rear strip that ends at 5.5.
    leftHindwing.addOrReplaceChild("left_swallowtail",
      CubeListBuilder.create()
        .texOffs(48, 0).addBox(2.2F, 0.0F, 5.2F, 1.4F, 0.0F, 3.0F),
      PartPose.ZERO
    );

    // 右后翅
    final PartDefinition rightHindwing = body.addOrReplaceChild("right_hindwing",
          CubeListBuilder.create()
            .texOffs(24, 16).addBox(-6.0F, 0.0F, -0.5F, 6.0F, 0.0F, 5.0F)
            .texOffs(24, 21).addBox(-5.0F, 0.0F, 4.0F, 4.0F, 0.0F, 1.5F),
          PartPose.offset(-0.6F, -0.9F, 2.0F)
    );
    rightHindwing.addOrReplaceChild("right_swallowtail",
      CubeListBuilder.create()
        .texOffs(48, 0).addBox(-3.6F, 0.0F, 5.2F, 1.4F, 0.0F, 3.0F),
      PartPose.ZERO
    );

    // Must match the texture's size; the furthest piece, the tail at texOffs(48,0) with a 1.4x0x3
    // box, spans u 48 to about 56.8.
    return LayerDefinition.create(mesh, 64, 64);
  }


  @Override
  public void setupAnim(final ButterflyRenderState state) {
    super.setupAnim(state);

    // 重置所有部件到初始姿态
    this.root.getAllParts().forEach(ModelPart::resetPose);

    // After the reset, any rotation not assigned below keeps its built value, e.g. body.xRot stays
    // at 0 in the landed branch.
    final float age = state.ageInTicks;

    // 触角微动
    final float antFlutter = Mth.sin(age * 0.15F) * 0.05F;
    // The two antennae move in opposite directions by up to 0.05, so each pitch stays between
    // -0.40 and -0.30.
    this.leftAntenna.xRot = -0.35F + antFlutter;
    this.rightAntenna.xRot = -0.35F - antFlutter;

    // 根据飞行状态调整翅膀
    if (state.isFlying) {
      // Flap angle reaches ±0.85 rad and repeats every 2π/0.5, about 12.6 ticks.
      final float baseFlap = Mth.sin(age * 0.5F) * 0.85F;

      // 前翅：上下扇动
      this.leftForewing.zRot = -baseFlap;
      // Opposite signs make the right wing mirror the left across the body at every moment.
      this.rightForewing.zRot = baseFlap;

      // 后翅：同步扇动，幅度略小
      this.leftHindwing.zRot = -baseFlap * 0.9F;
      // Hindwings follow the same phase at 0.9 of the forewing angle, e.g. a 0.85 peak becomes
      // 0.765.
      this.rightHindwing.zRot = baseFlap * 0.9F;

      // 身体轻微起伏
      this.body.xRot = Mth.sin(age * 0.25F) * 0.08F;
    } else {
      // 停落状态：翅膀向背上合拢，并带有缓慢的微动
      final float foldPulse = 1.25F + Mth.sin(age * 0.1F) * 0.08F;

      // 前翅：合拢
      this.leftForewing.zRot = -foldPulse;
      // foldPulse ranges from 1.17 to 1.33 rad with a period of 2π/0.1, about 63 ticks; the signs
      // mirror as in flight.
      this.rightForewing.zRot = foldPulse;

      // 后翅：合拢角度略小
      this.leftHindwing.zRot = -foldPulse * 0.95F;
      // At 0.95 of the forewing angle, a 1.33 peak becomes about 1.26.
      this.rightHindwing.zRot = foldPulse * 0.95F;
    }
  }
}
