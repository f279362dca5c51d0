// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A value with the key it stands under and the tags it carries. */
public interface Holder<T> {
    T value();

    default boolean is(ResourceKey<T> key) { return false; }

    default boolean is(TagKey<T> tag) { return false; }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A registered value: its key and the tags it is in. */
    record Reference<T>(ResourceKey<T> key, T value, Set<TagKey<T>> tags) implements Holder<T> {
        @Override public boolean is(ResourceKey<T> other) { return key == other; }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
    }
}
