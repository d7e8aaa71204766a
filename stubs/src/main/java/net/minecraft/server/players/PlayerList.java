// Stand-in for Minecraft 1.21.1's PlayerList: the players on the server (the stand-in sends them no packets).
package net.minecraft.server.players;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

public class PlayerList {
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        player.serverLevel().addNewPlayer(player);
    }

    public void remove(ServerPlayer player) {
        player.discard();
    }

}
