// Stand-in for NeoForge 21.1's IClientFluidTypeExtensions: how a fluid type looks on the client (textures, tint, fog).
package net.neoforged.neoforge.client.extensions.common;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Vector3f;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    /** The extensions registered for the fluid's type, or DEFAULT. */
    static IClientFluidTypeExtensions of(Fluid fluid) {
        return RegisterClientExtensionsEvent.FLUID_TYPE_EXTENSIONS.getOrDefault(fluid.getFluidType(), DEFAULT);
    }

    /** ARGB; white leaves the texture as it is. */
    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    @Nullable
    default ResourceLocation getStillTexture() {
        return null;
    }

    @Nullable
    default ResourceLocation getFlowingTexture() {
        return null;
    }

    default int getTintColor(FluidStack stack) {
        return getTintColor();
    }

    @Nullable
    default ResourceLocation getStillTexture(FluidStack stack) {
        return getStillTexture();
    }

    /** The fog colour with the camera in this fluid; unchanged by default. */
    default Vector3f modifyFogColor(Camera camera, float partialTick, ClientLevel level, int renderDistance,
                                    float darkenWorldAmount, Vector3f fluidFogColor) {
        return fluidFogColor;
    }
}
