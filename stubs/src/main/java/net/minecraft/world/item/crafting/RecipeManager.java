// Stand-in for Minecraft 1.21.1's RecipeManager: the recipes of data/<ns>/recipe/*.json, each made by its type's serializer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathData;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private List<RecipeHolder<?>> recipes;

    public synchronized List<RecipeHolder<?>> getRecipes() {
        // Read once on first call from the classpath, not on a data reload as in Minecraft.
        if (recipes == null) {
            List<RecipeHolder<?>> read = new ArrayList<>();
            for (Map.Entry<ResourceLocation, JsonElement> file : ClasspathData.listData("recipe").entrySet()) {
                JsonObject json = file.getValue().getAsJsonObject();
                ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
                // Unlike Minecraft, which logs a bad recipe file and skips it, an unknown type
                // here stops loading with an exception.
                if (serializer == null) throw new IllegalStateException("No recipe serializer " + type + " for recipe " + file.getKey());
                read.add(new RecipeHolder<>(file.getKey(), serializer.fromJson(json)));
            }
            recipes = List.copyOf(read);
        }
        return recipes;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipes().stream()
                .filter(holder -> holder.value().getType() == type && ((T) holder.value()).matches(input, level))
                .map(holder -> (RecipeHolder<T>) holder)
                .findFirst();
    }
}
