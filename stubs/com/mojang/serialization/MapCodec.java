// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package com.mojang.serialization;

/** A codec names how a value is read and written; saving is not rebuilt here, so it only keeps what it makes. */
public final class MapCodec<A> {
    private final Class<?> type;

    public MapCodec(Class<?> type) { this.type = type; }

    public Class<?> type() { return type; }
}
