/*
 * Adds rolling and burying flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class DungBeetleRenderState extends LivingEntityRenderState {
    public boolean isRolling;
    public boolean isBurying;
}
