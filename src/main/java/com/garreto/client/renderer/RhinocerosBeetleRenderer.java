/*
 * Renders the rhinoceros beetle mob with one fixed texture, a 0.18 shadow radius and no scale
 * override. Each frame extractRenderState copies the jousting, sap-feeding and hunkered flags from
 * the entity into the state object made by createRenderState. The model, baked from the layer
 * location declared on the model class, reads these flags.
 */
package com.garreto.client.renderer;

import com.garreto.client.model.RhinocerosBeetleModel;
import com.garreto.client.state.RhinocerosBeetleRenderState;
import com.garreto.entity.RhinocerosBeetleEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class RhinocerosBeetleRenderer
        extends MobRenderer<RhinocerosBeetleEntity, RhinocerosBeetleRenderState,
                            RhinocerosBeetleModel> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "nature", "textures/entity/rhinoceros_beetle.png");

    public RhinocerosBeetleRenderer(EntityRendererProvider.Context ctx) {
        super(ctx,
                new RhinocerosBeetleModel(
                        ctx.bakeLayer(RhinocerosBeetleModel.LAYER_LOCATION)),
                0.18f);
    }

    @Override
    public RhinocerosBeetleRenderState createRenderState() {
        return new RhinocerosBeetleRenderState();
    }

    @Override
    public void extractRenderState(RhinocerosBeetleEntity entity,
                                   RhinocerosBeetleRenderState state,
                                   float partialTick) {
        // The base call fills the common living-entity fields; these three flags are the only
        // beetle-specific data this renderer passes to the model.
        super.extractRenderState(entity, state, partialTick);
        state.isJousting   = entity.isJousting();
        state.isSapFeeding = entity.isSapFeeding();
        state.isHunkered   = entity.isHunkered();
    }

    @Override
    public Identifier getTextureLocation(RhinocerosBeetleRenderState state) {
        return TEXTURE;
    }
}
