/*
 * Adds resting, ceiling and climbing flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class MothRenderState extends LivingEntityRenderState {
    public boolean isResting;
    public boolean isCeiling;
    public boolean isClimbing;
}
