/*
 * Builds and animates a small water beetle model for the game client. createBodyLayer defines a
 * part tree on a 64 by 64 texture, the constructor looks up the named parts in the baked tree, and
 * setupAnim poses them each frame from a render state. The names passed to getChild must match
 * those created in createBodyLayer. Each lower leg and paddle segment is a child of its upper
 * segment, so it follows the upper's rotation. setupAnim halves the model's scale and wiggles the
 * antennae, then uses a swimming pose when the state reports water or a swimming pose, and a
 * tripod walking cycle otherwise.
 */
package com.garreto.client.model;

import com.garreto.client.state.DivingBeetleRenderState;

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

public class DivingBeetleModel extends EntityModel<DivingBeetleRenderState> {
    /**
     * Key for this model's layer, with namespace "nature", path "diving_beetle" and layer "main";
     * the constructor's part lookups only work if the layer behind this key is the one built by
     * createBodyLayer.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "diving_beetle"), "main");

    /**
     * Kept so setupAnim can scale and shift the whole model at once.
     */
    private final ModelPart root;

    private final ModelPart bodyBase;
    private final ModelPart head;
    private final ModelPart eyeL, eyeR;
    private final ModelPart antL, antR;
    private final ModelPart pronotum;
    private final ModelPart elytra;

    /**
     * Each upper segment hangs from bodyBase and holds its lower segment as a child, so rotating
     * an upper also carries the lower; setupAnim poses only the upper segments.
     */
    private final ModelPart legFLUpper, legFLLower;
    private final ModelPart legFRUpper, legFRLower;
    private final ModelPart legMLUpper, legMLLower;
    private final ModelPart legMRUpper, legMRLower;
    private final ModelPart paddleLUpper, paddleLLower;
    private final ModelPart paddleRUpper, paddleRLower;

    /**
     * Walks the baked tree in the nesting createBodyLayer built: pronotum under body_base, head
     * under pronotum, eyes and antennae under head, and each lower segment under its upper. A
     * change to a name or parent on one side needs the same change on the other.
     */
    public DivingBeetleModel(net.minecraft.client.model.geom.ModelPart root) {
        super(root);
        this.root = root;

        this.bodyBase = root.getChild("body_base");
        this.pronotum = this.bodyBase.getChild("pronotum");
        this.head = this.pronotum.getChild("head");
        this.eyeL = this.head.getChild("eye_l");
        this.eyeR = this.head.getChild("eye_r");
        this.antL = this.head.getChild("ant_l");
        this.antR = this.head.getChild("ant_r");
        
        this.elytra = this.bodyBase.getChild("elytra");

        this.legFLUpper = this.bodyBase.getChild("leg_fl_upper");
        this.legFLLower = this.legFLUpper.getChild("leg_fl_lower");
        this.legFRUpper = this.bodyBase.getChild("leg_fr_upper");
        this.legFRLower = this.legFRUpper.getChild("leg_fr_lower");
        this.legMLUpper = this.bodyBase.getChild("leg_ml_upper");
        this.legMLLower = this.legMLUpper.getChild("leg_ml_lower");
        this.legMRUpper = this.bodyBase.getChild("leg_mr_upper");
        this.legMRLower = this.legMRUpper.getChild("leg_mr_lower");
        this.paddleLUpper = this.bodyBase.getChild("paddle_l_upper");
        this.paddleLLower = this.paddleLUpper.getChild("paddle_l_lower");
        this.paddleRUpper = this.bodyBase.getChild("paddle_r_upper");
        this.paddleRLower = this.paddleRUpper.getChild("paddle_r_lower");
    }

    /**
     * Defines the mesh in model units; every part hangs off body_base, whose cube list is empty,
     * so it acts only as a shared pivot at y 21.5.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body Base
        PartDefinition bodyBase = root.addOrReplaceChild("body_base", CubeListBuilder.create(), PartPose.offset(0.0F, 21.5F, 0.0F));

        // Pronotum (Thorax)
        PartDefinition pronotum = bodyBase.addOrReplaceChild("pronotum", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.2F, -1.3F, -2.4F, 4.4F, 2.2F, 2.6F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Head
        PartDefinition head = pronotum.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(16, 0).addBox(-1.8F, -0.9F, -1.8F, 3.6F, 1.7F, 1.8F),
                PartPose.offset(0.0F, 0.1F, -2.4F));
        
        // The eye boxes sit on the head's side faces: eye_l spans x -2.15 to -1.75 against a head
        // spanning -1.8 to 1.8, so it sticks out 0.35 and overlaps by 0.05; eye_r mirrors this on
        // the right.
        head.addOrReplaceChild("eye_l", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-0.35F, -0.5F, -0.5F, 0.4F, 1.0F, 1.0F),
                PartPose.offset(-1.8F, 0.0F, -0.9F));
        head.addOrReplaceChild("eye_r", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-0.05F, -0.5F, -0.5F, 0.4F, 1.0F, 1.0F),
                PartPose.offset(1.8F, 0.0F, -0.9F));

        // Antennae
        head.addOrReplaceChild("ant_l", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-0.2F, -0.2F, -1.6F, 0.4F, 0.4F, 1.6F),
                PartPose.offsetAndRotation(-1.2F, 0.2F, -1.6F, 0.2F, -0.35F, 0.0F));
        // The antennae start yawed to -0.35 and 0.35, and setupAnim overwrites yRot with these
        // same bases plus a wiggle, so both places must change together.
        head.addOrReplaceChild("ant_r", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-0.2F, -0.2F, -1.6F, 0.4F, 0.4F, 1.6F),
                PartPose.offsetAndRotation(1.2F, 0.2F, -1.6F, 0.2F, 0.35F, 0.0F));

        // Elytra (wing cases)
        bodyBase.addOrReplaceChild("elytra", CubeListBuilder.create()
                .texOffs(0, 6).addBox(-2.4F, -1.6F, 0.0F, 4.8F, 2.5F, 5.4F)
                .texOffs(22, 6).addBox(-1.6F, -1.0F, 5.3F, 3.2F, 1.7F, 1.4F), // Abdomen segment
                PartPose.offset(0.0F, 0.0F, 0.1F));

        // Legs
        float legY = 0.4F;
        
        // Front Left
        PartDefinition legFLUpper = bodyBase.addOrReplaceChild("leg_fl_upper", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-1.6F, -0.3F, -0.4F, 1.6F, 0.6F, 0.8F),
                PartPose.offsetAndRotation(-1.8F, legY, -1.4F, 0.2F, -0.5F, -0.35F));
        // Each lower pivot sits near the far end of its upper box (the upper spans x 0 to -1.6,
        // the lower pivot is at -1.4), and a roll of 0.65 angles the lower segment off the upper.
        legFLUpper.addOrReplaceChild("leg_fl_lower", CubeListBuilder.create()
                .texOffs(0, 18).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 2.2F, 0.8F),
                PartPose.offsetAndRotation(-1.4F, 0.0F, 0.0F, 0.0F, 0.0F, 0.65F));

        // Front Right
        PartDefinition legFRUpper = bodyBase.addOrReplaceChild("leg_fr_upper", CubeListBuilder.create()
                .texOffs(6, 16).addBox(0.0F, -0.3F, -0.4F, 1.6F, 0.6F, 0.8F),
                PartPose.offsetAndRotation(1.8F, legY, -1.4F, 0.2F, 0.5F, 0.35F));
        // Right legs mirror the left ones, with positive x offsets and boxes and negated yaw and
        // roll.
        legFRUpper.addOrReplaceChild("leg_fr_lower", CubeListBuilder.create()
                .texOffs(6, 18).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 2.2F, 0.8F),
                PartPose.offsetAndRotation(1.4F, 0.0F, 0.0F, 0.0F, 0.0F, -0.65F));

        // Middle Left
        PartDefinition legMLUpper = bodyBase.addOrReplaceChild("leg_ml_upper", CubeListBuilder.create()
                .texOffs(12, 16).addBox(-2.2F, -0.3F, -0.4F, 2.2F, 0.6F, 0.8F),
                PartPose.offsetAndRotation(-2.0F, legY, 0.6F, 0.0F, 0.0F, -0.35F));
        // The middle legs are longer; the lower pivot at -2.0 lies near the end of the 2.2-long
        // upper.
        legMLUpper.addOrReplaceChild("leg_ml_lower", CubeListBuilder.create()
                .texOffs(12, 18).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.4F, 0.6F),
                PartPose.offsetAndRotation(-2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.65F));

        // Middle Right
        PartDefinition legMRUpper = bodyBase.addOrReplaceChild("leg_mr_upper", CubeListBuilder.create()
                .texOffs(18, 16).addBox(0.0F, -0.3F, -0.4F, 2.2F, 0.6F, 0.8F),
                PartPose.offsetAndRotation(2.0F, legY, 0.6F, 0.0F, 0.0F, 0.35F));
        legMRUpper.addOrReplaceChild("leg_mr_lower", CubeListBuilder.create()
                .texOffs(18, 18).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.4F, 0.6F),
                PartPose.offsetAndRotation(2.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.65F));

        // Paddle Left (Hind)
        PartDefinition paddleLUpper = bodyBase.addOrReplaceChild("paddle_l_upper", CubeListBuilder.create()
                .texOffs(0, 24).addBox(-2.6F, -0.4F, -0.5F, 2.6F, 0.8F, 1.0F),
                PartPose.offsetAndRotation(-2.0F, legY, 2.8F, 0.0F, 0.45F, -0.2F));
        // The hind lower segment is a wide flat blade, 4.2 by 0.3 by 2.2, pivoted at -2.4 near the
        // end of the 2.6-long upper; the uppers' rest yaws of 0.45 and -0.45 are reused as bases
        // in setupAnim.
        paddleLUpper.addOrReplaceChild("paddle_l_lower", CubeListBuilder.create()
                .texOffs(0, 26).addBox(-4.2F, -0.15F, -0.9F, 4.2F, 0.3F, 2.2F),
                PartPose.offsetAndRotation(-2.4F, 0.0F, 0.0F, 0.0F, 0.0F, 0.35F));

        // Paddle Right (Hind)
        PartDefinition paddleRUpper = bodyBase.addOrReplaceChild("paddle_r_upper", CubeListBuilder.create()
                .texOffs(16, 24).addBox(0.0F, -0.4F, -0.5F, 2.6F, 0.8F, 1.0F),
                PartPose.offsetAndRotation(2.0F, legY, 2.8F, 0.0F, -0.45F, 0.2F));
        paddleRUpper.addOrReplaceChild("paddle_r_lower", CubeListBuilder.create()
                .texOffs(16, 26).addBox(0.0F, -0.15F, -0.9F, 4.2F, 0.3F, 2.2F),
                PartPose.offsetAndRotation(2.4F, 0.0F, 0.0F, 0.0F, 0.0F, -0.35F));

        // The texture offsets used above assume a 64 by 64 image.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * ageInTicks drives the antennae and swimming, while walkAnimationPos and walkAnimationSpeed
     * drive walking.
     */
    @Override
    public void setupAnim(DivingBeetleRenderState state) {
        super.setupAnim(state);

        float ageInTicksProp = state.ageInTicks;
        float limbSwingSpeedProp = state.walkAnimationSpeed;
        float limbSwingProp = state.walkAnimationPos;

        float bodyScale = 0.5f;
        // Scaling the root also shrinks every child part.
        this.root.xScale = bodyScale;
        this.root.yScale = bodyScale;
        this.root.zScale = bodyScale;
        this.root.y = 12.0f; // Keep feet on ground at 1/2 scale offset (24/2 = 12)

        // Either flag alone selects the swimming branch.
        boolean isInWater = state.isInWater || state.isSwimmingPose;

        // Antennae Animation
        float antennaeWiggle = Mth.sin(ageInTicksProp * 0.2f) * 0.08f;
        // antennaeWiggle ranges over ±0.08, with one cycle every 2π / 0.2 ≈ 31.4 ticks; adding it
        // on one side and subtracting it on the other swings both antennae in mirror around their
        // ±0.35 rest yaw.
        this.antL.yRot = -0.35f + antennaeWiggle;
        this.antR.yRot = 0.35f - antennaeWiggle;

        if (isInWater) {
            // Swimming animation
            float swimSpeed = 0.35f;
            // The hind paddles cycle once every 2π / 0.35 ≈ 18 ticks.
            float phase = ageInTicksProp * swimSpeed;

            // Alternating paddles (Hind)
            float paddleSwing = (float) Math.pow(Math.max(0, Mth.sin(phase)), 1.3) * 0.65f;
            // paddleSwing is zero whenever sin(phase) is negative, because the max keeps pow's
            // base non-negative (a negative base raised to 1.3 gives NaN). The stroke therefore
            // fills only half the cycle and peaks at 0.65, and the cosine term adds at most 0.2 ×
            // 0.15 = 0.03.
            float paddleRecovery = Mth.cos(phase) * 0.2f;
            
            // Both paddles use the same phase with opposite signs, so they move in mirror. At
            // sin(phase) = 1 and cos = 0, left yaw = 0.45 − 0.65 = −0.2 and right yaw = 0.2.
            this.paddleLUpper.yRot = 0.45f - paddleSwing + (paddleRecovery * 0.15f);
            this.paddleRUpper.yRot = -0.45f + paddleSwing - (paddleRecovery * 0.15f);

            // Contracted legs
            this.legFLUpper.xRot = 0.4f;
            // In water the front legs pitch to a fixed 0.4 and the middle legs yaw to ∓0.3, with
            // no time term.
            this.legFRUpper.xRot = 0.4f;
            this.legMLUpper.yRot = -0.3f;
            this.legMRUpper.yRot = 0.3f;

            // Subtle body wiggle
            this.bodyBase.xRot = Mth.sin(ageInTicksProp * 0.15f) * 0.06f;

        } else {
            // Walking animation (Tripod gait)
            this.bodyBase.xRot = 0.0f;

            // A speed at or below 0.01 counts as standing: phase and magnitude both become 0, so
            // every walked part sits at its base angle.
            boolean isWalking = limbSwingSpeedProp > 0.01f;
            float walkPhase = isWalking ? limbSwingProp * 2.5f : 0.0f;
            float walkMag = isWalking ? 0.35f : 0.0f;

            float tripodA = Mth.sin(walkPhase) * walkMag;
            // Adding π makes tripodB = −tripodA, so the two leg groups always swing opposite each
            // other. At walkPhase = π/2, tripodA = 0.35 and tripodB = −0.35.
            float tripodB = Mth.sin(walkPhase + (float)Math.PI) * walkMag;

            // Tripod A (FL, MR, PL)
            this.legFLUpper.xRot = 0.2f + tripodA;
            this.legMRUpper.xRot = 0.0f + tripodA;
            // The hind paddles swing at half amplitude in yaw; with tripodA = 0.35, the left
            // paddle's yaw is 0.45 + 0.175 = 0.625.
            this.paddleLUpper.yRot = 0.45f + tripodA * 0.5f;

            // Tripod B (FR, ML, PR)
            this.legFRUpper.xRot = 0.2f + tripodB;
            this.legMLUpper.xRot = 0.0f + tripodB;
            // The minus on tripodB mirrors the right paddle: with tripodB = −0.35 its yaw is −0.45
            // + 0.175 = −0.275, while the front-right leg pitches to 0.2 − 0.35 = −0.15.
            this.paddleRUpper.yRot = -0.45f - tripodB * 0.5f;
        }
    }
}
