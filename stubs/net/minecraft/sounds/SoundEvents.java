// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** The host's sounds the mod plays, by their ids. */
public final class SoundEvents {
    public static final SoundEvent BAMBOO_HIT = of("block.bamboo.hit");
    public static final SoundEvent BEEHIVE_ENTER = of("block.beehive.enter");
    public static final SoundEvent BEEHIVE_EXIT = of("block.beehive.exit");
    public static final SoundEvent BEE_DEATH = of("entity.bee.death");
    public static final SoundEvent BEE_HURT = of("entity.bee.hurt");
    public static final SoundEvent BEE_POLLINATE = of("entity.bee.pollinate");
    public static final SoundEvent BEE_STING = of("entity.bee.sting");
    public static final SoundEvent BONE_MEAL_USE = of("item.bone_meal.use");
    public static final SoundEvent CROP_PLANTED = of("item.crop.plant");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent FIRE_EXTINGUISH = of("block.fire.extinguish");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = of("entity.fishing_bobber.retrieve");
    public static final SoundEvent FISHING_BOBBER_THROW = of("entity.fishing_bobber.throw");
    public static final SoundEvent FISH_SWIM = of("entity.fish.swim");
    public static final SoundEvent GRASS_STEP = of("block.grass.step");
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent PHANTOM_FLAP = of("entity.phantom.flap");
    public static final SoundEvent POINTED_DRIPSTONE_HIT = of("block.pointed_dripstone.hit");
    public static final SoundEvent ROOTED_DIRT_BREAK = of("block.rooted_dirt.break");
    public static final SoundEvent SAND_BREAK = of("block.sand.break");
    public static final SoundEvent SAND_PLACE = of("block.sand.place");
    public static final SoundEvent SLIME_BLOCK_PLACE = of("block.slime_block.place");
    public static final SoundEvent SLIME_HURT_SMALL = of("entity.slime.hurt_small");
    public static final SoundEvent SLIME_SQUISH_SMALL = of("entity.slime.squish_small");
    public static final SoundEvent SPIDER_STEP = of("entity.spider.step");
    public static final SoundEvent SPYGLASS_STOP_USING = of("item.spyglass.stop_using");
    public static final SoundEvent SPYGLASS_USE = of("item.spyglass.use");
    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = of("block.sweet_berry_bush.pick_berries");
    public static final SoundEvent TURTLE_EGG_BREAK = of("entity.turtle.egg_break");
    public static final SoundEvent TURTLE_EGG_CRACK = of("entity.turtle.egg_crack");
    public static final SoundEvent WOOL_PLACE = of("block.wool.place");
    /**
     * The host holds this sound as a registry reference holder, while this stub wraps a bare event
     * in a direct holder.
     */
    public static final Holder<SoundEvent> GENERIC_EAT = Holder.direct(of("entity.generic.eat"));

    /**
     * The host registers each event in the sound event registry. Here the event is only created,
     * so none is registered.
     */
    private static SoundEvent of(String id) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(id));
    }

    private SoundEvents() {}
}
