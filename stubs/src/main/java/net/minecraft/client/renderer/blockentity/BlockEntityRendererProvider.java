// Stand-in for Minecraft 1.21.1's BlockEntityRendererProvider: makes a block entity renderer from the client's context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What a renderer may take from the client when it is made (the mod's renderer takes nothing, so it is empty). */
    class Context {
    }
}
