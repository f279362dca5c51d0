/*
 * Adds buzzing, perched, on-ground and climbing flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class CicadaRenderState extends LivingEntityRenderState {
    public boolean isBuzzing;
    public boolean isPerched;
    public boolean isOnGround;
    public boolean isClimbing;
}
