// Stand-in for Minecraft 1.21.1's ModelManager: the texture atlases and the baked models, by location.
package net.minecraft.client.resources.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, TextureAtlas> atlases = new ConcurrentHashMap<>();
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this);
    private Map<ModelResourceLocation, BakedModel> bakedRegistry = Map.of();
    private BakedModel missingModel;

    public TextureAtlas getAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    public BakedModel getModel(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, missingModel);
    }

    public BlockModelShaper getBlockModelShaper() {
        return blockModelShaper;
    }

    /** Host: keeps the models as baked (after mods modified the result) and the model used for any other location. */
    public void setBakedModels(Map<ModelResourceLocation, BakedModel> models, BakedModel missing) {
        bakedRegistry = Map.copyOf(models);
        missingModel = missing;
    }
}
