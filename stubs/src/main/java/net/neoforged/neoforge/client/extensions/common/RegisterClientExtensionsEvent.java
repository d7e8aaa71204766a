// Stand-in for NeoForge 21.1's RegisterClientExtensionsEvent: mods register client extensions for their content.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.fluids.FluidType;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    /** What was registered, read by IClientFluidTypeExtensions.of (NeoForge keeps it in ClientExtensionsManager). */
    static final Map<FluidType, IClientFluidTypeExtensions> FLUID_TYPE_EXTENSIONS = new ConcurrentHashMap<>();

    public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... fluidTypes) {
        for (FluidType type : fluidTypes) {
            if (FLUID_TYPE_EXTENSIONS.putIfAbsent(type, extensions) != null) {
                throw new IllegalStateException("Duplicate client extensions for fluid type " + type.getDescriptionId());
            }
        }
    }
}
