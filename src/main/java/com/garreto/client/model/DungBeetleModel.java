/*
 * Builds and animates a six-legged beetle model with an optional ball. The head, shell plates and
 * legs all hang off one body part, and the ball hangs directly off the root. createBodyLayer
 * defines the part tree and the rest poses, and the constructor looks those parts up by the same
 * string names. Each frame, setupAnim rewrites the body height and the rotations from the render
 * state. The isBurying flag takes precedence over walking and rolling in every part except the
 * ball's visibility, which follows isRolling alone.
 */
package com.garreto.client.model;

import com.garreto.client.state.DungBeetleRenderState;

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

public class DungBeetleModel extends EntityModel<DungBeetleRenderState> {

    /**
     * Key for the "main" layer of the "nature:dung_beetle" model, which pairs this model with the
     * LayerDefinition built by createBodyLayer.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("nature", "dung_beetle"), "main");

    private final ModelPart body;
    private final ModelPart pronotum;    // 前胸背板
    private final ModelPart proCrest;    // 前胸背板上的隆起小脊
    private final ModelPart elytraL;     // 左鞘翅
    private final ModelPart elytraR;     // 右鞘翅
    private final ModelPart elytraSeam;  // 鞘翅中缝
    private final ModelPart head;
    private final ModelPart mudBall;     // 泥球（滚球时显示）

    private final ModelPart legFL;
    private final ModelPart legFLLow;
    private final ModelPart legFR;
    private final ModelPart legFRLow;
    private final ModelPart legML;
    private final ModelPart legMLLow;
    private final ModelPart legMR;
    private final ModelPart legMRLow;
    private final ModelPart legRL;
    private final ModelPart legRLLow;
    private final ModelPart legRR;
    private final ModelPart legRRLow;

    /**
     * Every name passed to getChild must match a name used in createBodyLayer, and each lower leg
     * must be looked up on its own upper leg rather than on body, or the lookup fails when the
     * model is built.
     */
    public DungBeetleModel(ModelPart root) {
        super(root);
        this.body        = root.getChild("body");
        this.pronotum    = body.getChild("pronotum");
        this.proCrest    = body.getChild("pro_crest");
        this.elytraL     = body.getChild("elytra_l");
        this.elytraR     = body.getChild("elytra_r");
        this.elytraSeam  = body.getChild("elytra_seam");
        this.head        = body.getChild("head");
        // The ball is a child of the root, not of body, so the body's sinking and forward tilt
        // while burying never move it.
        this.mudBall     = root.getChild("mud_ball");

        // Each lower leg is a child of its upper leg, so it inherits the upper leg's yaw and roll;
        // the lower leg's own zRot only adds an extra bend at the joint.
        this.legFL    = body.getChild("leg_fl");
        this.legFLLow = legFL.getChild("leg_fl_low");
        this.legFR    = body.getChild("leg_fr");
        this.legFRLow = legFR.getChild("leg_fr_low");
        this.legML    = body.getChild("leg_ml");
        this.legMLLow = legML.getChild("leg_ml_low");
        this.legMR    = body.getChild("leg_mr");
        this.legMRLow = legMR.getChild("leg_mr_low");
        this.legRL    = body.getChild("leg_rl");
        this.legRLLow = legRL.getChild("leg_rl_low");
        this.legRR    = body.getChild("leg_rr");
        this.legRRLow = legRR.getChild("leg_rr_low");
    }

    @Override
    public void setupAnim(DungBeetleRenderState state) {
        super.setupAnim(state);

        // 泥球：滚球时显示
        this.mudBall.visible = state.isRolling;

        // ageInTicks drives the idle and digging motions, which run on time alone, while
        // walkAnimationPos and walkAnimationSpeed drive the gait, so the legs stop cycling when
        // the beetle stops moving.
        float t     = state.ageInTicks;
        float speed = state.walkAnimationSpeed;
        float pos   = state.walkAnimationPos;

        // Burying sets the body, the pitch of the front and middle legs, and the head; it writes
        // no leg yaw or roll.
        if (state.isBurying) {
            // ==================================================
            // 下埋动作：身体下压，前足快速划挖
            // ==================================================
            // 身体下沉并前倾
            this.body.y    = 22.5F;
            // Model y grows downward, so 22.5 against the resting 21 lowers the body by 1.5 units.
            this.body.xRot = 0.55F;

            // 前足与中足快速交替划挖（左右反相）
            float digFast = Mth.sin(t * 2.5F) * 0.7F;
            // digFast swings between -0.7 and 0.7, so the left front leg pitches between 0.1 and
            // 1.5 while the right does the opposite. The middle legs use half that swing around
            // 0.2, from -0.15 to 0.55.
            this.legFL.xRot = 0.8F + digFast;
            this.legFR.xRot = 0.8F - digFast;
            this.legML.xRot = 0.2F + digFast * 0.5F;
            this.legMR.xRot = 0.2F - digFast * 0.5F;

            // 头部随划挖摆动
            this.head.xRot = Mth.cos(t * 2.5F) * 0.3F;

        } else {
            // ==================================================
            // 正常状态（含行走）
            // ==================================================
            this.body.y    = 21.0F;
            // Both values are written back here because the burying branch changes them and they
            // must return to the layer's rest offset and a level body.
            this.body.xRot = 0.0F;

            // 三点步态：行走时按步伐相位，静止时按时间缓慢摆动
            float phase  = speed > 0.05F ? pos * 3.2F : t * 0.22F;
            // Example with speed 0.5: amp = 0.4 + 0.5 * 0.6 = 0.7, so each leg's yaw swings ±0.35
            // around its rest angle. Below the 0.05 threshold, the phase follows time instead of
            // distance, with a fixed amp of 0.2.
            float amp    = speed > 0.05F ? 0.4F + speed * 0.6F : 0.2F;
            float stepA  = Mth.sin(phase) * amp;
            // sin(x + π) equals -sin(x), so stepB is always the negation of stepA. This splits the
            // legs into two tripods that move in opposite phase: left front, right middle and left
            // rear on stepA, and right front, left middle and right rear on stepB.
            float stepB  = Mth.sin(phase + (float)Math.PI) * amp;

            // 在默认偏航角上叠加行走摆幅
            this.legFL.yRot = -0.4F + stepA * 0.5F;
            // The base yaws -0.4, 0, 0.3, 0.4, 0 and -0.3 are the rest yaws from createBodyLayer,
            // so a zero step leaves every leg in its rest pose.
            this.legMR.yRot =  0.0F + stepA * 0.5F;
            this.legRL.yRot =  0.3F + stepA * 0.5F;
            this.legFR.yRot =  0.4F + stepB * 0.5F;
            this.legML.yRot =  0.0F + stepB * 0.5F;
            this.legRR.yRot = -0.3F + stepB * 0.5F;

            // 抬腿：Z 轴旋转随步伐相位变化
            float liftA = Math.max(0, stepA) * 0.35F;
            // Clamping at zero lifts a leg only during the positive half of its tripod's swing and
            // leaves it planted for the other half. With amp 0.7, the greatest lift is 0.7 * 0.35
            // = 0.245.
            float liftB = Math.max(0, stepB) * 0.35F;
            // Left legs add the lift and right legs subtract it, so on either side the lift pulls
            // the roll from ±0.6 toward zero and raises the leg.
            this.legFL.zRot = -0.6F + liftA;
            this.legMR.zRot =  0.6F - liftA;
            this.legRL.zRot = -0.6F + liftA;
            this.legFR.zRot =  0.6F - liftB;
            this.legML.zRot = -0.6F + liftB;
            this.legRR.zRot =  0.6F - liftB;

            // 下肢跟着浮动
            this.legFLLow.zRot = -0.4F - liftA * 0.3F;
            // The lower segments bend further out by 0.3 of the same lift, beyond their rest roll
            // of ±0.4, so a raised leg also folds at the joint.
            this.legFRLow.zRot =  0.4F + liftB * 0.3F;
            this.legMLLow.zRot = -0.4F - liftB * 0.3F;
            this.legMRLow.zRot =  0.4F + liftA * 0.3F;
            this.legRLLow.zRot = -0.4F - liftA * 0.3F;
            this.legRRLow.zRot =  0.4F + liftB * 0.3F;

            // 滚球时：泥球旋转，头部前倾，前足推球
            if (state.isRolling) {
                // The ball's pitch grows with walkAnimationPos, so its spin is tied to the walk
                // cycle rather than to time and it stops turning when the beetle stops.
                this.mudBall.xRot = pos * 1.4F;
                // The head nods on the same pos * 3.2 phase as the walking legs, and the bob
                // scales with speed, so a beetle that is barely moving holds its head near a
                // steady 0.2 tilt.
                this.head.xRot    = 0.2F + Mth.sin(pos * 3.2F) * 0.1F * speed;
                // 前足推球
                this.legFL.xRot = 0.5F + stepA * 0.4F;
                this.legFR.xRot = 0.5F + stepB * 0.4F;
            } else {
                // The head slowly nods ±0.06 on a cycle of about 63 ticks (2π / 0.1).
                this.head.xRot = Mth.sin(t * 0.1F) * 0.06F;
            }
        }
    }

    // ----------------------------------------------------------
    // 模型定义（64×64 纹理空间）
    // ----------------------------------------------------------
    public static LayerDefinition createBodyLayer() {
        // The body rests at y 21, the same height setupAnim restores outside burying. Every shell,
        // head and leg part is placed relative to the body's origin.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // ---- 腹部 ----
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 9)
                        .addBox(-3F, 0F, -4F, 6F, 1F, 8F),
                PartPose.offset(0F, 21F, 0F));

        // ---- 前胸背板 ----
        body.addOrReplaceChild("pronotum",
                CubeListBuilder.create()
                        .texOffs(44, 0)
                        .addBox(-3.2F, -2.5F, -4.5F, 6F, 3F, 4F),
                PartPose.offset(0F, 0F, 0F));

        // 前胸中央的隆起小脊
        body.addOrReplaceChild("pro_crest",
                CubeListBuilder.create()
                        .texOffs(32, 7)
                        .addBox(-1.5F, -2.9F, -4F, 3F, 1F, 3F),
                PartPose.offset(0F, 0F, 0F));

        // ---- 鞘翅 ----
        body.addOrReplaceChild("elytra_l",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-3.2F, -2.5F, -0.5F, 3F, 3F, 5F),
                PartPose.offset(0F, 0F, 0F));
        // The right shell plate mirrors the left one across x = 0, leaving a 0.4-wide gap at the
        // centre.
        body.addOrReplaceChild("elytra_r",
                CubeListBuilder.create()
                        .texOffs(16, 0)
                        .addBox(0.2F, -2.5F, -0.5F, 3F, 3F, 5F),
                PartPose.offset(0F, 0F, 0F));
        // 鞘翅中缝
        body.addOrReplaceChild("elytra_seam",
                CubeListBuilder.create()
                        .texOffs(32, 0)
                        .addBox(-0.4F, -2.7F, -0.5F, 1F, 1F, 5F),
                PartPose.offset(0F, 0F, 0F));

        // ----- 头 -----
        body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 19)
                        .addBox(-2F, -1.2F, -6.5F, 4F, 1F, 3F)
                        .texOffs(14, 19)
                        .addBox(-1.8F, -1.2F, -7F, 1F, 1F, 1F)  // 中央触须L
                        .texOffs(18, 19)
                        .addBox(-0.5F, -1.5F, -7.2F, 1F, 1F, 1F) // 中央触须中
                        .texOffs(22, 19)
                        .addBox(0.8F, -1.2F, -7F, 1F, 1F, 1F)  // 中央触须R
                        .texOffs(26, 19)
                        .addBox(-2.3F, -1.5F, -5.8F, 1F, 1F, 1F) // 侧触须L
                        .texOffs(30, 19)
                        .addBox(1.3F, -1.5F, -5.8F, 1F, 1F, 1F), // 侧触须R
                PartPose.offset(0F, 0F, 0F));

        // 腿
        float fy = 0.5F;

        // ----- 前足 L/R -----
        PartDefinition flL = body.addOrReplaceChild("leg_fl",
                CubeListBuilder.create().texOffs(0, 24).addBox(-2F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(-3F, fy, -3F, 0.3F, -0.4F, -0.6F));
        // The lower leg is offset -2 along x, exactly the length of the upper box, so its joint
        // sits at the upper leg's outer tip.
        flL.addOrReplaceChild("leg_fl_low",
                CubeListBuilder.create().texOffs(0, 27).addBox(-2F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(-2F, 0.3F, 0F, 0F, 0F, -0.4F));

        // The right legs mirror the left ones: the boxes extend toward +x from a +3 offset, and
        // the yaw and roll change sign.
        PartDefinition frR = body.addOrReplaceChild("leg_fr",
                CubeListBuilder.create().texOffs(8, 24).addBox(0F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(3F, fy, -3F, 0.3F, 0.4F, 0.6F));
        frR.addOrReplaceChild("leg_fr_low",
                CubeListBuilder.create().texOffs(8, 27).addBox(0F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(2F, 0.3F, 0F, 0F, 0F, 0.4F));

        // ----- 中足 L/R -----
        PartDefinition mlL = body.addOrReplaceChild("leg_ml",
                CubeListBuilder.create().texOffs(16, 24).addBox(-2F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(-3F, fy, 0F, 0F, 0F, -0.6F));
        mlL.addOrReplaceChild("leg_ml_low",
                CubeListBuilder.create().texOffs(16, 27).addBox(-2F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(-2F, 0.3F, 0F, 0F, 0F, -0.4F));

        PartDefinition mrR = body.addOrReplaceChild("leg_mr",
                CubeListBuilder.create().texOffs(24, 24).addBox(0F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(3F, fy, 0F, 0F, 0F, 0.6F));
        mrR.addOrReplaceChild("leg_mr_low",
                CubeListBuilder.create().texOffs(24, 27).addBox(0F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(2F, 0.3F, 0F, 0F, 0F, 0.4F));

        // ----- 后足 L/R -----
        PartDefinition rlL = body.addOrReplaceChild("leg_rl",
                CubeListBuilder.create().texOffs(32, 24).addBox(-2F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(-3F, fy, 3F, -0.2F, 0.3F, -0.6F));
        rlL.addOrReplaceChild("leg_rl_low",
                CubeListBuilder.create().texOffs(32, 27).addBox(-2F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(-2F, 0.3F, 0F, 0F, 0F, -0.4F));

        // The rear legs pitch -0.2, against 0.3 for the front pair, so they angle backward instead
        // of forward.
        PartDefinition rrR = body.addOrReplaceChild("leg_rr",
                CubeListBuilder.create().texOffs(40, 24).addBox(0F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(3F, fy, 3F, -0.2F, -0.3F, 0.6F));
        rrR.addOrReplaceChild("leg_rr_low",
                CubeListBuilder.create().texOffs(40, 27).addBox(0F, 0F, -0.5F, 2F, 1F, 1F),
                PartPose.offsetAndRotation(2F, 0.3F, 0F, 0F, 0F, 0.4F));

        // ---- 泥球（滚球专用，球形） ----
        root.addOrReplaceChild("mud_ball",
                CubeListBuilder.create()
                        .texOffs(0, 30)
                        .addBox(-3F, -3F, -3F, 6F, 6F, 6F)
                        .texOffs(24, 30)
                        .addBox(-3.4F, -2F, -2F, 1F, 4F, 4F)  // 凸起泥块L
                        .addBox(2.4F, -2F, -2F, 1F, 4F, 4F)  // 凸起泥块R
                        .addBox(-2F, -3.4F, -2F, 4F, 1F, 4F)  // 凸起泥块上
                        .addBox(-2F, 2.4F, -2F, 4F, 1F, 4F)  // 凸起泥块下
                        .addBox(-2F, -2F, -3.4F, 4F, 4F, 1F)  // 凸起泥块前
                        .addBox(-2F, -2F, 2.4F, 4F, 4F, 1F), // 凸起泥块后
                PartPose.offset(0F, 18F, -10.5F));

        // Every texOffs above falls within this 64 × 64 texture size, which the entity texture
        // image must match.
        return LayerDefinition.create(mesh, 64, 64);
    }
}
