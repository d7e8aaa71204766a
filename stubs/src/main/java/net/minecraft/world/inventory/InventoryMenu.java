// Stand-in for Minecraft 1.21.1's InventoryMenu: only the block atlas location it names (the stand-in has no menus).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
}
