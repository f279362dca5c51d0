/*
 * Builds and animates a small potter wasp model from a mesh of nested parts: body base, thorax,
 * head, a petiole–gaster abdomen chain, two wings and six two-segment legs, with a head-mounted
 * clay ball. The constructor looks up by name the parts that createBodyLayer defines, so the two
 * must use the same names and nesting. Each frame, setupAnim reads the render state. It rescales
 * the root, applies always-on idle motion, then picks exactly one pose branch in priority order:
 * angry, building, grooming, flying, then ground walking.
 */
package com.garreto.client.model;

import com.garreto.client.state.PotterWaspRenderState;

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
 * Potter wasp model: head, thorax, petiole and gaster, two large wings and six two-part legs.
 */
public class PotterWaspModel extends EntityModel<PotterWaspRenderState> {
    /**
     * Key the renderer uses to register and bake the layer built by createBodyLayer.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "potter_wasp"), "main");

    /**
     * Kept separately from the superclass copy so setupAnim can rescale and reposition the whole
     * mesh each frame.
     */
    private final ModelPart root;
    private final ModelPart bodyBase;
    private final ModelPart thorax;
    private final ModelPart head;
    private final ModelPart eyeL;
    private final ModelPart eyeR;
    private final ModelPart antL;
    private final ModelPart antR;
    private final ModelPart petiole;
    private final ModelPart gaster;
    private final ModelPart gasterTip;
    private final ModelPart stinger;
    private final ModelPart clayBall;

    private final ModelPart wingL;
    private final ModelPart wingR;

    private final ModelPart legFLUpper, legFLLower;
    private final ModelPart legFRUpper, legFRLower;
    private final ModelPart legMLUpper, legMLLower;
    private final ModelPart legMRUpper, legMRLower;
    private final ModelPart legRLUpper, legRLLower;
    private final ModelPart legRRUpper, legRRLower;

    /**
     * Every getChild path mirrors the parent chain used in createBodyLayer; renaming or
     * reparenting a part there without updating the matching lookup here breaks construction.
     */
    public PotterWaspModel(ModelPart root) {
        super(root);
        this.root = root;

        this.bodyBase = root.getChild("body_base");
        this.thorax = bodyBase.getChild("thorax");
        this.head = thorax.getChild("head");
        this.eyeL = head.getChild("eye_l");
        this.eyeR = head.getChild("eye_r");
        this.antL = head.getChild("ant_l");
        this.antR = head.getChild("ant_r");
        this.petiole = thorax.getChild("petiole");
        this.gaster = petiole.getChild("gaster");
        this.gasterTip = gaster.getChild("gaster_tip");
        this.stinger = gasterTip.getChild("stinger");
        this.clayBall = head.getChild("clay_ball");

        this.wingL = thorax.getChild("wing_l");
        this.wingR = thorax.getChild("wing_r");

        this.legFLUpper = thorax.getChild("leg_fl_upper");
        this.legFLLower = legFLUpper.getChild("leg_fl_lower");
        this.legFRUpper = thorax.getChild("leg_fr_upper");
        this.legFRLower = legFRUpper.getChild("leg_fr_lower");
        this.legMLUpper = thorax.getChild("leg_ml_upper");
        this.legMLLower = legMLUpper.getChild("leg_ml_lower");
        this.legMRUpper = thorax.getChild("leg_mr_upper");
        this.legMRLower = legMRUpper.getChild("leg_mr_lower");
        this.legRLUpper = thorax.getChild("leg_rl_upper");
        this.legRLLower = legRLUpper.getChild("leg_rl_lower");
        this.legRRUpper = thorax.getChild("leg_rr_upper");
        this.legRRLower = legRRUpper.getChild("leg_rr_lower");
    }

    /**
     * Builds the static rest pose. Children are positioned relative to their parent's pivot, so
     * moving a parent, such as the thorax, carries everything attached to it.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Empty pivot part that lets setupAnim pitch the whole insect without disturbing the
        // thorax's own pose.
        PartDefinition bodyBase = root.addOrReplaceChild("body_base", CubeListBuilder.create(),
                PartPose.offset(0.0F, 20.0F, 0.0F));

        // Thorax (centered on bodyBase)
        PartDefinition thorax = bodyBase.addOrReplaceChild("thorax",
                CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Head (eyes on the sides, antennae from head directly)
        PartDefinition head = thorax.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(16, 0).addBox(-1.5F, -1.0F, -1.8F, 3.0F, 2.0F, 2.0F),
                PartPose.offset(0.0F, 0.0F, -1.5F));

        // Compound eyes on the left and right sides of the head
        head.addOrReplaceChild("eye_l",
                CubeListBuilder.create().texOffs(28, 0).addBox(-0.35F, -0.8F, -0.6F, 0.4F, 1.6F, 1.2F),
                PartPose.offset(-1.5F, 0.0F, -0.8F));
        // The right eye's box spans x −0.05 to 0.35 from its pivot, mirroring the left eye's −0.35
        // to 0.05, so both bulge outward from the head sides at x = ±1.5.
        head.addOrReplaceChild("eye_r",
                CubeListBuilder.create().texOffs(32, 0).addBox(-0.05F, -0.8F, -0.6F, 0.4F, 1.6F, 1.2F),
                PartPose.offset(1.5F, 0.0F, -0.8F));

        // Antennae: start closer to eyes, angled to the sides (left and right)
        head.addOrReplaceChild("ant_l",
                CubeListBuilder.create().texOffs(36, 0).addBox(-0.2F, -0.2F, -2.4F, 0.4F, 0.4F, 2.4F),
                PartPose.offsetAndRotation(-0.6F, -0.6F, -1.6F, 0.25F, -0.25F, 0.0F));
        // Yaw here is +0.25 versus −0.25 on the left; setupAnim rewrites yRot around these same
        // baselines, so changing one place without the other makes the antennae jump on the first
        // frame.
        head.addOrReplaceChild("ant_r",
                CubeListBuilder.create().texOffs(42, 0).addBox(-0.2F, -0.2F, -2.4F, 0.4F, 0.4F, 2.4F),
                PartPose.offsetAndRotation(0.6F, -0.6F, -1.6F, 0.25F, 0.25F, 0.0F));

        // Clay ball (head-mounted, visible when carrying — visibility set in setupAnim)
        head.addOrReplaceChild("clay_ball",
                CubeListBuilder.create().texOffs(48, 0).addBox(-1.0F, 0.5F, -1.8F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Petiole (thin connector between thorax and gaster)
        PartDefinition petiole = thorax.addOrReplaceChild("petiole",
                CubeListBuilder.create().texOffs(0, 8).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, -0.15F, 0.0F, 0.0F));

        // Gaster (large abdomen)
        PartDefinition gaster = petiole.addOrReplaceChild("gaster",
                CubeListBuilder.create().texOffs(8, 8).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 2.0F, 0.35F, 0.0F, 0.0F));

        // Gaster tip and stinger (continue abdomen taper for silhouette)
        PartDefinition gasterTip = gaster.addOrReplaceChild("gaster_tip",
                CubeListBuilder.create().texOffs(24, 8).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(0.0F, 0.0F, 4.0F));
        // Each abdomen segment is offset along z by the length of its parent's box (petiole 2,
        // gaster 4, tip 2), so segments join end to end even after the petiole and gaster pitches
        // are applied.
        gasterTip.addOrReplaceChild("stinger",
                CubeListBuilder.create().texOffs(34, 8).addBox(-0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 1.2F),
                PartPose.offset(0.0F, 0.0F, 2.0F));

        // Wings: large, thin planes
        thorax.addOrReplaceChild("wing_l",
                CubeListBuilder.create().texOffs(0, 16).addBox(-4.2F, 0.0F, 0.0F, 4.5F, 0.05F, 8.8F),
                PartPose.offsetAndRotation(-0.6F, -1.1F, -0.5F, 0.2F, 0.08F, -0.3F));
        // The right wing's box spans x −0.3 to 4.2, mirroring the left wing's −4.2 to 0.3, so each
        // wing extends outward from its pivot and zRot hinges it at the body edge.
        thorax.addOrReplaceChild("wing_r",
                CubeListBuilder.create().texOffs(28, 16).addBox(-0.3F, 0.0F, 0.0F, 4.5F, 0.05F, 8.8F),
                PartPose.offsetAndRotation(0.6F, -1.1F, -0.5F, 0.2F, -0.08F, 0.3F));

        // Legs (mounted on thorax)
        float legY = 0.8F;
        // Front legs
        PartDefinition legFL = thorax.addOrReplaceChild("leg_fl_upper",
                CubeListBuilder.create().texOffs(0, 32).addBox(-1.4F, -0.25F, -0.25F, 1.4F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(-1.2F, legY, -0.8F, 0.2F, -0.45F, -0.3F));
        // Each lower leg is offset near the tip of its upper segment (−1.3 of a 1.4 box here, 1.7
        // of 1.8 and 2.1 of 2.2 for the others), so it hangs from the knee and follows the upper
        // segment's swing.
        legFL.addOrReplaceChild("leg_fl_lower",
                CubeListBuilder.create().texOffs(0, 34).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 2.4F, 0.5F),
                PartPose.offsetAndRotation(-1.3F, 0.0F, 0.0F, 0.0F, 0.0F, 0.55F));
        PartDefinition legFR = thorax.addOrReplaceChild("leg_fr_upper",
                CubeListBuilder.create().texOffs(6, 32).addBox(0.0F, -0.25F, -0.25F, 1.4F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(1.2F, legY, -0.8F, 0.2F, 0.45F, 0.3F));
        legFR.addOrReplaceChild("leg_fr_lower",
                CubeListBuilder.create().texOffs(6, 34).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 2.4F, 0.5F),
                PartPose.offsetAndRotation(1.3F, 0.0F, 0.0F, 0.0F, 0.0F, -0.55F));
        // Middle legs
        PartDefinition legML = thorax.addOrReplaceChild("leg_ml_upper",
                CubeListBuilder.create().texOffs(12, 32).addBox(-1.8F, -0.25F, -0.25F, 1.8F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(-1.4F, legY, 0.2F, 0.0F, 0.0F, -0.25F));
        legML.addOrReplaceChild("leg_ml_lower",
                CubeListBuilder.create().texOffs(12, 34).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 2.6F, 0.5F),
                PartPose.offsetAndRotation(-1.7F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F));
        PartDefinition legMR = thorax.addOrReplaceChild("leg_mr_upper",
                CubeListBuilder.create().texOffs(18, 32).addBox(0.0F, -0.25F, -0.25F, 1.8F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(1.4F, legY, 0.2F, 0.0F, 0.0F, 0.25F));
        legMR.addOrReplaceChild("leg_mr_lower",
                CubeListBuilder.create().texOffs(18, 34).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 2.6F, 0.5F),
                PartPose.offsetAndRotation(1.7F, 0.0F, 0.0F, 0.0F, 0.0F, -0.5F));
        // Rear legs
        PartDefinition legRL = thorax.addOrReplaceChild("leg_rl_upper",
                CubeListBuilder.create().texOffs(24, 32).addBox(-2.2F, -0.25F, -0.25F, 2.2F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(-1.4F, legY, 1.2F, 0.15F, 0.45F, -0.2F));
        legRL.addOrReplaceChild("leg_rl_lower",
                CubeListBuilder.create().texOffs(24, 34).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 3.2F, 0.5F),
                PartPose.offsetAndRotation(-2.1F, 0.0F, 0.0F, 0.0F, 0.0F, 0.45F));
        PartDefinition legRR = thorax.addOrReplaceChild("leg_rr_upper",
                CubeListBuilder.create().texOffs(30, 32).addBox(0.0F, -0.25F, -0.25F, 2.2F, 0.5F, 0.5F),
                PartPose.offsetAndRotation(1.4F, legY, 1.2F, 0.15F, -0.45F, 0.2F));
        legRR.addOrReplaceChild("leg_rr_lower",
                CubeListBuilder.create().texOffs(30, 34).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 3.2F, 0.5F),
                PartPose.offsetAndRotation(2.1F, 0.0F, 0.0F, 0.0F, 0.0F, -0.45F));

        // Texture is 64×64; every texOffs above must stay within that sheet.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Called each frame. The first matching state branch returns early, so at most one of angry,
     * building, grooming or flying applies, and only parts that branch sets are posed by it.
     */
    @Override
    public void setupAnim(PotterWaspRenderState state) {
        // The superclass handling runs first, before any part is changed for this frame.
        super.setupAnim(state);
        float ageInTicks = state.ageInTicks;
        float speed = state.walkAnimationSpeed;
        float pos = state.walkAnimationPos;

        // Shrink the whole model and shift it down to stay on the ground
        float s = 0.45F;
        // Scaling is uniform, so proportions are kept while the wasp shrinks to 45% of its modeled
        // size.
        this.root.xScale = s;
        this.root.yScale = s;
        this.root.zScale = s;
        // 13.2 equals 24 × (1 − 0.45), moving the shrunken model down so its feet stay at ground
        // level; change this together with s.
        this.root.y = 13.200001F;

        // Clay ball only shown while carrying clay
        this.clayBall.visible = state.isCarryingClay;

        // Antennas: slow, subtle mirrored wiggle
        float antWave = Mth.sin(ageInTicks * 0.22F) * 0.10F;
        // antWave stays within ±0.10, so the left antenna swings between −0.35 and −0.15 rad while
        // the right mirrors it between 0.35 and 0.15.
        this.antL.yRot = -0.25F + antWave;
        this.antR.yRot = 0.25F - antWave;

        // Gaster: gentle breathing
        float breathe = Mth.sin(ageInTicks * 0.18F) * 0.06F;
        // Baseline abdomen pitch of 0.35 ± 0.06; the angry and building branches overwrite it with
        // their own values.
        this.gaster.xRot = 0.35F + breathe;

        // Airborne is taken from the ground flag alone, so a wasp that is off the ground for any
        // reason gets the flight pose unless a higher-priority state applies.
        boolean flying = !state.isOnGround;

        // Highest priority: an angry wasp shows this pose even while building, grooming or flying.
        if (state.isAngry) {
            // Warning: body pitched, gaster curled and pulsing, front legs raised, wings tense
            this.bodyBase.xRot = -0.25F;
            // Curl ranges 0.7 to 1.1 rad, pulsing about three times faster than the 0.18 breathing
            // rate.
            this.gaster.xRot = 0.9F + Mth.sin(ageInTicks * 0.6F) * 0.2F;
            this.legFLUpper.xRot = -0.7F;
            this.legFRUpper.xRot = -0.7F;
            // Both wings share one sine with opposite signs, so they flick symmetrically around
            // ±0.65.
            this.wingL.zRot = -0.65F + Mth.sin(ageInTicks * 1.5F) * 0.3F;
            this.wingR.zRot = 0.65F - Mth.sin(ageInTicks * 1.5F) * 0.3F;
            return;
        }

        // Checked only when not angry; uses one shared shape wave so head, legs and gaster move in
        // sync.
        if (state.isBuilding) {
            // "Sculpting": front legs on clay, small rhythmic taps (shaping motion)
            float shape = Mth.sin(ageInTicks * 0.8F) * 0.25F;
            // Example: at peak shape = 0.25, head pitches 0.375, left front leg 0.35 and right
            // front leg −0.15, giving the alternating tapping motion.
            this.head.xRot = 0.3F + shape * 0.3F;
            this.legFLUpper.xRot = 0.1F + shape;
            this.legFRUpper.xRot = 0.1F - shape;
            this.gaster.xRot = 0.45F + shape * 0.15F;
            // Wings: folded softly, minimal motion
            this.wingL.zRot = -0.4F + Mth.sin(ageInTicks * 0.4F) * 0.1F;
            this.wingR.zRot = 0.4F - Mth.sin(ageInTicks * 0.4F) * 0.1F;
            return;
        }

        // Front legs swing in opposite phase between about −0.8 and −0.1 rad, and the head yaws up
        // to ±0.07 with them.
        if (state.isGrooming) {
            // Front legs rub in alternation, head turns slightly with them
            float groom = Mth.sin(ageInTicks * 0.5F) * 0.35F;
            this.legFLUpper.xRot = -0.45F + groom;
            this.legFRUpper.xRot = -0.45F - groom;
            this.head.yRot = groom * 0.2F;
            return;
        }

        if (flying) {
            // Wing flap
            float flap = Mth.sin(ageInTicks * 1.8F) * 0.65F;
            // flap spans ±0.65 around the ±0.3 rest angle, so each wing sweeps from about −0.95 to
            // 0.35 rad (mirrored on the right).
            this.wingL.zRot = -0.3F + flap;
            this.wingR.zRot = 0.3F - flap;
            this.wingL.xRot = 0.1F;
            this.wingR.xRot = 0.1F;
            this.wingL.yRot = 0.0F;
            this.wingR.yRot = 0.0F;
            // Legs tucked back under the body
            this.legFLUpper.xRot = 0.45F;
            // Legs are pitched further back toward the rear (0.45, 0.55, 0.75) so the pairs fold
            // progressively under the abdomen.
            this.legFRUpper.xRot = 0.45F;
            this.legMLUpper.xRot = 0.55F;
            this.legMRUpper.xRot = 0.55F;
            this.legRLUpper.xRot = 0.75F;
            this.legRRUpper.xRot = 0.75F;
            // Body slight pitch
            this.bodyBase.xRot = 0.15F + Mth.sin(ageInTicks * 0.15F) * 0.05F;
            // Pitch oscillates slowly between 0.10 and 0.20 rad, giving a gentle bob while flying.
            return;
        }

        // On ground: reset body pose
        this.bodyBase.xRot = 0.0F;

        // Wings closed, neat
        this.wingL.zRot = -0.3F;
        // Ground wing angles are set explicitly because the flying and angry branches change the
        // same rotations.
        this.wingR.zRot = 0.3F;
        this.wingL.xRot = 0.25F;
        this.wingR.xRot = 0.25F;
        this.wingL.yRot = 0.08F;
        this.wingR.yRot = -0.08F;

        // Ground walk; legs only swing when moving
        boolean walking = speed > 0.01F;
        // Below 0.01 speed both phase and amplitude are zero, so legs hold their static offsets
        // instead of drifting with a leftover walk position.
        float walkPhase = walking ? pos * 2.8F : 0.0F;
        float legSwing = walking ? 0.35F : 0.0F;

        // Example: pos = 0.5 gives walkPhase 1.4, sin ≈ 0.985, so g1 ≈ 0.345.
        float g1 = Mth.sin(walkPhase) * legSwing;
        // Adding π negates the sine, so g2 is always −g1 (−0.345 in the example above).
        float g2 = Mth.sin(walkPhase + (float) Math.PI) * legSwing;

        // Alternating tripod gait
        this.legFLUpper.xRot = 0.2F + g1;
        // One tripod (left front, right middle, left rear) moves with g1; with g1 ≈ 0.345 the left
        // front leg pitches to about 0.545.
        this.legMRUpper.xRot = g1;
        this.legRLUpper.xRot = 0.15F + g1;

        // The opposite tripod uses g2, so in the same example the right front leg sits at about
        // −0.145 while the first tripod swings forward.
        this.legFRUpper.xRot = 0.2F + g2;
        this.legMLUpper.xRot = g2;
        this.legRRUpper.xRot = 0.15F + g2;
    }
}
