/*
 * Tests join a client world through ModLoader.load(Dist.CLIENT) and the Minecraft singleton, spawn
 * bugs near the local player, advance with mc.tick, and inspect what rendering, the sound manager,
 * the particle engine and the GUI collected. Drawing goes through draw, which extracts a render
 * state at partial tick 0 and submits it into a fresh SubmitNodeCollector, so each call returns
 * only that entity's models and geometry. The mc field is shared; every test calls join first,
 * which replaces mc.level and mc.player, so an earlier test's world is overwritten rather than
 * cleared. Sound checks read played(), a history that keeps growing, so each check first notes its
 * size or copies it and reads only later entries.
 */
package com.garreto.client;

import static com.garreto.TestWorlds.SURFACE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garreto.client.model.SlugModel;
import com.garreto.client.particle.FireflyParticle;
import com.garreto.client.renderer.ModModelLayers;
import com.garreto.entity.ButterflyEntity;
import com.garreto.entity.CricketEntity;
import com.garreto.entity.FireflyEntity;
import com.garreto.entity.FlyEntity;
import com.garreto.entity.SlugEntity;
import com.garreto.entity.SnailEntity;
import com.garreto.registry.ModEntities;
import com.garreto.registry.ModItems;
import com.garreto.registry.ModParticles;
import com.garreto.registry.ModSounds;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.ModelSubmit;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** Renderers and models, bug sounds, the magnifying-glass card and zoom: the client side as the loader joins it. */
class ClientTest {
    /**
     * The game singleton, shared by every test; join rewires its level and player each time.
     */
    private final Minecraft mc = Minecraft.getInstance();

    /** Loads both sides and joins a flat client world at noon, the local player at (0.5, 0.5). */
    private ClientLevel join() {
        // Client loading runs before the level is built, so the mod's renderers, particles and
        // sounds are in place when bugs are spawned and drawn.
        ModLoader.load(Dist.CLIENT);
        ClientLevel level = new ClientLevel();
        // 6000 is noon; the firefly test later sets 18000 for night.
        level.setDayTime(6000);
        // A 31 by 31 grass floor (from -15 to 15) at SURFACE, wide enough that the player moved to
        // x 12.5 in the cricket test still stands on it.
        for (int x = -15; x <= 15; x++) {
            for (int z = -15; z <= 15; z++) level.setBlock(new BlockPos(x, SURFACE, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        }
        // The level and player are set on mc before the player joins, so ticks and sounds act on
        // this world.
        mc.level = level;
        mc.player = new LocalPlayer(level);
        mc.player.setPos(0.5, SURFACE + 1, 0.5);
        level.addFreshEntity(mc.player);
        return level;
    }

    private static <T extends Entity> T spawn(ClientLevel level, EntityType<T> type, double x, double y, double z, Consumer<T> setup) {
        T e = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        e.setPos(x, y, z);
        // setup runs before the entity joins the level, so flags such as chirping or perched are
        // already set on its first tick.
        setup.accept(e);
        level.addFreshEntity(e);
        return e;
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) mc.tick();
    }

    private static SubmitNodeCollector draw(Entity e) {
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // Extraction at partial tick 0 with an identity pose and a default camera gives a
        // repeatable draw.
        dispatcher.submit(dispatcher.extractEntity(e, 0.0F), new PoseStack(), collector, new CameraRenderState());
        return collector;
    }

    private List<SoundInstance> played(SoundEvent sound) {
        // Sounds are matched by identifier against the event's location, and the result keeps the
        // history's order, so an index noted before a tick points at the first new entry after it.
        return mc.getSoundManager().played().stream().filter(s -> s.getIdentifier().equals(sound.location())).toList();
    }

    @Test
    void j39_everyBugIsDrawnFromItsBakedLayerAndAnimated() {
        ClientLevel level = join();
        List<Entity> bugs = new ArrayList<>();
        for (Identifier id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            // All 25 bugs share one spot at (3.5, SURFACE + 1, 0.5); only their drawn output is
            // compared.
            if (id.getNamespace().equals("nature")) bugs.add(spawn(level, BuiltInRegistries.ENTITY_TYPE.getValue(id), 3.5, SURFACE + 1, 0.5, e -> {}));
        }
        assertEquals(25, bugs.size());
        assertEquals(ModModelLayers.SLUG, SlugModel.LAYER_LOCATION);
        assertEquals("nature:slug#main", SlugModel.LAYER_LOCATION.toString());
        // Three ticks let each bug's animation leave its baked pose before drawing.
        tick(3);
        for (int i = 0; i < bugs.size(); i++) {
            // Only the first model submission of each bug is checked; a glow pass, as the firefly
            // test shows, comes after it.
            ModelSubmit now = draw(bugs.get(i)).models().get(0);
            String bug = bugs.get(i).getType().toString();
            assertTrue(now.cubes() > 0, bug);
            Identifier texture = now.renderType().texture();
            // The texture must exist as a resource at /assets/namespace/path, e.g. nature with
            // textures/entity/firefly_glow.png.
            assertNotNull(getClass().getResource("/assets/" + texture.getNamespace() + "/" + texture.getPath()), bug + " " + texture);
            Map<String, PartPose> baked = new HashMap<>();
            // Walking the part tree from the root with an empty prefix maps each part path to its
            // initial pose, keyed like the submitted parts (e.g. body/left_forewing), so the maps
            // differ only if setupAnim moved at least one part.
            now.model().root().visit("", (path, part) -> baked.put(path, part.getInitialPose()));
            assertNotEquals(baked, now.parts(), bug + " setupAnim moves parts from the baked pose");
        }

        // a flying butterfly beats its wings; a retreated snail hides its body in the shell
        ButterflyEntity butterfly = spawn(level, ModEntities.BUTTERFLY.get(), -3.5, SURFACE + 3, 0.5, b -> b.setPerched(false));
        SnailEntity snail = spawn(level, ModEntities.SNAIL.get(), 0.5, SURFACE + 1, 3.5, s -> {});
        // The wing angle is read before any tick, and the snail, not yet retreated, has no hidden
        // parts.
        float wing = draw(butterfly).models().get(0).parts().get("body/left_forewing").zRot();
        assertTrue(draw(snail).models().get(0).hidden().isEmpty());
        snail.setRetreated(true);
        tick(3);
        // After three ticks the same wing must have turned about z, and the retreated snail's foot
        // must be hidden.
        assertNotEquals(wing, draw(butterfly).models().get(0).parts().get("body/left_forewing").zRot());
        assertTrue(draw(snail).models().get(0).hidden().contains("foot"));

        // the particle providers are registered from their sprite sets
        level.addParticle(ModParticles.FIREFLY.get(), 0, SURFACE + 2, 0, 0, 0, 0);
        // The new particle is taken as the last in the engine's list, so nothing else may spawn
        // one in between.
        assertTrue(mc.particleEngine.particles().get(mc.particleEngine.particles().size() - 1) instanceof FireflyParticle);
    }

    @Test
    void fireflyGlowPassFollowsIsGlowing() {
        ClientLevel level = join();
        FireflyEntity firefly = spawn(level, ModEntities.FIREFLY.get(), 2.5, SURFACE + 1, 0.5, f -> {});
        tick(1);
        // At noon after one tick the tail is not glowing and only the cutout body pass is drawn.
        assertFalse(firefly.isGlowingTail());
        assertEquals(List.of("entity_cutout_no_cull"), draw(firefly).models().stream().map(m -> m.renderType().name()).toList());
        // No tick runs between this time change and the draw, so the second, eyes-type pass with
        // the glow texture must appear from the time change alone.
        level.setDayTime(18000);
        List<ModelSubmit> night = draw(firefly).models();
        assertEquals(2, night.size());
        assertEquals("eyes", night.get(1).renderType().name());
        assertEquals("textures/entity/firefly_glow.png", night.get(1).renderType().texture().getPath());
    }

    @Test
    void slugTrailStraightUpAWallIsDrawnWithItsWidth() {
        ClientLevel level = join();
        SlugEntity slug = spawn(level, ModEntities.SLUG.get(), 2.5, SURFACE + 1, 0.5, s -> s.setClimbingFlags(true, false));
        // Six ticks let the slug lay the segments read below.
        tick(6);
        List<SlugEntity.SlimeSegment> wall = slug.getClientSlimeSegments();
        assertFalse(wall.isEmpty());
        // Surface type 1 with matching x and z at both ends means each segment runs vertically.
        assertTrue(wall.stream().allMatch(seg -> seg.surfaceType == 1 && seg.p0.x == seg.p1.x && seg.p0.z == seg.p1.z), "straight up");
        List<SubmitNodeCollector.Vertex> quads = draw(slug).geometry().get(0).vertices();
        // Each segment is one quad of 4 vertices, e.g. 3 segments give 12, and the first two
        // vertices of each quad must be over 0.1 apart, so the trail has width instead of
        // collapsing to a line.
        assertEquals(4 * wall.size(), quads.size());
        for (int i = 0; i < quads.size(); i += 4) {
            assertTrue(quads.get(i).position().distance(quads.get(i + 1).position()) > 0.1, "trail width " + quads.subList(i, i + 4));
        }
    }

    @Test
    void j40_bugSoundsStartAndStopWithTheBug() {
        ClientLevel level = join();
        var sounds = mc.getSoundManager();

        // a chirping cricket on the ground near the player starts a chirp, which stops when it stops chirping
        CricketEntity cricket = spawn(level, ModEntities.CRICKET.get(), 3.5, SURFACE + 1, 0.5, c -> c.setChirping(true));
        // The history only grows, so its size now is the index the new chirp will take.
        int chirps = played(ModSounds.CRICKET_CHIRP.get()).size();
        tick(3);
        // After 3 ticks the cricket must be on the ground and the chirp it started still playing.
        assertTrue(cricket.onGround());
        SoundInstance chirp = played(ModSounds.CRICKET_CHIRP.get()).get(chirps);
        assertTrue(sounds.isActive(chirp));
        cricket.setChirping(false);
        // One tick after chirping stops, that same sound instance must be inactive.
        tick(1);
        assertFalse(sounds.isActive(chirp));

        // a flying fly buzzes in bursts, with a cooldown between them
        FlyEntity fly = spawn(level, ModEntities.FLY.get(), 0.5, SURFACE + 3, 2.5, f -> f.setNoGravity(true));
        List<Integer> buzzTicks = new ArrayList<>();
        int buzzes = played(ModSounds.FLY_BUZZ.get()).size();
        for (int t = 0; t < 160; t++) {
            // Flipping the x velocity each tick keeps the fly moving while it stays near its
            // start; no gravity holds it at SURFACE + 3.
            fly.setDeltaMovement(t % 2 == 0 ? 0.1 : -0.1, 0, 0);
            tick(1);
            // A tick is recorded when the history grew during it, so two buzzes starting in one
            // tick count once.
            if (played(ModSounds.FLY_BUZZ.get()).size() > buzzes) buzzTicks.add(t);
            buzzes = played(ModSounds.FLY_BUZZ.get()).size();
        }
        assertTrue(buzzTicks.size() >= 2, "bursts at " + buzzTicks);
        // Starts must be at least 35 ticks apart: bursts at 0 and 40 pass, 0 and 30 fail.
        for (int i = 1; i < buzzTicks.size(); i++) assertTrue(buzzTicks.get(i) - buzzTicks.get(i - 1) >= 35, "cooldown " + buzzTicks);

        // flying bugs in range play their flight sound; one leaving the level stops it
        cricket.discard();
        fly.discard();
        // Each flyer is put into flight its own way: unperched, a flying flag, no gravity, or
        // both.
        List<Mob> flyers = List.of(
                spawn(level, ModEntities.BUTTERFLY.get(), -2.5, SURFACE + 3, 0.5, b -> b.setPerched(false)),
                spawn(level, ModEntities.BUMBLEBEE.get(), -2.5, SURFACE + 3, 2.5, b -> b.setNoGravity(true)),
                spawn(level, ModEntities.DRAGONFLY.get(), -2.5, SURFACE + 3, -1.5, d -> { d.setFlying(true); d.setNoGravity(true); }),
                spawn(level, ModEntities.FIREFLY.get(), 2.5, SURFACE + 3, -1.5, f -> f.setFlying(true)),
                spawn(level, ModEntities.LADYBUG.get(), 0.5, SURFACE + 3, -2.5, l -> { l.setFlying(true); l.setNoGravity(true); }),
                spawn(level, ModEntities.MOSQUITO.get(), 2.5, SURFACE + 3, 2.5, m -> m.setNoGravity(true)),
                spawn(level, ModEntities.MOTH.get(), -1.5, SURFACE + 3, -2.5, m -> m.setNoGravity(true)));
        List<SoundInstance> before = List.copyOf(sounds.played());
        tick(1);
        // New sounds are those absent from the copy taken before the single tick.
        List<SoundInstance> started = sounds.played().stream().filter(s -> !before.contains(s)).toList();
        // The expected order follows the spawn order: butterfly, dragonfly, firefly, ladybug and
        // moth flutter, the bumblebee uses the bee pollinate sound, and the mosquito the fly buzz.
        assertEquals(List.of(ModSounds.BUTTERFLY_FLUTTER.get().location(), SoundEvents.BEE_POLLINATE.location(),
                ModSounds.BUTTERFLY_FLUTTER.get().location(), ModSounds.BUTTERFLY_FLUTTER.get().location(),
                ModSounds.BUTTERFLY_FLUTTER.get().location(), ModSounds.FLY_BUZZ.get().location(),
                ModSounds.BUTTERFLY_FLUTTER.get().location()),
                started.stream().map(SoundInstance::getIdentifier).collect(Collectors.toList()));
        SoundInstance flutter = started.get(0);
        assertTrue(sounds.isActive(flutter));
        // Discarding the butterfly must stop its flutter at once, with no tick in between.
        flyers.get(0).discard();
        assertFalse(sounds.isActive(flutter));
    }

    @Test
    void cricketChirpStopsWhenThePlayerWalksOutOfRange() {
        ClientLevel level = join();
        spawn(level, ModEntities.CRICKET.get(), 3.5, SURFACE + 1, 0.5, c -> c.setChirping(true));
        int chirps = played(ModSounds.CRICKET_CHIRP.get()).size();
        tick(2);
        // After two ticks the chirp is playing; the player then moves to x 12.5, 9 blocks from the
        // cricket at x 3.5.
        SoundInstance chirp = played(ModSounds.CRICKET_CHIRP.get()).get(chirps);
        mc.player.setPos(12.5, SURFACE + 1, 0.5);
        tick(1);
        assertFalse(mc.getSoundManager().isActive(chirp));
        // One tick later the chirp has stopped and only one chirp was ever started, so none
        // restarted at the new distance.
        assertEquals(chirps + 1, played(ModSounds.CRICKET_CHIRP.get()).size());
    }

    @Test
    void j41_magnifyingGlassShowsTheCardAndZooms() throws InterruptedException {
        ClientLevel level = join();
        LocalPlayer player = mc.player;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAGNIFYING_GLASS.get()));
        // Retreated, so the card's state line reads as withdrawn.
        SnailEntity snail = spawn(level, ModEntities.SNAIL.get(), 1.5, SURFACE + 1, 0.5, s -> s.setRetreated(true));

        player.interactOn(snail, InteractionHand.MAIN_HAND);
        GuiGraphicsExtractor first = mc.gameRenderer.renderGui();
        // Texts are joined with spaces after stripping formatting codes, a section sign plus the
        // character after it, so each expected line can be searched as plain text.
        String card = first.texts().stream().map(t -> t.text().replaceAll("§.", "")).collect(Collectors.joining(" "));
        for (String shown : List.of("Garden Snail (Cornu aspersum)", "Gastropoda · Stylommatophora · Helicidae",
                "Shell 25–40 mm across", "Leaves, fruit, fungi and rotting plants", "Withdrawn into its shell",
                "Its tongue, the radula, is covered with thousands of tiny teeth for rasping food.")) {
            assertTrue(card.contains(shown), shown + " in " + card);
        }
        // The first item drawn on the card is the glass itself.
        assertSame(ModItems.MAGNIFYING_GLASS.get(), first.items().get(0).stack().getItem());

        // it slides in from beyond the right edge (960 wide) to 10 pixels from it
        assertTrue(first.fills().get(1).x0() > 900);
        // No tick runs between the two renders, so the slide follows elapsed real time; after half
        // a second x0 is 960 - 296 - 10 = 654, a card 296 wide ending 10 pixels from the edge.
        Thread.sleep(500);
        assertEquals(960 - 296 - 10, mc.gameRenderer.renderGui().fills().get(1).x0());

        // every bug's card is read from en_us.json: no key is left untranslated
        for (Identifier id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (!id.getNamespace().equals("nature")) continue;
            Entity bug = spawn(level, BuiltInRegistries.ENTITY_TYPE.getValue(id), 1.5, SURFACE + 1, 1.5, e -> {});
            player.interactOn(bug, InteractionHand.MAIN_HAND);
            List<GuiGraphicsExtractor.TextDrawn> texts = mc.gameRenderer.renderGui().texts();
            // A bug passes with at least 4 text lines and none containing nature., which would be
            // an untranslated key showing through.
            assertTrue(texts.size() >= 4 && texts.stream().noneMatch(t -> t.text().contains("nature.")), id + " " + texts);
        }

        // using the glass narrows the view to 28% over 8 ticks
        assertEquals(1.0F, player.getFieldOfViewModifier());
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        tick(4);
        // The values fit a steady drop of 0.09 per tick: 1.0 - 4 × 0.09 = 0.64 after 4 ticks, 0.28
        // after 8, then it holds there.
        assertEquals(0.64F, player.getFieldOfViewModifier(), 1e-5);
        tick(4);
        assertEquals(0.28F, player.getFieldOfViewModifier(), 1e-5);
        tick(4);
        assertEquals(0.28F, player.getFieldOfViewModifier(), 1e-5);
    }
}
