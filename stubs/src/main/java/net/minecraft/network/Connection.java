// Stand-in for Minecraft 1.21.1's Connection: a netty handler a player's packets would go through.
package net.minecraft.network;

import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.network.protocol.PacketFlow;

public class Connection extends ChannelInboundHandlerAdapter {
    public Connection(PacketFlow receiving) {
    }

}
