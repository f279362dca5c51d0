/*
 * Defines the moth's shape and animates it each frame. createBodyLayer builds a tree of boxes on a
 * 64 by 64 texture, the constructor looks up the baked copy of that tree by the same part names,
 * and setupAnim rewrites wing, antenna and body rotations from the render state. Every part hangs
 * under body, so turning body carries the head, abdomen, legs and wings with it. setupAnim chooses
 * between a folded resting pose and a fast flapping flight pose using state.isResting, and
 * ageInTicks drives every wave.
 */
package com.garreto.client.model;

import com.garreto.client.state.MothRenderState;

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

public class MothModel extends EntityModel<MothRenderState> {
    /**
     * Key that pairs this model's layer definition with its baked part tree: namespace nature,
     * path moth, layer main.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "moth"), "main");
 
    /**
     * Handles to baked parts, filled once in the constructor. Only the wings, antennae and body
     * are rotated in setupAnim; the other parts move with body through the hierarchy.
     */
    private final ModelPart body;
    private final ModelPart fluffyCollar;
    private final ModelPart abdomen;
 
    private final ModelPart head;
    private final ModelPart antL;
    private final ModelPart antR;
 
    private final ModelPart leftForewing;
    private final ModelPart rightForewing;
    private final ModelPart leftHindwing;
    private final ModelPart rightHindwing;
 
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
     * Each lookup follows the same nesting that createBodyLayer builds, so renaming or moving a
     * part there must be matched here. ModelPart.getChild throws when a name is absent, so a
     * mismatch fails at construction instead of at render.
     */
    public MothModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.fluffyCollar = this.body.getChild("fluffy_collar");
        this.abdomen = this.body.getChild("abdomen");
        this.head = this.body.getChild("head");
        // The antennae are children of head, not body, so they are fetched from head.
        this.antL = this.head.getChild("ant_l");
        this.antR = this.head.getChild("ant_r");
        this.leftForewing = this.body.getChild("left_forewing");
        this.rightForewing = this.body.getChild("right_forewing");
        this.leftHindwing = this.body.getChild("left_hindwing");
        this.rightHindwing = this.body.getChild("right_hindwing");
 
        this.legFL = this.body.getChild("leg_fl");
        // Each lower leg segment is nested in its upper segment, so it is fetched from that leg.
        this.legFLLow = this.legFL.getChild("leg_fl_low");
        this.legFR = this.body.getChild("leg_fr");
        this.legFRLow = this.legFR.getChild("leg_fr_low");

        this.legML = this.body.getChild("leg_ml");
        this.legMLLow = this.legML.getChild("leg_ml_low");
        this.legMR = this.body.getChild("leg_mr");
        this.legMRLow = this.legMR.getChild("leg_mr_low");
        this.legRL = this.body.getChild("leg_rl");
        this.legRLLow = this.legRL.getChild("leg_rl_low");
        this.legRR = this.body.getChild("leg_rr");
        this.legRRLow = this.legRR.getChild("leg_rr_low");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Model space y points down, so a body pivot at y 20 sits four units above the usual
        // ground line of 24. The 2 by 2 by 3 box is centred on that pivot.
        PartDefinition body = partdefinition.addOrReplaceChild("body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.0F, -1.0F, -1.5F, 2.0F, 2.0F, 3.0F),
            PartPose.offset(0.0F, 20.0F, 0.0F));

        body.addOrReplaceChild("fluffy_collar",
            CubeListBuilder.create()
                .texOffs(12, 0).addBox(-1.4F, -1.4F, -1.7F, 3.0F, 3.0F, 2.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

        // The head pivot sits at z -1.5, the body's front face. Its main box spans z -3 to -1, and
        // three 1-unit cubes are placed on its front.
        PartDefinition head = body.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(24, 0).addBox(-1.0F, -1.0F, -1.5F, 2.0F, 2.0F, 2.0F)
                .texOffs(16, 8).addBox(-1.3F, -0.8F, -1.2F, 1.0F, 1.0F, 1.0F)
                .texOffs(20, 8).addBox(0.3F, -0.8F, -1.2F, 1.0F, 1.0F, 1.0F)
                .texOffs(24, 8).addBox(-0.4F, 0.5F, -1.6F, 1.0F, 1.0F, 1.0F),
            PartPose.offset(0.0F, -0.1F, -1.5F));

        // Both antennae use the same stalk shape and differ only in the mirrored x offset and the
        // sign of their y and z rotation. The shared texOffs(10, 16) side piece points outward,
        // spanning x -1.5 to 0.5 on the left and -0.5 to 1.5 on the right.
        head.addOrReplaceChild("ant_l",
            CubeListBuilder.create()
                .texOffs(0, 16).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F)
                .texOffs(10, 16).addBox(-1.5F, -2.5F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(-0.6F, -0.8F, -1.0F, -0.35F, -0.3F, -0.2F));

        head.addOrReplaceChild("ant_r",
            CubeListBuilder.create()
                .texOffs(5, 16).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F)
                .texOffs(10, 16).addBox(-0.5F, -2.5F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(0.6F, -0.8F, -1.0F, -0.35F, 0.3F, 0.2F));

        // The abdomen pivots at z 1.5, the body's rear face, and its box runs 5 units back from
        // there.
        body.addOrReplaceChild("abdomen",
            CubeListBuilder.create()
                .texOffs(0, 8).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 5.0F),
            PartPose.offset(0.0F, 0.0F, 1.5F));

        // Shared downward offset for all six hip pivots, half a unit below the body centre.
        float legDown = 0.5F;

        // Each upper leg box runs 2 units outward from its hip, toward -x on the left and +x on
        // the right. Its lower segment pivots at x -2 or 2, the tip of the upper segment, so it
        // bends like a knee.
        PartDefinition legFL = body.addOrReplaceChild("leg_fl",
            CubeListBuilder.create().texOffs(0, 21).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(-1.0F, legDown, -1.0F, 0.2F, -0.2F, -0.5F));
        legFL.addOrReplaceChild("leg_fl_low",
            CubeListBuilder.create().texOffs(0, 24).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(-2.0F, 0.2F, 0.0F, 0.0F, 0.0F, -0.3F));

        PartDefinition legFR = body.addOrReplaceChild("leg_fr",
            CubeListBuilder.create().texOffs(5, 21).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(1.0F, legDown, -1.0F, 0.2F, 0.2F, 0.5F));
        legFR.addOrReplaceChild("leg_fr_low",
            CubeListBuilder.create().texOffs(5, 24).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(2.0F, 0.2F, 0.0F, 0.0F, 0.0F, 0.3F));

        PartDefinition legML = body.addOrReplaceChild("leg_ml",
            CubeListBuilder.create().texOffs(10, 21).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(-1.0F, legDown, 0.0F, 0.0F, 0.0F, -0.5F));
        // For a middle leg, where x and y rotation are zero, the hip roll of -0.5 and this knee
        // roll of -0.3 add up to -0.8 radians of droop at the tip.
        legML.addOrReplaceChild("leg_ml_low",
            CubeListBuilder.create().texOffs(10, 24).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(-2.0F, 0.2F, 0.0F, 0.0F, 0.0F, -0.3F));

        PartDefinition legMR = body.addOrReplaceChild("leg_mr",
            CubeListBuilder.create().texOffs(15, 21).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(1.0F, legDown, 0.0F, 0.0F, 0.0F, 0.5F));
        legMR.addOrReplaceChild("leg_mr_low",
            CubeListBuilder.create().texOffs(15, 24).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(2.0F, 0.2F, 0.0F, 0.0F, 0.0F, 0.3F));

        // The rear legs flip the sign of the front pair's x and y tilt, so the two pairs splay in
        // opposite directions along the body.
        PartDefinition legRL = body.addOrReplaceChild("leg_rl",
            CubeListBuilder.create().texOffs(20, 21).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(-1.0F, legDown, 1.0F, -0.2F, 0.2F, -0.5F));
        legRL.addOrReplaceChild("leg_rl_low",
            CubeListBuilder.create().texOffs(20, 24).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(-2.0F, 0.2F, 0.0F, 0.0F, 0.0F, -0.3F));

        PartDefinition legRR = body.addOrReplaceChild("leg_rr",
            CubeListBuilder.create().texOffs(25, 21).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(1.0F, legDown, 1.0F, -0.2F, -0.2F, 0.5F));
        legRR.addOrReplaceChild("leg_rr_low",
            CubeListBuilder.create().texOffs(25, 24).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
            PartPose.offsetAndRotation(2.0F, 0.2F, 0.0F, 0.0F, 0.0F, 0.3F));

        // Wing boxes are 1 unit thick and start at their pivot, reaching 8 units outward, so zRot
        // in setupAnim swings each wing about its inner edge like a hinge. The right forewing
        // mirrors the left, with its box spanning x -8 to 0.
        body.addOrReplaceChild("left_forewing",
            CubeListBuilder.create()
                .texOffs(0, 27).addBox(0.0F, 0.0F, -3.5F, 8.0F, 1.0F, 7.0F),
            PartPose.offset(0.8F, -1.0F, -0.5F));

        body.addOrReplaceChild("right_forewing",
            CubeListBuilder.create()
                .texOffs(16, 27).addBox(-8.0F, 0.0F, -3.5F, 8.0F, 1.0F, 7.0F),
            PartPose.offset(-0.8F, -1.0F, -0.5F));

        // Hindwings are 6 by 6 and reach from z -0.5 to 5.5 in body space, mostly behind the
        // forewings, which span z -4 to 3.
        body.addOrReplaceChild("left_hindwing",
            CubeListBuilder.create()
                .texOffs(0, 40).addBox(0.0F, 0.1F, -1.0F, 6.0F, 1.0F, 6.0F),
            PartPose.offset(0.5F, -0.8F, 0.5F));

        body.addOrReplaceChild("right_hindwing",
            CubeListBuilder.create()
                .texOffs(14, 40).addBox(-6.0F, 0.1F, -1.0F, 6.0F, 1.0F, 6.0F),
            PartPose.offset(-0.5F, -0.8F, 0.5F));

        // The UV offsets above are laid out for this 64 by 64 texture; the hindwings at row 40 are
        // the lowest.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(MothRenderState state) {
        // Runs the base setup before the rotations below, so the values written here are the ones
        // rendered.
        super.setupAnim(state);
 
        float time = state.ageInTicks;
 
        // Fixed yRot of ±0.4 on the forewings and ±0.25 on the hindwings sweeps them back. A ±0.02
        // radian wobble shared by all four wings repeats every 2π/0.1, about 63 ticks; for
        // example, the left forewing's zRot varies between -0.22 and -0.18.
        if (state.isResting) {
            float idleFlap = Mth.sin(time * 0.1F) * 0.02F;
 
            this.leftForewing.zRot = -0.2F - idleFlap;
            this.leftForewing.yRot = -0.4F;
            this.rightForewing.zRot = 0.2F + idleFlap;
            this.rightForewing.yRot = 0.4F;
            this.leftHindwing.zRot = -0.1F - idleFlap;
            this.leftHindwing.yRot = -0.25F;
            this.rightHindwing.zRot = 0.1F + idleFlap;
            this.rightHindwing.yRot = 0.25F;
            // Sine on one antenna and cosine on the other keep them a quarter cycle apart, so they
            // don't twitch in step.
            this.antL.xRot = -0.2F + Mth.sin(time * 0.15F) * 0.08F;
            this.antR.xRot = -0.2F + Mth.cos(time * 0.15F) * 0.08F;
            this.body.xRot = 0.0F;
        } else {
            // At 2.8 radians per tick, a full wingbeat takes about 2π/2.8 ≈ 2.24 ticks. Forewing
            // zRot swings within ±0.85 radians and is negated on the left, so both wings rise and
            // fall together as mirror images.
            float wingSpeed = 2.8F;

            float forewingFlap = Mth.sin(time * wingSpeed) * 0.85F;

            this.leftForewing.zRot = -forewingFlap;
            this.leftForewing.yRot = 0.0F;
            this.rightForewing.zRot = forewingFlap;
            this.rightForewing.yRot = 0.0F;

            // Hindwings trail the forewings slightly in phase
            float hindwingFlap = Mth.sin(time * wingSpeed - 0.4F) * 0.7F;

            // At this speed the 0.4 radian lag is about 0.14 ticks, and the smaller 0.7 amplitude
            // keeps the hindwings inside the forewing swing.
            this.leftHindwing.zRot = -hindwingFlap;
            this.leftHindwing.yRot = 0.0F;
            this.rightHindwing.zRot = hindwingFlap;
            this.rightHindwing.yRot = 0.0F;

            // In flight the antennae rest lower, around -0.35, and sway wider and faster than at
            // rest: ±0.18 at 0.4 radians per tick.
            this.antL.xRot = -0.35F + Mth.cos(time * 0.4F) * 0.18F;
            this.antR.xRot = -0.35F + Mth.sin(time * 0.4F) * 0.18F;

            // Body pitch of ±0.18 repeats about every 31 ticks and roll of ±0.1 about every 42
            // ticks. The different rates let pitch and roll drift in and out of step, and every
            // attached part moves with them.
            this.body.xRot = Mth.sin(time * 0.2F) * 0.18F;
            this.body.zRot = Mth.cos(time * 0.15F) * 0.1F;
        }
    }
}
