// Stand-in for NeoForge 21.1's NeoForgeRegistries: the fluid type registry.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

public final class NeoForgeRegistries {
    public static final Registry<FluidType> FLUID_TYPES = new MappedRegistry<>(Keys.FLUID_TYPES, null);

    static {
        // The registry joins the root registry as soon as this class loads, whereas NeoForge adds
        // it during its own registry setup.
        BuiltInRegistries.REGISTRY.register(Keys.FLUID_TYPES.location(), FLUID_TYPES);
    }

    private NeoForgeRegistries() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "fluid_type"));

        private Keys() {
        }
    }
}
