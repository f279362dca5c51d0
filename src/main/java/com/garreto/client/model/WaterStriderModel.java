/*
 * Builds the part tree for a six-legged pond skater and poses it each frame from its render state.
 * createBodyLayer nests the thorax, abdomen and six legs under an empty body_base pivot. Head,
 * eyes and antennae sit under the thorax, and each lower leg segment sits under its upper one. The
 * constructor fetches the baked parts by those same names, so the two must stay in step. setupAnim
 * shrinks and lifts the root, bobs body_base and wiggles the antennae, then either drives a rowing
 * stroke from the walk position or holds a near-still idle pose.
 */
package com.garreto.client.model;

import com.garreto.client.state.WaterStriderRenderState;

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

public class WaterStriderModel extends EntityModel<WaterStriderRenderState> {

    /**
     * Identifies the layer built by createBodyLayer; baking with this key yields the tree that the
     * constructor walks.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "water_strider"), "main");

    /**
     * Top of the tree; setupAnim rescales and repositions it every frame, which carries every
     * other part along with it.
     */
    private final ModelPart root;
    /**
     * Empty pivot that owns the thorax, the abdomen and all six upper leg segments, so the bob
     * applied to it moves the whole insect.
     */
    private final ModelPart bodyBase;
    private final ModelPart head;
    private final ModelPart eyeL;
    private final ModelPart eyeR;
    private final ModelPart antL;
    private final ModelPart antR;
    private final ModelPart thorax;
    private final ModelPart abdomen;

    // 6 Parent upper segments and 6 children lower segments (tips)
    private final ModelPart legFLUpper, legFLLower;
    private final ModelPart legFRUpper, legFRLower;
    /**
     * The middle and rear upper segments are the ones setupAnim swings on yaw; the front pair is
     * swung on pitch instead.
     */
    private final ModelPart legMLUpper, legMLLower;
    private final ModelPart legMRUpper, legMRLower;
    private final ModelPart legRLUpper, legRLLower;
    private final ModelPart legRRUpper, legRRLower;

    /**
     * Follows the same nesting that createBodyLayer defines, so each part has to be fetched from
     * its real parent: head from thorax, eyes and antennae from head, and each lower leg from its
     * upper. A name that is not found under that parent throws while the model is built.
     */
    public WaterStriderModel(ModelPart root) {
        super(root);
        this.root = root;
        this.bodyBase = root.getChild("body_base");
        this.thorax   = bodyBase.getChild("thorax");
        this.head     = thorax.getChild("head");
        this.eyeL     = head.getChild("eye_l");
        this.eyeR     = head.getChild("eye_r");
        this.antL     = head.getChild("ant_l");
        this.antR     = head.getChild("ant_r");
        // The abdomen is a sibling of the thorax under body_base, not a child of it.
        this.abdomen  = bodyBase.getChild("abdomen");

        this.legFLUpper = bodyBase.getChild("leg_fl_upper");
        this.legFLLower = legFLUpper.getChild("leg_fl_lower");

        this.legFRUpper = bodyBase.getChild("leg_fr_upper");
        this.legFRLower = legFRUpper.getChild("leg_fr_lower");

        this.legMLUpper = bodyBase.getChild("leg_ml_upper");
        this.legMLLower = legMLUpper.getChild("leg_ml_lower");

        this.legMRUpper = bodyBase.getChild("leg_mr_upper");
        this.legMRLower = legMRUpper.getChild("leg_mr_lower");

        this.legRLUpper = bodyBase.getChild("leg_rl_upper");
        this.legRLLower = legRLUpper.getChild("leg_rl_lower");

        this.legRRUpper = bodyBase.getChild("leg_rr_upper");
        this.legRRLower = legRRUpper.getChild("leg_rr_lower");
    }

    /**
     * Sizes are in model pixels on a 64 by 64 texture, with -Z toward the head (head at z -1.2,
     * abdomen at z +2). Left-side boxes run into negative X and right-side ones into positive X
     * from their pivots. The right parts use opposite yaw and roll signs, so each pair mirrors
     * about the centre line.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Body base hierarchy definition (Parent part centered and floating 21 units up)
        PartDefinition bodyBase = partdefinition.addOrReplaceChild("body_base", CubeListBuilder.create(),
                PartPose.offset(0.0F, 21.0F, 0.0F));

        // 1. Small Thorax segment
        PartDefinition thorax = bodyBase.addOrReplaceChild("thorax", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-0.9F, -0.7F, -1.2F, 1.8F, 1.4F, 3.2F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // 2. Head segment
        PartDefinition head = thorax.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(12, 0).addBox(-0.7F, -0.5F, -1.8F, 1.4F, 1.1F, 1.8F),
                PartPose.offset(0.0F, 0.0F, -1.2F));

        // 3. Small side eyes
        head.addOrReplaceChild("eye_l", CubeListBuilder.create()
                .texOffs(20, 0).addBox(-0.35F, -0.4F, -0.4F, 0.4F, 0.8F, 0.8F),
                PartPose.offset(-0.7F, 0.0F, -0.9F));
        // The right eye's box starts at -0.05 where the left one starts at -0.35, so both push
        // outward. With the ±0.7 offsets, the left eye spans x -1.05 to -0.65 and the right one
        // 0.65 to 1.05, each sticking 0.35 past the 1.4-wide head.
        head.addOrReplaceChild("eye_r", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-0.05F, -0.4F, -0.4F, 0.4F, 0.8F, 0.8F),
                PartPose.offset(0.7F, 0.0F, -0.9F));

        // 4. Tiny delicate antennas
        head.addOrReplaceChild("ant_l", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-0.2F, -0.2F, -2.4F, 0.4F, 0.4F, 2.4F),
                PartPose.offsetAndRotation(-0.4F, 0.0F, -1.8F, 0.15F, -0.25F, 0.0F));
        // Both antennae share one box and one texture region; only the yaw sign differs, giving
        // 0.25 rad of splay per side. setupAnim overwrites this yaw each frame around the same
        // ±0.25 base.
        head.addOrReplaceChild("ant_r", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-0.2F, -0.2F, -2.4F, 0.4F, 0.4F, 2.4F),
                PartPose.offsetAndRotation(0.4F, 0.0F, -1.8F, 0.15F, 0.25F, 0.0F));

        // 5. Teardrop abdomen segment behind thorax
        bodyBase.addOrReplaceChild("abdomen", CubeListBuilder.create()
                .texOffs(0, 6).addBox(-0.7F, -0.5F, 0.0F, 1.4F, 1.0F, 4.0F)
                .texOffs(12, 6).addBox(-0.4F, -0.35F, 4.0F, 0.8F, 0.7F, 1.2F),
                PartPose.offset(0.0F, 0.0F, 2.0F));

        // 6. Six two-segment strider legs
        float legY = 0.2F;

        // Front Left Leg (Leg 1 - FL)
        PartDefinition legFL = bodyBase.addOrReplaceChild("leg_fl_upper", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-1.6F, -0.25F, -0.25F, 1.6F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(-0.8F, legY, -0.8F, 0.25F, -0.55F, 0.25F));
        // The front lower segments hang along +Y for 2.8 units instead of reaching outward. Each
        // pivots at x -1.5, just inside the end of the 1.6-long upper box, then rolls by 0.65 rad.
        legFL.addOrReplaceChild("leg_fl_lower", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 2.8F, 0.5F),
                PartPose.offsetAndRotation(-1.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.65F));

        // Front Right Leg (Leg 1 - FR)
        PartDefinition legFR = bodyBase.addOrReplaceChild("leg_fr_upper", CubeListBuilder.create()
                .texOffs(6, 14).addBox(0.0F, -0.25F, -0.25F, 1.6F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(0.8F, legY, -0.8F, 0.25F, 0.55F, -0.25F));
        // Mirror of the front left leg, with its pivot at +1.5 and a positive roll.
        legFR.addOrReplaceChild("leg_fr_lower", CubeListBuilder.create()
                .texOffs(6, 16).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 2.8F, 0.5F),
                PartPose.offsetAndRotation(1.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.65F));

        // Middle Left Leg (Leg 2 - ML)
        PartDefinition legML = bodyBase.addOrReplaceChild("leg_ml_upper", CubeListBuilder.create()
                .texOffs(0, 20).addBox(-5.5F, -0.3F, -0.3F, 5.5F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(-0.8F, legY, 0.2F, 0.0F, -0.45F, 0.2F));
        // The middle lower segment continues along -X for 6.8 units from x -5.3. It overlaps the
        // 5.5-long upper box by 0.2, so the joint shows no gap and the leg reaches about 12.1
        // units past its hip.
        legML.addOrReplaceChild("leg_ml_lower", CubeListBuilder.create()
                .texOffs(0, 22).addBox(-6.8F, -0.25F, -0.25F, 6.8F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(-5.3F, 0.0F, 0.0F, 0.0F, 0.0F, -0.5F));

        // Middle Right Leg (Leg 2 - MR)
        PartDefinition legMR = bodyBase.addOrReplaceChild("leg_mr_upper", CubeListBuilder.create()
                .texOffs(16, 20).addBox(0.0F, -0.3F, -0.3F, 5.5F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(0.8F, legY, 0.2F, 0.0F, 0.45F, -0.2F));
        // The right lower box runs from 0 to +6.8, the mirror of the left one's -6.8 to 0.
        legMR.addOrReplaceChild("leg_mr_lower", CubeListBuilder.create()
                .texOffs(16, 22).addBox(0.0F, -0.25F, -0.25F, 6.8F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(5.3F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F));

        // Rear Left Leg (Leg 3 - RL)
        PartDefinition legRL = bodyBase.addOrReplaceChild("leg_rl_upper", CubeListBuilder.create()
                .texOffs(0, 26).addBox(-5.5F, -0.3F, -0.3F, 5.5F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(-0.8F, legY, 1.8F, 0.0F, 0.65F, 0.18F));
        // The rear left leg uses a yaw of +0.65 where the middle left uses -0.45, so the two pairs
        // are angled in opposite directions; setupAnim keeps the same 0.65 base. The rear lower
        // segment is 6.5 long, a little shorter than the middle one.
        legRL.addOrReplaceChild("leg_rl_lower", CubeListBuilder.create()
                .texOffs(0, 28).addBox(-6.5F, -0.25F, -0.25F, 6.5F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(-5.3F, 0.0F, 0.0F, 0.0F, 0.0F, -0.45F));

        // Rear Right Leg (Leg 3 - RR)
        PartDefinition legRR = bodyBase.addOrReplaceChild("leg_rr_upper", CubeListBuilder.create()
                .texOffs(16, 26).addBox(0.0F, -0.3F, -0.3F, 5.5F, 0.6F, 0.6F),
                PartPose.offsetAndRotation(0.8F, legY, 1.8F, 0.0F, -0.65F, -0.18F));
        legRR.addOrReplaceChild("leg_rr_lower", CubeListBuilder.create()
                .texOffs(16, 28).addBox(0.0F, -0.25F, -0.25F, 6.5F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(5.3F, 0.0F, 0.0F, 0.0F, 0.0F, 0.45F));

        // The texOffs values above are read against this 64 by 64 texture size.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    /**
     * Only the root, body_base, the antenna yaws and the upper leg segments are posed here. The
     * lower segments, head, eyes and abdomen keep their pose from createBodyLayer.
     */
    @Override
    public void setupAnim(WaterStriderRenderState state) {
        super.setupAnim(state);

        // ageInTicks drives the bob, the antennae and the idle paddle; walkAnimationSpeed and
        // walkAnimationPos drive the skating stroke.
        float age   = state.ageInTicks;
        float speed = state.walkAnimationSpeed;
        float pos   = state.walkAnimationPos;

        // ── World scale container ──
        // Scales down all joints proportionally to model size
        float worldScale = 0.45F;
        // Scaling the root also scales every child offset. body_base's 21-unit offset shrinks to
        // 21 × 0.45 = 9.45, so with root.y at 13.2 the body pivot lands near y 22.65.
        root.xScale = worldScale;
        root.yScale = worldScale;
        root.zScale = worldScale;

        // Shift the scaled root so the body sits at the right height
        root.y = 13.200001F;

        // ── Procedural Body Float Bob ──
        float bob = Mth.sin(age * 0.12F) * 0.03F;
        // This is written absolutely around the 21.0 offset from createBodyLayer, so the two
        // values must change together. The bob is ±0.03 units with a period of 2π / 0.12 ≈ 52
        // ticks. After the root's 0.45 scale it moves the body by only about ±0.014.
        bodyBase.y = 21.0F + bob;

        // ── Antenna wiggle ──
        float antWiggle = Mth.sin(age * 0.18F) * 0.08F;
        // The bases match the ±0.25 splay from createBodyLayer. Adding on the left and subtracting
        // on the right makes the antennae close and open together by up to 0.08 rad, over about 35
        // ticks.
        antL.yRot = -0.25F + antWiggle;
        antR.yRot =  0.25F - antWiggle;

        // Either the entity's flag or a walk speed above 0.02 selects the stroke, so any
        // measurable movement rows the legs even when the flag is off.
        boolean isSkating = state.isSkating || speed > 0.02F;

        // ── Rowing stroke while skating ──
        if (isSkating) {
            // Walk position times 2.5 gives the stroke phase, wrapped to one turn. Negative sine
            // is clamped to 0, so the legs push only in the first half of each cycle and rest at
            // their base yaw in the second; the 1.4 power sharpens the push. For example, pos 1
            // gives phase 2.5, sine ≈ 0.598, power ≈ 0.487 and a stroke of ≈ 0.17 rad. The peak is
            // 0.35 at phase π/2.
            float rowCycle = (pos * 2.5F) % (Mth.TWO_PI);
            // Isolate the power stroke push forward moment (positive cycle half)
            float powerStroke = (float) Math.pow(Math.max(0, Mth.sin(rowCycle)), 1.4) * 0.35F;

            // Middle legs row together in mirror; rear legs follow with a smaller sweep
            legMLUpper.yRot = -0.45F + powerStroke;
            // The right side subtracts the stroke, so the middle pair swings as mirror images.
            legMRUpper.yRot =  0.45F - powerStroke;
            // The rear legs take 12 percent of the stroke, at most 0.042 rad, in the opposite
            // sense to the middle leg on the same side.
            legRLUpper.yRot =  0.65F - powerStroke * 0.12F;
            legRRUpper.yRot = -0.65F + powerStroke * 0.12F;

            // Parallel forelegs sweeping rhythmically alongside body
            legFLUpper.xRot = 0.25F + Mth.sin(rowCycle) * 0.1F;
            // The forelegs pitch by the full signed sine rather than the clipped stroke, so they
            // swing ±0.1 rad around 0.25 through the whole cycle. Both sides get the same value
            // because their pitch is not mirrored.
            legFRUpper.xRot = 0.25F + Mth.sin(rowCycle) * 0.1F;
        } else {
            // Gentle idle paddle pose on pond surface
            legMLUpper.yRot = -0.45F + Mth.sin(age * 0.06F) * 0.02F;
            // The middle legs drift by ±0.02 rad over about 105 ticks.
            legMRUpper.yRot =  0.45F - Mth.sin(age * 0.06F) * 0.02F;
            // The rear legs and forelegs are written back to their createBodyLayer values, so no
            // offset from the last skating frame stays on those parts.
            legRLUpper.yRot =  0.65F;
            legRRUpper.yRot = -0.65F;
            legFLUpper.xRot =  0.25F;
            legFRUpper.xRot =  0.25F;
        }
    }
}
