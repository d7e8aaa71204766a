/*
 * Tests the JEI plugin after a client load. It registers info pages for the tank, the drain and
 * the liquid experience bucket, in that order, each with its own translation key. It gives a tank
 * item a subtype only when the tank holds fluid and only for ingredient lookups.
 */
package com.vallevan.xpworks.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.vallevan.xpworks.ModContent;
import com.vallevan.xpworks.api.XpWorksApi;
import com.vallevan.xpworks.block.ExperienceTankItem;

import java.util.List;

import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.library.startup.JeiStarter;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;

class JeiCompatTest {
    @Test
    void infoPagesAndTankSubtypes() {
        ModLoader.load(Dist.CLIENT);
        JeiStarter.Subtypes subtypes = new JeiStarter.Subtypes();
        JeiStarter.InfoPages info = new JeiStarter.InfoPages();
        new JeiCompat().registerItemSubtypes(subtypes);
        new JeiCompat().registerRecipes(info);

        assertEquals(List.of(ModContent.EXPERIENCE_TANK_ITEM.get(), ModContent.EXPERIENCE_DRAIN_ITEM.get(), ModContent.LIQUID_EXPERIENCE_BUCKET.get()),
                info.pages.stream().map(page -> ((ItemStack) page.ingredient()).getItem()).toList());
        // The texts are compared through toString, so each page's key and arguments must match a
        // plain translatable component exactly.
        assertEquals(List.of("jei.xpworks.experience_tank", "jei.xpworks.experience_drain", "jei.xpworks.liquid_experience").stream()
                        .map(key -> Component.translatable(key).toString()).toList(),
                info.pages.stream().map(page -> page.text().toString()).toList());

        ItemStack filled = ExperienceTankItem.filled(ModContent.EXPERIENCE_TANK_ITEM.get(), 1000);
        // A filled tank's subtype is the liquid experience id, which lists it apart from the empty
        // tank. The empty tank has no subtype, and in a recipe context the filled one has none
        // either.
        assertEquals(XpWorksApi.LIQUID_EXPERIENCE_ID, subtypes.of(filled, UidContext.Ingredient));
        assertNull(subtypes.of(new ItemStack(ModContent.EXPERIENCE_TANK_ITEM.get()), UidContext.Ingredient));
        assertNull(subtypes.of(filled, UidContext.Recipe));
    }
}
