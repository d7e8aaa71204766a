// Stand-in example of JEI's part (JEI's JeiStarter): finds each @JeiPlugin, registers with it, prints what it registered.
package mezz.jei.library.startup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.ClassScanner;

public final class JeiStarter {
    private JeiStarter() {
    }

    /** Loads the mods, then prints each plugin's info pages and the subtypes of the creative tabs' stacks. */
    public static void main(String[] args) throws ReflectiveOperationException {
        ModLoader.load(Dist.CLIENT);
        Subtypes subtypes = new Subtypes();
        InfoPages info = new InfoPages();
        for (IModPlugin plugin : plugins()) {
            plugin.registerItemSubtypes(subtypes);
            plugin.registerRecipes(info);
            System.out.println("plugin " + plugin.getPluginUid());
        }
        info.pages.forEach(page -> System.out.println("info page for " + page.ingredient() + ": " + page.text().getString()));
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), false, RegistryAccess.EMPTY));
            for (ItemStack stack : tab.getDisplayItems()) {
                if (subtypes.interpreters.containsKey(stack.getItem())) {
                    System.out.println("subtype of " + stack + ": " + subtypes.of(stack, UidContext.Ingredient)
                            + ", in a recipe: " + subtypes.of(stack, UidContext.Recipe));
                }
            }
        }
    }

    public static List<IModPlugin> plugins() throws ReflectiveOperationException {
        List<IModPlugin> plugins = new ArrayList<>();
        // JEI finds @JeiPlugin classes through the mod loader's annotation scan and logs and skips
        // one that fails to load or build; here such a failure is thrown.
        for (String name : ClassScanner.find(JeiPlugin.class)) {
            plugins.add((IModPlugin) Class.forName(name).getConstructor().newInstance());
        }
        return plugins;
    }

    /** Keeps the subtype interpreter registered for each item. */
    public static class Subtypes implements ISubtypeRegistration {
        public final Map<Item, ISubtypeInterpreter<ItemStack>> interpreters = new LinkedHashMap<>();

        @Override
        public void registerSubtypeInterpreter(Item item, ISubtypeInterpreter<ItemStack> interpreter) {
            interpreters.put(item, interpreter);
        }

        /** The subtype data of the stack, or null when its item has none. */
        public Object of(ItemStack stack, UidContext context) {
            ISubtypeInterpreter<ItemStack> interpreter = interpreters.get(stack.getItem());
            return interpreter == null ? null : interpreter.getSubtypeData(stack, context);
        }
    }

    /** Keeps the info pages registered, in order. */
    public static class InfoPages implements IRecipeRegistration {
        public final List<Page> pages = new ArrayList<>();

        @Override
        public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents) {
            for (Component text : descriptionComponents) pages.add(new Page(ingredient, text));
        }
    }

    public record Page(Object ingredient, Component text) {
    }
}
