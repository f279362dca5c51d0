/*
 * Builds the cricket's cube mesh and poses it each frame from a CricketRenderState. The thorax is
 * the root of every other part. The hind legs have two pieces, a thigh with a shin child, while
 * the other four legs are single cubes. setupAnim resets all parts and always moves the antennae.
 * It then applies one pose in priority order: the jump pose while isJumping, a wing-rubbing song
 * while isChirping, otherwise the walking gait.
 */
package com.garreto.client.model;

import com.garreto.client.state.CricketRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Field cricket: head with long antennae, thorax, abdomen with two cerci, the leathery forewings
 * folded flat on the back, four walking legs and two big jumping hind legs.
 */
public class CricketModel extends EntityModel<CricketRenderState> {

    /**
     * Kept so every part can be reset at the start of setupAnim.
     */
    private final ModelPart root;
    private final ModelPart thorax;
    private final ModelPart head;
    private final ModelPart antennaL;
    private final ModelPart antennaR;
    private final ModelPart abdomen;
    private final ModelPart wingL;
    private final ModelPart wingR;
    private final ModelPart legFL;
    private final ModelPart legFR;
    private final ModelPart legML;
    private final ModelPart legMR;
    private final ModelPart hindThighL;
    private final ModelPart hindShinL;
    private final ModelPart hindThighR;
    private final ModelPart hindShinR;

    public CricketModel(ModelPart root) {
        super(root);
        this.root = root;
        // Names and nesting must match createBodyLayer; the shins are looked up under their
        // thighs, not under the thorax.
        this.thorax = root.getChild("thorax");
        this.head = this.thorax.getChild("head");
        this.antennaL = this.head.getChild("antenna_l");
        this.antennaR = this.head.getChild("antenna_r");
        this.abdomen = this.thorax.getChild("abdomen");
        this.wingL = this.thorax.getChild("wing_l");
        this.wingR = this.thorax.getChild("wing_r");
        this.legFL = this.thorax.getChild("leg_fl");
        this.legFR = this.thorax.getChild("leg_fr");
        this.legML = this.thorax.getChild("leg_ml");
        this.legMR = this.thorax.getChild("leg_mr");
        this.hindThighL = this.thorax.getChild("hind_thigh_l");
        this.hindShinL = this.hindThighL.getChild("hind_shin_l");
        this.hindThighR = this.thorax.getChild("hind_thigh_r");
        this.hindShinR = this.hindThighR.getChild("hind_shin_r");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The thorax pivot sits at y 20.5 and z -1.5 in model space; every other part is placed
        // relative to it.
        PartDefinition thorax = root.addOrReplaceChild("thorax",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.5F, -1.2F, -2.0F, 3.0F, 2.4F, 3.0F),
                PartPose.offset(0.0F, 20.5F, -1.5F));

        // Big round head
        PartDefinition head = thorax.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 8).addBox(-1.5F, -1.4F, -2.4F, 3.0F, 2.8F, 2.4F)
                        .texOffs(10, 8).addBox(-1.7F, -1.0F, -1.8F, 0.4F, 1.0F, 1.0F)
                        .texOffs(13, 8).addBox(1.3F, -1.0F, -1.8F, 0.4F, 1.0F, 1.0F),
                PartPose.offset(0.0F, 0.0F, -2.0F));

        // Antennae longer than the body
        head.addOrReplaceChild("antenna_l",
                CubeListBuilder.create().texOffs(0, 14).addBox(-0.15F, -0.15F, -7.0F, 0.3F, 0.3F, 7.0F),
                PartPose.offsetAndRotation(-0.6F, -1.0F, -2.2F, -0.5F, -0.5F, 0.0F));
        // Mirrors antenna_l with yaw +0.5; each is 7 long on a 0.3 section and reaches forward
        // along -z from the head.
        head.addOrReplaceChild("antenna_r",
                CubeListBuilder.create().texOffs(0, 14).addBox(-0.15F, -0.15F, -7.0F, 0.3F, 0.3F, 7.0F),
                PartPose.offsetAndRotation(0.6F, -1.0F, -2.2F, -0.5F, 0.5F, 0.0F));

        // Abdomen, with the two cerci at its tip
        thorax.addOrReplaceChild("abdomen",
                CubeListBuilder.create()
                        .texOffs(16, 0).addBox(-1.6F, -1.2F, 0.0F, 3.2F, 2.4F, 5.0F)
                        .texOffs(16, 8).addBox(-1.2F, -0.3F, 5.0F, 0.3F, 0.3F, 2.5F)
                        .texOffs(16, 8).addBox(0.9F, -0.3F, 5.0F, 0.3F, 0.3F, 2.5F),
                PartPose.offset(0.0F, 0.0F, 1.0F));

        // Forewings, folded flat over the abdomen (the chirp is made by rubbing them together)
        thorax.addOrReplaceChild("wing_l",
                CubeListBuilder.create().texOffs(32, 0).addBox(-1.8F, 0.0F, 0.0F, 1.8F, 0.1F, 5.0F),
                PartPose.offset(0.0F, -1.3F, 0.2F));
        // Both wings share a pivot on the centre line; the left box extends to -x and the right to
        // +x, so at rest they lie side by side on the back.
        thorax.addOrReplaceChild("wing_r",
                CubeListBuilder.create().texOffs(32, 6).addBox(0.0F, 0.0F, 0.0F, 1.8F, 0.1F, 5.0F),
                PartPose.offset(0.0F, -1.3F, 0.2F));

        // Four walking legs
        float legY = 1.0F;
        // The four walking legs share one texture region and shape, 3 long; left and right differ
        // only in the sign of the x offset and of the roll.
        thorax.addOrReplaceChild("leg_fl",
                CubeListBuilder.create().texOffs(0, 24).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 3.0F, 0.5F),
                PartPose.offsetAndRotation(-1.2F, legY, -1.5F, 0.35F, 0.0F, 0.45F));
        thorax.addOrReplaceChild("leg_fr",
                CubeListBuilder.create().texOffs(0, 24).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 3.0F, 0.5F),
                PartPose.offsetAndRotation(1.2F, legY, -1.5F, 0.35F, 0.0F, -0.45F));
        thorax.addOrReplaceChild("leg_ml",
                CubeListBuilder.create().texOffs(0, 24).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 3.0F, 0.5F),
                PartPose.offsetAndRotation(-1.3F, legY, 0.3F, -0.1F, 0.0F, 0.5F));
        thorax.addOrReplaceChild("leg_mr",
                CubeListBuilder.create().texOffs(0, 24).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 3.0F, 0.5F),
                PartPose.offsetAndRotation(1.3F, legY, 0.3F, -0.1F, 0.0F, -0.5F));

        // Jumping hind legs: thick thigh raised along the abdomen, shin folded down under it
        PartDefinition thighL = thorax.addOrReplaceChild("hind_thigh_l",
                CubeListBuilder.create().texOffs(4, 24).addBox(-0.5F, -0.6F, 0.0F, 1.0F, 1.2F, 4.5F),
                PartPose.offsetAndRotation(-1.7F, 0.6F, 0.8F, 0.45F, -0.15F, 0.0F));
        // The shin hangs from z 4.4, near the end of the 4.5-long thigh, pitched -0.9 so it folds
        // back under the thigh.
        thighL.addOrReplaceChild("hind_shin_l",
                CubeListBuilder.create().texOffs(16, 24).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 5.0F, 0.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 4.4F, -0.9F, 0.0F, 0.0F));
        PartDefinition thighR = thorax.addOrReplaceChild("hind_thigh_r",
                CubeListBuilder.create().texOffs(4, 24).addBox(-0.5F, -0.6F, 0.0F, 1.0F, 1.2F, 4.5F),
                PartPose.offsetAndRotation(1.7F, 0.6F, 0.8F, 0.45F, 0.15F, 0.0F));
        thighR.addOrReplaceChild("hind_shin_r",
                CubeListBuilder.create().texOffs(16, 24).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 5.0F, 0.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 4.4F, -0.9F, 0.0F, 0.0F));

        // 64 by 64 is the texture size for the texOffs above.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(CricketRenderState state) {
        super.setupAnim(state);
        // Each frame starts from the layer pose, so any part a branch leaves alone, such as the
        // hind shins while walking, returns to its rest angle.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        float age = state.ageInTicks;
        float speed = state.walkAnimationSpeed;
        float pos = state.walkAnimationPos;

        // Antennae never stop feeling about
        this.antennaL.yRot = -0.5F + Mth.sin(age * 0.2F) * 0.15F;
        // sin and cos at frequencies 0.2 and 0.23 keep the antennae out of step; each yaw swings
        // ±0.15 around the layer's ∓0.5, and each pitch varies ±0.08 around -0.5.
        this.antennaR.yRot = 0.5F + Mth.cos(age * 0.23F) * 0.15F;
        this.antennaL.xRot = -0.5F + Mth.sin(age * 0.13F) * 0.08F;
        this.antennaR.xRot = -0.5F + Mth.cos(age * 0.13F) * 0.08F;

        // Checked first, so a cricket that is both jumping and chirping shows the jump pose; the
        // return skips the song and the walk.
        if (state.isJumping) {
            // In the air: hind legs kicked straight back, body stretched out, front legs reaching
            this.hindThighL.xRot = -0.1F;
            this.hindThighR.xRot = -0.1F;
            this.hindShinL.xRot = 1.3F;
            this.hindShinR.xRot = 1.3F;
            this.thorax.xRot = -0.2F;
            this.legFL.xRot = -0.6F;
            this.legFR.xRot = -0.6F;
            this.legML.xRot = 0.4F;
            this.legMR.xRot = 0.4F;
            return;
        }

        // Reached only when not jumping; the legs keep their rest pose while singing.
        if (state.isChirping) {
            // Song: forewings raised over the back and rubbed rapidly against each other
            float rub = Mth.sin(age * 3.0F) * 0.12F;
            // Both wings lift to pitch -0.6. The same rub value, ±0.12 on a cycle of about 2.1
            // ticks, is added to each roll, so the raised pair rocks together.
            this.wingL.xRot = -0.6F;
            this.wingR.xRot = -0.6F;
            this.wingL.zRot = -0.3F + rub;
            this.wingR.zRot = 0.3F + rub;
            return;
        }

        // Walking: alternating tripod gait, hind legs pushing; still when not moving
        boolean walking = speed > 0.01F;
        // Below speed 0.01, phase and stride are zero and all legs hold their rest angles; while
        // moving, the phase gains 2.8 radians per unit of walk position.
        float walkPhase = walking ? pos * 2.8F : 0.0F;
        float stride = walking ? 0.4F : 0.0F;
        float g1 = Mth.sin(walkPhase) * stride;
        // Adding π makes g2 equal to -g1, so the two leg groups always move in opposite phase.
        float g2 = Mth.sin(walkPhase + Mth.PI) * stride;

        // One group is front-left, middle-right and the left hind thigh; the offsets restore the
        // layer's rest pitches 0.35, -0.1 and 0.45. The hind thighs take 40% of the swing, at most
        // ±0.16 against ±0.4 for the other legs.
        this.legFL.xRot = 0.35F + g1;
        this.legMR.xRot = -0.1F + g1;
        this.hindThighL.xRot = 0.45F + g1 * 0.4F;

        // The opposite group: with g1 = 0.4 and g2 = -0.4, front-right goes to -0.05 while
        // front-left reaches 0.75.
        this.legFR.xRot = 0.35F + g2;
        this.legML.xRot = -0.1F + g2;
        this.hindThighR.xRot = 0.45F + g2 * 0.4F;
    }
}
