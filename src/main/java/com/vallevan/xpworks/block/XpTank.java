package com.vallevan.xpworks.block;

import com.vallevan.xpworks.FluidStacks;
import com.vallevan.xpworks.api.XpWorksApi;

import java.util.function.IntSupplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * A single tank of experience fluid, used as the drain's buffer. The capacity is asked for on every call, so a
 * config change applies at once; {@code onChange} runs after every change to the contents.
 */
public class XpTank {
    private final IntSupplier capacity;
    private final Runnable onChange;
    private FluidStack fluid = FluidStack.EMPTY;

    public XpTank(IntSupplier capacity, Runnable onChange) {
        this.capacity = capacity;
        this.onChange = onChange;
    }

    public FluidStack getFluid() {
        return fluid;
    }

    public int getAmount() {
        return fluid.getAmount();
    }

    public int getCapacity() {
        return capacity.getAsInt();
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    /** Takes experience fluid matching what is already held, up to the free space. Returns the amount taken. */
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        if (!XpWorksApi.isExperience(resource) || !fluid.isEmpty() && !FluidStacks.same(fluid, resource)) {
            return 0;
        }
        int filled = Math.min(Math.max(0, getCapacity() - getAmount()), resource.getAmount());
        if (filled > 0 && action.execute()) {
            fluid = FluidStacks.copyWithAmount(fluid.isEmpty() ? resource : fluid, getAmount() + filled);
            onChange.run();
        }
        return filled;
    }

    public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
        return resource.isEmpty() || !FluidStacks.same(resource, fluid) ? FluidStack.EMPTY : drain(resource.getAmount(), action);
    }

    public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
        int drained = Math.min(maxDrain, getAmount());
        if (drained <= 0) {
            return FluidStack.EMPTY;
        }
        FluidStack out = fluid.copyWithAmount(drained);
        if (action.execute()) {
            fluid = FluidStacks.copyWithAmount(fluid, getAmount() - drained);
            onChange.run();
        }
        return out;
    }

    /** Writes the contents under "fluid"; an empty tank writes no key. */
    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        if (!fluid.isEmpty()) {
            tag.put("fluid", FluidStacks.save(fluid, registries));
        }
        return tag;
    }

    public void load(HolderLookup.Provider registries, CompoundTag tag) {
        fluid = tag.contains("fluid") ? FluidStacks.load(registries, tag.getCompound("fluid")) : FluidStack.EMPTY;
    }
}
