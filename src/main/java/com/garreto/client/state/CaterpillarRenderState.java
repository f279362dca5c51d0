/*
 * Adds wall-climbing and ceiling flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class CaterpillarRenderState extends LivingEntityRenderState {
    public boolean isClimbing;
    public boolean isCeiling;
}
