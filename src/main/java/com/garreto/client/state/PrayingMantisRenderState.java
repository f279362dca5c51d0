/*
 * Adds praying and striking flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class PrayingMantisRenderState extends LivingEntityRenderState {
    public boolean isPraying;
    public boolean isStriking;
}
