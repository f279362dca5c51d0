/*
 * Plays looping-style insect sounds on the client by starting a fresh short sound instance
 * whenever the previous one has ended and the insect still qualifies. Each post-tick of a client
 * entity runs tickBugSound, which checks range and behaviour per insect type and keeps one
 * SoundEntry per entity id in a static map. Crickets replay as soon as their chirp ends; flies and
 * the insects routed through handleFlightSound wait for a per-entity cooldown that counts down
 * each tick. An entity leaving the level or dying has its sound stopped and its entry removed, and
 * that is the only path that deletes entries.
 */
package com.garreto.client.sound;

import com.garreto.entity.BumblebeeEntity;
import com.garreto.entity.ButterflyEntity;
import com.garreto.entity.CricketEntity;
import com.garreto.entity.DragonflyEntity;
import com.garreto.entity.FireflyEntity;
import com.garreto.entity.FlyEntity;
import com.garreto.entity.LadybugEntity;
import com.garreto.entity.MosquitoEntity;
import com.garreto.entity.MothEntity;
import com.garreto.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "nature", value = Dist.CLIENT)
public class ClientSoundHandler {

    private static class SoundEntry {
        /**
         * The current or last sound for the entity; it is set to null when the sound is stopped
         * out of range, while the entry itself is kept.
         */
        SoundInstance instance;
        /**
         * Ticks left before another sound may start; it is decremented once per entity tick and is
         * not used for crickets.
         */
        int cooldown;
    }

    /**
     * Keyed by entity id and touched only from client event handlers; entries are created lazily
     * and removed only by stopSound.
     */
    private static final Map<Integer, SoundEntry> ACTIVE_SOUNDS = new HashMap<>();

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // Server-side ticks are ignored, so only the client level drives sounds.
        if (entity.level().isClientSide()) {
            tickBugSound(entity);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            // Removing the entry here keeps the map from holding ids of entities that are no
            // longer loaded.
            stopSound(event.getEntity().getId());
        }
    }

    public static void stopSound(int entityId) {
        // Removal happens before stopping, and an unknown id simply finds no entry and does
        // nothing.
        SoundEntry entry = ACTIVE_SOUNDS.remove(entityId);
        if (entry != null && entry.instance != null) {
            Minecraft.getInstance().getSoundManager().stop(entry.instance);
        }
    }

    private static void tickBugSound(Entity entity) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player or level nothing is started, stopped or counted down.
        if (mc.player == null || mc.level == null) return;

        int entityId = entity.getId();

        // A dead or removed entity loses its entry entirely, so its cooldown is discarded as well.
        if (!entity.isAlive() || entity.isRemoved()) {
            stopSound(entityId);
            return;
        }

        if (entity instanceof CricketEntity cricket) {
            double distanceSq = mc.player.distanceToSqr(cricket);
            // 49.0 is 7 blocks squared, the same limit CricketSoundInstance uses, and the movement
            // threshold matches its tick check, so both sides agree on when a chirp should play.
            boolean isChirpingNearPlayer = cricket.isAlive() && cricket.isChirping() && cricket.onGround() 
                    && cricket.getDeltaMovement().horizontalDistanceSqr() < 0.001 && distanceSq <= 49.0;
            
            SoundEntry entry = ACTIVE_SOUNDS.get(entityId);
            if (isChirpingNearPlayer) {
                // A chirp is non-looping, so a new instance is created once the last one is no
                // longer active; there is no cooldown, so chirps follow each other directly while
                // the conditions hold.
                if (entry == null || entry.instance == null || !mc.getSoundManager().isActive(entry.instance)) {
                    CricketSoundInstance sound = new CricketSoundInstance(cricket);
                    if (entry == null) {
                        entry = new SoundEntry();
                        ACTIVE_SOUNDS.put(entityId, entry);
                    }
                    entry.instance = sound;
                    mc.getSoundManager().play(sound);
                }
            } else {
                if (entry != null) {
                    // Stopping a cricket removes its entry entirely rather than only clearing the
                    // instance.
                    stopSound(entityId);
                }
            }
            return;
        }

        if (entity instanceof FlyEntity fly) {
            SoundEntry entry = ACTIVE_SOUNDS.computeIfAbsent(entityId, k -> new SoundEntry());
            // The countdown runs even while the fly is grounded, so a fly that takes off after its
            // cooldown has expired buzzes at once.
            if (entry.cooldown > 0) entry.cooldown--;

            double distanceSq = mc.player.distanceToSqr(fly);
            boolean isActivelyFlyingNearPlayer = fly.isAlive() && !fly.onGround() && !fly.isGrooming() 
                    && !fly.isFeeding() && fly.getDeltaMovement().horizontalDistanceSqr() > 0.0005 
                    && distanceSq <= 100.0;

            if (isActivelyFlyingNearPlayer) {
                // Both gates must pass: the cooldown has elapsed, and no earlier buzz is still
                // playing.
                if (entry.cooldown <= 0 && (entry.instance == null || !mc.getSoundManager().isActive(entry.instance))) {
                    FlySoundInstance sound = new FlySoundInstance(fly);
                    entry.instance = sound;
                    mc.getSoundManager().play(sound);
                    // Repeat after 35 to 69 ticks
                    entry.cooldown = 35 + fly.getRandom().nextInt(35);
                }
            } else {
                // Only the instance is cleared; the entry and its cooldown stay, so a brief
                // landing cannot reset the delay.
                if (entry.instance != null) {
                    mc.getSoundManager().stop(entry.instance);
                    entry.instance = null;
                }
            }
            return;
        }

        if (entity instanceof ButterflyEntity butterfly) {
            // Arguments are the squared range, start condition, sound, volume, pitch, hearing
            // distance, duration, base and random cooldown, and the predicate. Example: the
            // butterfly range is 100 (10 blocks), and its cooldown is 20 + nextInt(15), between 20
            // and 34 ticks.
            handleFlightSound(entityId, butterfly, mc, 100.0, 
                    butterfly.isFlying(), ModSounds.BUTTERFLY_FLUTTER.get(), 
                    0.10f, 1.05f, 4.0f, 35, 20, 15,
                    e -> ((ButterflyEntity) e).isFlying());
        } else if (entity instanceof BumblebeeEntity bee) {
            handleFlightSound(entityId, bee, mc, 144.0, 
                    bee.isFlying(), SoundEvents.BEE_POLLINATE, 
                    0.22f, 0.82f, 6.0f, 40, 20, 15,
                    e -> ((BumblebeeEntity) e).isFlying());
        } else if (entity instanceof DragonflyEntity dragonfly) {
            handleFlightSound(entityId, dragonfly, mc, 144.0, 
                    dragonfly.isFlying(), ModSounds.BUTTERFLY_FLUTTER.get(), 
                    0.22f, 1.45f, 6.5f, 30, 16, 10,
                    e -> ((DragonflyEntity) e).isFlying());
        } else if (entity instanceof FireflyEntity firefly) {
            // The start condition also requires not resting, while the predicate passed on checks
            // only isFlying; the moth branch below is built the same way.
            boolean isFlying = firefly.isFlying() && !firefly.isResting();
            handleFlightSound(entityId, firefly, mc, 100.0, 
                    isFlying, ModSounds.BUTTERFLY_FLUTTER.get(), 
                    0.08f, 1.20f, 3.5f, 30, 25, 15,
                    e -> ((FireflyEntity) e).isFlying());
        } else if (entity instanceof LadybugEntity ladybug) {
            handleFlightSound(entityId, ladybug, mc, 100.0, 
                    ladybug.isFlying(), ModSounds.BUTTERFLY_FLUTTER.get(), 
                    0.09f, 1.35f, 3.5f, 30, 20, 15,
                    e -> ((LadybugEntity) e).isFlying());
        } else if (entity instanceof MosquitoEntity mosquito) {
            // A mosquito counts as flying whenever it is off the ground, within 64, that is 8
            // blocks.
            boolean isAirborne = !mosquito.onGround();
            handleFlightSound(entityId, mosquito, mc, 64.0, 
                    isAirborne, ModSounds.FLY_BUZZ.get(), 
                    0.14f, 1.85f, 4.0f, 30, 25, 20,
                    e -> !e.onGround());
        } else if (entity instanceof MothEntity moth) {
            boolean isFlying = moth.isFlying() && !moth.isResting();
            handleFlightSound(entityId, moth, mc, 100.0, 
                    isFlying, ModSounds.BUTTERFLY_FLUTTER.get(), 
                    0.10f, 0.94f, 4.0f, 35, 20, 15,
                    e -> ((MothEntity) e).isFlying());
        }
    }

    /**
     * The shared path for the generic flight sound; callers have already checked that mc.player is
     * non-null.
     */
    private static <T extends Mob> void handleFlightSound(int entityId, T bug, Minecraft mc, 
            double maxDistSq, boolean condition, SoundEvent soundEvent, 
            float volume, float pitch, float hearingDist, int duration, 
            int baseCooldown, int randomCooldown, Predicate<Mob> predicate) {
        SoundEntry entry = ACTIVE_SOUNDS.computeIfAbsent(entityId, k -> new SoundEntry());
        // The cooldown ticks down before the range check, so time spent out of range or grounded
        // still counts toward the next sound.
        if (entry.cooldown > 0) entry.cooldown--;

        double distSq = mc.player.distanceToSqr(bug);
        // Any failing condition stops the current sound but keeps the entry, so the cooldown
        // survives.
        if (distSq > maxDistSq || !bug.isAlive() || !condition) {
            if (entry.instance != null) {
                mc.getSoundManager().stop(entry.instance);
                entry.instance = null;
            }
            return;
        }

        if (entry.cooldown <= 0 && (entry.instance == null || !mc.getSoundManager().isActive(entry.instance))) {
            InsectFlightSoundInstance sound = new InsectFlightSoundInstance(bug, soundEvent, 
                    volume, pitch, hearingDist, duration, predicate);
            entry.instance = sound;
            mc.getSoundManager().play(sound);
            // The guard avoids calling nextInt with a bound of 0, which random sources reject.
            // Example: the dragonfly cooldown is 16 + nextInt(10), between 16 and 25 ticks.
            entry.cooldown = baseCooldown + (randomCooldown > 0 ? bug.getRandom().nextInt(randomCooldown) : 0);
        }
    }
}
