// Stand-in for the guidebook library's own @Mod class: registers its guidebook item, book component and recipe serializer.
package com.vallevan.decayguides;

import com.vallevan.decayguides.item.GuidebookRecipe;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(DecayGuides.MODID)
public class DecayGuides {
    public static final String MODID = "decayguides";
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    private static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, MODID);
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);

    public static final DeferredItem<Item> GUIDEBOOK = ITEMS.register("guidebook", () -> new Item(new Item.Properties().stacksTo(1)));
    /** Which book a guidebook item is: the book's id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> BOOK =
            COMPONENTS.registerComponentType("book", builder -> builder);
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<GuidebookRecipe>> GUIDEBOOK_RECIPE =
            SERIALIZERS.register("guidebook", () -> new SimpleCraftingRecipeSerializer<>(GuidebookRecipe::new));

    public DecayGuides(IEventBus modBus) {
        ITEMS.register(modBus);
        COMPONENTS.register(modBus);
        SERIALIZERS.register(modBus);
    }
}
