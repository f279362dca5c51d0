// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** en_us texts, read from assets/<namespace>/lang/en_us.json on the classpath for every namespace registered. */
public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> texts = new HashMap<>();

    /** The texts of every namespace registered so far (a namespace registered later is read on the next call). */
    public static synchronized Language getInstance() {
        // A namespace with no registered item is never read; the host reads every namespace's
        // language file.
        for (Identifier id : BuiltInRegistries.ITEM.keySet()) INSTANCE.load(id.getNamespace());
        return INSTANCE;
    }

    private void load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        if (texts.containsKey(path)) return;
        texts.put(path, "");
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
