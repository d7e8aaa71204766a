// Stand-in for Minecraft 1.21.1's Sheets: the render types drawn with the block atlas.
package net.minecraft.client.renderer;

import net.minecraft.world.inventory.InventoryMenu;

public class Sheets {
    private static final RenderType TRANSLUCENT_CULL_BLOCK_SHEET = RenderType.entityTranslucentCull(InventoryMenu.BLOCK_ATLAS);

    public static RenderType translucentCullBlockSheet() {
        return TRANSLUCENT_CULL_BLOCK_SHEET;
    }
}
