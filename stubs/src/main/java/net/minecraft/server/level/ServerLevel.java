// Stand-in for Minecraft 1.21.1's ServerLevel: the overworld of the stand-in server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    public BlockPos getSharedSpawnPos() {
        // A fixed spawn at the origin; Minecraft reads it from the level's saved data.
        return BlockPos.ZERO;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

}
