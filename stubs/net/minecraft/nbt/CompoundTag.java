// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Saved data of one entity or block entity, kept in memory: written through ValueOutput, read back through ValueInput. */
public class CompoundTag implements ValueOutput, ValueInput {
    private final Map<String, Object> values = new HashMap<>();

    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
    @Override public void putInt(String key, int value) { values.put(key, value); }
    @Override public void putLong(String key, long value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    @Override public void putString(String key, String value) { values.put(key, value); }

    @Override public boolean getBooleanOr(String key, boolean fallback) { return get(key, Boolean.class).orElse(fallback); }
    @Override public int getIntOr(String key, int fallback) { return get(key, Integer.class).orElse(fallback); }
    @Override public Optional<Long> getLong(String key) { return get(key, Long.class); }
    @Override public double getDoubleOr(String key, double fallback) { return get(key, Double.class).orElse(fallback); }
    @Override public Optional<String> getString(String key) { return get(key, String.class); }

    /**
     * Exact type only: an int read by getLong is empty; the host converts numbers.
     */
    private <T> Optional<T> get(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }
}
