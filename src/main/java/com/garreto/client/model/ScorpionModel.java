/*
 * Builds and animates a small scorpion model for the client renderer. createBodyLayer defines the
 * part tree on a 64x64 texture: a body base carrying the prosoma, the mesosoma, two arms with palm
 * and fingers, eight two-segment legs, and a seven-piece tail chain hanging off the mesosoma. The
 * constructor fetches those same parts by the names used there, so a rename must be made in both
 * places. Each frame, setupAnim reads a ScorpionRenderState, rescales the root, and picks one
 * pose: burrowed, threatening, stinging, or the default. The burrowed and threatening poses return
 * early, so the leg gait at the end runs only for the stinging and default poses.
 */
package com.garreto.client.model;

import com.garreto.client.state.ScorpionRenderState;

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

public class ScorpionModel extends EntityModel<ScorpionRenderState> {
    /**
     * Key under which the layer from createBodyLayer is registered and later baked into the root
     * part passed to the constructor.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("nature", "scorpion"), "main");

    /**
     * Kept so setupAnim can scale and position the whole tree, since every part descends from it.
     */
    private final ModelPart root;
    
    /**
     * Parent of every other part, so changing its y moves the whole scorpion, as the burrowed pose
     * does.
     */
    private final ModelPart bodyBase;
    private final ModelPart prosoma, cheliceraL, cheliceraR;
    private final ModelPart mesosoma;
    
    private final ModelPart armL, palmL, fingerL1, fingerL2;
    private final ModelPart armR, palmR, fingerR1, fingerR2;
    
    /**
     * Each segment is a child of the one before, with tail1 under mesosoma, so rotations add up
     * along the chain and the tip moves the most.
     */
    private final ModelPart tail1, tail2, tail3, tail4, tail5, telson, aculeus;
    
    /**
     * Each upper leg is a child of bodyBase and each lower leg a child of its upper, so a lower
     * segment's zRot is relative to its upper.
     */
    private final ModelPart leg1LUpper, leg1LLower, leg1RUpper, leg1RLower;
    private final ModelPart leg2LUpper, leg2LLower, leg2RUpper, leg2RLower;
    private final ModelPart leg3LUpper, leg3LLower, leg3RUpper, leg3RLower;
    private final ModelPart leg4LUpper, leg4LLower, leg4RUpper, leg4RLower;

    /**
     * Looks up each part by the exact name and nesting used in createBodyLayer; a name that is
     * missing or under a different parent makes getChild fail.
     */
    public ScorpionModel(ModelPart root) {
        super(root);
        this.root = root;
        
        this.bodyBase = root.getChild("body_base");
        this.prosoma = bodyBase.getChild("prosoma");
        this.cheliceraL = prosoma.getChild("chelicera_l");
        this.cheliceraR = prosoma.getChild("chelicera_r");
        this.mesosoma = bodyBase.getChild("mesosoma");

        this.armL = bodyBase.getChild("arm_l");
        this.palmL = armL.getChild("palm_l");
        this.fingerL1 = palmL.getChild("finger_l1");
        this.fingerL2 = palmL.getChild("finger_l2");

        this.armR = bodyBase.getChild("arm_r");
        this.palmR = armR.getChild("palm_r");
        this.fingerR1 = palmR.getChild("finger_r1");
        this.fingerR2 = palmR.getChild("finger_r2");

        this.tail1 = mesosoma.getChild("tail_1");
        this.tail2 = tail1.getChild("tail_2");
        this.tail3 = tail2.getChild("tail_3");
        this.tail4 = tail3.getChild("tail_4");
        this.tail5 = tail4.getChild("tail_5");
        this.telson = tail5.getChild("telson");
        this.aculeus = telson.getChild("aculeus");

        this.leg1LUpper = bodyBase.getChild("leg_1l_upper");
        this.leg1LLower = leg1LUpper.getChild("leg_1l_lower");
        this.leg1RUpper = bodyBase.getChild("leg_1r_upper");
        this.leg1RLower = leg1RUpper.getChild("leg_1r_lower");

        this.leg2LUpper = bodyBase.getChild("leg_2l_upper");
        this.leg2LLower = leg2LUpper.getChild("leg_2l_lower");
        this.leg2RUpper = bodyBase.getChild("leg_2r_upper");
        this.leg2RLower = leg2RUpper.getChild("leg_2r_lower");

        this.leg3LUpper = bodyBase.getChild("leg_3l_upper");
        this.leg3LLower = leg3LUpper.getChild("leg_3l_lower");
        this.leg3RUpper = bodyBase.getChild("leg_3r_upper");
        this.leg3RLower = leg3RUpper.getChild("leg_3r_lower");

        this.leg4LUpper = bodyBase.getChild("leg_4l_upper");
        this.leg4LLower = leg4LUpper.getChild("leg_4l_lower");
        this.leg4RUpper = bodyBase.getChild("leg_4r_upper");
        this.leg4RLower = leg4RUpper.getChild("leg_4r_lower");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // The 21.2 rest height here is the same value setupAnim restores for non-burrowed frames.
        PartDefinition bodyBase = partdefinition.addOrReplaceChild("body_base", CubeListBuilder.create(), PartPose.offset(0.0F, 21.2F, 0.0F));

        // Body parts
        PartDefinition prosoma = bodyBase.addOrReplaceChild("prosoma", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.0F, -1.0F, -3.2F, 4.0F, 1.7F, 4.2F), PartPose.offset(0.0F, 0.0F, 0.0F));
        
        // The offset z of -3.2 is the front face of the prosoma box, so both chelicerae sit on its
        // front edge, one on each side of the centre line.
        prosoma.addOrReplaceChild("chelicera_l", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-0.6F, -0.2F, -0.8F, 0.5F, 0.6F, 0.8F), PartPose.offset(-0.1F, 0.4F, -3.2F));
        prosoma.addOrReplaceChild("chelicera_r", CubeListBuilder.create()
                .texOffs(27, 0).addBox(0.1F, -0.2F, -0.8F, 0.5F, 0.6F, 0.8F), PartPose.offset(0.1F, 0.4F, -3.2F));

        // The offset z of 1.0 is where the prosoma box ends (-3.2 + 4.2), so the two body boxes
        // meet without a gap.
        PartDefinition mesosoma = bodyBase.addOrReplaceChild("mesosoma", CubeListBuilder.create()
                .texOffs(0, 6).addBox(-2.2F, -1.0F, 0.0F, 4.4F, 1.7F, 4.5F), PartPose.offset(0.0F, 0.0F, 1.0F));

        // Arms (Chelae)
        PartDefinition armL = bodyBase.addOrReplaceChild("arm_l", CubeListBuilder.create()
                .texOffs(18, 6).addBox(-2.2F, -0.5F, -1.0F, 2.4F, 1.0F, 1.4F), 
                PartPose.offsetAndRotation(-1.8F, 0.0F, -1.8F, 0.0F, 0.65F, 0.15F));
        // The palm pivots at x -2.0, near the outer end of the arm box (-2.2 to 0.2). Its yRot of
        // -0.95 partly undoes the arm's 0.65, so the palm ends up at a net -0.30 rad.
        PartDefinition palmL = armL.addOrReplaceChild("palm_l", CubeListBuilder.create()
                .texOffs(26, 6).addBox(-1.0F, -0.7F, -2.5F, 2.0F, 1.4F, 2.5F), 
                PartPose.offsetAndRotation(-2.0F, 0.0F, 0.0F, 0.0F, -0.95F, 0.0F));
        palmL.addOrReplaceChild("finger_l1", CubeListBuilder.create()
                .texOffs(36, 6).addBox(-0.8F, -0.4F, -2.0F, 0.8F, 0.8F, 2.0F), 
                PartPose.offset(0.0F, 0.0F, -2.4F));
        // Both fingers pivot at z -2.4, just inside the palm's front face at -2.5. setupAnim
        // rotates only finger_l2, so the claw opens by moving it against the static finger_l1.
        palmL.addOrReplaceChild("finger_l2", CubeListBuilder.create()
                .texOffs(42, 6).addBox(0.0F, -0.4F, -2.0F, 0.8F, 0.8F, 2.0F), 
                PartPose.offsetAndRotation(0.0F, 0.0F, -2.4F, 0.0F, 0.25F, 0.0F));

        // This arm mirrors arm_l, with negated x offsets, yRot and zRot; the box spans -0.2 to 2.2
        // so it extends toward +x.
        PartDefinition armR = bodyBase.addOrReplaceChild("arm_r", CubeListBuilder.create()
                .texOffs(18, 9).addBox(-0.2F, -0.5F, -1.0F, 2.4F, 1.0F, 1.4F), 
                PartPose.offsetAndRotation(1.8F, 0.0F, -1.8F, 0.0F, -0.65F, -0.15F));
        PartDefinition palmR = armR.addOrReplaceChild("palm_r", CubeListBuilder.create()
                .texOffs(26, 11).addBox(-1.0F, -0.7F, -2.5F, 2.0F, 1.4F, 2.5F), 
                PartPose.offsetAndRotation(2.0F, 0.0F, 0.0F, 0.0F, 0.95F, 0.0F));
        palmR.addOrReplaceChild("finger_r1", CubeListBuilder.create()
                .texOffs(36, 11).addBox(0.0F, -0.4F, -2.0F, 0.8F, 0.8F, 2.0F), 
                PartPose.offset(0.0F, 0.0F, -2.4F));
        // Only finger_r2 is animated, so its yRot is mirrored from finger_l2's in every pose.
        palmR.addOrReplaceChild("finger_r2", CubeListBuilder.create()
                .texOffs(42, 11).addBox(-0.8F, -0.4F, -2.0F, 0.8F, 0.8F, 2.0F), 
                PartPose.offsetAndRotation(0.0F, 0.0F, -2.4F, 0.0F, -0.25F, 0.0F));

        // Segmented tail
        PartDefinition t1 = mesosoma.addOrReplaceChild("tail_1", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-1.0F, -0.9F, 0.0F, 2.0F, 1.8F, 2.2F), 
                PartPose.offsetAndRotation(0.0F, -0.3F, 4.3F, 0.55F, 0.0F, 0.0F));
        
        // Each segment's offset z is 0.1 to 0.2 shorter than the parent box's depth (2.2 vs 2.0,
        // 2.0 vs 1.8, and so on), so joints overlap and no gap shows when the chain bends.
        PartDefinition t2 = t1.addOrReplaceChild("tail_2", CubeListBuilder.create()
                .texOffs(9, 14).addBox(-0.85F, -0.8F, 0.0F, 1.7F, 1.6F, 2.0F), 
                PartPose.offsetAndRotation(0.0F, 0.0F, 2.0F, 0.65F, 0.0F, 0.0F));
                
        PartDefinition t3 = t2.addOrReplaceChild("tail_3", CubeListBuilder.create()
                .texOffs(18, 14).addBox(-0.75F, -0.7F, 0.0F, 1.5F, 1.4F, 1.8F), 
                PartPose.offsetAndRotation(0.0F, 0.0F, 1.8F, 0.7F, 0.0F, 0.0F));
                
        PartDefinition t4 = t3.addOrReplaceChild("tail_4", CubeListBuilder.create()
                .texOffs(26, 14).addBox(-0.65F, -0.6F, 0.0F, 1.3F, 1.2F, 1.6F), 
                PartPose.offsetAndRotation(0.0F, 0.0F, 1.6F, 0.75F, 0.0F, 0.0F));
                
        // At rest, tail_1 to tail_5 pitch by 0.55 + 0.65 + 0.70 + 0.75 + 0.80 = 3.45 rad in total,
        // about 198 degrees. Positive xRot turns +z toward -y, so the chain curls up and back over
        // the body.
        PartDefinition t5 = t4.addOrReplaceChild("tail_5", CubeListBuilder.create()
                .texOffs(33, 14).addBox(-0.55F, -0.5F, 0.0F, 1.1F, 1.0F, 1.5F), 
                PartPose.offsetAndRotation(0.0F, 0.0F, 1.4F, 0.8F, 0.0F, 0.0F));
                
        PartDefinition telson = t5.addOrReplaceChild("telson", CubeListBuilder.create()
                .texOffs(40, 14).addBox(-0.7F, -0.7F, 0.0F, 1.4F, 1.4F, 1.8F), 
                PartPose.offsetAndRotation(0.0F, 0.0F, 1.4F, 0.45F, 0.0F, 0.0F));
                
        // The aculeus pivots at y 0.2, below the telson's centre line, and pitches a further 0.65
        // rad.
        telson.addOrReplaceChild("aculeus", CubeListBuilder.create()
                .texOffs(48, 14).addBox(-0.25F, -0.25F, 0.0F, 0.5F, 0.5F, 1.4F), 
                PartPose.offsetAndRotation(0.0F, 0.2F, 1.6F, 0.65F, 0.0F, 0.0F));

        // Legs
        float legY = 0.3F;
        
        // Upper boxes reach outward along -x on the left and +x on the right, with lengths 2.5,
        // 2.6, 2.8 and 3.0 from front to back. The z offsets -0.8, 0.1, 1.1 and 2.1 space the four
        // pairs about one unit apart.
        PartDefinition l1l = bodyBase.addOrReplaceChild("leg_1l_upper", CubeListBuilder.create()
                .texOffs(0, 20).addBox(-2.5F, -0.4F, -0.5F, 2.5F, 0.8F, 1.0F), 
                PartPose.offsetAndRotation(-1.8F, legY, -0.8F, 0.0F, -0.45F, -0.45F));
        // The lower segment pivots 0.1 short of the upper's end (-2.4 for length 2.5) and hangs
        // 2.8 down in +y. Its zRot of 0.85 and the upper's -0.45 are the same base values
        // setupAnim writes back each gait frame.
        l1l.addOrReplaceChild("leg_1l_lower", CubeListBuilder.create()
                .texOffs(0, 23).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.8F, 0.6F), 
                PartPose.offsetAndRotation(-2.4F, 0.0F, 0.0F, 0.0F, 0.0F, 0.85F));
        
        PartDefinition l1r = bodyBase.addOrReplaceChild("leg_1r_upper", CubeListBuilder.create()
                .texOffs(8, 20).addBox(0.0F, -0.4F, -0.5F, 2.5F, 0.8F, 1.0F), 
                PartPose.offsetAndRotation(1.8F, legY, -0.8F, 0.0F, 0.45F, 0.45F));
        l1r.addOrReplaceChild("leg_1r_lower", CubeListBuilder.create()
                .texOffs(8, 23).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.8F, 0.6F), 
                PartPose.offsetAndRotation(2.4F, 0.0F, 0.0F, 0.0F, 0.0F, -0.85F));

        // The yRot values for the left legs run -0.45, -0.15, 0.2 and 0.55, with the right legs
        // negated, fanning the front pairs forward and the rear pairs back.
        PartDefinition l2l = bodyBase.addOrReplaceChild("leg_2l_upper", CubeListBuilder.create()
                .texOffs(16, 20).addBox(-2.6F, -0.4F, -0.5F, 2.6F, 0.8F, 1.0F), 
                PartPose.offsetAndRotation(-1.8F, legY, 0.1F, 0.0F, -0.15F, -0.45F));
        l2l.addOrReplaceChild("leg_2l_lower", CubeListBuilder.create()
                .texOffs(16, 23).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.8F, 0.6F), 
                PartPose.offsetAndRotation(-2.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.85F));
        
        PartDefinition l2r = bodyBase.addOrReplaceChild("leg_2r_upper", CubeListBuilder.create()
                .texOffs(24, 20).addBox(0.0F, -0.4F, -0.5F, 2.6F, 0.8F, 1.0F), 
                PartPose.offsetAndRotation(1.8F, legY, 0.1F, 0.0F, 0.15F, 0.45F));
        l2r.addOrReplaceChild("leg_2r_lower", CubeListBuilder.create()
                .texOffs(24, 23).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.8F, 0.6F), 
                PartPose.offsetAndRotation(2.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.85F));

        PartDefinition l3l = bodyBase.addOrReplaceChild("leg_3l_upper", CubeListBuilder.create()
                .texOffs(32, 20).addBox(-2.8F, -0.4F, -0.5F, 2.8F, 0.8F, 1.0F), 
                PartPose.offsetAndRotation(-1.8F, legY, 1.1F, 0.0F, 0.2F, -0.45F));
        l3l.addOrReplaceChild("leg_3l_lower", CubeListBuilder.create()
                .texOffs(32, 23).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.8F, 0.6F), 
                PartPose.offsetAndRotation(-2.7F, 0.0F, 0.0F, 0.0F, 0.0F, 0.85F));
        
        PartDefinition l3r = bodyBase.addOrReplaceChild("leg_3r_upper", CubeListBuilder.create()
                .texOffs(40, 20).addBox(0.0F, -0.4F, -0.5F, 2.8F, 0.8F, 1.0F), 
                PartPose.offsetAndRotation(1.8F, legY, 1.1F, 0.0F, -0.2F, 0.45F));
        l3r.addOrReplaceChild("leg_3r_lower", CubeListBuilder.create()
                .texOffs(40, 23).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.8F, 0.6F), 
                PartPose.offsetAndRotation(2.7F, 0.0F, 0.0F, 0.0F, 0.0F, -0.85F));

        PartDefinition l4l = bodyBase.addOrReplaceChild("leg_4l_upper", CubeListBuilder.create()
                .texOffs(48, 20).addBox(-3.0F, -0.4F, -0.5F, 3.0F, 0.8F, 1.0F), 
                PartPose.offsetAndRotation(-1.8F, legY, 2.1F, 0.0F, 0.55F, -0.45F));
        l4l.addOrReplaceChild("leg_4l_lower", CubeListBuilder.create()
                .texOffs(48, 23).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.8F, 0.6F), 
                PartPose.offsetAndRotation(-2.9F, 0.0F, 0.0F, 0.0F, 0.0F, 0.85F));
        
        PartDefinition l4r = bodyBase.addOrReplaceChild("leg_4r_upper", CubeListBuilder.create()
                .texOffs(56, 20).addBox(0.0F, -0.4F, -0.5F, 3.0F, 0.8F, 1.0F), 
                PartPose.offsetAndRotation(1.8F, legY, 2.1F, 0.0F, -0.55F, 0.45F));
        l4r.addOrReplaceChild("leg_4r_lower", CubeListBuilder.create()
                .texOffs(56, 23).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 2.8F, 0.6F), 
                PartPose.offsetAndRotation(2.9F, 0.0F, 0.0F, 0.0F, 0.0F, -0.85F));

        // Every texOffs above, up to (56, 23), fits inside this 64x64 texture.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(ScorpionRenderState state) {
        // Called first, so the assignments below are the last word on each part for this frame.
        super.setupAnim(state);

        float ageInTicks = state.ageInTicks;
        float moveSpeed = state.walkAnimationSpeed;
        float scale = 0.7F;

        // Scaling the root by 0.7 shrinks every part, because all of them are under it; root.y is
        // set on the same frame as the scale.
        this.root.xScale = scale;
        this.root.yScale = scale;
        this.root.zScale = scale;
        this.root.y = 7.2000003F;

        // Sinks the body 2.3 units below its 21.2 rest height and flattens the tail to 0.15 rad
        // per segment (0.75 in total, against 3.45 at rest). It returns before the gait code, so
        // no leg rotation is set while burrowed.
        if (state.isBurrowed) {
            this.bodyBase.y = 23.5F; // Deep under
            this.tail1.xRot = 0.15F; this.tail1.yRot = 0.0F;
            this.tail2.xRot = 0.15F; this.tail2.yRot = 0.0F;
            this.tail3.xRot = 0.15F; this.tail3.yRot = 0.0F;
            this.tail4.xRot = 0.15F; this.tail4.yRot = 0.0F;
            this.tail5.xRot = 0.15F; this.tail5.yRot = 0.0F;
            
            this.armL.yRot = 0.2F; this.armR.yRot = -0.2F;
            this.fingerL2.yRot = 0.05F; this.fingerR2.yRot = -0.05F;
            
            this.cheliceraL.xRot = 0.0F; this.cheliceraR.xRot = 0.0F;
            return;
        }

        // Restores the layer's rest height after the burrowed branch moved it to 23.5.
        this.bodyBase.y = 21.2F;

        boolean isWalking = moveSpeed > 0.01F;
        float animPos = isWalking ? state.walkAnimationPos * 2.8F : 0.0F;

        // Step amplitude grows with speed and is capped at speed 1. For example, speed 0.5 gives
        // 0.35 + 0.15 = 0.5 rad, and any speed of 1 or more gives 0.65.
        float step = isWalking ? 0.35F + (Math.min(moveSpeed, 1.0F) * 0.3F) : 0.0F;

        // The two chelicerae move in opposite directions by up to 0.1 rad, with a period of
        // 2π/0.25, about 25 ticks.
        float idleChelicera = Mth.sin(ageInTicks * 0.25F) * 0.1F;
        this.cheliceraL.xRot = idleChelicera;
        this.cheliceraR.xRot = -idleChelicera;

        // Returns before the gait, so legs are not stepped while threatening. The tail pitches to
        // 0.75 + 0.85 + 0.90 + 0.95 + 0.90 = 4.35 rad in total, more than the 3.45 at rest.
        if (state.isThreatening) {
            float threatenShake = Mth.sin(ageInTicks * 1.6F) * 0.18F;
            
            // Arms out wide
            this.armL.xRot = -0.45F;
            this.armR.xRot = -0.45F;
            this.armL.yRot = 0.85F;
            this.armR.yRot = -0.85F;
            
            this.fingerL2.yRot = 0.45F;
            this.fingerR2.yRot = -0.45F;
            
            // Tail curled up and forward over the back
            this.tail1.xRot = 0.75F;
            this.tail2.xRot = 0.85F;
            this.tail3.xRot = 0.90F;
            this.tail4.xRot = 0.95F;
            this.tail5.xRot = 0.90F;
            
            // Subtle tail rattle
            this.tail4.yRot = threatenShake;
            // The shake repeats about every 3.9 ticks (2π/1.6). Amplitude grows down the chain,
            // 0.18, 0.27 and 0.36 rad, and adds to the yaw inherited from the segments above.
            this.tail5.yRot = threatenShake * 1.5F;
            this.telson.yRot = threatenShake * 2.0F;
            return;
        } else if (state.isStinging) {
            // The wave repeats about every 7 ticks (2π/0.9). tail1.xRot swings between 0.50 and
            // 1.40, and the swing shrinks toward tail4 while tail5 stays fixed at 0.80.
            float stingWave = Mth.sin(ageInTicks * 0.9F);
            this.tail1.xRot = 0.95F + (stingWave * 0.45F);
            this.tail2.xRot = 0.95F + (stingWave * 0.45F);
            this.tail3.xRot = 0.90F + (stingWave * 0.35F);
            this.tail4.xRot = 0.85F + (stingWave * 0.25F);
            this.tail5.xRot = 0.80F;
            
            this.tail1.yRot = Mth.cos(ageInTicks * 0.6F) * 0.15F;
            this.tail2.yRot = Mth.cos(ageInTicks * 0.6F) * 0.2F;
            this.tail3.yRot = Mth.cos(ageInTicks * 0.6F) * 0.25F;
            
            // Taking the absolute value keeps the snap in 0 to 0.45 and doubles its rate, giving a
            // snap about every 2.6 ticks. armL.yRot then moves between 0.5 and 0.365 as fingerL2
            // opens from 0 to 0.45.
            float clawSnap = Math.abs(Mth.sin(ageInTicks * 1.2F)) * 0.45F;
            this.armL.xRot = -0.35F;
            this.armR.xRot = -0.35F;
            this.armL.yRot = 0.5F - (clawSnap * 0.3F);
            this.armR.yRot = -0.5F + (clawSnap * 0.3F);
            this.fingerL2.yRot = clawSnap;
            this.fingerR2.yRot = -clawSnap;
        } else {
            // Continuous tail movement with more lifelike curves
            float tailSwayIdle = Mth.sin(ageInTicks * 0.09F) * 0.14F + (isWalking ? Mth.cos(animPos) * 0.18F : 0.0F);
            float tailBob = Mth.cos(ageInTicks * 0.07F) * 0.06F;
            
            // These base pitches equal the layer's rest values, so with no bob the tail keeps its
            // built curl; the bob is damped toward the tip (1.0, 0.8, 0.6, 0.4).
            this.tail1.xRot = 0.55F + tailBob;
            this.tail1.yRot = tailSwayIdle * 0.4F;
            
            this.tail2.xRot = 0.65F + (tailBob * 0.8F);
            this.tail2.yRot = tailSwayIdle * 0.6F;
            
            this.tail3.xRot = 0.70F + (tailBob * 0.6F);
            this.tail3.yRot = tailSwayIdle * 0.8F;
            
            this.tail4.xRot = 0.75F + (tailBob * 0.4F);
            this.tail4.yRot = tailSwayIdle * 1.0F;
            
            this.tail5.xRot = 0.80F;
            this.tail5.yRot = tailSwayIdle * 1.2F;
            
            this.telson.xRot = 0.45F + (Mth.sin(ageInTicks * 0.15F) * 0.05F);
            
            float pinchBreath = Mth.sin(ageInTicks * 0.10F) * 0.08F;
            // Clamping the sine at 0 means the fingers open past their 0.20 base only during the
            // positive half of each cycle of about 35 ticks, by up to 0.22 rad.
            float nibble = Math.max(0.0F, Mth.sin(ageInTicks * 0.18F)) * 0.22F;
            // The base yaw of 0.65 equals the arm's rest yRot from the layer, with breathing and
            // walk sway added; the right arm mirrors the left by sign.
            this.armL.yRot = 0.65F + pinchBreath + (isWalking ? Mth.sin(animPos) * 0.10F : 0.0F);
            this.armR.yRot = -0.65F - pinchBreath - (isWalking ? Mth.sin(animPos) * 0.10F : 0.0F);
            this.armL.xRot = isWalking ? Mth.cos(animPos) * 0.06F : 0.0F;
            this.armR.xRot = isWalking ? -Mth.cos(animPos) * 0.06F : 0.0F;
            this.fingerL2.yRot = 0.20F + nibble;
            this.fingerR2.yRot = -0.20F - nibble;
        }

        // Create gait phases with staggered offsets
        float phaseL1 = Mth.sin(animPos) * step;
        // phaseL1 drives left 1, right 2, left 3 and right 4, and phaseL3 drives the other four
        // legs. Each leg is therefore a quarter cycle out of step with its neighbour and with its
        // partner across the body.
        float phaseL3 = Mth.sin(animPos + 1.57F) * step; // ~90 deg offset
        
        this.leg1LUpper.xRot = phaseL1;
        this.leg2RUpper.xRot = phaseL1;
        this.leg3LUpper.xRot = phaseL1;
        this.leg4RUpper.xRot = phaseL1;

        this.leg1RUpper.xRot = phaseL3;
        this.leg2LUpper.xRot = phaseL3;
        this.leg3RUpper.xRot = phaseL3;
        this.leg4LUpper.xRot = phaseL3;

        // A leg lifts only while its phase is positive. For example, with step 0.5 at animPos 0,
        // phaseL1 is 0 and phaseL3 is 0.5, so lift3 is 0.125 and lift1 is 0.
        float lift1 = Math.max(0.0F, phaseL1) * 0.25F;
        float lift3 = Math.max(0.0F, phaseL3) * 0.25F;

        // Left uppers subtract the lift and right uppers add it, because the sides have mirrored
        // zRot signs, so the same lift raises legs on both sides. Each lower segment takes back
        // 40% of the lift. For example, lift3 0.125 gives leg1RUpper 0.575 and leg1RLower -0.80.
        this.leg1LUpper.zRot = -0.45F - lift1;
        this.leg1LLower.zRot =  0.85F - (lift1 * 0.4F);
        this.leg1RUpper.zRot =  0.45F + lift3;
        this.leg1RLower.zRot = -0.85F + (lift3 * 0.4F);

        this.leg2LUpper.zRot = -0.45F - lift3;
        this.leg2LLower.zRot =  0.85F - (lift3 * 0.4F);
        this.leg2RUpper.zRot =  0.45F + lift1;
        this.leg2RLower.zRot = -0.85F + (lift1 * 0.4F);

        this.leg3LUpper.zRot = -0.45F - lift1;
        this.leg3LLower.zRot =  0.85F - (lift1 * 0.4F);
        this.leg3RUpper.zRot =  0.45F + lift3;
        this.leg3RLower.zRot = -0.85F + (lift3 * 0.4F);

        // The base values -0.45 and 0.85 must match the zRot values in createBodyLayer, or a leg
        // would jump when it goes from rest to walking.
        this.leg4LUpper.zRot = -0.45F - lift3;
        this.leg4LLower.zRot =  0.85F - (lift3 * 0.4F);
        this.leg4RUpper.zRot =  0.45F + lift1;
        this.leg4RLower.zRot = -0.85F + (lift1 * 0.4F);
    }
}
