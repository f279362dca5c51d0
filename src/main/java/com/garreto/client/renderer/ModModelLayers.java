/*
 * Holds the model layer locations that renderers pass to bakeLayer to get baked model parts for
 * each creature. Every constant uses the "nature" namespace also used by the texture identifiers,
 * with a path equal to the creature name. Of the renderers shown, earthworm, firefly, fly and
 * mosquito bake from these constants, while ladybug, leaf insect, potter wasp, praying mantis and
 * rhinoceros beetle bake from a LAYER_LOCATION declared on their model class. A location bakes
 * only once a layer definition has been registered for it, so a new constant here needs a matching
 * registration.
 */
package com.garreto.client.renderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

/**
 * All entity model layer locations for GarreTo.
 *
 * Each location pairs an Identifier with the layer name, which is always
 * "main" for our entities.
 */
public class ModModelLayers {

    /**
     * Registration and baking both look layers up by location, so they must use this same constant
     * or an equal id and layer name to meet.
     */
    public static final ModelLayerLocation SNAIL = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "snail"), "main");

    public static final ModelLayerLocation SLUG = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "slug"), "main");

    public static final ModelLayerLocation MOTH = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "moth"), "main");

    public static final ModelLayerLocation ANT = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "ant"), "main");

    public static final ModelLayerLocation DUNG_BEETLE = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "dung_beetle"), "main");

    public static final ModelLayerLocation LADYBUG = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "ladybug"), "main");

    public static final ModelLayerLocation BUMBLEBEE = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "bumblebee"), "main");

    public static final ModelLayerLocation CRICKET = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "cricket"), "main");

    /**
     * FIREFLY supplies the geometry for both the base pass and the glow layer, since the glow
     * layer redraws the same model.
     */
    public static final ModelLayerLocation FIREFLY = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "firefly"), "main");

    public static final ModelLayerLocation DRAGONFLY = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "dragonfly"), "main");

    public static final ModelLayerLocation STAG_BEETLE = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "stag_beetle"), "main");

    public static final ModelLayerLocation CATERPILLAR = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "caterpillar"), "main");

    public static final ModelLayerLocation BUTTERFLY = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "butterfly"), "main");

    /**
     * FLY is one layer for all three fly variants; in FlyRenderer the variants differ only in
     * texture and scale, not in geometry.
     */
    public static final ModelLayerLocation FLY = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "fly"), "main");

    public static final ModelLayerLocation MOSQUITO = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "mosquito"), "main");

    public static final ModelLayerLocation EARTHWORM = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "earthworm"), "main");

    public static final ModelLayerLocation PRAYING_MANTIS = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "praying_mantis"), "main");

    public static final ModelLayerLocation JUMPING_SPIDER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "jumping_spider"), "main");

    public static final ModelLayerLocation LEAF_INSECT = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "leaf_insect"), "main");

    public static final ModelLayerLocation SCORPION = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "scorpion"), "main");

    public static final ModelLayerLocation RHINOCEROS_BEETLE = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "rhinoceros_beetle"), "main");

    public static final ModelLayerLocation CICADA = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "cicada"), "main");

    public static final ModelLayerLocation WATER_STRIDER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "water_strider"), "main");

    public static final ModelLayerLocation DIVING_BEETLE = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "diving_beetle"), "main");

    /**
     * Renaming a path here also changes the key that the layer definition has to be registered
     * under.
     */
    public static final ModelLayerLocation POTTER_WASP = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("nature", "potter_wasp"), "main");
}
