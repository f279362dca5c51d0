/*
 * A single non-looping cricket chirp that follows its cricket's position each tick and stops
 * itself as soon as the cricket dies or is removed, stops chirping, leaves the ground, moves
 * horizontally, or ends up more than 7 blocks from the player. ClientSoundHandler starts a new
 * instance after each one ends, so these stop rules and the handler's start rules together decide
 * how long chirping lasts.
 */
package com.garreto.client.sound;

import com.garreto.entity.CricketEntity;
import com.garreto.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class CricketSoundInstance extends AbstractTickableSoundInstance {
    private final CricketEntity cricket;
    /**
     * Squared to 49 in tick, the same limit the handler applies before starting a chirp.
     */
    private static final float MAX_HEARING_DISTANCE = 7.0f;
    private static final float BASE_VOLUME = 0.22f;

    public CricketSoundInstance(CricketEntity cricket) {
        // The AMBIENT source puts the chirp under the ambient volume setting.
        super(ModSounds.CRICKET_CHIRP.get(), SoundSource.AMBIENT, SoundInstance.createUnseededRandom());
        this.cricket = cricket;
        // Seeding the position here makes the sound start at the cricket before the first tick
        // moves it.
        this.x = cricket.getX();
        this.y = cricket.getY();
        this.z = cricket.getZ();
        // Non-looping with no delay: one play of the event, after which the handler decides
        // whether to start another.
        this.looping = false;
        this.delay = 0;
        this.volume = BASE_VOLUME;
        // A fresh random pitch between 0.95 and 1.10 keeps neighbouring crickets from sounding
        // identical.
        this.pitch = 0.95f + RandomSource.create().nextFloat() * 0.10f;
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (cricket == null || cricket.isRemoved() || !cricket.isAlive()) {
            this.volume = 0.0f;
            this.stop();
            return;
        }

        // The 0.001 horizontal movement threshold matches the handler's start check, so a cricket
        // that starts walking is silenced within a tick.
        if (!cricket.isChirping() || !cricket.onGround() || cricket.getDeltaMovement().horizontalDistanceSqr() > 0.001) {
            this.volume = 0.0f;
            this.stop();
            return;
        }

        // Updated only after the stop checks, so a stopped sound keeps its last position.
        this.x = cricket.getX();
        this.y = cricket.getY();
        this.z = cricket.getZ();

        // With no player the distance check is skipped and the chirp keeps playing.
        if (mc.player != null) {
            double distanceSq = mc.player.distanceToSqr(cricket);
            if (distanceSq > MAX_HEARING_DISTANCE * MAX_HEARING_DISTANCE) {
                this.volume = 0.0f;
                this.stop();
            }
        }
    }
}
