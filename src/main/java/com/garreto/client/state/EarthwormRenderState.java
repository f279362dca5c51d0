/*
 * Adds its own walk animation position and speed, plus burrowing and emerging flags, to the render
 * state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class EarthwormRenderState extends LivingEntityRenderState {
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public boolean isBurrowing;
    public boolean isEmerging;
}
