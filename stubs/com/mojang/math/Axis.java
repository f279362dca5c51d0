// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: turns an angle about it into a quaternion. */
@FunctionalInterface
public interface Axis {
    Axis XP = radians -> new Quaternionf().rotationX(radians);
    Axis YP = radians -> new Quaternionf().rotationY(radians);
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
