// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.renderer.state.level;

/** The camera of the frame being drawn (renderers pass it along; nothing of it is used here). */
public class CameraRenderState {
}
