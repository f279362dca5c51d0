// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The GUI font, as widths only: a space is 4 pixels, every other character 6, and a formatting code
 * (§ and the letter after it) takes no room. split wraps text at spaces to fit a width, breaking a word
 * only when it is wider than a whole line; a wrapped line starts with the formatting in force.
 */
public class Font {
    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int c = text.codePointAt(i);
            if (c == '§' && i + 1 < text.length()) i++;
            else width += c == ' ' ? 4 : 6;
        }
        return width;
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String style = "";
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ", -1)) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && width(candidate) > maxWidth) {
                lines.add(FormattedCharSequence.forward(line.toString()));
                style = styleAtEnd(style, line.toString());
                candidate = style + word;
            }
            line = new StringBuilder(candidate);
            while (width(line.toString()) > maxWidth) {
                int cut = fit(line.toString(), maxWidth);
                lines.add(FormattedCharSequence.forward(line.substring(0, cut)));
                style = styleAtEnd(style, line.substring(0, cut));
                line = new StringBuilder(style + line.substring(cut));
            }
        }
        if (width(line.toString()) > 0 || lines.isEmpty()) lines.add(FormattedCharSequence.forward(line.toString()));
        return lines;
    }

    /** How many chars of the text fit in the width (at least one character). */
    private int fit(String text, int maxWidth) {
        int end = text.offsetByCodePoints(0, 1);
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            if (text.charAt(end) == '§' && next < text.length()) next++;
            if (width(text.substring(0, next)) > maxWidth) break;
            end = next;
        }
        return end;
    }

    /** The formatting in force after the text: the last colour code and the codes after it (§r clears it). */
    private static String styleAtEnd(String style, String text) {
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) != '§') continue;
            char code = Character.toLowerCase(text.charAt(++i));
            if (code == 'r') style = "";
            else if ("0123456789abcdef".indexOf(code) >= 0) style = "§" + code;
            else style += "§" + code;
        }
        return style;
    }
}
