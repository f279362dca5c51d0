// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** A creature's model: a baked part tree that setupAnim poses from a render state. */
public abstract class EntityModel<T extends EntityRenderState> {
    protected final ModelPart root;

    protected EntityModel(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() { return root; }

    /** Starts each frame from the baked pose; subclasses then move their parts. */
    public void setupAnim(T state) {
        root.getAllParts().forEach(ModelPart::resetPose);
    }
}
