// Stand-in for Minecraft 1.21.1's Fluid, with NeoForge's fluid type link.
package net.minecraft.world.level.material;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private FluidState defaultState;

    public abstract Item getBucket();

    public abstract FluidType getFluidType();

    public boolean is(TagKey<Fluid> tag) {
        return ((MappedRegistry<Fluid>) BuiltInRegistries.FLUID).isIn(tag, this);
    }

    public FluidState defaultFluidState() {
        // Makes one property-less state on first use; Minecraft's water states carry level
        // properties.
        if (defaultState == null) defaultState = new FluidState(this);
        return defaultState;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.FLUID.getKey(this));
    }
}
