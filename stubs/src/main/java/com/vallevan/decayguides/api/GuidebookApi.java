// Stand-in for the guidebook library's GuidebookApi: keeps the values and step conditions mods register, by id.
package com.vallevan.decayguides.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class GuidebookApi {
    private static final Map<ResourceLocation, ValueProvider> VALUES = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Function<Map<String, String>, StepCondition>> STEP_CONDITIONS = new ConcurrentHashMap<>();

    private GuidebookApi() {
    }

    public static void registerValue(ResourceLocation id, ValueProvider value) {
        VALUES.put(id, value);
    }

    /** A step condition is made per use in a book, from the attributes the book gives it. */
    public static void registerStepCondition(ResourceLocation id, Function<Map<String, String>, StepCondition> factory) {
        STEP_CONDITIONS.put(id, factory);
    }

    @Nullable
    public static ValueProvider value(ResourceLocation id) {
        return VALUES.get(id);
    }

    @Nullable
    public static StepCondition stepCondition(ResourceLocation id, Map<String, String> attributes) {
        Function<Map<String, String>, StepCondition> factory = STEP_CONDITIONS.get(id);
        return factory == null ? null : factory.apply(attributes);
    }
}
