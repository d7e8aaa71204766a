// Stand-in for Minecraft 1.21.1's ClientInformation: a client's settings (the stand-in keeps the defaults).
package net.minecraft.server.level;

public record ClientInformation(String language, int viewDistance) {
    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", 2);
    }
}
