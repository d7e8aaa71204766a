// Stand-in for Minecraft 1.21.1's ItemStack: a count of an item, with data components.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack implements DataComponentHolder {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    @Nullable
    private final Item item;
    private int count;
    private final PatchedDataComponentMap components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        // Starts with an empty component map, where Minecraft's stacks start from the item's
        // default components.
        this(item == null ? null : item.asItem(), count, new PatchedDataComponentMap());
    }

    private ItemStack(@Nullable Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && (first.isEmpty() && second.isEmpty() || first.components.equals(second.components));
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int by) {
        count += by;
    }

    public void shrink(int by) {
        count -= by;
    }

    public int getMaxStackSize() {
        // Reads the item's default limit, while Minecraft reads the stack's own max-stack-size
        // component, which may differ per stack.
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) copy.setCount(count);
        return copy;
    }

    public InteractionResult useOn(UseOnContext context) {
        // Unlike Minecraft, no adventure-mode placement check or use statistic comes before the
        // item's useOn.
        return getItem().useOn(context);
    }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return components.set(type, value);
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        return components.remove(type);
    }

    @Override
    public DataComponentMap getComponents() {
        return components;
    }

    /** Sets every component of the map on this stack. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyComponents(DataComponentMap map) {
        for (DataComponentType type : map.keySet()) components.set(type, map.get(type));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.keySet().isEmpty() ? "" : " " + components);
    }
}
