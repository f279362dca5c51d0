/*
 * Defines a ladybug entity model: a fixed mesh with a body, pronotum, two elytra, a head with two
 * antennae and six two-segment legs, plus an animation that runs each frame from the render state.
 * createBodyLayer builds the part tree on a 64 by 64 texture. The constructor then fetches the
 * baked parts by the same string names, so a renamed child must change in both places. setupAnim
 * writes rotations and the body height each frame, choosing either a flying pose or a tripod
 * walking gait.
 */
package com.garreto.client.model;

import com.garreto.client.state.LadybugRenderState;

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

public class LadybugModel extends EntityModel<LadybugRenderState> {
	/**
	 * Layer id built from namespace "nature", path "ladybug" and layer name "main".
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
		Identifier.fromNamespaceAndPath("nature", "ladybug"), "main"
	);

	/**
	 * Every other part sits below body in the tree, so moving or tilting body carries the whole
	 * model.
	 */
	private final ModelPart body;
	private final ModelPart pronotum;
	private final ModelPart leftElytra;
	private final ModelPart rightElytra;
	private final ModelPart head;
	private final ModelPart antL;
	private final ModelPart antR;

	/**
	 * Each leg has an upper segment on the body and a lower segment parented to it, so the lower
	 * segment's rotation adds to the upper one's.
	 */
	private final ModelPart legFL, legFLLow;
	private final ModelPart legFR, legFRLow;
	private final ModelPart legML, legMLLow;
	private final ModelPart legMR, legMRLow;
	private final ModelPart legRL, legRLLow;
	private final ModelPart legRR, legRRLow;

	public LadybugModel(ModelPart root) {
		super(root);

		// Lookups follow the tree from createBodyLayer: head and legs under body, antennae under
		// head, lower legs under their upper legs.
		this.body = root.getChild("body");
		this.pronotum = this.body.getChild("pronotum");
		this.leftElytra = this.body.getChild("left_elytra");
		this.rightElytra = this.body.getChild("right_elytra");
		this.head = this.body.getChild("head");

		this.antL = this.head.getChild("antenna_l");
		this.antR = this.head.getChild("antenna_r");


		this.legFL = this.body.getChild("leg_fl");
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
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// Body pivot sits at y 21. setupAnim resets or bobs around this same 21.0, so the two
		// values must change together.
		PartDefinition body = root.addOrReplaceChild(
			"body",
			CubeListBuilder.create().texOffs(0, 45).addBox(-3.5F, 0.0F, -4.0F, 7.0F, 1.0F, 9.0F),
			PartPose.offset(0.0F, 21.0F, 0.0F)
		);

		body.addOrReplaceChild(
			"pronotum",
			CubeListBuilder.create().texOffs(0, 12).addBox(-3.5F, -2.3F, -6.0F, 7.0F, 2.0F, 2.0F),
			PartPose.offset(0.0F, 0.0F, 0.0F)
		);

		// Elytra pivot at the body origin, so their yRot in flight swings each half about the
		// body's centre line. Left spans x -5.5 to -0.5 and right spans 0.5 to 5.5, leaving a
		// one-unit gap.
		body.addOrReplaceChild(
			"left_elytra",
			CubeListBuilder.create().texOffs(0, 0).addBox(-5.5F, -2.5F, -4.0F, 5.0F, 2.0F, 9.0F),
			PartPose.offset(0.0F, 0.0F, 0.0F)
		);

		body.addOrReplaceChild(
			"right_elytra",
			CubeListBuilder.create().texOffs(30, 0).addBox(0.5F, -2.5F, -4.0F, 5.0F, 2.0F, 9.0F),
			PartPose.offset(0.0F, 0.0F, 0.0F)
		);

		// The four extra one-unit cubes start slightly in front of the head box's front face at z
		// -8.5, so they stick out from it.
		PartDefinition head = body.addOrReplaceChild(
			"head",
			CubeListBuilder.create()
				.texOffs(0, 18)
				.addBox(-2.5F, -2.0F, -8.5F, 5.0F, 3.0F, 3.0F)
				.texOffs(18, 18).addBox(-2.6F, -1.8F, -8.6F, 1.0F, 1.0F, 1.0F)
				.texOffs(24, 18).addBox(1.6F, -1.8F, -8.6F, 1.0F, 1.0F, 1.0F)
				.texOffs(30, 18).addBox(-2.3F, -1.6F, -8.7F, 1.0F, 1.0F, 1.0F)
				.texOffs(36, 18).addBox(1.3F, -1.6F, -8.7F, 1.0F, 1.0F, 1.0F),
			PartPose.offset(0.0F, 0.0F, 0.0F)
		);

		// Antennae pivot at the top front of the head (y -2, z -8) and their boxes reach 2 units
		// upward, so xRot tilts them from the base.
		head.addOrReplaceChild(
				"antenna_l",
				CubeListBuilder.create().texOffs(0, 25).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
				PartPose.offset(-1.7F, -2.0F, -8.0F)
			);

		head.addOrReplaceChild(
				"antenna_r",
				CubeListBuilder.create().texOffs(6, 25).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
				PartPose.offset(1.7F, -2.0F, -8.0F)
			);



		// Left legs use boxes from x -2 to 0 and right legs from 0 to 2. The lower segment's
		// offset of -2 on the left and 2 on the right puts its pivot at the outer end of the upper
		// box. The rest zRot of ±0.65 and lower ±0.5 match the walking baselines in setupAnim.
		PartDefinition legFL = body.addOrReplaceChild("leg_fl", CubeListBuilder.create().texOffs(0, 39).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-3.2F, 0.5F, -2.5F, 0.2F, -0.3F, -0.65F));

		legFL.addOrReplaceChild("leg_fl_low", CubeListBuilder.create().texOffs(0, 42).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-2.0F, 0.3F, 0.0F, 0.0F, 0.0F, -0.5F));

		PartDefinition legFR = body.addOrReplaceChild("leg_fr", CubeListBuilder.create().texOffs(8, 39).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(3.2F, 0.5F, -2.5F, 0.2F, 0.3F, 0.65F));

		legFR.addOrReplaceChild("leg_fr_low", CubeListBuilder.create().texOffs(8, 42).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(2.0F, 0.3F, 0.0F, 0.0F, 0.0F, 0.5F));

		PartDefinition legML = body.addOrReplaceChild("leg_ml", CubeListBuilder.create().texOffs(16, 39).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-3.2F, 0.5F, 0.5F, 0.0F, 0.0F, -0.65F));

		legML.addOrReplaceChild("leg_ml_low", CubeListBuilder.create().texOffs(16, 42).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-2.0F, 0.3F, 0.0F, 0.0F, 0.0F, -0.5F));

		PartDefinition legMR = body.addOrReplaceChild("leg_mr", CubeListBuilder.create().texOffs(24, 39).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(3.2F, 0.5F, 0.5F, 0.0F, 0.0F, 0.65F));

		legMR.addOrReplaceChild("leg_mr_low", CubeListBuilder.create().texOffs(24, 42).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(2.0F, 0.3F, 0.0F, 0.0F, 0.0F, 0.5F));

		PartDefinition legRL = body.addOrReplaceChild("leg_rl", CubeListBuilder.create().texOffs(32, 39).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-3.2F, 0.5F, 3.0F, -0.2F, 0.3F, -0.65F));

		legRL.addOrReplaceChild("leg_rl_low", CubeListBuilder.create().texOffs(32, 42).addBox(-2.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-2.0F, 0.3F, 0.0F, 0.0F, 0.0F, -0.5F));

		PartDefinition legRR = body.addOrReplaceChild("leg_rr", CubeListBuilder.create().texOffs(40, 39).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(3.2F, 0.5F, 3.0F, -0.2F, -0.3F, 0.65F));

		legRR.addOrReplaceChild("leg_rr_low", CubeListBuilder.create().texOffs(40, 42).addBox(0.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(2.0F, 0.3F, 0.0F, 0.0F, 0.0F, 0.5F));

		// All texOffs above assume this 64 by 64 texture size.
		return LayerDefinition.create(mesh, 64, 64);
	}

	@Override
	public void setupAnim(LadybugRenderState state) {
		// The base call runs before any part is posed here.
		super.setupAnim(state);
		float age = state.ageInTicks;
		float walkSpeed = state.walkAnimationSpeed;
		float walkPos = state.walkAnimationPos;

		if (state.isFlying) {
			this.leftElytra.yRot = -0.85f; this.leftElytra.zRot = -0.25f;
			this.rightElytra.yRot = 0.85f;  this.rightElytra.zRot = 0.25f;

			// Body pitches around -0.15 with a ±0.06 sway. y is pinned to 21.0 so a walking bob
			// does not carry into flight.
			this.body.xRot = -0.15f + Mth.sin(age * 0.2f) * 0.06f;
			this.body.y = 21.0f;

			this.antL.xRot = 0.3f + Mth.sin(age * 0.4f) * 0.15f;
			// Using cos for the right antenna keeps it a quarter cycle out of step with the left.
			this.antR.xRot = 0.3f + Mth.cos(age * 0.4f) * 0.15f;

			// flap is added to one leg of each pair and subtracted from the other, so left and
			// right swing opposite by ±0.1 around bases of -0.4, -0.3 and -0.2 from front to rear.
			float flap = Mth.sin(age * 0.6f) * 0.1f;
			this.legFL.xRot = -0.4f + flap;
			this.legFR.xRot = -0.4f - flap;
			this.legML.xRot = -0.3f - flap;
			this.legMR.xRot = -0.3f + flap;
			this.legRL.xRot = -0.2f + flap;
			this.legRR.xRot = -0.2f - flap;

			// Reset Z
			this.legFL.zRot = -0.3f; this.legFR.zRot = 0.3f;
			this.legML.zRot = -0.3f; this.legMR.zRot = 0.3f;
			this.legRL.zRot = -0.3f; this.legRR.zRot = 0.3f;

		} else {
			// Zeroing the elytra when grounded undoes the open flight pose.
			this.leftElytra.yRot = 0; this.leftElytra.zRot = 0;
			this.rightElytra.yRot = 0; this.rightElytra.zRot = 0;

			// Duas fases opostas por grupo de patas:
			// Tripoide A: FL + RL + MR  (pernas do lado esquerdo + mid direito)
			// Tripoide B: FR + ML + RR (mid esq + pernas do lado direito)
			float walkFreq  = walkSpeed > 0.05f ? walkPos * 3.5f : age * 0.25f;
			float walkAmp   = walkSpeed > 0.05f ? (0.4f + walkSpeed * 0.6f) : 0.22f;

			// sinA = tripoide A, sinB = tripoide B (defasado 180°)
			float sinA = Mth.sin(walkFreq) * walkAmp;
			// sin(x + π) equals -sin(x), so sinB is sinA negated and the two tripods always move
			// in opposite phase.
			float sinB = Mth.sin(walkFreq + (float)Math.PI) * walkAmp;

			// === ROTAÇÃO Y (stride para frente/trás) ===
			// Tripoide A: FL, MR, RL
			this.legFL.yRot = -0.3f + sinA * 0.6f;
			this.legMR.yRot =  0.0f + sinA * 0.6f;
			this.legRL.yRot =  0.3f + sinA * 0.6f;
			// Tripoide B: FR, ML, RR (onda oposta)
			this.legFR.yRot =  0.3f + sinB * 0.6f;
			this.legML.yRot =  0.0f + sinB * 0.6f;
			this.legRR.yRot = -0.3f + sinB * 0.6f;

			// === ROTAÇÃO Z (lift quando levanta — passo ligeiro) ===
			// Perna "levantada" = onda positiva; abaixa-se obliquamente
			float liftA = Math.max(0f, sinA) * 0.4f;
			float liftB = Math.max(0f, sinB) * 0.4f;

			// Lift is added on left legs and subtracted on right legs because their rest zRot
			// signs are mirrored, so both sides raise the same way.
			this.legFL.zRot = -0.65f + liftA;
			this.legMR.zRot =  0.65f - liftA;
			this.legRL.zRot = -0.65f + liftA;
			this.legFR.zRot =  0.65f - liftB;
			this.legML.zRot = -0.65f + liftB;
			this.legRR.zRot =  0.65f - liftB;

			// === ROTAÇÃO X (extensão — quando fica no chão estica) ===
			// Perna alta: esticada para trás (+X quando elevada)
			this.legFL.xRot = 0.2f + sinA * 0.3f;
			this.legFR.xRot = 0.2f + sinB * 0.3f;
			this.legML.xRot =       sinB * 0.3f;
			this.legMR.xRot =       sinA * 0.3f;
			this.legRL.xRot = -0.2f + sinA * 0.3f;
			this.legRR.xRot = -0.2f + sinB * 0.3f;

			// === PERNAS INFERIORES ===
			// Dobram conforme a perna sobe
			this.legFLLow.zRot = -0.5f - liftA * 0.35f;
			this.legFRLow.zRot =  0.5f + liftB * 0.35f;
			this.legMLLow.zRot = -0.5f - liftB * 0.35f;
			this.legMRLow.zRot =  0.5f + liftA * 0.35f;
			this.legRLLow.zRot = -0.5f - liftA * 0.35f;
			this.legRRLow.zRot =  0.5f + liftB * 0.35f;

			// === CORPO ===
			// Bob vertical sincronizado com o passo
			float bob = walkSpeed > 0.05f ? Math.abs(Mth.sin(walkFreq * 2f)) * 0.2f : Mth.sin(age * 0.15f) * 0.08f;
			this.body.y = 21.0f - bob;
			// Body pitches ±0.04 in step with the stride, but only while walking.
			this.body.xRot = walkSpeed > 0.05f ? Mth.sin(walkFreq) * 0.04f : 0f;

			// === CABEÇA ===
			this.head.xRot = Mth.sin(age * 0.12f) * 0.05f;
			this.head.yRot = Mth.sin(age * 0.08f) * 0.1f;

			// === ANTENAS ===
			this.antL.xRot = Mth.sin(age * 0.35f) * 0.22f;
			this.antR.xRot = Mth.sin(age * 0.40f + 0.5f) * 0.22f;
			this.antL.yRot = Mth.cos(age * 0.25f) * 0.15f;
			this.antR.yRot = Mth.cos(age * 0.28f + 0.3f) * 0.15f;
		}
	}
}
