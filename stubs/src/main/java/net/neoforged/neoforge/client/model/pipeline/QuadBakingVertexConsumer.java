// Stand-in for NeoForge 21.1's QuadBakingVertexConsumer: bakes the four vertices it is given into a BakedQuad.
package net.neoforged.neoforge.client.model.pipeline;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/** Vertices are laid out as vanilla's block format: 8 ints each (x, y, z, RGBA colour bytes, u, v, light shorts, normal bytes). */
public class QuadBakingVertexConsumer implements VertexConsumer {
    private static final int STRIDE = 8;

    private int[] data = new int[4 * STRIDE];
    private int vertex = -1;
    private int tintIndex = -1;
    private Direction direction = Direction.DOWN;
    private TextureAtlasSprite sprite;
    private boolean shade;
    private boolean hasAmbientOcclusion;

    private int at(int element) {
        if (vertex < 0) throw new IllegalStateException("No vertex started");
        return vertex * STRIDE + element;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (++vertex > 3) throw new IllegalStateException("A quad has four vertices");
        data[at(0)] = Float.floatToRawIntBits(x);
        data[at(1)] = Float.floatToRawIntBits(y);
        data[at(2)] = Float.floatToRawIntBits(z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        data[at(3)] = (red & 0xFF) | (green & 0xFF) << 8 | (blue & 0xFF) << 16 | (alpha & 0xFF) << 24;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        data[at(4)] = Float.floatToRawIntBits(u);
        data[at(5)] = Float.floatToRawIntBits(v);
        return this;
    }

    /** The block format has no overlay element, so it is not kept. */
    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        data[at(6)] = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        data[at(7)] = normalByte(x) | normalByte(y) << 8 | normalByte(z) << 16;
        return this;
    }

    private static int normalByte(float value) {
        return (byte) Math.round(Math.max(-1f, Math.min(1f, value)) * 127f) & 0xFF;
    }

    public void setTintIndex(int tintIndex) {
        this.tintIndex = tintIndex;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void setShade(boolean shade) {
        this.shade = shade;
    }

    public void setHasAmbientOcclusion(boolean hasAmbientOcclusion) {
        this.hasAmbientOcclusion = hasAmbientOcclusion;
    }

    /** The quad of the vertices given since the last one; starts the next quad. */
    public BakedQuad bakeQuad() {
        if (vertex != 3) throw new IllegalStateException("A quad needs four vertices, got " + (vertex + 1));
        BakedQuad quad = new BakedQuad(data, tintIndex, direction, sprite, shade, hasAmbientOcclusion);
        data = new int[4 * STRIDE];
        vertex = -1;
        return quad;
    }
}
