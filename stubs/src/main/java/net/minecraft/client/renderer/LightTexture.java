// Stand-in for Minecraft 1.21.1's LightTexture: packs block and sky light (0..15 each) into one int, as vanilla does.
package net.minecraft.client.renderer;

public class LightTexture {
    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int block(int packedLight) {
        return (packedLight & 0xFFFF) >> 4;
    }

    public static int sky(int packedLight) {
        return packedLight >>> 20 & 0xFFFF;
    }
}
