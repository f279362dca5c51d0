/*
 * Adds a single flying flag to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class LadybugRenderState extends LivingEntityRenderState {
    public boolean isFlying;
}
