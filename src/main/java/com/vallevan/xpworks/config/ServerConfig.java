/*
 * Defines the server settings for the experience tank and the experience drain as one NeoForge
 * config spec, built once in the constructor under two sections. The getters read the values back.
 * Each getter first checks whether the spec has loaded and otherwise returns the matching public
 * default, so code can ask for a value before the config file has been read.
 */
package com.vallevan.xpworks.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ServerConfig {
    public static final int DEFAULT_TANK_CAPACITY_MB = 100_000; // 100 buckets = 5,000 XP points
    public static final int DEFAULT_MAX_GROUP_SIZE = 1000;
    public static final double DEFAULT_DRAIN_LEVELS_PER_SECOND = 1.0;
    public static final int DEFAULT_DRAIN_BUFFER_MB = 4000; // 200 XP points

    public final ModConfigSpec spec;

    private final ModConfigSpec.IntValue tankCapacity;
    private final ModConfigSpec.IntValue maxGroupSize;
    private final ModConfigSpec.DoubleValue drainLevelsPerSecond;
    private final ModConfigSpec.IntValue drainBuffer;

    public ServerConfig() {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Liquid Experience: 20 mB = 1 XP point, 1,000 mB (1 bucket) = 50 points.");

        // Each push is matched by a pop, so capacity_mb and max_group_size sit under
        // experience_tank, and the drain settings sit under experience_drain. Each defineInRange
        // call sets the lower and upper bound for its value.
        b.push("experience_tank");
        tankCapacity = b.comment("Experience Tank capacity in mB (100,000 mB = 100 buckets = 5,000 points)")
                .defineInRange("capacity_mb", DEFAULT_TANK_CAPACITY_MB, 1000, 1_000_000_000);
        maxGroupSize = b.comment(
                        "Touching tanks join into one shared tank of up to this many tanks; tanks past the limit stay separate")
                .defineInRange("max_group_size", DEFAULT_MAX_GROUP_SIZE, 1, 100_000);
        b.pop();

        b.push("experience_drain");
        // The lower bound of 0.05 levels per second means the slowest allowed drain takes one
        // level every 20 seconds.
        drainLevelsPerSecond = b.comment("How fast a player standing on the drain loses experience, in levels per second")
                .defineInRange("levels_per_second", DEFAULT_DRAIN_LEVELS_PER_SECOND, 0.05, 100.0);
        drainBuffer = b.comment("The drain's own small buffer in mB (pipes can pull from it on any side)")
                .defineInRange("buffer_mb", DEFAULT_DRAIN_BUFFER_MB, 100, 1_000_000);
        b.pop();

        // The spec is built only after every value is defined and every section is closed.
        spec = b.build();
    }

    // Until the config has loaded, the getters fall back to the defaults.

    public int tankCapacity() {
        return spec.isLoaded() ? tankCapacity.get() : DEFAULT_TANK_CAPACITY_MB;
    }

    public int maxGroupSize() {
        return spec.isLoaded() ? maxGroupSize.get() : DEFAULT_MAX_GROUP_SIZE;
    }

    public double drainLevelsPerSecond() {
        return spec.isLoaded() ? drainLevelsPerSecond.get() : DEFAULT_DRAIN_LEVELS_PER_SECOND;
    }

    public int drainBuffer() {
        return spec.isLoaded() ? drainBuffer.get() : DEFAULT_DRAIN_BUFFER_MB;
    }
}
