// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack lying in the world; it falls, floats and slides to rest. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }

    /**
     * Unlike vanilla, items here never merge, age out or get picked up.
     */
    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) {
            discard();
            return;
        }
        Vec3 v = getDeltaMovement();
        if (isInWater()) setDeltaMovement(v.x * 0.99, v.y < 0.06 ? v.y + 5.0E-4 : v.y, v.z * 0.99);
        else if (!isNoGravity()) setDeltaMovement(v.x, v.y - 0.04, v.z);
        move(MoverType.SELF, getDeltaMovement());
        float f = onGround() ? 0.6F * 0.98F : 0.98F;
        v = getDeltaMovement();
        setDeltaMovement(v.x * f, v.y * 0.98, v.z * f);
    }
}
