// Stand-in for Minecraft 1.21.1's Language: en_us translations read from every assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.packs.resources.ClasspathData;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> entries = new HashMap<>();
            for (Path root : ClasspathData.roots()) {
                // Only classpath folders are searched, so translations packed in jars are not
                // read, and a key repeated across folders keeps the value read last.
                if (!Files.isDirectory(root.resolve("assets"))) continue;
                try (Stream<Path> namespaces = Files.list(root.resolve("assets"))) {
                    for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(lang)).getAsJsonObject().entrySet()) {
                            entries.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            instance = new Language(entries);
        }
        return instance;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
