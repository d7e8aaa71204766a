// Stand-in for NeoForge 21.1's FluidBucketWrapper: a bucket as a one-bucket fluid handler.
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class FluidBucketWrapper implements IFluidHandlerItem {
    private static final int BUCKET = 1000;
    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    /**
     * A milk bucket gives no fluid here, whereas NeoForge reports milk when its milk fluid is
     * enabled.
     */
    public FluidStack getFluid() {
        return container.getItem() instanceof BucketItem bucket && bucket.getFluid() != Fluids.EMPTY
                ? new FluidStack(bucket.getFluid(), BUCKET) : FluidStack.EMPTY;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return BUCKET;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return stack.getFluid().getBucket() != Items.AIR;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (container.getCount() != 1 || resource.getAmount() < BUCKET || !getFluid().isEmpty() || !isFluidValid(0, resource)) {
            return 0;
        }
        if (action.execute()) {
            container = new ItemStack(resource.getFluid().getBucket());
        }
        return BUCKET;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return FluidStack.isSameFluidSameComponents(resource, getFluid()) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        FluidStack fluid = getFluid();
        if (container.getCount() != 1 || maxDrain < BUCKET || fluid.isEmpty()) {
            return FluidStack.EMPTY;
        }
        if (action.execute()) {
            container = container.getItem().getCraftingRemainingItem(container);
        }
        return fluid;
    }
}
