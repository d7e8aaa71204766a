// Stand-in for FML's ConfigTracker: loads SERVER configs from <world>/serverconfig/<modid>-server.toml at server start.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {
    }

    public void register(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs) {
            if (config.type() == type) config.spec().load(read(folder.resolve(config.fileName())));
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        configs.stream().filter(c -> c.type() == type).forEach(c -> c.spec().unload());
    }

    /** The "key = value" lines of a TOML file by dotted path, under their "[section]"; none if there is no file. */
    private static Map<String, String> read(Path file) {
        Map<String, String> values = new HashMap<>();
        // A missing file yields defaults and is not created; FML writes it out with the defaults.
        if (!Files.isRegularFile(file)) return values;
        try {
            String section = "";
            for (String raw : Files.readAllLines(file)) {
                // Cuts at any '#', even inside quotes, and later drops all quotes; FML parses full
                // TOML.
                String line = raw.replaceAll("#.*", "").trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim() + ".";
                } else if (line.contains("=")) {
                    String value = line.substring(line.indexOf('=') + 1).trim().replace("\"", "");
                    values.put(section + line.substring(0, line.indexOf('=')).trim(), value);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values;
    }
}
