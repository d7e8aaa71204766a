// Stand-in for Minecraft 1.21.1's Item.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** The item each block is placed by. */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    @Nullable
    private final Item craftingRemainingItem;
    private final int maxStackSize;

    public Item(Properties properties) {
        // Only the remainder and stack limit are read, since these properties hold nothing else,
        // whereas Minecraft's also give rarity, durability and default components.
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** NeoForge's stack-aware form: the item left in a crafting grid after this one is used. */
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.EMPTY : new ItemStack(craftingRemainingItem);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        @Nullable
        private Item craftingRemainingItem;
        private int maxStackSize = 64;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }
    }

    /**
     * Only the level is carried, while Minecraft's tooltip context also gives registries, tick
     * rate and map data.
     */
    public interface TooltipContext {
        TooltipContext EMPTY = of((Level) null);

        static TooltipContext of(@Nullable Level level) {
            return () -> level;
        }

        @Nullable
        Level level();
    }
}
