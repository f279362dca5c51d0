// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.network.syncher;

/** The kind of value an entity data slot holds. */
public record EntityDataSerializer<T>(Class<T> type) {
    public EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
