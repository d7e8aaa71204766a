// Stand-in for the JEI API's UidContext: whether an ingredient is shown in the list or used in a recipe.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient, Recipe
}
