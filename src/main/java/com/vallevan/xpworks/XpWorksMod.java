package com.vallevan.xpworks;

import com.vallevan.xpworks.block.TankGroup;
import com.vallevan.xpworks.client.ClientEvents;
import com.vallevan.xpworks.guide.GuideBook;

import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Main mod entry point. Wires registrations, the capability exposure for fluid
 * blocks, the server tank tick, and client-only setup.
 */
@Mod(ModInfo.MODID)
public class XpWorksMod {
    public XpWorksMod(IEventBus modBus, ModContainer container) {
        ModContent.register(modBus);
        // A server-type config is loaded per world. Values such as tankCapacity come from it.
        container.registerConfig(ModConfig.Type.SERVER, ModContent.SERVER_CONFIG.spec);
        GuideBook.init();

        // Capability registration is a mod-bus event. The tick, chunk and stop listeners below go
        // on the game bus.
        modBus.addListener(XpWorksMod::onRegisterCapabilities);

        NeoForge.EVENT_BUS.addListener(XpWorksMod::onLevelTick);
        NeoForge.EVENT_BUS.addListener(XpWorksMod::onServerStopped);
        NeoForge.EVENT_BUS.addListener(XpWorksMod::onChunkLoad);

        // Client setup is kept behind this check so dedicated servers never load client classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientEvents.init(modBus);
        }
    }

    /** Tick tank groups on the server after each level tick. */
    private static void onLevelTick(LevelTickEvent.Post event) {
        // Tank groups are ticked only for server levels. Client levels never touch group state.
        if (!event.getLevel().isClientSide) {
            TankGroup.tick(event.getLevel());
        }
    }

    /**
     * When a chunk loads on the server, re-add any tank it contains that the group model is missing.
     */
    private static void onChunkLoad(ChunkEvent.Load event) {
        // Only a fully loaded LevelChunk is handled. Chunks still generating are skipped.
        if (!event.getLevel().isClientSide() && event.getChunk() instanceof LevelChunk chunk) {
            TankGroup.restoreMissing(chunk);
        }
    }

    /**
     * Clears group state when the server stops, so a world opened later in the same process starts
     * with no tanks from the previous one.
     */
    private static void onServerStopped(ServerStoppedEvent event) {
        TankGroup.clearAll();
    }

    /** Expose fluid handlers on the experience tank and drain block entities. */
    private static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // The side is ignored, so the tank exposes the same handler on every face.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, ModContent.EXPERIENCE_TANK_BE.get(),
                (be, side) -> be.getHandler());
        // The drain exposes its external handler rather than any internal one.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, ModContent.EXPERIENCE_DRAIN_BE.get(),
                (be, side) -> be.getExternalHandler());
    }
}
