/*
 * Holds constant identifier, display name and version strings for the mod; never instantiated.
 */
package com.vallevan.xpworks;

/**
 * Stable identifiers for the mod.
 */
public final class ModInfo {
    public static final String MODID = "xpworks";
    public static final String NAME = "XP Works";
    public static final String VERSION = "1.2.0";

    private ModInfo() {
    }
}
