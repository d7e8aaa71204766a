package com.vallevan.xpworks.compat.jei;

import com.vallevan.xpworks.ModContent;

import javax.annotation.Nullable;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;

/**
 * JEI integration: info pages for the tank, the drain and the Bucket of Liquid Experience, and a subtype
 * interpreter so tanks holding different fluids show as separate entries.
 */
@JeiPlugin
public class JeiCompat implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // Identifies this plugin to JEI; keep it unchanged so JEI treats it as the same plugin.
        return ResourceLocation.fromNamespaceAndPath("xpworks", "jei");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Only tank stacks are split by contents; the drain and the bucket stay one entry each.
        registration.registerSubtypeInterpreter(ModContent.EXPERIENCE_TANK_ITEM.get(), TankSubtypes.INSTANCE);
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addIngredientInfo(new ItemStack(ModContent.EXPERIENCE_TANK_ITEM.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.xpworks.experience_tank"));
        registration.addIngredientInfo(new ItemStack(ModContent.EXPERIENCE_DRAIN_ITEM.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.xpworks.experience_drain"));
        registration.addIngredientInfo(new ItemStack(ModContent.LIQUID_EXPERIENCE_BUCKET.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.xpworks.liquid_experience"));
    }

    /** Tank items hold different liquids in a data component but look identical, so the fluid is the subtype. */
    private static final class TankSubtypes implements ISubtypeInterpreter<ItemStack> {
        /**
         * The interpreter keeps no state, so one shared instance serves every call.
         */
        static final TankSubtypes INSTANCE = new TankSubtypes();

        @Nullable
        @Override
        public Object getSubtypeData(ItemStack stack, UidContext context) {
            // In recipes every tank counts as the same ingredient, whatever it holds.
            if (context == UidContext.Recipe) return null;
            // A stack with no fluid component reads as empty, the same as a tank that was drained.
            SimpleFluidContent content = stack.getOrDefault(ModContent.FLUID_CONTENT.get(), SimpleFluidContent.EMPTY);
            // Empty tanks give null and share the plain tank entry. Filled tanks are keyed by the
            // fluid's registry id only, so two tanks of the same fluid with different amounts are
            // one entry.
            return content.isEmpty() ? null : BuiltInRegistries.FLUID.getKey(content.getFluid());
        }

        @Override
        public String getLegacyStringSubtypeInfo(ItemStack stack, UidContext context) {
            Object data = getSubtypeData(stack, context);
            // Mirrors getSubtypeData, so the legacy string splits stacks exactly as the subtype
            // data does.
            return data == null ? "" : data.toString();
        }
    }
}
