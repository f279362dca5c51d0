/*
 * Adds retreated, feeding, climbing and ceiling flags, slime segments, three mob coordinates and a
 * tick counter to the render state.
 */
package com.garreto.client.state;

import com.garreto.entity.SnailEntity;

import java.util.List;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class SnailRenderState extends LivingEntityRenderState {
    public boolean isRetreated;
    public boolean isFeeding;
    public boolean isClimbing;
    public boolean isCeiling;
    /**
     * Stays null until assigned, so readers must handle an absent list.
     */
    public List<SnailEntity.SlimeSegment> slimeSegments;
    public double mobX;
    public double mobY;
    public double mobZ;
    public int currentTick;
}
