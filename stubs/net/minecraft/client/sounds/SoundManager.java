// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * The client's sounds. Nothing is heard: play and stop are recorded, and a sound counts as active from
 * play until it is stopped (by stop, or by a tickable sound stopping itself on a tick); the length of
 * the sound's audio is not known here, so a sound does not end on its own.
 */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> stopped = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        played.add(sound);
        active.add(sound);
    }

    public void stop(SoundInstance sound) {
        if (active.remove(sound)) stopped.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** One client tick: every playing tickable sound updates, and those that stopped themselves end. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) stop(sound);
            }
        }
    }

    /** Every sound started, oldest first. */
    public List<SoundInstance> played() { return played; }

    /** Every sound ended, oldest first. */
    public List<SoundInstance> stopped() { return stopped; }
}
