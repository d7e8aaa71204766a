/*
 * Registers named numbers and step conditions for the xpworks guide through GuidebookApi, all of
 * them only when init runs. Each number is a supplier that reads the server config or a fixed
 * constant, and it is evaluated again every time the guide asks for it. The result is then
 * formatted by the shared NUMBER format into a text component. Each step condition tests whether
 * the player's inventory holds one item.
 */
package com.vallevan.xpworks.guide;

import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.xpworks.ModContent;
import com.vallevan.xpworks.api.XpWorksApi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers the guide book's live values and step conditions.
 */
public final class GuideBook {

    public static final String BOOK = "guide";
    public static final String BIG_TANK = "big_tank";
    public static final String DRAIN_ON_TANK = "drain_on_tank";
    public static final String COLLECTOR = "collector";
    /** Number of tanks counted by the build_tanks values. */
    public static final int BUILD_TANKS = 4;
    /**
     * Divisor that turns millibucket amounts into buckets for display, so 1500 mb shows as 1.5.
     */
    private static final int MB_PER_BUCKET = 1000;

    private GuideBook() {}

    /**
     * Both the value and condition names and the item ids passed to has use this namespace.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("xpworks", path);
    }

    public static void init() {
        // ----- live values, resolved from the server config / derived points -----
        value("mb_per_point", () -> XpWorksApi.MB_PER_POINT);
        value("points_per_bucket", () -> 50);
        // The cast to double keeps fractional buckets that integer division would drop.
        value("tank_buckets", () -> tankMb() / (double) MB_PER_BUCKET);
        value("tank_points", () -> XpWorksApi.mbToPoints(tankMb()));
        value("tank_level", () -> XpWorksApi.levelForPoints(XpWorksApi.mbToPoints(tankMb())));
        // The four-tank total is multiplied in long before the division, then shown as buckets.
        value("build_tanks_buckets", () -> BUILD_TANKS * tankMb() / (double) MB_PER_BUCKET);
        value("build_tanks_points", () -> XpWorksApi.mbToPoints(BUILD_TANKS * tankMb()));
        value("max_group", () -> ModContent.SERVER_CONFIG.maxGroupSize());
        value("drain_levels_per_second", () -> ModContent.SERVER_CONFIG.drainLevelsPerSecond());
        value("drain_buffer_buckets", () -> ModContent.SERVER_CONFIG.drainBuffer() / (double) MB_PER_BUCKET);
        value("drain_buffer_points", () -> XpWorksApi.mbToPoints(ModContent.SERVER_CONFIG.drainBuffer()));

        // ----- step completion gates: met while the player holds at least one of the item -----
        has("has_experience_tank", "experience_tank");
        has("has_experience_drain", "experience_drain");
        has("has_liquid_experience_bucket", "liquid_experience_bucket");
    }

    /**
     * The config is read again on each call, so the displayed values follow changes to it.
     */
    private static long tankMb() {
        return ModContent.SERVER_CONFIG.tankCapacity();
    }

    /**
     * The attributes argument is ignored, and the item is looked up by id each time the condition
     * is tested.
     */
    private static void has(String name, String item) {
        ResourceLocation itemId = id(item);
        GuidebookApi.registerStepCondition(id(name), attributes ->
                player -> player.getInventory().countItem(BuiltInRegistries.ITEM.get(itemId)) >= 1);
    }

    /** Formatting with a comma thousands-grouping and trailing zeros stripped, wherever a number is substituted. */
    private static final DecimalFormat NUMBER = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * The default rounding of the NUMBER pattern turns 12345.678 into "12,345.68" and 2.0 into
     * "2". Because of Locale.ROOT, the separators stay a comma and a dot whatever the host locale
     * is.
     */
    private static void value(String name, Supplier<? extends Number> number) {
        GuidebookApi.registerValue(id(name),
                () -> Component.literal(NUMBER.format(number.get().doubleValue())));
    }
}
