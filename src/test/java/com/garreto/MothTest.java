/*
 * Checks the moth's rest by day, its night-time circling of a carried light or a placed torch, its
 * death in fire and its waking when hit. Day and night are switched through the level's day time.
 * Circling is judged by waiting for the moth to come near a centre point and then requiring it to
 * stay within a radius on each of 200 further ticks.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.MothEntity;
import com.garreto.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Moth: it rests by day, circles a light at night, dies in fire and wakes when hurt. */
class MothTest {
    /** A moth that settles on the grass by day. */
    static MothEntity restingMoth(ServerLevel level) {
        // Created at y 65 with a small downward speed so it drops onto the grass, then given five
        // ticks to start resting.
        MothEntity moth = ModEntities.MOTH.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        moth.setPos(0.5, 65, 0.5);
        moth.setDeltaMovement(0, -0.1, 0);
        level.addFreshEntity(moth);
        TestWorlds.tickUntil(level, 5, moth::isResting);
        return moth;
    }

    /** Ticks until the moth is within 2.5 blocks of the point, then checks it keeps circling within the radius. */
    static void circles(ServerLevel level, MothEntity moth, Vec3 centre, double radius) {
        // The 1500-tick wait allows a long approach from where it starts. A single tick outside
        // the radius fails the check, with the distance in the message.
        TestWorlds.tickUntil(level, 1500, () -> moth.position().distanceTo(centre) < 2.5);
        for (int t = 0; t < 200; t++) {
            level.tick();
            assertTrue(moth.position().distanceTo(centre) < radius, "circling, " + moth.position().distanceTo(centre) + " off");
        }
    }

    @Test
    void restsByDayCirclesAPlayerWithATorchAtNightAndDiesInFire() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        MothEntity moth = restingMoth(level);
        Vec3 rest = moth.position();
        TestWorlds.tick(level, 200);
        assertTrue(moth.isResting());
        // Resting by day, it keeps exactly the same position for 200 ticks.
        assertEquals(rest, moth.position());

        // 18000 is midnight in the day cycle, and a torch held in the off hand is enough to draw
        // the moth.
        level.setDayTime(18000);
        ServerPlayer player = TestWorlds.player(level, 8.5, 6.5);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TORCH));
        TestWorlds.tickUntil(level, 1000, () -> !moth.isResting());
        // The circling centre is 1.3 blocks above the player's feet.
        circles(level, moth, player.position().add(0, 1.3, 0), 3.0);

        // Fire fills the 3 by 3 by 3 blocks around the moth. One tick later it is removed and the
        // extinguish sound has played.
        for (BlockPos fire : BlockPos.betweenClosed(moth.blockPosition().offset(-1, -1, -1), moth.blockPosition().offset(1, 1, 1))) {
            level.setBlock(fire, Blocks.FIRE.defaultBlockState(), 3);
        }
        level.tick();
        assertTrue(moth.isRemoved());
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.FIRE_EXTINGUISH));
    }

    @Test
    void withoutAPlayerWithALightItemWithin16ItCirclesABlockLight() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        level.setDayTime(18000);
        MothEntity moth = ModEntities.MOTH.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        moth.setPos(0.5, 66, 0.5);
        level.addFreshEntity(moth);
        // The near player holds a stick, not a light. The lantern holder is 18 blocks off, beyond
        // 16, so only the torch at 6, 65, -6 can draw it.
        TestWorlds.player(level, 3.5, 0.5).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        TestWorlds.player(level, -17.5, 0.5).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LANTERN));
        level.setBlock(new BlockPos(6, 65, -6), Blocks.TORCH.defaultBlockState(), 3);
        circles(level, moth, new Vec3(6.5, 65.6, -5.5), 4.0);
    }

    @Test
    void hurtItWakesAndFluttersUp() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        MothEntity moth = restingMoth(level);
        // One hit from a nearby player ends the rest at once, and within 20 ticks the moth rises
        // above 65.5.
        TestWorlds.player(level, 2.5, 0.5).attack(moth);
        assertFalse(moth.isResting());
        TestWorlds.tickUntil(level, 20, () -> moth.getY() > 65.5);
    }
}
