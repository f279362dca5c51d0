/*
 * Adds flying and hovering flags and a wing flap amount to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class BumblebeeRenderState extends LivingEntityRenderState {
    public boolean isFlying;
    public boolean isHovering;
    public float flapAmount;
}
