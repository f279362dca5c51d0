// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

/** What a renderer needs of an entity for one frame, taken from it before drawing. */
public class EntityRenderState {
    public EntityType<?> entityType;
    public float ageInTicks;
    public boolean isInvisible;
    public boolean appearsGlowing;
    /** Block light in bits 4-7, sky light in bits 20-23. */
    public int lightCoords = 0xF000F0;
}
