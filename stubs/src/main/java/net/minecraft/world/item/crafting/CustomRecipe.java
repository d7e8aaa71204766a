// Stand-in for Minecraft 1.21.1's CustomRecipe: a crafting recipe whose matching is code, not a pattern.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;

    protected CustomRecipe(CraftingBookCategory category) {
        this.category = category;
    }

    public CraftingBookCategory category() {
        return category;
    }
}
