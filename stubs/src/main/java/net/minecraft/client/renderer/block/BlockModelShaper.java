// Stand-in for Minecraft 1.21.1's BlockModelShaper: the model location of each block state, and its baked model.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private final ModelManager modelManager;

    public BlockModelShaper(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /** The block's id, with the state's properties as the variant (the stand-in's block states have none: ""). */
    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), "");
    }

    public BakedModel getBlockModel(BlockState state) {
        return modelManager.getModel(stateToModelLocation(state));
    }
}
