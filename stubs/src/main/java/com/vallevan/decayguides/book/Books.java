// Stand-in for the guidebook library's Books: each book read once from data/<ns>/guidebook/<path>.json, by id.
package com.vallevan.decayguides.book;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathData;

public final class Books {
    private static final Map<ResourceLocation, Book> BOOKS = new ConcurrentHashMap<>();

    private Books() {
    }

    /** The book with this id, from the data of the mod that owns the id (its namespace); null when it has none. */
    @Nullable
    public static Book get(ResourceLocation id) {
        return BOOKS.computeIfAbsent(id, Books::read);
    }

    /** Every book on the classpath, sorted by id. */
    public static List<Book> all() {
        return ClasspathData.listData("guidebook").keySet().stream().map(Books::get).toList();
    }

    @Nullable
    private static Book read(ResourceLocation id) {
        List<JsonElement> files = ClasspathData.readAll("data/" + id.getNamespace() + "/guidebook/" + id.getPath() + ".json");
        return files.isEmpty() ? null : Book.fromJson(id, files.get(0).getAsJsonObject());
    }
}
