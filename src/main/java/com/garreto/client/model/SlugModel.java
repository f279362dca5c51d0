/*
 * Builds and animates a slug model from a SlugRenderState. The parts form one chain, head → mantle
 * → body → tail, so a rotation or shift on any part carries every later part with it. setupAnim
 * resets all parts each frame, then applies one of three poses: curled, feeding or crawling.
 * Curled takes precedence over feeding.
 */
package com.garreto.client.model;

import com.garreto.client.state.SlugRenderState;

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

public class SlugModel extends EntityModel<SlugRenderState> {
    /**
     * The renderer bakes the part tree by this key, so the layer from createBodyLayer has to be
     * registered under the same one.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "slug"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart leftTentacle;
    private final ModelPart rightTentacle;
    private final ModelPart mantle;
    private final ModelPart body;
    private final ModelPart tail;

    /**
     * Lookups follow the chain built in createBodyLayer, so names and parents there have to match.
     */
    public SlugModel(ModelPart root) {
        super(root);

        this.root = root;
        this.head = root.getChild("head");
        this.leftTentacle = head.getChild("left_tentacle");
        this.rightTentacle = head.getChild("right_tentacle");
        this.mantle = head.getChild("mantle");
        this.body = mantle.getChild("body");
        this.tail = body.getChild("tail");
    }

    /**
     * head is the only root child, at z -4. setupAnim later overwrites head.z with -4 minus the
     * wave, so both values have to stay equal or crawling shifts the rest position.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Head, with the two short lower feelers
        PartDefinition head = partdefinition.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0).addBox(-1.4F, -1.6F, -2.5F, 2.8F, 2.6F, 2.5F)
                        .texOffs(0, 6).addBox(-1.2F, 0.2F, -3.2F, 0.6F, 0.6F, 0.8F)
                        .texOffs(0, 6).addBox(0.6F, 0.2F, -3.2F, 0.6F, 0.6F, 0.8F),
                PartPose.offset(0.0F, 23.0F, -4.0F));

        // Eye stalks (upper tentacles)
        head.addOrReplaceChild("left_tentacle",
                CubeListBuilder.create().texOffs(6, 6).addBox(-0.3F, -3.0F, -0.3F, 0.6F, 3.0F, 0.6F),
                PartPose.offsetAndRotation(0.8F, -1.4F, -2.0F, -0.35F, 0.0F, 0.2F));
        // Mirror of the left stalk: x offset and z rotation negated.
        head.addOrReplaceChild("right_tentacle",
                CubeListBuilder.create().texOffs(6, 6).addBox(-0.3F, -3.0F, -0.3F, 0.6F, 3.0F, 0.6F),
                PartPose.offsetAndRotation(-0.8F, -1.4F, -2.0F, -0.35F, 0.0F, -0.2F));

        // Mantle (the saddle behind the head, over the breathing pore)
        PartDefinition mantle = head.addOrReplaceChild("mantle",
                CubeListBuilder.create().texOffs(12, 0).addBox(-1.7F, -2.0F, 0.0F, 3.4F, 3.0F, 3.5F),
                PartPose.ZERO);

        // Body
        PartDefinition body = mantle.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 10).addBox(-1.5F, -1.7F, 0.0F, 3.0F, 2.7F, 3.0F),
                PartPose.offset(0.0F, 0.0F, 3.5F));

        // Tapering tail
        body.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(14, 10).addBox(-1.1F, -1.2F, 0.0F, 2.2F, 2.2F, 3.0F),
                PartPose.offset(0.0F, 0.0F, 3.0F));

        // All texOffs above must fit this 64x64 sheet.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(SlugRenderState state) {
        super.setupAnim(state);
        // Must run before the branches, which only set the values they change.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        float age = state.ageInTicks;

        // Checked first, so a slug that is both curled and feeding shows the curl.
        if (state.isCurled) {
            // Curled up: eye stalks pulled in, head tucked, body bent round into a C
            this.leftTentacle.yScale = 0.2F;
            this.rightTentacle.yScale = 0.2F;
            this.head.xRot = 0.35F;
            // Yaw builds up along the chain: 0.8 + 0.7 + 0.9 + 0.9 = 3.3 radians (about 189°) at
            // the tail, which bends the body round into the C.
            this.head.yRot = 0.8F;
            this.mantle.yRot = 0.7F;
            this.body.yRot = 0.9F;
            this.tail.yRot = 0.9F;

            // Slow breathing of the mantle
            this.mantle.yScale = 1.0F + Mth.sin(age * 0.1F) * 0.03F;
        } else if (state.isFeeding) {
            // Feeding: head lowered to the food, rasping with a slow nod
            float rasp = Mth.sin(age * 0.5F);
            this.head.xRot = 0.3F + rasp * 0.08F;
            // The mantle is a child of head, so its net pitch is 0.3 - 0.3 plus the nod. This
            // keeps the back close to level while the head dips.
            this.mantle.xRot = -0.3F;
            this.leftTentacle.xRot = -0.1F + rasp * 0.05F;
            this.rightTentacle.xRot = -0.1F - rasp * 0.05F;
        } else {
            // Crawling: a wave of muscle runs down the foot, stretching and shortening it
            float limbSwing = state.walkAnimationPos;
            float limbSwingAmount = state.walkAnimationSpeed;

            // Full wave while moving, a faint one at rest
            float waveStrength = limbSwingAmount > 0.01F ? 1.0F : 0.15F;
            float wave = Mth.sin(limbSwing * 1.2F) * waveStrength;

            // head is the root, so this shift moves the whole slug. Example: wave 1 gives head.z
            // -4.4, body zScale 1.08 and tail zScale 0.92, so the body stretches while the tail
            // shortens.
            this.head.z = -4.0F - wave * 0.4F;
            this.body.zScale = 1.0F + wave * 0.08F;
            this.tail.zScale = 1.0F - wave * 0.08F;
            this.head.yRot = Mth.sin(age * 0.05F) * 0.1F;

            // Eye stalks sway as it feels its way
            this.leftTentacle.xRot = -0.35F + Mth.sin(age * 0.15F) * 0.1F;
            // Cosine against the left stalk's sine keeps the two stalks a quarter cycle apart.
            this.rightTentacle.xRot = -0.35F + Mth.cos(age * 0.15F) * 0.1F;
            this.leftTentacle.zRot = 0.2F + Mth.sin(age * 0.11F) * 0.08F;
            this.rightTentacle.zRot = -0.2F - Mth.cos(age * 0.11F) * 0.08F;
        }
    }
}
