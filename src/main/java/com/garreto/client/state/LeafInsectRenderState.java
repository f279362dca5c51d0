/*
 * Adds camouflaged, startled and grazing flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class LeafInsectRenderState extends LivingEntityRenderState {
    public boolean isCamouflaged;
    public boolean isStartled;
    public boolean isGrazing;
}
