/*
 * Defines a light-emitting particle and its provider. The provider spawns one particle with a
 * sprite picked at random from the set, and each tick sets its alpha from an age-based fade times
 * a flicker.
 */
package com.garreto.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * A firefly's light: a small yellow-green spark that drifts slowly, pulses,
 * and fades in and out. It shines in the dark.
 */
public class FireflyParticle extends SingleQuadParticle {

    protected FireflyParticle(ClientLevel level, double x, double y, double z,
                              double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd, sprites.get(level.getRandom()));
        // nextInt(40) returns 0 to 39, so a particle lives 60 to 99 ticks.
        this.lifetime = 60 + this.random.nextInt(40);
        this.quadSize = 0.05f;
        this.gravity = 0.0f;
        // No gravity, and the 0.96 friction slowly bleeds off any starting speed, so the particle
        // settles and hovers.
        this.friction = 0.96f;
        this.setColor(0.75f, 1.0f, 0.35f);
    }

    @Override
    public void tick() {
        super.tick();
        // Fade in, pulse, fade out
        float life = (float) this.age / this.lifetime;
        // Example with lifetime 80: age 8 gives life 0.1 and fade 0.5, age 40 gives fade 1, age 72
        // gives fade 0.5. The flicker factor then ranges from 0.2 to 1.0.
        float fade = life < 0.2f ? life / 0.2f : (life > 0.8f ? (1.0f - life) / 0.2f : 1.0f);
        this.alpha = fade * (0.6f + 0.4f * Mth.sin(this.age * 0.3f));
    }

    @Override
    public int getLightColor(float partialTick) {
        return 0xF000F0; // full brightness
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd, RandomSource random) {
            return new FireflyParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
