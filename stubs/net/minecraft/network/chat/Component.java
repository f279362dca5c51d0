// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/** A text: plain, or a translation key looked up in the loaded language file. */
public interface Component {
    String getString();

    static Component literal(String text) {
        return new Literal(text);
    }

    static Component translatable(String key, Object... args) {
        return new Translatable(key, args);
    }

    record Literal(String text) implements Component {
        @Override public String getString() { return text; }
        @Override public String toString() { return text; }
    }

    record Translatable(String key, Object[] args) implements Component {
        @Override public String getString() {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            // Uses String.format; the host fills only %s and %1$s forms.
            return String.format(Language.getInstance().getOrDefault(key), shown);
        }
        @Override public String toString() { return getString(); }
    }
}
