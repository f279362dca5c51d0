// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** Block tags; which blocks are in each is set where Blocks declares them. */
public final class BlockTags {
    public static final TagKey<Block> LOGS = tag("logs");
    public static final TagKey<Block> LEAVES = tag("leaves");
    public static final TagKey<Block> DIRT = tag("dirt");
    public static final TagKey<Block> SAND = tag("sand");
    public static final TagKey<Block> FLOWERS = tag("flowers");
    public static final TagKey<Block> CROPS = tag("crops");
    public static final TagKey<Block> FENCES = tag("fences");

    private static TagKey<Block> tag(String name) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }

    private BlockTags() {}
}
