// Stand-in for Minecraft 1.21.1's MapColor: the map colours the mod names.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor EMERALD = new MapColor(0x00D93A);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
