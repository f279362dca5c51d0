// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public final class BiomeTags {
    public static final TagKey<Biome> IS_BADLANDS = tag("is_badlands");
    public static final TagKey<Biome> IS_JUNGLE = tag("is_jungle");
    public static final TagKey<Biome> IS_TAIGA = tag("is_taiga");
    public static final TagKey<Biome> IS_SAVANNA = tag("is_savanna");

    /**
     * Each tag here holds one fixed biome. In the host, tag members come from data packs, so
     * is_taiga also holds snowy taiga and others.
     */
    private static final Map<TagKey<Biome>, Set<ResourceKey<Biome>>> MEMBERS = Map.of(
            IS_BADLANDS, Set.of(Biomes.BADLANDS),
            IS_JUNGLE, Set.of(Biomes.JUNGLE),
            IS_TAIGA, Set.of(Biomes.TAIGA),
            IS_SAVANNA, Set.of(Biomes.SAVANNA));

    /** The tags a biome is in. */
    public static Set<TagKey<Biome>> tagsOf(ResourceKey<Biome> biome) {
        Set<TagKey<Biome>> tags = new HashSet<>();
        MEMBERS.forEach((tag, members) -> { if (members.contains(biome)) tags.add(tag); });
        return tags;
    }

    private static TagKey<Biome> tag(String name) {
        return TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }

    private BiomeTags() {}
}
