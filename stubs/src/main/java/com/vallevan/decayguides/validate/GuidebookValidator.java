// Stand-in for the guidebook library's GuidebookValidator: checks a mod's books against what is registered and craftable.
package com.vallevan.decayguides.validate;

import com.vallevan.decayguides.DecayGuides;
import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.item.GuidebookRecipe;
import com.vallevan.decayguides.structure.Structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeManager;

public final class GuidebookValidator {
    private GuidebookValidator() {
    }

    /** Throws an IllegalStateException naming every problem of the mod's books. */
    public static void validate(String modId, RecipeManager recipes) {
        List<String> problems = new ArrayList<>();
        List<Book> books = Books.all().stream().filter(book -> book.id().getNamespace().equals(modId)).toList();
        for (Book book : books) {
            String at = "book " + book.id() + ": ";
            for (ResourceLocation value : book.values()) {
                if (GuidebookApi.value(value) == null) problems.add(at + "no value " + value + " is registered");
            }
            for (Book.Page page : book.pages()) {
                for (Book.Step step : page.steps()) {
                    if (step.condition() != null && GuidebookApi.stepCondition(step.condition(), step.attributes()) == null) {
                        problems.add(at + "no step condition " + step.condition() + " is registered");
                    }
                }
            }
            for (Structure build : book.structures()) {
                build.blocks().values().stream().map(Structure.Entry::block).distinct().filter(block -> !BuiltInRegistries.BLOCK.containsKey(block))
                        .forEach(block -> problems.add(at + "the build " + build.id() + " names the block " + block + ", which is not registered"));
            }
            if (!BuiltInRegistries.ITEM.containsKey(book.ingredientId())) {
                problems.add(at + "its ingredient " + book.ingredientId() + " is not a registered item");
                continue;
            }
            CraftingInput grid = CraftingInput.of(2, 1, List.of(new ItemStack(Items.BOOK), new ItemStack(book.ingredient())));
            boolean made = recipes.getRecipes().stream().anyMatch(holder -> holder.value() instanceof GuidebookRecipe recipe
                    && recipe.matches(grid, null) && book.id().equals(recipe.assemble(grid, null).get(DecayGuides.BOOK.get())));
            if (!made) problems.add(at + "no recipe makes it from a Book and " + book.ingredientId());
        }
        if (!problems.isEmpty()) throw new IllegalStateException("Invalid guidebook: " + String.join("; ", problems));
    }
}
