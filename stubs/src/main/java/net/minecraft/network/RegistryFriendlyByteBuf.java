// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf: named by stream codecs only.
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
