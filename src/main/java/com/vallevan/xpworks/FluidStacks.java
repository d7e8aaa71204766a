/*
 * Helpers for NeoForge fluid stacks: a copy that turns an empty stack or a non-positive amount
 * into the empty stack, a match test, and a conversion to and from a compound tag. save and load
 * share one tag layout. load also accepts the older layout and turns any unreadable or empty
 * result into FluidStack.EMPTY.
 */
package com.vallevan.xpworks;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FluidStacks {
    private FluidStacks() {
    }

    public static FluidStack copyWithAmount(FluidStack stack, int amount) {
        // Returns EMPTY instead of copying when the stack is empty or the amount is zero or
        // negative, so a request for 0 mB never yields a zero-amount stack.
        return stack.isEmpty() || amount <= 0 ? FluidStack.EMPTY : stack.copyWithAmount(amount);
    }

    public static boolean same(FluidStack first, FluidStack second) {
        // Matches on fluid and data components only, so 100 mB and 500 mB of the same water count
        // as the same.
        return FluidStack.isSameFluidSameComponents(first, second);
    }

    /**
     * Writes "id", "amount" and, only when present, "Tag" (the stack's custom data); load reads back this same
     * layout.
     */
    public static CompoundTag save(FluidStack stack, HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.FLUID.getKey(stack.getFluid()).toString());
        tag.putInt("amount", stack.getAmount());
        if (stack.has(DataComponents.CUSTOM_DATA)) {
            tag.put("Tag", stack.get(DataComponents.CUSTOM_DATA).copyTag());
        }
        return tag;
    }

    public static FluidStack load(HolderLookup.Provider registries, CompoundTag tag) {
        // Tags without "id" are in Forge's own FluidStack layout ("FluidName", "Amount", "Tag"), so data
        // saved in that layout still loads.
        boolean forgeLayout = !tag.contains("id");
        ResourceLocation id = ResourceLocation.tryParse(tag.getString(forgeLayout ? "FluidName" : "id"));
        // tryParse gives null for a malformed id string, and that case maps straight to the empty
        // fluid.
        Fluid fluid = id == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.get(id);
        int amount = tag.getInt(forgeLayout ? "Amount" : "amount");
        // getInt gives 0 for a missing key, so a tag with no amount loads as EMPTY, as does an
        // empty fluid.
        if (fluid == Fluids.EMPTY || amount <= 0) {
            return FluidStack.EMPTY;
        }

        FluidStack stack = new FluidStack(fluid, amount);
        // Restores the custom data that save wrote under "Tag", so a saved stack round-trips with
        // its data.
        if (tag.contains("Tag")) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag.getCompound("Tag")));
        }
        return stack;
    }
}
