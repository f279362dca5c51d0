/*
 * Adds burrowed, stinging and threatening flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class ScorpionRenderState extends LivingEntityRenderState {
    public boolean isBurrowed;
    public boolean isStinging;
    public boolean isThreatening;
}
