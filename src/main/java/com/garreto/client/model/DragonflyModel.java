/*
 * Builds and animates a dragonfly model for the game client. createBodyLayer defines a body with a
 * head, a four-part chained tail, four flat wings and six legs on a 64 by 64 texture, and the
 * constructor looks up those parts by name. setupAnim first resets every part to its layer pose.
 * It then drives the tail and head from ageInTicks and chooses a flapping or a resting pose from
 * isFlying.
 */
package com.garreto.client.model;

import com.garreto.client.state.DragonflyRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public class DragonflyModel extends EntityModel<DragonflyRenderState> {
    /**
     * Kept so setupAnim can reset every part in the tree each frame.
     */
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    /**
     * tail1 through tailCerci form a chain, each the child of the one before, so their rotations
     * add up along the tail.
     */
    private final ModelPart tail1;
    private final ModelPart tail2;
    private final ModelPart tail3;
    private final ModelPart tailCerci;
    
    /**
     * The wings are flat slabs hinged at the body's sides, and only their zRot is animated.
     */
    private final ModelPart frontLeftWing;
    private final ModelPart frontRightWing;
    private final ModelPart backLeftWing;
    private final ModelPart backRightWing;
    
    /**
     * All six legs share one box and texture region; setupAnim changes only their xRot and zRot.
     */
    private final ModelPart frontLeftLeg;
    private final ModelPart frontRightLeg;
    private final ModelPart midLeftLeg;
    private final ModelPart midRightLeg;
    private final ModelPart hindLeftLeg;
    private final ModelPart hindRightLeg;

    /**
     * Resolves parts along the nesting built in createBodyLayer; each name must match a child
     * created there under the same parent.
     */
    public DragonflyModel(net.minecraft.client.model.geom.ModelPart root) {
        super(root);
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.tail1 = body.getChild("tail1");
        this.tail2 = tail1.getChild("tail2");
        this.tail3 = tail2.getChild("tail3");
        this.tailCerci = tail3.getChild("tail_cerci");
        
        this.frontLeftWing = body.getChild("front_left_wing");
        this.frontRightWing = body.getChild("front_right_wing");
        this.backLeftWing = body.getChild("back_left_wing");
        this.backRightWing = body.getChild("back_right_wing");
        
        this.frontLeftLeg = body.getChild("front_left_leg");
        this.frontRightLeg = body.getChild("front_right_leg");
        this.midLeftLeg = body.getChild("mid_left_leg");
        this.midRightLeg = body.getChild("mid_right_leg");
        this.hindLeftLeg = body.getChild("hind_left_leg");
        this.hindRightLeg = body.getChild("hind_right_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create()
            .texOffs(0, 0).addBox(-1.5F, -1.75F, -2.0F, 3.0F, 3.5F, 4.0F), 
            PartPose.offset(0.0F, 20.0F, 0.0F));

        // The two side boxes reach x ±2.8, which is 1.3 beyond the 3-wide head box on each side,
        // and a 1-unit box sits beneath the head.
        body.addOrReplaceChild("head", CubeListBuilder.create()
            .texOffs(24, 0).addBox(-1.5F, -1.5F, -3.0F, 3.0F, 3.0F, 3.0F)
            .texOffs(40, 0).addBox(0.8F, -1.0F, -2.5F, 2.0F, 2.0F, 2.0F)
            .texOffs(48, 0).addBox(-2.8F, -1.0F, -2.5F, 2.0F, 2.0F, 2.0F)
            .texOffs(40, 8).addBox(-0.5F, 1.0F, -2.2F, 1.0F, 1.0F, 1.0F), 
            PartPose.offset(0.0F, 0.0F, -2.0F));

        // Each tail pivot equals the previous segment's length along z (3, then 4, then 4), so
        // every segment hinges at the far end of the one before.
        PartDefinition tail1 = body.addOrReplaceChild("tail1", CubeListBuilder.create()
            .texOffs(0, 10).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 3.0F), 
            PartPose.offset(0.0F, -0.5F, 2.0F));
            
        PartDefinition tail2 = tail1.addOrReplaceChild("tail2", CubeListBuilder.create()
            .texOffs(0, 16).addBox(-0.9F, -0.9F, 0.0F, 1.8F, 1.8F, 4.0F), 
            PartPose.offset(0.0F, 0.0F, 3.0F));
            
        PartDefinition tail3 = tail2.addOrReplaceChild("tail3", CubeListBuilder.create()
            .texOffs(0, 22).addBox(-0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 4.0F), 
            PartPose.offset(0.0F, 0.0F, 4.0F));
            
        tail3.addOrReplaceChild("tail_cerci", CubeListBuilder.create()
            .texOffs(0, 28).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 2.0F), 
            PartPose.offset(0.0F, 0.0F, 4.0F));

        // Left wings extend in +x from a pivot at x 1.2 and right wings in −x from −1.2, so a zRot
        // swings each wing about its hinge at the body. The front pair is 9 long and the back pair
        // 8, and each left and right pair shares a texture region.
        body.addOrReplaceChild("front_left_wing", CubeListBuilder.create()
            .texOffs(0, 32).addBox(0.0F, 0.0F, -1.5F, 9.0F, 0.1F, 3.0F), 
            PartPose.offset(1.2F, -1.76F, -0.8F));
            
        body.addOrReplaceChild("front_right_wing", CubeListBuilder.create()
            .texOffs(0, 32).addBox(-9.0F, 0.0F, -1.5F, 9.0F, 0.1F, 3.0F), 
            PartPose.offset(-1.2F, -1.76F, -0.8F));
            
        body.addOrReplaceChild("back_left_wing", CubeListBuilder.create()
            .texOffs(24, 32).addBox(0.0F, 0.0F, -1.75F, 8.0F, 0.1F, 3.5F), 
            PartPose.offset(1.2F, -1.65F, 0.8F));
            
        body.addOrReplaceChild("back_right_wing", CubeListBuilder.create()
            .texOffs(24, 32).addBox(-8.0F, 0.0F, -1.75F, 8.0F, 0.1F, 3.5F), 
            PartPose.offset(-1.2F, -1.65F, 0.8F));

        // Each leg hangs 3 units down from its pivot; the pivots sit at z −1.2, 0 and 1.2 along
        // each side.
        body.addOrReplaceChild("front_left_leg", CubeListBuilder.create()
            .texOffs(24, 8).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F), 
            PartPose.offset(1.3F, 1.5F, -1.2F));
            
        body.addOrReplaceChild("front_right_leg", CubeListBuilder.create()
            .texOffs(24, 8).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F), 
            PartPose.offset(-1.3F, 1.5F, -1.2F));
            
        body.addOrReplaceChild("mid_left_leg", CubeListBuilder.create()
            .texOffs(24, 8).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F), 
            PartPose.offset(1.4F, 1.5F, 0.0F));
            
        body.addOrReplaceChild("mid_right_leg", CubeListBuilder.create()
            .texOffs(24, 8).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F), 
            PartPose.offset(-1.4F, 1.5F, 0.0F));
            
        body.addOrReplaceChild("hind_left_leg", CubeListBuilder.create()
            .texOffs(24, 8).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F), 
            PartPose.offset(1.3F, 1.5F, 1.2F));
            
        body.addOrReplaceChild("hind_right_leg", CubeListBuilder.create()
            .texOffs(24, 8).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F), 
            PartPose.offset(-1.3F, 1.5F, 1.2F));

        // The texture size matches the offsets used above.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    /**
     * Runs each frame with the current render state.
     */
    @Override
    public void setupAnim(DragonflyRenderState state) {
        super.setupAnim(state);
        // Resetting first returns every rotation not set below to its createBodyLayer value. The
        // resting branch sets no leg xRot, so without this reset the tucked flight pitch would
        // remain after landing.
        this.root.getAllParts().forEach(ModelPart::resetPose);
        
        float ageInTicksProp = state.ageInTicks;

        // Abdomen Motion
        this.tail1.xRot = Mth.sin(ageInTicksProp * 0.15f) * 0.08f;
        // All four tail terms share the 0.15 rate, one cycle per about 42 ticks, but each lags the
        // previous by 0.5 radians and the amplitude grows from 0.08 to 0.15. Because the segments
        // are chained, the bends add up and a wave runs toward the tip.
        this.tail2.xRot = Mth.sin(ageInTicksProp * 0.15f + 0.5f) * 0.10f;
        this.tail3.xRot = Mth.sin(ageInTicksProp * 0.15f + 1.0f) * 0.12f;
        this.tailCerci.xRot = Mth.sin(ageInTicksProp * 0.15f + 1.5f) * 0.15f;

        // Head Motion (Looking around)
        this.head.xRot = Mth.sin(ageInTicksProp * 0.1f) * 0.08f;
        // Yaw uses a slower rate than pitch (0.08 against 0.1), so the two head motions drift in
        // and out of step.
        this.head.yRot = Mth.cos(ageInTicksProp * 0.08f) * 0.1f;

        if (state.isFlying) {
            // One flap cycle takes 2π / 2.8 ≈ 2.2 ticks and swings to ±0.45.
            float flapSpeed = 2.8f;
            float flapMag = 0.45f;
            
            float flapVal = Mth.sin(ageInTicksProp * flapSpeed) * flapMag;
            
            // Front-left and back-right get flapVal and the other two get its negative, so each
            // pair is mirrored left to right and the front and back wings beat in opposite phase.
            // At ageInTicks = 0.56, flapVal ≈ 0.45, giving 0.45, −0.45, −0.45 and 0.45.
            this.frontLeftWing.zRot = flapVal;
            this.frontRightWing.zRot = -flapVal;
            this.backLeftWing.zRot = -flapVal;
            this.backRightWing.zRot = flapVal;

            // Legs tucked under thorax
            this.frontLeftLeg.xRot = 0.5f;
            this.frontRightLeg.xRot = 0.5f;
            this.midLeftLeg.xRot = 0.4f;
            this.midRightLeg.xRot = 0.4f;
            this.hindLeftLeg.xRot = 0.6f;
            this.hindRightLeg.xRot = 0.6f;
            
            // Roll is positive on the left legs and negative on the right, mirroring each pair.
            this.frontLeftLeg.zRot = 0.2f;
            this.frontRightLeg.zRot = -0.2f;
            this.midLeftLeg.zRot = 0.25f;
            this.midRightLeg.zRot = -0.25f;
            this.hindLeftLeg.zRot = 0.3f;
            this.hindRightLeg.zRot = -0.3f;
        } else {
            // Resting wings hold a small fixed spread, 0.12 at the front and 0.08 at the back,
            // mirrored left to right.
            this.frontLeftWing.zRot = 0.12f;
            this.frontRightWing.zRot = -0.12f;
            this.backLeftWing.zRot = 0.08f;
            this.backRightWing.zRot = -0.08f;
            
            // Legs spread out when walking/perching
            this.frontLeftLeg.zRot = 0.35f;
            this.frontRightLeg.zRot = -0.35f;
            this.midLeftLeg.zRot = 0.4f;
            this.midRightLeg.zRot = -0.4f;
            this.hindLeftLeg.zRot = 0.45f;
            this.hindRightLeg.zRot = -0.45f;
        }
    }
}
