/*
 * Adds a single swimming-pose flag to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class DivingBeetleRenderState extends LivingEntityRenderState {
    public boolean isSwimmingPose;
}
