// Stand-in for the guidebook library's Book: its pages (text, a build, steps with conditions), its builds and its ingredient.
package com.vallevan.decayguides.book;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallevan.decayguides.structure.Structure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Book {
    /** A value is shown in text as {namespace:path}. */
    private static final Pattern VALUE = Pattern.compile("\\{([a-z0-9_.-]+:[a-z0-9_./-]+)}");
    private final ResourceLocation id;
    private final ResourceLocation ingredient;
    private final Map<String, Structure> structures;
    private final List<Page> pages;

    /** A page: its text, the build it shows (or null) and its steps, numbered from 1. */
    public record Page(String text, @Nullable String build, List<Step> steps) {
    }

    /** A step: its text and the condition that marks it done (or null), made with the attributes. */
    public record Step(String text, @Nullable ResourceLocation condition, Map<String, String> attributes) {
    }

    private Book(ResourceLocation id, ResourceLocation ingredient, Map<String, Structure> structures, List<Page> pages) {
        this.id = id;
        this.ingredient = ingredient;
        this.structures = structures;
        this.pages = pages;
    }

    static Book fromJson(ResourceLocation id, JsonObject json) {
        Map<String, Structure> structures = new LinkedHashMap<>();
        if (json.has("builds")) {
            for (Map.Entry<String, JsonElement> build : json.getAsJsonObject("builds").entrySet()) {
                Map<BlockPos, Structure.Entry> blocks = new LinkedHashMap<>();
                for (JsonElement e : build.getValue().getAsJsonArray()) {
                    JsonObject block = e.getAsJsonObject();
                    var p = block.getAsJsonArray("pos");
                    BlockPos pos = new BlockPos(p.get(0).getAsInt(), p.get(1).getAsInt(), p.get(2).getAsInt());
                    Structure.Entry entry = new Structure.Entry(ResourceLocation.parse(block.get("block").getAsString()), block.get("step").getAsInt());
                    if (blocks.put(pos, entry) != null) throw new IllegalArgumentException("Book " + id + ": two blocks at " + pos + " in " + build.getKey());
                }
                structures.put(build.getKey(), new Structure(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "/" + build.getKey()), blocks));
            }
        }
        List<Page> pages = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject();
            List<Step> steps = new ArrayList<>();
            if (page.has("steps")) {
                for (JsonElement s : page.getAsJsonArray("steps")) {
                    JsonObject step = s.getAsJsonObject();
                    Map<String, String> attributes = new LinkedHashMap<>();
                    if (step.has("attributes")) step.getAsJsonObject("attributes").entrySet().forEach(a -> attributes.put(a.getKey(), a.getValue().getAsString()));
                    steps.add(new Step(step.get("text").getAsString(),
                            step.has("condition") ? ResourceLocation.parse(step.get("condition").getAsString()) : null, Map.copyOf(attributes)));
                }
            }
            pages.add(new Page(page.get("text").getAsString(), page.has("build") ? page.get("build").getAsString() : null, List.copyOf(steps)));
        }
        return new Book(id, ResourceLocation.parse(json.get("ingredient").getAsString()), structures, List.copyOf(pages));
    }

    public ResourceLocation id() {
        return id;
    }

    public ResourceLocation ingredientId() {
        return ingredient;
    }

    /** The item that, with a Book, makes this guidebook; looked up on each call (air while it is not registered). */
    public Item ingredient() {
        return BuiltInRegistries.ITEM.get(ingredient);
    }

    @Nullable
    public Structure structure(String name) {
        return structures.get(name);
    }

    public Iterable<Structure> structures() {
        return structures.values();
    }

    public List<Page> pages() {
        return pages;
    }

    /** The ids of the values the pages and steps show. */
    public Set<ResourceLocation> values() {
        Set<ResourceLocation> values = new LinkedHashSet<>();
        for (Page page : pages) {
            List<String> texts = new ArrayList<>(List.of(page.text()));
            page.steps().forEach(step -> texts.add(step.text()));
            for (String text : texts) {
                for (Matcher m = VALUE.matcher(text); m.find(); ) values.add(ResourceLocation.parse(m.group(1)));
            }
        }
        return values;
    }
}
