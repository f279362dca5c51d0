/*
 * Adds a single skating flag to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class WaterStriderRenderState extends LivingEntityRenderState {
    public boolean isSkating;
}
