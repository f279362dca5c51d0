/*
 * Registers two simple particle types, "firefly" and "gnat", under the "nature" namespace. The
 * holders resolve only after the register has run.
 */
package com.garreto.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
        DeferredRegister.create(Registries.PARTICLE_TYPE, "nature");

    /**
     * false leaves this type subject to the client's particle limit instead of overriding it.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIREFLY =
        PARTICLE_TYPES.register("firefly", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GNAT =
        PARTICLE_TYPES.register("gnat", () -> new SimpleParticleType(false));
}
