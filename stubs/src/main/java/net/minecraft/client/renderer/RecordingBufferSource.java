// Stand-in host helper (no Minecraft counterpart): a MultiBufferSource that keeps every vertex drawn, per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordingBufferSource implements MultiBufferSource {
    private final Map<RenderType, List<Vertex>> drawn = new HashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // Vanilla's BufferSource may end and draw a batch when another render type is asked for;
        // here nothing is drawn or cleared, and each call returns a new consumer over the same
        // kept list.
        List<Vertex> out = drawn.computeIfAbsent(renderType, type -> new ArrayList<>());
        return new VertexConsumer() {
            private Vertex at() {
                if (out.isEmpty()) throw new IllegalStateException("No vertex started");
                return out.get(out.size() - 1);
            }

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                Vertex vertex = new Vertex();
                vertex.x = x;
                vertex.y = y;
                vertex.z = z;
                out.add(vertex);
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                at().color = alpha << 24 | red << 16 | green << 8 | blue;
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                at().u = u;
                at().v = v;
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                at().overlay = u & 0xFFFF | v << 16;
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                at().light = u & 0xFFFF | v << 16;
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                at().nx = x;
                at().ny = y;
                at().nz = z;
                return this;
            }
        };
    }

    /** The vertices drawn into the render type, in order; every four make a quad. */
    public List<Vertex> vertices(RenderType renderType) {
        return drawn.getOrDefault(renderType, List.of());
    }

    /** One drawn vertex: position, ARGB colour, texture u/v, overlay and light (packed as setOverlay/setLight take them), normal. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color, overlay, light;
    }
}
