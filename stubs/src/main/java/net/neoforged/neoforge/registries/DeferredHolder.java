// Stand-in for NeoForge 21.1's DeferredHolder: a registry entry looked up by id once its register event has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // The registry is looked up again on every call, whereas NeoForge binds the holder once
        // and reuses it.
        Registry<R> registry = BuiltInRegistries.find(registryKey);
        if (registry == null || !registry.containsKey(id)) {
            throw new NullPointerException("Trying to access unbound value: " + id);
        }
        return (T) registry.get(id);
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + id + "}";
    }
}
