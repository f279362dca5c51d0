// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry entry named now and made at registration; get() answers once it is registered. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry " + key.location() + " is not registered yet");
        return value;
    }

    public Identifier getId() { return key.location(); }
    public ResourceKey<R> getKey() { return key; }

    void bind(T value) { this.value = value; }

    @Override public String toString() { return "DeferredHolder{" + key.location() + "}"; }
}
