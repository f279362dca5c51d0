/*
 * Handles the magnifying glass on the client. Right-clicking an AbstractBugEntity with it picks
 * translation keys for the bug's species and current behaviour and starts an info card. Holding
 * the item in use narrows the field of view, and every GUI render draws the card sliding in at the
 * top right. The static fields activeBugKey, activeStateKey and showTimeMillis are the only link
 * between the interact handler, which writes them through showCard, and the render handler; a
 * showTimeMillis of 0 or a null bug key means no card. A newer interaction overwrites these fields
 * and restarts the timer.
 */
package com.garreto.client;

import com.garreto.entity.AbstractBugEntity;
import com.garreto.entity.AntEntity;
import com.garreto.entity.BumblebeeEntity;
import com.garreto.entity.ButterflyEntity;
import com.garreto.entity.CaterpillarEntity;
import com.garreto.entity.CicadaEntity;
import com.garreto.entity.CricketEntity;
import com.garreto.entity.DivingBeetleEntity;
import com.garreto.entity.DragonflyEntity;
import com.garreto.entity.DungBeetleEntity;
import com.garreto.entity.EarthwormEntity;
import com.garreto.entity.FireflyEntity;
import com.garreto.entity.FlyEntity;
import com.garreto.entity.JumpingSpiderEntity;
import com.garreto.entity.LadybugEntity;
import com.garreto.entity.LeafInsectEntity;
import com.garreto.entity.MosquitoEntity;
import com.garreto.entity.MothEntity;
import com.garreto.entity.PotterWaspEntity;
import com.garreto.entity.PrayingMantisEntity;
import com.garreto.entity.RhinocerosBeetleEntity;
import com.garreto.entity.ScorpionEntity;
import com.garreto.entity.SlugEntity;
import com.garreto.entity.SnailEntity;
import com.garreto.entity.StagBeetleEntity;
import com.garreto.entity.WaterStriderEntity;
import com.garreto.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "nature", value = Dist.CLIENT)
public class MagnifyingGlassClientHandler {

    private static String activeBugKey = null;
    private static String activeStateKey = null;
    /**
     * Wall-clock start of the current card in milliseconds; 0 doubles as the marker for nothing
     * shown.
     */
    private static long showTimeMillis = 0;
    /**
     * The card lives 8000 ms in total: 450 ms sliding in, 7150 ms standing still and 400 ms
     * sliding out.
     */
    private static final long TOTAL_DURATION_MS = 8000;
    private static final long SLIDE_IN_MS = 450;
    private static final long SLIDE_OUT_MS = 400;

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Interaction events fire on both sides. Only the client copy opens the card, because the
        // card state lives in this client-side class.
        if (!event.getLevel().isClientSide()) return;

        ItemStack stack = event.getItemStack();
        if (stack.is(ModItems.MAGNIFYING_GLASS.get())) {
            if (event.getTarget() instanceof AbstractBugEntity bug) {
                // Any bug type not matched below keeps these earthworm surface keys.
                String bugKey = "earthworm"; // fallback
                String stateKey = "nature.magnifying_glass.earthworm.state.surface";

                // The chain tests types in order and the first match wins. Each branch sets a
                // species key, later used to build the name, scientific, taxonomy, size, diet and
                // fact keys, plus a complete state key chosen from the bug's live flags.
                if (bug instanceof EarthwormEntity worm) {
                    bugKey = "earthworm";
                    stateKey = worm.isUnderground() 
                            ? "nature.magnifying_glass.earthworm.state.underground" 
                            : "nature.magnifying_glass.earthworm.state.surface";
                } else if (bug instanceof SnailEntity snail) {
                    bugKey = "snail";
                    stateKey = snail.isRetreated() 
                            ? "nature.magnifying_glass.snail.state.retreated" 
                            : "nature.magnifying_glass.snail.state.crawling";
                } else if (bug instanceof SlugEntity slug) {
                    bugKey = "slug";
                    stateKey = "nature.magnifying_glass.slug.state";
                } else if (bug instanceof AntEntity ant) {
                    bugKey = "ant";
                    stateKey = ant.isCarrying()
                            ? "nature.magnifying_glass.ant.state.carrying"
                            : "nature.magnifying_glass.ant.state.scouting";
                } else if (bug instanceof DungBeetleEntity beetle) {
                    bugKey = "dung_beetle";
                    // Rolling takes priority over burying, and a beetle doing neither is shown as
                    // wandering.
                    stateKey = beetle.isRolling()
                            ? "nature.magnifying_glass.dung_beetle.state.rolling"
                            : (beetle.isBurying()
                            ? "nature.magnifying_glass.dung_beetle.state.burying"
                            : "nature.magnifying_glass.dung_beetle.state.wandering");
                } else if (bug instanceof LadybugEntity ladybug) {
                    bugKey = "ladybug";
                    stateKey = ladybug.isFlying()
                            ? "nature.magnifying_glass.ladybug.state.flying"
                            : "nature.magnifying_glass.ladybug.state.resting";
                } else if (bug instanceof BumblebeeEntity bee) {
                    bugKey = "bumblebee";
                    stateKey = bee.hasPollen()
                            ? "nature.magnifying_glass.bumblebee.state.pollen"
                            : "nature.magnifying_glass.bumblebee.state.searching";
                } else if (bug instanceof CricketEntity cricket) {
                    bugKey = "cricket";
                    stateKey = cricket.isChirping()
                            ? "nature.magnifying_glass.cricket.state.chirping"
                            : "nature.magnifying_glass.cricket.state.resting";
                } else if (bug instanceof FireflyEntity firefly) {
                    bugKey = "firefly";
                    stateKey = firefly.isGlowingTail()
                            ? "nature.magnifying_glass.firefly.state.glowing"
                            : "nature.magnifying_glass.firefly.state.resting";
                } else if (bug instanceof DragonflyEntity dragonfly) {
                    bugKey = "dragonfly";
                    // This state comes from onGround rather than a species flag: on the ground
                    // reads as resting, airborne as flying.
                    stateKey = dragonfly.onGround()
                            ? "nature.magnifying_glass.dragonfly.state.resting"
                            : "nature.magnifying_glass.dragonfly.state.flying";
                } else if (bug instanceof StagBeetleEntity stag) {
                    bugKey = "stag_beetle";
                    stateKey = "nature.magnifying_glass.stag_beetle.state";
                } else if (bug instanceof CaterpillarEntity caterpillar) {
                    bugKey = "caterpillar";
                    stateKey = "nature.magnifying_glass.caterpillar.state";
                } else if (bug instanceof ButterflyEntity butterfly) {
                    bugKey = "butterfly";
                    stateKey = "nature.magnifying_glass.butterfly.state";
                } else if (bug instanceof FlyEntity fly) {
                    bugKey = "fly";
                    // Grooming is checked before feeding, so a fly reporting both is shown as
                    // grooming.
                    stateKey = fly.isGrooming()
                            ? "nature.magnifying_glass.fly.state.grooming"
                            : fly.isFeeding()
                            ? "nature.magnifying_glass.fly.state.feeding"
                            : "nature.magnifying_glass.fly.state.flying";
                } else if (bug instanceof MosquitoEntity mosquito) {
                    bugKey = "mosquito";
                    stateKey = mosquito.hasBlood()
                            ? "nature.magnifying_glass.mosquito.state.fed"
                            : "nature.magnifying_glass.mosquito.state.hunting";
                } else if (bug instanceof PrayingMantisEntity mantis) {
                    bugKey = "praying_mantis";
                    stateKey = mantis.isPraying()
                            ? "nature.magnifying_glass.praying_mantis.state.ambush"
                            : "nature.magnifying_glass.praying_mantis.state.wandering";
                } else if (bug instanceof JumpingSpiderEntity spider) {
                    bugKey = "jumping_spider";
                    stateKey = spider.isTamed()
                            ? "nature.magnifying_glass.jumping_spider.state.tamed"
                            : "nature.magnifying_glass.jumping_spider.state.hunting";
                } else if (bug instanceof LeafInsectEntity leaf) {
                    bugKey = "leaf_insect";
                    stateKey = leaf.isCamouflaged()
                            ? "nature.magnifying_glass.leaf_insect.state.camouflaged"
                            : "nature.magnifying_glass.leaf_insect.state.crawling";
                } else if (bug instanceof ScorpionEntity scorpion) {
                    bugKey = "scorpion";
                    stateKey = scorpion.isBurrowed()
                            ? "nature.magnifying_glass.scorpion.state.burrowed"
                            : "nature.magnifying_glass.scorpion.state.hunting";
                } else if (bug instanceof RhinocerosBeetleEntity rhino) {
                    bugKey = "rhinoceros_beetle";
                    stateKey = rhino.isJousting()
                            ? "nature.magnifying_glass.rhinoceros_beetle.state.jousting"
                            : "nature.magnifying_glass.rhinoceros_beetle.state.feeding";
                } else if (bug instanceof CicadaEntity cicada) {
                    bugKey = "cicada";
                    stateKey = cicada.isBuzzing()
                            ? "nature.magnifying_glass.cicada.state.buzzing"
                            : "nature.magnifying_glass.cicada.state.perched";
                } else if (bug instanceof WaterStriderEntity strider) {
                    bugKey = "water_strider";
                    stateKey = strider.isSkating()
                            ? "nature.magnifying_glass.water_strider.state.skating"
                            : "nature.magnifying_glass.water_strider.state.resting";
                } else if (bug instanceof DivingBeetleEntity diving) {
                    bugKey = "diving_beetle";
                    stateKey = diving.isSwimmingPose()
                            ? "nature.magnifying_glass.diving_beetle.state.swimming"
                            : "nature.magnifying_glass.diving_beetle.state.resting";
                } else if (bug instanceof PotterWaspEntity wasp) {
                    bugKey = "potter_wasp";
                    stateKey = wasp.isCarryingClay()
                            ? "nature.magnifying_glass.potter_wasp.state.carrying"
                            : "nature.magnifying_glass.potter_wasp.state.flying";
                } else if (bug instanceof MothEntity moth) {
                    bugKey = "moth";
                    stateKey = moth.isResting()
                            ? "nature.magnifying_glass.moth.state.resting"
                            : "nature.magnifying_glass.moth.state.flying";
                }

                // Reached for every AbstractBugEntity target, so the card always opens, possibly
                // with the fallback keys.
                showCard(bugKey, stateKey);
            }
        }
    }

    /**
     * Restarts the card. Calling it while a card is showing replaces the content and starts the
     * slide-in again from an elapsed time of 0.
     */
    public static void showCard(String bugKey, String stateKey) {
        activeBugKey = bugKey;
        activeStateKey = stateKey;
        showTimeMillis = System.currentTimeMillis();
    }

    @SubscribeEvent
    public static void onComputeFov(ComputeFovModifierEvent event) {
        Player player = event.getPlayer();
        // Scaling applies only while the glass is actively in use; otherwise the FOV modifier
        // passes through unchanged.
        if (player.isUsingItem()) {
            if (player.getUseItem().is(ModItems.MAGNIFYING_GLASS.get())) {
                // Ticks the item has been in use; progress reaches 1 after 8 ticks, about 0.4 s at
                // 20 ticks per second.
                float duration = player.getTicksUsingItem();
                // Fast magnification within 8 ticks (0.4s)
                float progress = Math.min(duration / 8.0f, 1.0f);
                // For example, 4 ticks give progress 0.5 and a factor of 1 − 0.36 = 0.64, and from
                // 8 ticks on the factor stays at 0.28. Multiplying keeps any FOV modifier already
                // applied.
                float zoomFactor = 1.0f - (progress * 0.72f); // Zoom to ~28% FOV
                event.setNewFovModifier(event.getFovModifier() * zoomFactor);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // No card is pending, so all layout work is skipped.
        if (showTimeMillis == 0 || activeBugKey == null) return;

        long now = System.currentTimeMillis();
        long elapsed = now - showTimeMillis;

        // The card expires 8000 ms after showCard. Clearing the bug key here stops later frames
        // from drawing it again.
        if (elapsed >= TOTAL_DURATION_MS) {
            showTimeMillis = 0;
            activeBugKey = null;
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // Frames skipped here still count against the timer, since elapsed is based on the wall
        // clock.
        if (mc.player == null) return;

        GuiGraphicsExtractor gui = event.getGuiGraphics();
        Font font = mc.font;

        int screenWidth = mc.getWindow().getGuiScaledWidth();

        int maxTextWidth = 260;
        // The extra 36 px leaves 28 px on the left for the icon column and 8 px to the right of
        // the 260 px text area.
        int cardWidth = maxTextWidth + 36; 

        // Prepare texts to evaluate content dimensions
        Component titleComp = Component.translatable("nature.magnifying_glass.title_format",
                Component.translatable("nature.magnifying_glass." + activeBugKey + ".name"),
                Component.translatable("nature.magnifying_glass." + activeBugKey + ".scientific"));
        // Every block of text is wrapped to 260 px before drawing, because the card height depends
        // on the number of wrapped lines.
        List<FormattedCharSequence> titleLines = font.split(titleComp, maxTextWidth);

        Component taxComp = Component.translatable("nature.magnifying_glass." + activeBugKey + ".taxonomy");
        Component sizeComp = Component.translatable("nature.magnifying_glass." + activeBugKey + ".size");
        Component dietComp = Component.translatable("nature.magnifying_glass." + activeBugKey + ".diet");
        // Taxonomy, size and diet are resolved to plain strings and joined with § colour codes
        // into one paragraph, so they wrap together.
        Component subComp = Component.literal("§2" + taxComp.getString() + " §8| §f📏 " + sizeComp.getString() + " §8| §f🍃 " + dietComp.getString());
        List<FormattedCharSequence> taxLines = font.split(subComp, maxTextWidth);

        Component stateComp = Component.translatable(activeStateKey);
        Component stateText = Component.literal("§e⚡ §f" + stateComp.getString());
        List<FormattedCharSequence> stateLines = font.split(stateText, maxTextWidth);

        Component factComp = Component.translatable("nature.magnifying_glass." + activeBugKey + ".fact");
        Component factText = Component.literal("§6💡 §7" + factComp.getString());
        List<FormattedCharSequence> factLines = font.split(factText, maxTextWidth);

        // Calculate total required card height
        int totalLines = titleLines.size() + taxLines.size() + stateLines.size() + factLines.size();
        int lineHeight = 11;
        // Worked example: 5 wrapped lines give a card height of 12 + 55 + 2 = 69 px.
        int cardHeight = 12 + (totalLines * lineHeight) + 2; 

        // Smooth Animation curve (Slide from off-screen to top-right)
        float animProgress;
        if (elapsed < SLIDE_IN_MS) {
            float t = (float) elapsed / SLIDE_IN_MS;
            // Ease-out: at 225 ms t is 0.5 and progress is 1 − 0.5^3.5 ≈ 0.91, so most of the
            // travel happens early.
            animProgress = 1.0f - (float) Math.pow(1.0f - t, 3.5); // Ease-out slide-in
        } else if (elapsed > (TOTAL_DURATION_MS - SLIDE_OUT_MS)) {
            // Slide-out covers the last 400 ms. At 7800 ms the remaining time is 200, so t is 0.5
            // and progress is 0.5^2.5 ≈ 0.18, moving the card back toward startX.
            long remaining = TOTAL_DURATION_MS - elapsed;
            float t = Math.max(0.0f, (float) remaining / SLIDE_OUT_MS);
            animProgress = (float) Math.pow(t, 2.5); // Ease-in slide-out
        } else {
            animProgress = 1.0f;
        }

        // Resting position is 10 px in from the right edge and 10 px down from the top.
        int targetX = screenWidth - cardWidth - 10;
        int targetY = 10;

        int startX = screenWidth + 20; // 20 pixels off-screen to ensure zero visual bleeding
        // Interpolates from off-screen to the resting position. On a 480 px wide screen targetX is
        // 174 and startX is 500, so a progress of 0.5 puts the card at x = 337.
        int currentX = (int) (startX + (targetX - startX) * animProgress);

        // 1. Dropshadow
        gui.fill(currentX + 2, targetY + 2, currentX + cardWidth + 2, targetY + cardHeight + 2, 0x88000000);

        // 2. Background Fill
        gui.fill(currentX, targetY, currentX + cardWidth, targetY + cardHeight, 0xF2111712); 

        // 3. Frame Outline
        gui.outline(currentX, targetY, cardWidth, cardHeight, 0xFFD4AF37); // Golden frame
        // Inset by 1 px on each side so this outline sits just inside the golden frame.
        gui.outline(currentX + 1, targetY + 1, cardWidth - 2, cardHeight - 2, 0x558B7500); // Translucent inner border

        // 4. Render Item Icon inside card
        gui.item(new ItemStack(ModItems.MAGNIFYING_GLASS.get()), currentX + 6, targetY + 6);

        // 5. Print text elements inside card
        int textX = currentX + 28; // Right-padded from icon
        // Text starts 6 px below the card top, level with the top of the icon.
        int currentY = targetY + 6;

        // Line by Line rendering
        for (var line : titleLines) {
            // Sections are drawn in the same order their lines were counted for cardHeight. Each
            // line moves currentY down by lineHeight, so the text fills exactly the computed
            // height.
            gui.text(font, line, textX, currentY, 0xFFFFFFFF, true);
            currentY += lineHeight;
        }
        for (var line : taxLines) {
            gui.text(font, line, textX, currentY, 0xFFAAAAAA, true);
            currentY += lineHeight;
        }
        for (var line : stateLines) {
            gui.text(font, line, textX, currentY, 0xFFFFFF55, true);
            currentY += lineHeight;
        }
        for (var line : factLines) {
            gui.text(font, line, textX, currentY, 0xFFDDDDDD, true);
            currentY += lineHeight;
        }
    }
}
