/*
 * Adds jousting, sap-feeding and hunkered flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class RhinocerosBeetleRenderState extends LivingEntityRenderState {
    public boolean isJousting;
    public boolean isSapFeeding;
    public boolean isHunkered;
}
