// Stand-in for the guidebook library's GuidebookRecipe: a Book and one book's ingredient make that book's guidebook.
package com.vallevan.decayguides.item;

import com.vallevan.decayguides.DecayGuides;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class GuidebookRecipe extends CustomRecipe {
    public GuidebookRecipe(CraftingBookCategory category) {
        super(category);
    }

    /** The book a Book and this ingredient make, or null. */
    @Nullable
    public static Book bookFor(ItemStack book, ItemStack ingredient) {
        if (!book.is(Items.BOOK) || ingredient.isEmpty()) return null;
        for (Book candidate : Books.all()) {
            if (BuiltInRegistries.ITEM.containsKey(candidate.ingredientId()) && ingredient.is(candidate.ingredient())) return candidate;
        }
        return null;
    }

    /** The book the grid makes: exactly two stacks, a Book and a book's ingredient, in any slots. */
    @Nullable
    private static Book bookIn(CraftingInput input) {
        List<ItemStack> stacks = input.items().stream().filter(stack -> !stack.isEmpty()).toList();
        if (stacks.size() != 2) return null;
        Book book = bookFor(stacks.get(0), stacks.get(1));
        return book != null ? book : bookFor(stacks.get(1), stacks.get(0));
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return bookIn(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Book book = bookIn(input);
        if (book == null) return ItemStack.EMPTY;
        ItemStack guidebook = new ItemStack(DecayGuides.GUIDEBOOK.get());
        guidebook.set(DecayGuides.BOOK.get(), book.id());
        return guidebook;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return DecayGuides.GUIDEBOOK_RECIPE.get();
    }
}
