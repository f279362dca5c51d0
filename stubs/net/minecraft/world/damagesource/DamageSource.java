// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity entity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public boolean is(ResourceKey<DamageType> key) { return type == key; }

    /** The entity that caused the damage. */
    @Nullable public Entity getEntity() { return entity; }

    @Override public String toString() { return "DamageSource(" + type.location() + (entity == null ? "" : ", " + entity) + ")"; }
}
