/*
 * Adds snapping, climbing and ceiling flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class StagBeetleRenderState extends LivingEntityRenderState {
    public boolean isSnapping;
    public boolean isClimbing;
    public boolean isCeiling;
}
