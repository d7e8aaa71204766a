// Stand-in for Minecraft 1.21.1's Recipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();

    /** What stays in each slot: the crafting remainder of its item, if any. */
    default List<ItemStack> getRemainingItems(T input) {
        List<ItemStack> left = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            left.add(stack.isEmpty() ? ItemStack.EMPTY : stack.getItem().getCraftingRemainingItem(stack));
        }
        return left;
    }
}
