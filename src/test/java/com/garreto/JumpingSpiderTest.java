/*
 * Drives jumping spiders in flat grass worlds and checks their hunting, taming and companion
 * behaviour. It reads state from the entity and from the level's records of sent particles and
 * played sounds. Each test builds its own world and spawns spiders at height 65 through the
 * registered type. It then either ticks the world until a condition holds or has a player interact
 * directly. Hunting is checked both as a whole stalk, jump and bite sequence and by probing which
 * targets the hunt goal accepts. Taming is counted over many tries, and the follow, sit and reload
 * tests work from an already tamed spider.
 */
package com.garreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.entity.JumpingSpiderEntity;
import com.garreto.registry.ModEntities;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jumping spider: pouncing on prey, taming with treats, following its owner and sitting. */
class JumpingSpiderTest {
    /**
     * Every caller passes only x and z, so all spiders start at y 65 with the spawn-item reason.
     */
    static JumpingSpiderEntity spider(ServerLevel level, int x, int z) {
        return ModEntities.JUMPING_SPIDER.get().spawn(level, new BlockPos(x, 65, z), EntitySpawnReason.SPAWN_ITEM_USE);
    }

    /**
     * Compares by identity, so the constant passed in must be the very particle object the entity
     * sends.
     */
    static long particles(ServerLevel level, ParticleOptions type) {
        return level.particlesSent().stream().filter(p -> p.particle() == type).count();
    }

    @Test
    void itStalksAndPouncesOnASilverfish() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        JumpingSpiderEntity spider = spider(level, 0, 0);
        LivingEntity silverfish = EntityType.SILVERFISH.spawn(level, new BlockPos(5, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        // The silverfish is five blocks away along x, and the spider gets at most four ticks to
        // notice it and start stalking.
        TestWorlds.tickUntil(level, 4, spider::isStalking);
        // Rising above 65.3 marks the pounce leaving the ground. Exactly one CRIT record is
        // expected at that point, so a pounce sends its crit once rather than on every tick.
        TestWorlds.tickUntil(level, 200, () -> spider.getY() > 65.3);
        assertEquals(1, particles(level, ParticleTypes.CRIT));
        assertTrue(level.soundsPlayed().stream().anyMatch(s -> s.sound() == SoundEvents.SPIDER_STEP));
        // Health first dropping below 8 marks the bite. With a silverfish's vanilla 8 health, the
        // exact 5.0 fixes a single bite at 3 damage.
        TestWorlds.tickUntil(level, 200, () -> silverfish.getHealth() < 8.0F);
        assertEquals(5.0F, silverfish.getHealth());
    }

    @Test
    void itHuntsFliesMosquitoesCaterpillarsAndSilverfishOnly() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        // The goal is built directly on a fresh spider and only canUse is probed, so no ticking is
        // needed to see which targets it accepts.
        var hunt = new JumpingSpiderEntity.SpiderPounceHuntGoal(spider(level, 0, 0));
        // A rhinoceros beetle three blocks away and a player two blocks away are both close, yet
        // neither may make the hunt usable.
        ModEntities.RHINOCEROS_BEETLE.get().spawn(level, new BlockPos(3, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
        TestWorlds.player(level, 2.5, 0.5);
        assertFalse(hunt.canUse());
        for (EntityType<? extends Mob> type : List.of(ModEntities.FLY.get(), ModEntities.MOSQUITO.get(), ModEntities.CATERPILLAR.get(), EntityType.SILVERFISH)) {
            // Each prey spawns six blocks away on the other side. It is discarded after its check
            // so that the next type is judged alone.
            Mob prey = type.spawn(level, new BlockPos(-6, 65, 0), EntitySpawnReason.SPAWN_ITEM_USE);
            assertTrue(hunt.canUse(), type.toString());
            prey.discard();
        }
    }

    @Test
    void aTreatTamesAboutHalfOfTheSpidersAndAHoneyBottleGivesBackItsGlassBottle() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        ServerPlayer player = TestWorlds.player(level, 0.5, 3.5);
        int tamed = 0;
        // A hundred fresh spiders each get one sugar. The sugar is used up whether or not the roll
        // succeeds.
        for (int i = 0; i < 100; i++) {
            JumpingSpiderEntity spider = spider(level, 0, 0);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SUGAR));
            player.interactOn(spider, InteractionHand.MAIN_HAND);
            assertTrue(player.getMainHandItem().isEmpty());
            // A successful roll makes the clicking player the owner and sets the spider dancing.
            if (spider.isTamed()) {
                tamed++;
                assertSame(player, spider.getOwner());
                assertTrue(spider.isDancing());
            }
            spider.discard();
        }
        // The 25 to 75 window fits a roughly even chance while leaving wide room for random spread
        // over 100 tries.
        assertTrue(tamed > 25 && tamed < 75, "tamed " + tamed + " of 100");
        // Each success sent one HEART and each failure one SMOKE, so the two counts together add
        // up to the 100 tries.
        assertEquals(tamed, particles(level, ParticleTypes.HEART));
        assertEquals(100 - tamed, particles(level, ParticleTypes.SMOKE));

        // A honey bottle fed to one more spider leaves a glass bottle in the hand. The inventory
        // scan also passes when that held bottle is the one found.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.HONEY_BOTTLE));
        player.interactOn(spider(level, 0, 0), InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().is(Items.GLASS_BOTTLE));
        var inventory = player.getInventory();
        assertTrue(IntStream.range(0, inventory.getContainerSize()).anyMatch(i -> inventory.getItem(i).is(Items.GLASS_BOTTLE)));
    }

    @Test
    void tamedItFollowsItsOwnerWhoseClickWithAnythingElseMakesItSitStill() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        JumpingSpiderEntity spider = spider(level, 0, 0);
        ServerPlayer owner = TestWorlds.player(level, 0.5, 2.5);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE, 64));
        // Apples are offered one click at a time, up to 40, until a roll succeeds; the stack of 64
        // covers every try.
        for (int i = 0; i < 40 && !spider.isTamed(); i++) owner.interactOn(spider, InteractionHand.MAIN_HAND);
        assertTrue(spider.isTamed());
        // A stick is not a treat, so later owner clicks toggle sitting instead of feeding. Moving
        // the owner eight blocks off gives the spider a reason to follow.
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        owner.setPos(8.5, 65, 0.5);
        TestWorlds.tickUntil(level, 400, () -> spider.distanceTo(owner) < 2.0F);

        // A second player who is not the owner gets PASS and leaves the spider standing.
        assertEquals(InteractionResult.PASS, TestWorlds.player(level, -5.5, 0.5).interactOn(spider, InteractionHand.MAIN_HAND));
        assertFalse(spider.isSitting());
        owner.interactOn(spider, InteractionHand.MAIN_HAND);
        assertTrue(spider.isSitting());
        owner.setPos(-8.5, 65, 0.5);
        // Ten ticks let it settle before its seat is recorded. It must then stay within 0.1 of
        // that seat for 400 ticks although the owner is now on the far side.
        TestWorlds.tick(level, 10);
        Vec3 seat = spider.position();
        TestWorlds.tick(level, 400);
        assertTrue(spider.position().distanceTo(seat) < 0.1, "sitting, it stays put");
        owner.interactOn(spider, InteractionHand.MAIN_HAND);
        assertFalse(spider.isSitting());
        // After the owner's second click it stands again and has up to 600 ticks to reach the
        // owner at x -8.5.
        TestWorlds.tickUntil(level, 600, () -> spider.distanceTo(owner) < 2.0F);
    }

    @Test
    void itStaysTamedOwnedAndSittingAcrossAReload() {
        ServerLevel level = TestWorlds.flat(Blocks.GRASS_BLOCK);
        JumpingSpiderEntity spider = spider(level, 0, 0);
        ServerPlayer owner = TestWorlds.player(level, 0.5, 2.5);
        // State is set through the setters instead of by feeding, so the random taming roll plays
        // no part. The owner is stored as a UUID string.
        spider.setTamed(true);
        spider.setOwnerUUID(owner.getUUID().toString());
        spider.setSitting(true);
        // After the reload a few ticks pass before the checks. assertSame requires the owner
        // lookup from the stored UUID to return the very player in this level.
        JumpingSpiderEntity loaded = TestWorlds.reload(spider);
        TestWorlds.tick(level, 5);
        assertTrue(loaded.isTamed());
        assertSame(owner, loaded.getOwner());
        assertTrue(loaded.isSitting());
    }
}
