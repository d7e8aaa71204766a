// Stand-in for NeoForge 21.1's ModConfigSpec: ranged values under sections, loaded from a config file.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(Map<String, String> file) {
        values.forEach(value -> value.load(file.get(value.path)));
        loaded = true;
    }

    @Override
    public void unload() {
        loaded = false;
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments are written into the config file, which the stand-in never writes. */
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String section) {
            path.addLast(section);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        private String pathTo(String key) {
            return path.isEmpty() ? key : String.join(".", path) + "." + key;
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            IntValue value = new IntValue(pathTo(key), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(pathTo(key), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T extends Comparable<T>> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final T min;
        private final T max;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(String path, T defaultValue, T min, T max, Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.parser = parser;
            this.value = defaultValue;
        }

        /** A missing, unreadable or out-of-range value takes the default. */
        void load(String raw) {
            T read = null;
            try {
                read = raw == null ? null : parser.apply(raw.replace("_", ""));
            } catch (NumberFormatException e) {
                read = null;
            }
            // An out-of-range value falls back to the default in this stub, whereas NeoForge's
            // range correction clamps it to the nearer bound.
            value = read == null || read.compareTo(min) < 0 || read.compareTo(max) > 0 ? defaultValue : read;
        }

        @Override
        public T get() {
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max, Integer::valueOf);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max, Double::valueOf);
        }
    }
}
