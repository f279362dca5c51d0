/*
 * Adds flying and glowing flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class FireflyRenderState extends LivingEntityRenderState {
    public boolean isFlying;
    public boolean isGlowing;
}
