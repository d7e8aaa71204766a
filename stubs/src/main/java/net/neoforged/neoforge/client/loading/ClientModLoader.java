// Stand-in for NeoForge 21.1's ClientModLoader: the client's part of loading, called by ModLoader only on a client.
// It bakes every block state as a plain cube of the block's own sprite and reads no blockstate or model json.
package net.neoforged.neoforge.client.loading;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.model.pipeline.QuadBakingVertexConsumer;

public final class ClientModLoader {
    private ClientModLoader() {
    }

    /** Host: after registration and capabilities: client extensions, renderers, client setup, then a plain cube model for each block state. */
    public static void load() {
        ModLoader.post(new RegisterClientExtensionsEvent());
        ModLoader.post(new EntityRenderersEvent.RegisterRenderers());
        ModLoader.post(new FMLClientSetupEvent());
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            BakedModel model = cube(blockSprite(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath())));
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                models.put(BlockModelShaper.stateToModelLocation(state), model);
            }
        }
        ModLoader.post(new ModelEvent.ModifyBakingResult(models, Material::sprite));
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getModelManager().setBakedModels(models, cube(blockSprite(ResourceLocation.withDefaultNamespace("missingno"))));
        minecraft.getBlockEntityRenderDispatcher().createRenderers();
    }

    private static TextureAtlasSprite blockSprite(ResourceLocation texture) {
        return new Material(InventoryMenu.BLOCK_ATLAS, texture).sprite();
    }

    /** A full block: one quad on each face, culled against that face, the whole sprite on each. */
    private static BakedModel cube(TextureAtlasSprite sprite) {
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        QuadBakingVertexConsumer baker = new QuadBakingVertexConsumer();
        // Counter-clockwise seen from the positive side of the face's axis, with the other two axes as (a, b).
        float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (Direction face : Direction.values()) {
            int axis = face.getAxis().ordinal();
            boolean positive = face.getAxisDirection() == Direction.AxisDirection.POSITIVE;
            baker.setSprite(sprite);
            baker.setDirection(face);
            baker.setShade(true);
            baker.setHasAmbientOcclusion(true);
            baker.setTintIndex(-1);
            for (int k = 0; k < 4; k++) {
                float[] corner = corners[positive ? k : 3 - k];
                float[] xyz = new float[3];
                xyz[axis] = positive ? 1 : 0;
                xyz[(axis + 1) % 3] = corner[0];
                xyz[(axis + 2) % 3] = corner[1];
                baker.addVertex(xyz[0], xyz[1], xyz[2]).setColor(-1).setUv(sprite.getU(corner[0]), sprite.getV(corner[1]))
                        .setUv2(0, 0).setNormal(face.getStepX(), face.getStepY(), face.getStepZ());
            }
            faces.put(face, List.of(baker.bakeQuad()));
        }
        return (state, side, random) -> side == null ? List.of() : faces.get(side);
    }
}
