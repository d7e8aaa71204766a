// Stand-in for Minecraft 1.21.1's Packet: a message for a listener (the stand-in sends none over a network).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
