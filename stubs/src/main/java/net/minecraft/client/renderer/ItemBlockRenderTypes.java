// Stand-in for Minecraft 1.21.1's ItemBlockRenderTypes: the render layer each fluid is drawn on.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class ItemBlockRenderTypes {
    private static final Map<Fluid, RenderType> TYPE_BY_FLUID = new ConcurrentHashMap<>();

    public static void setRenderLayer(Fluid fluid, RenderType type) {
        TYPE_BY_FLUID.put(fluid, type);
    }

    /** The layer set for the fluid, solid when none was. */
    public static RenderType getRenderLayer(FluidState state) {
        return TYPE_BY_FLUID.getOrDefault(state.getType(), RenderType.solid());
    }
}
