// Stand-in for Minecraft 1.21.1's PlayerList: the players on the server (the stand-in sends them no packets).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        players.add(player);
        player.serverLevel().addNewPlayer(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.discard();
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }
}
