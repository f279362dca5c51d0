// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.resources.sounds;

/** A sound that updates itself every client tick while it plays, and may stop itself. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
