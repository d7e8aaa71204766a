// Stand-in for NeoForge 21.1's SimpleFluidContent: an unchangeable fluid stack, for data components.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.material.Fluid;

public final class SimpleFluidContent {
    public static final SimpleFluidContent EMPTY = new SimpleFluidContent(FluidStack.EMPTY);
    /**
     * Both codecs have empty bodies here, while NeoForge's encode and decode the wrapped stack.
     */
    public static final Codec<SimpleFluidContent> CODEC = new Codec<>() {
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, SimpleFluidContent> STREAM_CODEC = new StreamCodec<>() {
    };

    private final FluidStack fluidStack;

    private SimpleFluidContent(FluidStack fluidStack) {
        this.fluidStack = fluidStack;
    }

    public static SimpleFluidContent copyOf(FluidStack stack) {
        return stack.isEmpty() ? EMPTY : new SimpleFluidContent(stack.copy());
    }

    public FluidStack copy() {
        return fluidStack.copy();
    }

    public boolean isEmpty() {
        return fluidStack.isEmpty();
    }

    public Fluid getFluid() {
        return fluidStack.getFluid();
    }

    public int getAmount() {
        return fluidStack.getAmount();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleFluidContent other && getAmount() == other.getAmount()
                && FluidStack.isSameFluidSameComponents(fluidStack, other.fluidStack);
    }

    @Override
    public int hashCode() {
        // Components are not hashed here, unlike NeoForge.
        return 31 * getFluid().hashCode() + getAmount();
    }

    @Override
    public String toString() {
        return fluidStack.toString();
    }
}
