/*
 * Adds climbing, ceiling, curled and feeding flags, slime segments, three mob coordinates and a
 * tick counter to the render state.
 */
package com.garreto.client.state;

import com.garreto.entity.SlugEntity;

import java.util.List;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class SlugRenderState extends LivingEntityRenderState {
    public boolean isClimbing;
    public boolean isCeiling;
    public boolean isCurled;
    public boolean isFeeding;
    /**
     * Stays null until assigned, so readers must handle an absent list.
     */
    public List<SlugEntity.SlimeSegment> slimeSegments;
    public double mobX;
    public double mobY;
    public double mobZ;
    public int currentTick;
}
