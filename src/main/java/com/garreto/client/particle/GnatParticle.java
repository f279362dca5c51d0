/*
 * Defines a tiny dark particle whose velocity gets a random nudge every tick, plus the provider
 * that spawns it with a random sprite from the set.
 */
package com.garreto.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * A gnat: a tiny dark speck that darts about at random where it hangs in the air.
 */
public class GnatParticle extends SingleQuadParticle {

    protected GnatParticle(ClientLevel level, double x, double y, double z,
                           double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd, sprites.get(level.getRandom()));
        // Lifetime runs from 40 to 79 ticks.
        this.lifetime = 40 + this.random.nextInt(40);
        this.quadSize = 0.03f;
        this.gravity = 0.0f;
        // With no gravity, the 0.9 friction decays each nudge quickly, which keeps the drift
        // small.
        this.friction = 0.9f;
        this.setColor(0.1f, 0.1f, 0.1f);
    }

    @Override
    public void tick() {
        super.tick();
        // Dart about at random
        this.xd += (this.random.nextFloat() - 0.5f) * 0.02f;
        this.yd += (this.random.nextFloat() - 0.5f) * 0.01f;
        this.zd += (this.random.nextFloat() - 0.5f) * 0.02f;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd, RandomSource random) {
            return new GnatParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
