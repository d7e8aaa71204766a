// Stand-in for Minecraft 1.21.1's RenderType: a named layer that drawn vertices are sorted into (no GL state).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT_CULL = new ConcurrentHashMap<>();

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    /** One render type per texture, as vanilla memoizes it. */
    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT_CULL.computeIfAbsent(texture, t -> new RenderType("entity_translucent_cull[" + t + "]"));
    }

    @Override
    public String toString() {
        return name;
    }
}
