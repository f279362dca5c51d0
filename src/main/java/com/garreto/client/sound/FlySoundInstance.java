/*
 * A short fly buzz that follows its fly and ends itself after at most 50 ticks, or earlier when
 * the fly dies or is removed, lands, grooms, feeds, nearly stops moving horizontally, or is more
 * than 4.5 blocks from the player. ClientSoundHandler starts these bursts behind a random
 * cooldown, so the cap here bounds each burst.
 */
package com.garreto.client.sound;

import com.garreto.entity.FlyEntity;
import com.garreto.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class FlySoundInstance extends AbstractTickableSoundInstance {
    private final FlyEntity fly;
    private static final float MAX_HEARING_DISTANCE = 4.5f;
    private static final float BASE_VOLUME = 0.18f;
    /**
     * Counts tick calls on this instance and is never reset, so each instance allows exactly one
     * burst.
     */
    private int playTicks = 0;
    private static final int MAX_BURST_TICKS = 50;

    public FlySoundInstance(FlyEntity fly) {
        super(ModSounds.FLY_BUZZ.get(), SoundSource.AMBIENT, SoundInstance.createUnseededRandom());
        this.fly = fly;
        this.x = fly.getX();
        this.y = fly.getY();
        this.z = fly.getZ();
        this.looping = false;
        this.delay = 0;
        this.volume = BASE_VOLUME;
        // The pitch varies per instance between 1.05 and 1.20.
        this.pitch = 1.05f + RandomSource.create().nextFloat() * 0.15f;
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Counting before any other check means the 50-tick cap applies whatever else happens.
        playTicks++;

        // The burst stops on the 51st tick, about 2.5 seconds at 20 ticks per second.
        if (playTicks > MAX_BURST_TICKS) {
            this.volume = 0.0f;
            this.stop();
            return;
        }

        if (fly == null || fly.isRemoved() || !fly.isAlive()) {
            this.volume = 0.0f;
            this.stop();
            return;
        }

        // These conditions are the inverse of the handler's start check, so a fly that no longer
        // qualifies is silenced on its next tick.
        if (fly.onGround() || fly.isGrooming() || fly.isFeeding() || fly.getDeltaMovement().horizontalDistanceSqr() <= 0.0005) {
            this.volume = 0.0f;
            this.stop();
            return;
        }

        this.x = fly.getX();
        this.y = fly.getY();
        this.z = fly.getZ();

        if (mc.player != null) {
            double distanceSq = mc.player.distanceToSqr(fly);
            // 4.5 squared is 20.25 blocks squared.
            if (distanceSq > MAX_HEARING_DISTANCE * MAX_HEARING_DISTANCE) {
                this.volume = 0.0f;
                this.stop();
            }
        }
    }
}
