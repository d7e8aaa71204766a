// Stand-in for FML's IConfigSpec.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {
    /** Takes the file's values by dotted path ("section.key"); values missing or out of range take their defaults. */
    void load(Map<String, String> values);

    void unload();
}
