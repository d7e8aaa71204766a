// Stand-in for Minecraft 1.21.1's RecipeSerializer: makes a recipe from its data file (here read as JSON).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

public interface RecipeSerializer<T extends Recipe<?>> {
    T fromJson(JsonObject json);
}
