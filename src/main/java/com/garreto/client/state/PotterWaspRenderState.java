/*
 * Adds clay-carrying, building, angry, grooming and on-ground flags to the living-entity render
 * state.
 */
package com.garreto.client.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class PotterWaspRenderState extends LivingEntityRenderState {
    public boolean isCarryingClay;
    public boolean isBuilding;
    public boolean isAngry;
    public boolean isGrooming;
    public boolean isOnGround;
}
