/*
 * Extends the living-entity render state with carrying and climbing flags and an integer variant.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class AntRenderState extends LivingEntityRenderState {
    public boolean isCarrying;
    public boolean isClimbing;
    public int variant;
}
