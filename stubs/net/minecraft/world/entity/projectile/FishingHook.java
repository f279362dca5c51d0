// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

/**
 * A cast bobber. In water it waits timeUntilLured ticks for a fish to come, then timeUntilHooked ticks for it
 * to swim up, then the fish nibbles for nibble ticks; a retrieve while it nibbles catches something.
 */
public class FishingHook extends Entity {
    private int timeUntilLured;
    private int timeUntilHooked;
    private int nibble;
    @Nullable private final Player owner;

    public FishingHook(Player owner, Level level) {
        super(EntityType.FISHING_BOBBER, level);
        this.owner = owner;
        owner.fishing = this;
        Vec3 look = owner.getLookAngle();
        setPos(owner.getX(), owner.getEyeY(), owner.getZ());
        setDeltaMovement(look.scale(0.6));
    }

    @Nullable public Player getPlayerOwner() { return owner; }

    @Override
    public void tick() {
        super.tick();
        // Vanilla also stops when the owner no longer holds a rod.
        if (owner == null || owner.isRemoved() || distanceToSqr(owner) > 1024) {
            discard();
            return;
        }
        Vec3 v = getDeltaMovement();
        if (isInWater()) {
            setDeltaMovement(v.x * 0.9, v.y * 0.8 + 0.01, v.z * 0.9);
            if (!level().isClientSide()) catchingFish();
        } else {
            setDeltaMovement(v.x * 0.92, (v.y - 0.03) * 0.92, v.z * 0.92);
        }
        move(MoverType.SELF, getDeltaMovement());
    }

    private void catchingFish() {
        if (nibble > 0) {
            nibble--;
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked <= 0) nibble = 20 + random.nextInt(20);
        } else if (timeUntilLured > 0) {
            if (--timeUntilLured <= 0) timeUntilHooked = 20 + random.nextInt(60);
        } else {
            timeUntilLured = 100 + random.nextInt(500);
        }
    }

    /** Reels in: a catch while a fish nibbles, posted as ItemFishedEvent and given to the owner unless cancelled. */
    public int retrieve(ItemStack rod) {
        int damage = 0;
        if (owner != null && !level().isClientSide() && nibble > 0) {
            NonNullList<ItemStack> drops = NonNullList.create();
            drops.add(new ItemStack(random.nextInt(3) == 0 ? Items.SALMON : Items.COD));
            ItemFishedEvent event = NeoForge.EVENT_BUS.post(new ItemFishedEvent(drops, 1, this));
            if (!event.isCanceled()) {
                // Vanilla flings the catch from the hook toward the player; this puts it straight
                // into the inventory.
                for (ItemStack stack : event.getDrops()) {
                    if (!owner.getInventory().add(stack.copy())) {
                        level().addFreshEntity(new ItemEntity(level(), owner.getX(), owner.getY(), owner.getZ(), stack));
                    }
                }
                damage = 1;
            }
        }
        discard();
        return damage;
    }

    @Override
    public void discard() {
        super.discard();
        if (owner != null && owner.fishing == this) owner.fishing = null;
    }
}
