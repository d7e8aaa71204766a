// Stand-in for NeoForge 21.1's FluidUtil: moves fluid between handlers, and a bucketful between a hand and a block.
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;

public final class FluidUtil {
    private FluidUtil() {
    }

    /** Moves up to maxAmount from source into destination, as much as both agree on; returns what moved. */
    public static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, int maxAmount, boolean doTransfer) {
        FluidStack drainable = source.drain(maxAmount, IFluidHandler.FluidAction.SIMULATE);
        if (drainable.isEmpty()) return FluidStack.EMPTY;
        int fillable = destination.fill(drainable, IFluidHandler.FluidAction.SIMULATE);
        if (fillable <= 0) return FluidStack.EMPTY;
        if (!doTransfer) return drainable.copyWithAmount(fillable);
        FluidStack drained = source.drain(fillable, IFluidHandler.FluidAction.EXECUTE);
        if (drained.isEmpty()) return FluidStack.EMPTY;
        drained.setAmount(destination.fill(drained, IFluidHandler.FluidAction.EXECUTE));
        return drained;
    }

    /** The fluid handler of an item: NeoForge gives every bucket one. */
    public static Optional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        return stack.getItem() instanceof BucketItem ? Optional.of(new FluidBucketWrapper(stack)) : Optional.empty();
    }

    /** Fills the held container from the block's fluid handler, or else empties it into the block. */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, Level level, BlockPos pos, @Nullable Direction side) {
        IFluidHandler block = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
        ItemStack held = player.getItemInHand(hand);
        Optional<IFluidHandlerItem> container = getFluidHandler(held.copyWithCount(1));
        if (block == null || container.isEmpty()) return false;
        IFluidHandlerItem handler = container.get();
        if (tryFluidTransfer(handler, block, Integer.MAX_VALUE, true).isEmpty()
                && tryFluidTransfer(block, handler, Integer.MAX_VALUE, true).isEmpty()) {
            return false;
        }
        if (held.getCount() == 1) {
            player.setItemInHand(hand, handler.getContainer());
        } else {
            held.shrink(1);
            if (!player.getInventory().add(handler.getContainer())) Block.popResource(level, player.blockPosition(), handler.getContainer());
        }
        return true;
    }
}
