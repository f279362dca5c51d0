// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.storage;

import java.util.Optional;

/** Saved values read back on load; a missing key gives the fallback. */
public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);
    int getIntOr(String key, int fallback);
    Optional<Long> getLong(String key);
    double getDoubleOr(String key, double fallback);
    Optional<String> getString(String key);
}
