/*
 * Registers the client-side rendering for the liquid experience fluid and the experience tank on
 * the mod event bus. The fluid extension supplies the still and flowing textures and a constant
 * fog colour. The renderer listener attaches ExperienceTankRenderer to the tank block entity. The
 * model listener wraps the baked model of each tank block state in ConnectedTankModel, using two
 * sprites taken from the block atlas. Client setup puts the still and flowing fluid blocks in the
 * translucent render layer.
 */
package com.vallevan.xpworks.client;

import com.vallevan.xpworks.ModContent;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.joml.Vector3f;

public final class ClientEvents {
    /**
     * STILL and FLOW are public and are served as the fluid's textures by the extension below.
     */
    public static final ResourceLocation STILL = ResourceLocation.fromNamespaceAndPath("xpworks", "block/liquid_experience_still");
    public static final ResourceLocation FLOW = ResourceLocation.fromNamespaceAndPath("xpworks", "block/liquid_experience_flow");
    /**
     * These are block-atlas texture names that onModelsBaked resolves into sprites for the tank's
     * walls: side for vertical walls and top for the top and bottom walls.
     */
    private static final ResourceLocation TANK_SIDE = ResourceLocation.fromNamespaceAndPath("xpworks", "block/experience_tank_side");
    private static final ResourceLocation TANK_TOP = ResourceLocation.fromNamespaceAndPath("xpworks", "block/experience_tank_top");

    /**
     * The fog colour is an RGB vector in the 0-1 range. It is returned unchanged whatever the
     * camera, level or incoming fog colour.
     */
    private static final Vector3f FOG = new Vector3f(0.33f, 0.85f, 0.18f);

    private ClientEvents() {
    }

    /**
     * Each listener's event type is inferred from its parameter, so this must be given the mod
     * bus, not the game bus, before those lifecycle events fire.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(ClientEvents::onClientExtensions);
        modBus.addListener(ClientEvents::onRenderers);
        modBus.addListener(ClientEvents::onClientSetup);
        modBus.addListener(ClientEvents::onModelsBaked);
    }

    private static void onClientExtensions(RegisterClientExtensionsEvent event) {
        // The extension is bound to LIQUID_EXPERIENCE_TYPE alone, so other fluid types keep their
        // own client behaviour.
        event.registerFluidType(new IClientFluidTypeExtensions() {

            @Override
            public ResourceLocation getStillTexture() {
                return STILL;
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return FLOW;
            }

            @Override
            public Vector3f modifyFogColor(Camera camera, float partialTick, ClientLevel level, int renderDistance,
                                           float darkenWorldAmount, Vector3f fluidFogColor) {
                return FOG;
            }
        }, ModContent.LIQUID_EXPERIENCE_TYPE.get());
    }

    private static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference matches the provider shape, which takes a renderer context.
        event.registerBlockEntityRenderer(ModContent.EXPERIENCE_TANK_BE.get(), ExperienceTankRenderer::new);
    }

    /**
     * Both sprites are resolved once per bake and shared by every wrapped model.
     */
    private static void onModelsBaked(ModelEvent.ModifyBakingResult event) {
        TextureAtlasSprite side = event.getTextureGetter()
                .apply(new Material(InventoryMenu.BLOCK_ATLAS, TANK_SIDE));
        TextureAtlasSprite top = event.getTextureGetter()
                .apply(new Material(InventoryMenu.BLOCK_ATLAS, TANK_TOP));
        // Every possible state is visited, so connected rendering applies whatever the tank's
        // property values are. computeIfPresent leaves alone any location that has no baked model.
        for (BlockState state : ModContent.EXPERIENCE_TANK.get().getStateDefinition().getPossibleStates()) {
            event.getModels().computeIfPresent(BlockModelShaper.stateToModelLocation(state),
                    (location, model) -> new ConnectedTankModel(model, side, top));
        }
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // The setup event is handled in parallel, so the render-layer registration is deferred to
        // the main thread with enqueueWork.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(ModContent.LIQUID_EXPERIENCE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer(ModContent.FLOWING_LIQUID_EXPERIENCE.get(), RenderType.translucent());
        });
    }
}
