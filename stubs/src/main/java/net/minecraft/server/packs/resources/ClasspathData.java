// Stand-in host helper (no Minecraft counterpart is called): reads data and asset files from the classpath.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ClasspathData {
    private ClasspathData() {
    }

    private static ClassLoader loader() {
        return Thread.currentThread().getContextClassLoader();
    }

    /** Every classpath folder (build output folders; jars are libraries, not packs). */
    public static List<Path> roots() {
        try {
            List<Path> roots = new ArrayList<>();
            for (URL url : Collections.list(loader().getResources(""))) {
                // Jars are skipped, so data packed in them is never read.
                if ("file".equals(url.getProtocol())) roots.add(Path.of(url.toURI()));
            }
            return roots;
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every copy of a classpath file, parsed as JSON. */
    public static List<JsonElement> readAll(String path) {
        List<JsonElement> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader().getResources(path))) {
                try (InputStream in = url.openStream()) {
                    out.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** The JSON files under data/&lt;namespace&gt;/&lt;kind&gt;/, by id (namespace:path without .json). */
    public static Map<ResourceLocation, JsonElement> listData(String kind) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>();
        for (Path root : roots()) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                    Path rel = data.relativize(file);
                    if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals(kind)) continue;
                    String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                    // When two folders hold the same id, the one listed later wins; there is no
                    // pack order as in Minecraft's resource manager.
                    out.put(ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), path.substring(0, path.length() - 5)),
                            JsonParser.parseString(Files.readString(file)));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }
}
