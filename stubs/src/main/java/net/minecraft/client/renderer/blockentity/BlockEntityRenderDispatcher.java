// Stand-in for Minecraft 1.21.1's BlockEntityRenderDispatcher: the renderer made for each block entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    /** The renderer for the block entity's type, or null when none is registered. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    /** Host: makes the renderers from the registered providers, as vanilla does on a resource reload. */
    public void createRenderers() {
        renderers = Map.copyOf(BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context()));
    }
}
