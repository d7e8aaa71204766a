// Stand-in for Minecraft 1.21.1's MinecraftServer: one overworld, its players and recipes, ticked on demand.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerLevel overworld;

    /** Starts a server on the world folder: its server configs load, then the level is made. */
    public MinecraftServer(Path worldFolder) {
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldFolder.resolve("serverconfig"));
        this.overworld = new ServerLevel(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public GameType getDefaultGameType() {
        return GameType.SURVIVAL;
    }

    public void tickServer() {
        overworld.tick();
        // Only the overworld's LevelTickEvent.Post is posted; Minecraft also posts the Pre events
        // and ServerTickEvent around each tick.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, overworld));
    }

    public void stopServer() {
        // No ServerStoppingEvent comes first here, unlike Minecraft.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
    }
}
