// Stand-in for Minecraft 1.21.1's DataComponentMap: component values by type.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public interface DataComponentMap {
    DataComponentMap EMPTY = new Simple(Map.of());

    @Nullable
    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    static Builder builder() {
        return new Builder();
    }

    record Simple(Map<DataComponentType<?>, Object> map) implements DataComponentMap {
        @SuppressWarnings("unchecked")
        @Nullable
        @Override
        public <T> T get(DataComponentType<? extends T> type) {
            return (T) map.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return map.keySet();
        }
    }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) map.remove(type); else map.put(type, value);
            return this;
        }

        public Builder addAll(DataComponentMap components) {
            components.keySet().forEach(type -> map.put(type, components.get(type)));
            return this;
        }

        public DataComponentMap build() {
            return new Simple(Map.copyOf(map));
        }
    }
}
