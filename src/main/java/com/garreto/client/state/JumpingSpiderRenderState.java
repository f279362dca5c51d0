/*
 * Adds tamed, dancing, sitting, stalking, climbing and ceiling flags to the living-entity render
 * state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class JumpingSpiderRenderState extends LivingEntityRenderState {
    public boolean isTamed;
    public boolean isDancing;
    public boolean isSitting;
    public boolean isStalking;
    public boolean isClimbing;
    public boolean isCeiling;
}
