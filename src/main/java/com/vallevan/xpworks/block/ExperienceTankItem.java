/*
 * The experience tank's block item, whose liquid experience rides on the stack as a fluid content
 * component. It builds pre-filled stacks and, on hover, lists the fluid, its amount against the
 * configured capacity, and the points and level that amount is worth.
 */
package com.vallevan.xpworks.block;

import com.vallevan.xpworks.ModContent;
import com.vallevan.xpworks.api.XpWorksApi;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.SimpleFluidContent;

/**
 * The experience tank's block item. Its contents travel in the {@link SimpleFluidContent} component.
 */
public class ExperienceTankItem extends BlockItem {

    public ExperienceTankItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** A stack holding {@code mb} of liquid experience, rounded down to whole points. */
    public static ItemStack filled(Item item, int mb) {
        // The amount is floored to whole points and rebuilt from them, so 1010 mB becomes 50
        // points and a 1000 mB stack; anything under 20 mB yields an empty content.
        ItemStack stack = new ItemStack(item);
        stack.set(ModContent.FLUID_CONTENT.get(),
                SimpleFluidContent.copyOf(XpWorksApi.liquidExperience(XpWorksApi.mbToPoints(mb))));
        return stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        SimpleFluidContent content = stack.getOrDefault(ModContent.FLUID_CONTENT.get(), SimpleFluidContent.EMPTY);
        // The capacity comes from server config, not from the stack, so every item shows the same
        // figure.
        int capacity = ModContent.SERVER_CONFIG.tankCapacity();
        if (content.isEmpty()) {
            tooltip.add(Component.translatable("tooltip.xpworks.tank.empty", String.format("%,d", capacity))
                    .withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("tooltip.xpworks.tank.connects").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        int mb = content.getAmount();
        int points = XpWorksApi.mbToPoints(mb);
        tooltip.add(Component.translatable("tooltip.xpworks.tank.fluid", content.copy().getHoverName())
                .withStyle(ChatFormatting.GREEN));
        tooltip.add(Component.translatable("tooltip.xpworks.tank.amount", String.format("%,d", mb), String.format("%,d", capacity))
                .withStyle(ChatFormatting.GRAY));
        // The level is the highest one the stored points would reach from zero: 50 points gives
        // level 4, since level 4 costs 40 and level 5 costs 55.
        tooltip.add(Component.translatable("tooltip.xpworks.tank.points", String.format("%,d", points),
                XpWorksApi.levelForPoints(points))
                .withStyle(ChatFormatting.GRAY));
    }
}
