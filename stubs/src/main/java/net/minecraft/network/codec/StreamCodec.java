// Stand-in for Minecraft 1.21.1's StreamCodec: the stand-in host has no network, so no member is called.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
