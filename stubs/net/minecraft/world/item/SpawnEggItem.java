// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

/** Used on a block, spawns its entity there (beside the clicked face of a solid block). */
public abstract class SpawnEggItem extends Item {
    protected SpawnEggItem(Properties properties) {
        super(properties);
    }

    /** The entity type this egg spawns (the host keeps it in the item's data; the stand-in asks the subclass). */
    public abstract EntityType<?> getType(ItemStack stack);

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        BlockPos at = state.getCollisionShape(level, pos).isEmpty() ? pos : pos.relative(context.getClickedFace());
        // A spawner block is not handled here; Minecraft sets the spawner's entity type instead.
        if (getType(stack).spawn(level, at, EntitySpawnReason.SPAWN_ITEM_USE) != null) stack.consume(1, context.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
