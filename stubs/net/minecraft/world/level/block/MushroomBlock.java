// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level.block;

public class MushroomBlock extends Block {
    public MushroomBlock(Properties properties) {
        super(properties);
    }
}
