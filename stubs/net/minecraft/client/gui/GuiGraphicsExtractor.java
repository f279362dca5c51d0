// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Takes one GUI frame's drawing. Nothing is shown: every fill, outline, item and text is recorded in order. */
public class GuiGraphicsExtractor {
    public record Fill(int x0, int y0, int x1, int y1, int color) {}
    public record Outline(int x, int y, int width, int height, int color) {}
    public record ItemDrawn(ItemStack stack, int x, int y) {}
    public record TextDrawn(String text, int x, int y, int color, boolean shadow) {}

    private final List<Fill> fills = new ArrayList<>();
    private final List<Outline> outlines = new ArrayList<>();
    private final List<ItemDrawn> items = new ArrayList<>();
    private final List<TextDrawn> texts = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills.add(new Fill(x0, y0, x1, y1, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        outlines.add(new Outline(x, y, width, height, color));
    }

    public void item(ItemStack stack, int x, int y) {
        items.add(new ItemDrawn(stack, x, y));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        texts.add(new TextDrawn(text.text(), x, y, color, shadow));
    }

    public List<Fill> fills() { return fills; }
    public List<Outline> outlines() { return outlines; }
    public List<ItemDrawn> items() { return items; }
    public List<TextDrawn> texts() { return texts; }
}
