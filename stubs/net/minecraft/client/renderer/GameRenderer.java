// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Draws the frames. Here only the GUI pass: the host's own HUD is not rebuilt, what mods draw after it is recorded. */
public class GameRenderer {
    /** One GUI frame: posts RenderGuiEvent.Post and gives back what was drawn. */
    public GuiGraphicsExtractor renderGui() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics;
    }
}
