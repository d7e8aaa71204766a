// Stand-in for Minecraft 1.21.1's Fluids: the empty fluid and water.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidType;

public final class Fluids {
    private static final FluidType EMPTY_TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.air"));
    private static final FluidType WATER_TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.water"));

    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace("empty"), new Fluid() {
        @Override
        public Item getBucket() {
            return Items.AIR;
        }

        @Override
        public FluidType getFluidType() {
            return EMPTY_TYPE;
        }
    });
    /**
     * Source and flowing forms are this one fluid; Minecraft registers flowing water as a separate
     * fluid.
     */
    public static final FlowingFluid WATER = Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace("water"), new FlowingFluid() {
        @Override
        public Fluid getSource() {
            return this;
        }

        @Override
        public Fluid getFlowing() {
            return this;
        }

        @Override
        public Item getBucket() {
            return Items.WATER_BUCKET;
        }

        @Override
        public FluidType getFluidType() {
            return WATER_TYPE;
        }
    });

    private Fluids() {
    }
}
