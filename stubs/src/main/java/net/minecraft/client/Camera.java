// Stand-in for Minecraft 1.21.1's Camera: the client's point of view (the mod only receives it in a fog callback).
package net.minecraft.client;

public class Camera {
}
