/*
 * Builds and animates a six-legged ant mesh for entity rendering. createBodyLayer defines a part
 * tree on a 64x64 texture whose single root is the thorax, which carries the head (mandibles,
 * antennae, food cube), a petiole chained to the abdomen, and six legs made of two segments each.
 * The constructor fetches those parts by the same string names, so the names in both methods must
 * stay in sync. setupAnim runs once per frame from an AntRenderState and assigns absolute
 * rotations, so values never build up across frames.
 */
package com.garreto.client.model;

import com.garreto.client.state.AntRenderState;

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

/**
 * 蚂蚁模型 - 参考真实蚂蚁解剖结构
 *
 * <p>结构要点：
 * <ul>
 *   <li>头部（head）：大颚、触角</li>
 *   <li>胸部（thorax）：三对六条腿</li>
 *   <li>腹部（abdomen）：经胸腰节（petiole）连接在胸部后方</li>
 * </ul>
 */
public class AntModel extends EntityModel<AntRenderState> {
  /**
   * 模型层定义 (Layer Location)
   */
  public static final ModelLayerLocation LAYER_LOCATION =
    new ModelLayerLocation(Identifier.fromNamespaceAndPath("nature", "ant"), "main");

  // 身体部件
  private final ModelPart body;       // 胸部（承载腿）
  /**
   * Same object as body, not a separate part, so body.xRot (climbing) and thorax.yRot (sway) both
   * land on the one thorax part.
   */
  private final ModelPart thorax;     // 胸节（与 body 为同一部件）
  private final ModelPart petiole;    // 胸腰节
  private final ModelPart abdomen;    // 腹部（气腹）
  private final ModelPart head;       // 头部
  private final ModelPart mandL;      // 左大颚
  private final ModelPart mandR;      // 右大颚
  private final ModelPart antL;       // 左触角
  private final ModelPart antR;       // 右触角
  /**
   * Its visibility is set every frame from state.isCarrying; because it is a child of head, it
   * follows the head's pitch.
   */
  private final ModelPart foodItem;   // 携带的食物物品

  // 腿部部件（6条腿：前、中、后各一对）
  // 每条腿分为两段，便于做更明显的行走动画
  private final ModelPart legFL;    // 前左腿上段
  /**
   * Each lower segment is a child of its upper segment, so it inherits the upper segment's yaw and
   * roll and only adds its own bend.
   */
  private final ModelPart legFLLow; // 前左腿下段
  private final ModelPart legFR;    // 前右腿上段
  private final ModelPart legFRLow; // 前右腿下段
  private final ModelPart legML;    // 中左腿上段
  private final ModelPart legMLLow; // 中左腿下段
  private final ModelPart legMR;    // 中右腿上段
  private final ModelPart legMRLow; // 中右腿下段
  private final ModelPart legRL;    // 后左腿上段
  private final ModelPart legRLLow; // 后左腿下段
  private final ModelPart legRR;    // 后右腿上段
  private final ModelPart legRRLow; // 后右腿下段

  /**
   * 构造函数，从 ModelPart 获取所有部件
   */
  public AntModel(final ModelPart root) {
    // The thorax is the only child of this root, so every later lookup goes through it.
    super(root);

    // thorax is the big top body
    this.body     = root.getChild("thorax");
    this.thorax   = body;
    // The petiole hangs off the thorax and the abdomen off the petiole, so the abdomen inherits
    // both transforms.
    this.petiole  = body.getChild("petiole");
    this.abdomen  = petiole.getChild("abdomen");
    this.head     = body.getChild("head");
    this.mandL    = head.getChild("mand_l");
    this.mandR    = head.getChild("mand_r");
    this.antL     = head.getChild("ant_l");
    this.antR     = head.getChild("ant_r");
    this.foodItem = head.getChild("food_item");

    // 腿部：每条腿分为两段，便于做行走摆动
    // 前腿（左前、右前）
    legFL = body.getChild("leg_fl");
    // Each child name must match the string used in createBodyLayer exactly, or the lookup does
    // not find the part.
    legFLLow = legFL.getChild("leg_fl_low");

    legFR = body.getChild("leg_fr");
    legFRLow = legFR.getChild("leg_fr_low");

    // 中腿（左中、右中）
    legML = body.getChild("leg_ml");
    legMLLow = legML.getChild("leg_ml_low");

    legMR = body.getChild("leg_mr");
    legMRLow = legMR.getChild("leg_mr_low");

    // 后腿（左后、右后）
    legRL = body.getChild("leg_rl");
    legRLLow = legRL.getChild("leg_rl_low");

    legRR = body.getChild("leg_rr");
    legRRLow = legRR.getChild("leg_rr_low");
  }

  /**
   * 创建蚂蚁模型
   *
   * @return 包含模型定义的 LayerDefinition
   */
  public static LayerDefinition createBodyLayer() {
    // The mesh built below is baked once into a LayerDefinition; per-frame changes happen only in
    // setupAnim.
    final MeshDefinition mesh = new MeshDefinition();
    final PartDefinition root = mesh.getRoot();

    // === 胸部（上半身）===
    // 包含胸节和胸腰节

    // Thorax (胸节)
    final PartDefinition thorax = root.addOrReplaceChild("thorax",
        CubeListBuilder.create()
        .texOffs(0, 0).addBox(-1.0F, -1.0F, -1.5F, 2.0F, 2.0F, 3.0F),
        PartPose.offset(0.0F, 22.0F, 0.0F)
      );

    // 胸腰节
    final PartDefinition petiole = thorax.addOrReplaceChild("petiole",
        CubeListBuilder.create()
        .texOffs(12, 0).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 2.0F),
        PartPose.offset(0.0F, 0.0F, 1.5F)
      );

    // 腹部（气腹）- 比胸部更大
    petiole.addOrReplaceChild("abdomen",
      CubeListBuilder.create()
      .texOffs(20, 0).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 5.0F),
      PartPose.offset(0.0F, 0.0F, 1.8F)
    );

    // === 头部 ===

    // Head (头部)
    final PartDefinition head = thorax.addOrReplaceChild("head",
        CubeListBuilder.create()
        // 主体头部
        .texOffs(0, 8).addBox(-1.5F, -1.2F, -3.0F, 3.0F, 2.0F, 3.0F)
        // 左眼（在头部侧面）- 增加突出感
        .texOffs(26, 8).addBox(-1.7F, -0.8F, -2.0F, 1.0F, 1.0F, 1.0F)
        // 右眼（在头部侧面）
        .texOffs(30, 8).addBox(0.7F, -0.8F, -2.0F, 1.0F, 1.0F, 1.0F),
        PartPose.offset(0.0F, 0.0F, -1.5F)
      );

    // 大颚（Mandibles）- 左
    // 位置：在头部前方，稍微向下
    head.addOrReplaceChild("mand_l",
      CubeListBuilder.create()
        .texOffs(14, 8).addBox(-0.5F, 0.0F, -1.5F, 1.0F, 1.0F, 2.0F),
      PartPose.offsetAndRotation(-0.8F, 0.2F, -3.0F, 0F, 0.25F, 0F)
    );

    // 大颚（Mandibles）- 右
    // 位置：在头部前方，稍微向下
    head.addOrReplaceChild("mand_r",
      CubeListBuilder.create()
        .texOffs(20, 8).addBox(-0.5F, 0.0F, -1.5F, 1.0F, 1.0F, 2.0F),
      PartPose.offsetAndRotation(0.8F, 0.2F, -3.0F, 0F, -0.25F, 0F)
    );

    // 触角（Antennae）- 左
    // 位置：在头部侧面前方
    head.addOrReplaceChild("ant_l",
      CubeListBuilder.create()
      .texOffs(0, 14).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
      PartPose.offsetAndRotation(-1.0F, -1.2F, -2.5F, -0.4F, -0.2F, -0.2F)
    );

    // 触角（Antennae）- 右
    // 位置：在头部侧面前方
    head.addOrReplaceChild("ant_r",
      CubeListBuilder.create()
        .texOffs(5, 14).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
      PartPose.offsetAndRotation(1.0F, -1.2F, -2.5F, -0.4F, 0.2F, 0.2F)
    );

    // Carried food item (是否显示由渲染状态决定)
    // 位置：在头部前方，大颚之间
    head.addOrReplaceChild("food_item",
      CubeListBuilder.create()
      .texOffs(10, 14).addBox(-2.0F, -2.5F, -4.2F, 4.0F, 3.0F, 1.0F),
      PartPose.offset(0.0F, 0.0F, 0.0F)
    );

    // === 腿部（6条腿：前、中、后各一对）===
    // 枢轴点在腿部肩关节位置
    // 每条腿分为两段：上段（femur）和下段（tibia）

    final float legY = 0.5F;

    // --- 前腿（左前、右前）---
    // 左前腿：X偏移=-1.0（左侧），Z偏移=-1.0（前方）
    final PartDefinition legFL = thorax.addOrReplaceChild("leg_fl",
      CubeListBuilder.create()
      .texOffs(0, 20).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 上段（ femur）
      PartPose.offsetAndRotation(-1.0F, legY, -1.0F, 0.2F, -0.3F, -0.6F)
    );
    // The offset of -2 on X puts this pivot at the outer end of the upper box, which spans x from
    // -2 to 0, so the lower segment hinges at the knee and adds a -0.4 roll on top of the upper's
    // -0.6.
    legFL.addOrReplaceChild("leg_fl_low",
      CubeListBuilder.create()
      .texOffs(0, 23).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 下段（ tibia）
      PartPose.offsetAndRotation(-2.0F, 0.3F, 0.0F, 0.0F, 0.0F, -0.4F)
    );

    // 右前腿：X偏移=1.0（右侧），Z偏移=-1.0（前方）
    final PartDefinition legFR = thorax.addOrReplaceChild("leg_fr",
      CubeListBuilder.create()
      .texOffs(6, 20).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 上段
      PartPose.offsetAndRotation(1.0F, legY, -1.0F, 0.2F, 0.3F, 0.6F)
    );
    // On the right side the mirrored upper box spans x from 0 to 2, so the knee pivot is at +2 and
    // every roll sign is flipped.
    legFR.addOrReplaceChild("leg_fr_low",
      CubeListBuilder.create()
      .texOffs(6, 23).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 下段
      PartPose.offsetAndRotation(2.0F, 0.3F, 0.0F, 0.0F, 0.0F, 0.4F)
    );

    // --- 中腿（左中、右中）---
    // 左中腿：X偏移=-1.0（左侧），Z偏移=0.0（中部）
    final PartDefinition legML = thorax.addOrReplaceChild("leg_ml",
      CubeListBuilder.create()
      .texOffs(12, 20).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 上段
      PartPose.offsetAndRotation(-1.0F, legY, 0.0F, 0.0F, 0.0F, -0.6F)
    );
    // The middle legs use the same knee offset but have zero pitch and yaw at rest, unlike the
    // front and rear pairs.
    legML.addOrReplaceChild("leg_ml_low",
      CubeListBuilder.create()
      .texOffs(12, 23).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 下段
      PartPose.offsetAndRotation(-2.0F, 0.3F, 0.0F, 0.0F, 0.0F, -0.4F)
    );

    // 右中腿：X偏移=1.0（右侧），Z偏移=0.0（中部）
    final PartDefinition legMR = thorax.addOrReplaceChild("leg_mr",
      CubeListBuilder.create()
      .texOffs(18, 20).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 上段
      PartPose.offsetAndRotation(1.0F, legY, 0.0F, 0.0F, 0.0F, 0.6F)
    );
    legMR.addOrReplaceChild("leg_mr_low",
      CubeListBuilder.create()
      .texOffs(18, 23).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 下段
      PartPose.offsetAndRotation(2.0F, 0.3F, 0.0F, 0.0F, 0.0F, 0.4F)
    );

    // --- 后腿（左后、右后）---
    // 左后腿：X偏移=-1.0（左侧），Z偏移=1.0（后方）
    final PartDefinition legRL = thorax.addOrReplaceChild("leg_rl",
      CubeListBuilder.create()
      .texOffs(24, 20).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 上段
      PartPose.offsetAndRotation(-1.0F, legY, 1.0F, -0.2F, 0.3F, -0.6F)
    );
    // The rear legs use a pitch of -0.2 and a yaw of +0.3 on the left, mirroring the front pair's
    // +0.2 and -0.3.
    legRL.addOrReplaceChild("leg_rl_low",
      CubeListBuilder.create()
      .texOffs(24, 23).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 下段
      PartPose.offsetAndRotation(-2.0F, 0.3F, 0.0F, 0.0F, 0.0F, -0.4F)
    );

    // 右后腿：X偏移=1.0（右侧），Z偏移=1.0（后方）
    final PartDefinition legRR = thorax.addOrReplaceChild("leg_rr",
      CubeListBuilder.create()
      .texOffs(30, 20).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 上段
      PartPose.offsetAndRotation(1.0F, legY, 1.0F, -0.2F, -0.3F, 0.6F)
    );
    legRR.addOrReplaceChild("leg_rr_low",
      CubeListBuilder.create()
      .texOffs(30, 23).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),  // 下段
      PartPose.offsetAndRotation(2.0F, 0.3F, 0.0F, 0.0F, 0.0F, 0.4F)
    );

    // The texture is 64x64; every texOffs plus the box's unwrapped size fits inside it, e.g. the
    // abdomen at (20,0) with a 3x3x5 box spans u 20 to 36.
    return LayerDefinition.create(mesh, 64, 64);
  }

  /**
   * 设置动画
   *
   * <p>蚂蚁动画特征：
   * <ul>
   *   <li>快速行走（高频）</li>
   *   <li>头部轻微起伏</li>
   *   <li>触角微动</li>
   *   <li>身体可以左右扭动</li>
   * </ul>
   */
  @Override
  public void setupAnim(final AntRenderState state) {
    super.setupAnim(state);

    // === 状态渲染 ===
    this.foodItem.visible = state.isCarrying;

    // === 动画参数 ===
    final float age = state.ageInTicks;
    // speed picks between walking and idle leg motion below; pos drives the walking cycle and the
    // body sway.
    final float speed = state.walkAnimationSpeed;
    final float pos = state.walkAnimationPos;

    // === 攀爬姿态 ===
    // 攀爬时身体向上，头部向上
    if (state.isClimbing) {
      // About -π/2, a quarter-turn pitch of the thorax; since the thorax is the root, the whole
      // ant turns with it.
      this.body.xRot = -1.5708F;
    } else {
      // Reset explicitly each frame so a climbing pose does not persist after climbing ends.
      this.body.xRot = 0.0F;
    }

    // === 行走动画 ===
    // 蚂蚁行走特点：
    // - 快速摆动
    // - 左右交替（类似昆虫）
    final float legAmp = speed > 0.05F ? 0.45F + speed * 0.6F : 0.22F;
    // Above the 0.05 speed threshold, amplitude grows with speed and the phase follows walk
    // position. For example, speed 0.5 gives legAmp 0.45+0.3=0.75 and cycle pos*3.6. When idle, a
    // fixed 0.22 amplitude driven by age keeps the legs moving slowly.
    final float cycle = speed > 0.05F ? pos * 3.6F : age * 0.28F;
    // wave swings between -legAmp and +legAmp; waveOpposite, shifted by π, is always its negative.
    final float wave = Mth.sin(cycle) * legAmp;
    // 相位相差半个周期的波形，驱动另一组腿
    final float waveOpposite = Mth.sin(cycle + Mth.PI) * legAmp;

    // 上段：更明显的 Y 轴摆动
    this.legFL.yRot = -0.3F + wave * 0.55F;
    // Front-left, middle-right and rear-left form one tripod driven by wave. Their base yaws -0.3,
    // 0 and 0.3 match the rest pose from createBodyLayer, and 0.55 scales the swing, e.g. wave
    // 0.75 adds about 0.41 rad.
    this.legMR.yRot = 0.0F + wave * 0.55F;
    this.legRL.yRot = 0.3F + wave * 0.55F;

    // 对侧腿反向摆动，形成交替步态
    this.legFR.yRot = 0.3F + waveOpposite * 0.55F;
    // The other tripod (front-right, middle-left, rear-right) uses waveOpposite, so it is always
    // half a cycle out of step with the first.
    this.legML.yRot = 0.0F + waveOpposite * 0.55F;
    this.legRR.yRot = -0.3F + waveOpposite * 0.55F;

    // Z 轴也加一点提腿感，让动作更像真实昆虫摆腿
    final float liftL = Math.max(0.0F, wave) * 0.35F;
    // Only the positive half of each wave lifts, so at most one tripod is lifting at a time. For
    // example, wave 0.75 gives liftL 0.2625 and liftR 0.
    final float liftR = Math.max(0.0F, waveOpposite) * 0.35F;
    // The base rolls of ±0.6 match the rest pose; left legs add lift and right legs subtract it,
    // so a lifting leg's roll always moves toward zero, e.g. -0.6+0.2625=-0.3375.
    this.legFL.zRot = -0.6F + liftL;
    this.legMR.zRot = 0.6F - liftL;
    this.legRL.zRot = -0.6F + liftL;
    this.legFR.zRot = 0.6F - liftR;
    this.legML.zRot = -0.6F + liftR;
    this.legRR.zRot = 0.6F - liftR;

    // 下段跟随折叠/弯曲，增强肢体层次
    this.legFLLow.zRot = -0.4F - liftL * 0.3F;
    // Each lower segment uses the same lift as its own upper segment and bends a further 0.3 of it
    // beyond its ±0.4 rest roll, e.g. -0.4-0.2625*0.3≈-0.479.
    this.legFRLow.zRot = 0.4F + liftR * 0.3F;
    this.legMLLow.zRot = -0.4F - liftR * 0.3F;
    this.legMRLow.zRot = 0.4F + liftL * 0.3F;
    this.legRLLow.zRot = -0.4F - liftL * 0.3F;
    this.legRRLow.zRot = 0.4F + liftR * 0.3F;

    // === 大颚微动 ===
    final float mandClamp = Mth.sin(age * 0.3F) * 0.15F;
    // The mandibles start from mirrored rest yaws of ±0.25 and get mirrored offsets, so they open
    // and close together within ±0.15.
    this.mandL.yRot = 0.25F + mandClamp;
    this.mandR.yRot = -0.25F - mandClamp;

    // === 触角抖动 ===
    this.antL.xRot = -0.4F + Mth.sin(age * 0.45F) * 0.22F;
    // Different frequencies and a 0.5 phase offset keep the two antennae out of lockstep.
    this.antR.xRot = -0.4F + Mth.sin(age * 0.5F + 0.5F) * 0.22F;

    // Yaw uses cosine with its own frequencies and centers on the ±0.2 rest yaw.
    this.antL.yRot = -0.2F + Mth.cos(age * 0.3F) * 0.15F;
    this.antR.yRot = 0.2F + Mth.cos(age * 0.35F + 0.3F) * 0.15F;

    // === 身体扭动 ===
    this.thorax.yRot = Mth.sin(pos * 1.8F) * 0.06F * speed;
    // Both terms are scaled by speed, so they vanish when the ant is still. The thorax yaw runs at
    // half the walking leg frequency (1.8 vs 3.6), while the abdomen pitch matches it.
    this.abdomen.xRot = Mth.cos(pos * 3.6F) * 0.12F * speed;

    // === 头部呼吸 ===
    this.head.xRot = Mth.sin(age * 0.1F) * 0.06F;
  }
}
