/*
 * Registers seven sound events under the "nature" namespace. The register helper gives each event
 * the same id as its registry name.
 */
package com.garreto.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {

    /**
     * Declared first because the field initialisers below call register, and register uses this
     * field.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(Registries.SOUND_EVENT, "nature");

    public static final DeferredHolder<SoundEvent, SoundEvent> BUTTERFLY_FLUTTER = register("butterfly_flutter");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLY_BUZZ = register("fly_buzz");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRICKET_CHIRP = register("cricket_chirp");
    public static final DeferredHolder<SoundEvent, SoundEvent> CICADA_SONG = register("cicada_song");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCORPION_STING = register("scorpion_sting");
    public static final DeferredHolder<SoundEvent, SoundEvent> RHINOCEROS_BEETLE_FLY = register("rhinoceros_beetle_fly");
    public static final DeferredHolder<SoundEvent, SoundEvent> POTTER_WASP_BUZZ = register("potter_wasp_buzz");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // A variable-range event has no fixed hearing distance; its range follows the volume it is
        // played at. For example, "fly_buzz" becomes nature:fly_buzz.
        return SOUND_EVENTS.register(name,
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("nature", name)));
    }
}
