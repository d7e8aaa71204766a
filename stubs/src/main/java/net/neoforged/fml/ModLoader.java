// Stand-in for FML's ModLoader: finds each @Mod, gives it a bus and a container, constructs it, then fires registration.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.ClassScanner;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static Dist loadedAs;

    private ModLoader() {
    }

    /** Loads every mod once for this process, as the given side. */
    public static synchronized List<ModContainer> load(Dist dist) {
        if (loadedAs != null) {
            if (loadedAs != dist) throw new IllegalStateException("Mods are loaded as " + loadedAs + " already");
            return MODS;
        }
        loadedAs = dist;
        FMLEnvironment.dist = dist;
        // Vanilla's own content registers first, as its bootstrap does.
        List.of(Blocks.AIR, Items.AIR, Fluids.EMPTY, DataComponents.CUSTOM_DATA, NeoForgeRegistries.FLUID_TYPES);
        // Mods are constructed in class-name order; FML orders them by their declared
        // dependencies.
        for (String className : ClassScanner.find(Mod.class)) {
            try {
                Class<?> modClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
                IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
                ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value(), bus);
                MODS.add(container);
                construct(modClass, container, dist);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + className, e);
            }
        }
        List<Registry<?>> order = new ArrayList<>();
        order.add(NeoForgeRegistries.FLUID_TYPES);
        BuiltInRegistries.REGISTRY.forEach(registry -> {
            if (registry != NeoForgeRegistries.FLUID_TYPES) order.add(registry);
        });
        for (Registry<?> registry : order) {
            post(new RegisterEvent(registry.key(), (MappedRegistry<?>) registry));
        }
        post(new RegisterCapabilitiesEvent());
        if (dist == Dist.CLIENT) {
            loadClient();
        }
        return MODS;
    }

    /**
     * The client's part (NeoForge's ClientModLoader), reached by name so that no client class is linked from here and a
     * dedicated server never loads one.
     */
    private static void loadClient() {
        try {
            Class.forName("net.neoforged.neoforge.client.loading.ClientModLoader").getMethod("load").invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Client loading is missing", e);
        }
    }

    private static void construct(Class<?> modClass, ModContainer container, Dist dist) throws ReflectiveOperationException {
        // Takes the first public constructor even if there are several; FML requires exactly one.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            args[i] = type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container
                    : type == Dist.class ? dist : null;
            if (args[i] == null) throw new IllegalStateException("Can't give a " + type + " to " + modClass);
        }
        constructor.newInstance(args);
    }

    /** Posts the event on every mod's bus. */
    public static void post(Event event) {
        MODS.forEach(mod -> mod.getEventBus().post(event));
    }
}
