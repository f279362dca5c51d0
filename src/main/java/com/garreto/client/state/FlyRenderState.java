/*
 * Adds flying, feeding, grooming, ceiling and climbing flags and an integer variant to the
 * living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class FlyRenderState extends LivingEntityRenderState {
    public boolean isFlying;
    public boolean isFeeding;
    public boolean isGrooming;
    public boolean isCeiling;
    public boolean isClimbing;
    public int variant;
}
