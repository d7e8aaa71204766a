// Stand-in for Minecraft 1.21.1's MappedRegistry (and its defaulted form): ids, values and the value tags read from data.
package net.minecraft.core;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathData;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Vanilla also rejects a value registered twice; this stub checks only ids.
     */
    public void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Nullable
    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public T get(@Nullable ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    /** Whether value is in the tag, read once from data/&lt;ns&gt;/tags/&lt;registry&gt;/&lt;path&gt;.json. */
    public synchronized boolean isIn(TagKey<T> tag, T value) {
        // Vanilla binds tags to holders when data loads; this stub reads each tag on its first
        // query and keeps it.
        return tags.computeIfAbsent(tag, t -> readTag(t.location(), new HashSet<>())).contains(value);
    }

    private Set<T> readTag(ResourceLocation tag, Set<ResourceLocation> visiting) {
        Set<T> values = new HashSet<>();
        if (!visiting.add(tag)) return values;
        String file = "data/" + tag.getNamespace() + "/tags/" + key.location().getPath() + "/" + tag.getPath() + ".json";
        for (JsonElement json : ClasspathData.readAll(file)) {
            if (json.getAsJsonObject().has("replace") && json.getAsJsonObject().get("replace").getAsBoolean()) values.clear();
            for (JsonElement entry : json.getAsJsonObject().getAsJsonArray("values")) {
                String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                // Vanilla fails a tag with an unknown required entry; this stub skips unknown ids.
                if (id.startsWith("#")) {
                    values.addAll(readTag(ResourceLocation.parse(id.substring(1)), visiting));
                } else if (byId.containsKey(ResourceLocation.parse(id))) {
                    values.add(byId.get(ResourceLocation.parse(id)));
                }
            }
        }
        return values;
    }
}
