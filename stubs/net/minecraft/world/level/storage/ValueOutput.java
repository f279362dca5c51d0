// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.storage;

/** Where an entity or block entity writes the values it keeps across a save. */
public interface ValueOutput {
    void putBoolean(String key, boolean value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putDouble(String key, double value);
    void putString(String key, String value);
}
