/*
 * Adds jumping and chirping flags to the living-entity render state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class CricketRenderState extends LivingEntityRenderState {
    public boolean isJumping;
    public boolean isChirping;
}
