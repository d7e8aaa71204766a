// Stand-in for Minecraft 1.21.1's ServerPlayer: a player on the server, with a game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private GameType gameMode;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.gameMode = server.getDefaultGameType();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean setGameMode(GameType gameMode) {
        // No game-mode change event is posted and nothing can cancel the change, unlike NeoForge's
        // ServerPlayer.
        boolean changed = this.gameMode != gameMode;
        this.gameMode = gameMode;
        return changed;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public void setExperienceLevels(int level) {
        experienceLevel = level;
    }

    /** Sets the progress to points of the current bar, short of a full bar. */
    public void setExperiencePoints(int points) {
        float need = getXpNeededForNextLevel();
        experienceProgress = Mth.clamp(points / need, 0.0F, (need - 1.0F) / need);
    }
}
