// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity;

/** How far and how fast a creature's legs have swung, from how far it moved each tick. */
public class WalkAnimationState {
    private float speed;
    private float speedOld;
    private float position;

    /** Eases the swing speed toward the target and advances the swing by it. */
    public void update(float targetSpeed, float easing) {
        speedOld = speed;
        speed += (targetSpeed - speed) * easing;
        position += speed;
    }

    public float speed() { return speed; }
    public float position() { return position; }

    /** The swing speed between the last tick (0) and this one (1). */
    public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }

    /** The swing position between the last tick (0) and this one (1). */
    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }
}
