// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.neoforged.fml.config;

/** A config a mod registered: its type, its spec and the file it would be saved as. */
public record ModConfig(Type type, IConfigSpec spec, String modId) {
    public String getFileName() { return modId + "-" + type.name().toLowerCase() + ".toml"; }

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
