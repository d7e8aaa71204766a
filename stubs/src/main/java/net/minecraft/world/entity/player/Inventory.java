// Stand-in for Minecraft 1.21.1's Inventory: 36 slots with a selected one, and the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(List.of(ItemStack.EMPTY));
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public int countItem(Item item) {
        int count = 0;
        for (List<ItemStack> part : List.of(items, offhand)) {
            for (ItemStack stack : part) {
                if (stack.is(item)) count += stack.getCount();
            }
        }
        return count;
    }

    /** Puts the stack on matching stacks first, then into empty slots; returns whether all of it went in. */
    public boolean add(ItemStack stack) {
        // Unlike Minecraft, neither the selected slot nor the off hand is tried first, and an
        // empty slot takes the whole remainder even past the item's stack limit.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }
}
