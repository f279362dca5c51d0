/*
 * Adds flight and perch flags and an integer variant. The attached face defaults to UP when it is
 * never set.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.Direction;

public class ButterflyRenderState extends LivingEntityRenderState {
    public boolean isFlying;
    public boolean isPerched;
    public Direction attachedFace = Direction.UP;
    public int variant;
}
