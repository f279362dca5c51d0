/*
 * A one-shot ambient sound that follows a mob. The constructor places it at the mob with the given
 * volume and a slightly randomised pitch. Each tick, it either moves the sound to the mob's
 * current position or silences and stops it. It stops when its tick budget is used up, when the
 * mob is removed or dead, when the mob fails the supplied flying test, or when the local player is
 * too far away.
 */
package com.garreto.client.sound;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;

public class InsectFlightSoundInstance extends AbstractTickableSoundInstance {
   private final Mob insect;
   private final Predicate<Mob> isFlyingPredicate;
   private final float maxHearingDistance;
   private int elapsedTicks = 0;
   private final int maxDurationTicks;

   public InsectFlightSoundInstance(Mob insect, SoundEvent soundEvent, float baseVolume, float basePitch, float maxHearingDistance, int maxDurationTicks, Predicate<Mob> isFlyingPredicate) {
      super(soundEvent, SoundSource.AMBIENT, SoundInstance.createUnseededRandom());
      this.insect = insect;
      this.isFlyingPredicate = isFlyingPredicate;
      this.maxHearingDistance = maxHearingDistance;
      this.maxDurationTicks = maxDurationTicks;
      this.x = insect.getX();
      this.y = insect.getY();
      this.z = insect.getZ();
      this.looping = false;
      this.delay = 0;
      this.volume = baseVolume;
      // The pitch is shifted by at most 0.04 either way. For example, a draw of 0.75 gives (0.75 -
      // 0.5) * 0.08 = +0.02 over basePitch.
      this.pitch = basePitch + (RandomSource.create().nextFloat() - 0.5F) * 0.08F;
   }

   @Override
   public void tick() {
      Minecraft mc = Minecraft.getInstance();
      this.elapsedTicks++;
      // The counter is bumped first, so with maxDurationTicks of 100 the sound plays through tick
      // 100 and stops on tick 101.
      if (this.elapsedTicks > this.maxDurationTicks || insect == null || this.insect.isRemoved() || !this.insect.isAlive() || !this.isFlyingPredicate.test(this.insect)) {
         this.volume = 0.0F;
         this.stop();
      } else {
         this.x = this.insect.getX();
         this.y = this.insect.getY();
         this.z = this.insect.getZ();
         if (mc.player != null) {
            double distanceSq = mc.player.distanceToSqr(this.insect);
            // Squared distances are compared with 1.5 times the squared range. A range of 16
            // therefore stops the sound once the squared distance passes 384, about 19.6 blocks.
            if (distanceSq > this.maxHearingDistance * this.maxHearingDistance * 1.5) {
               this.volume = 0.0F;
               this.stop();
            }
         }
      }
   }
}
