/*
 * Draws a tank's stored fluid each frame as one textured box, sized from the block entity's view
 * values. Six neighbour lookups find same-group tanks, and each joined side pushes the box out to
 * the block edge and removes that face. The box height is interpolated between floor and ceiling
 * by the fill fraction. Texture, tint and emitted light come from the fluid's client and type
 * data.
 */
package com.vallevan.xpworks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vallevan.xpworks.block.ExperienceTankBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Matrix4f;

/** Renders the stored fluid as a box up to the fill level, extending into
 *  joined neighbours and skipping the faces shared with them. */
public class ExperienceTankRenderer implements BlockEntityRenderer<ExperienceTankBlockEntity> {
    /**
     * The unjoined inset is 1.5 pixels (0.09375 × 16) on each side, so a lone tank's fluid spans
     * 0.09375 to 0.90625.
     */
    private static final float MIN = 0.09375f;
    private static final float MAX = 1f - MIN;

    public ExperienceTankRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(ExperienceTankBlockEntity tank, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        FluidStack fluid = tank.viewFluid();
        float fill = tank.viewFill();
        // Nothing is drawn for an empty stack or a fill of zero or less.
        if (fluid.isEmpty() || fill <= 0f) return;
        // The upper neighbour is kept as an entity because the top face depends on its fill.
        ExperienceTankBlockEntity up = joined(tank, Direction.UP);
        boolean west = joined(tank, Direction.WEST) != null;
        boolean east = joined(tank, Direction.EAST) != null;
        boolean north = joined(tank, Direction.NORTH) != null;
        boolean south = joined(tank, Direction.SOUTH) != null;
        boolean down = joined(tank, Direction.DOWN) != null;

        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid.getFluid());
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(ext.getStillTexture(fluid));
        int color = ext.getTintColor(fluid);
        // Block light is at least the fluid's own light level; the sky term is kept.
        int glow = Math.max(LightTexture.block(light), fluid.getFluidType().getLightLevel(fluid));
        int packed = LightTexture.pack(glow, LightTexture.sky(light));

        // Sides toward joined neighbours reach the block edge.
        float x0 = west ? 0f : MIN, x1 = east ? 1f : MAX;
        float z0 = north ? 0f : MIN, z1 = south ? 1f : MAX;
        float bottom = down ? 0f : MIN;
        float ceiling = up != null ? 1f : MAX;
        // For a lone tank at fill 0.5, top = 0.09375 + 0.8125 × 0.5 = 0.5. The 0.02 floor keeps a
        // tiny fill at least 0.01625 thick, so the box never flattens.
        float top = bottom + (ceiling - bottom) * Math.max(fill, 0.02f);
        VertexConsumer vc = buffers.getBuffer(Sheets.translucentCullBlockSheet());
        Matrix4f m = pose.last().pose();
        PoseStack.Pose p = pose.last();

        // Top and bottom UVs reuse the x and z fractions as positions, so the texture is cropped
        // rather than stretched.
        float u0 = sprite.getU(x0), u1 = sprite.getU(x1);
        float v0 = sprite.getV(z0), v1 = sprite.getV(z1);
        // Side faces map height with v flipped, so a higher y gives a smaller v.
        float vTop = sprite.getV(1f - top), vBottom = sprite.getV(1f - bottom);
        // West and east faces lie along z, so z drives their u.
        float su0 = sprite.getU(z0), su1 = sprite.getU(z1);
        // The top face is skipped only when a joined tank above actually holds fluid. When that
        // tank is empty, the surface is still drawn, at ceiling 1 if the fill is full.
        if (up == null || up.viewFill() <= 0f) {
            quad(vc, m, p, color, packed, overlay, 0, 1, 0,
                    x0, top, z0, u0, v0, x0, top, z1, u0, v1,
                    x1, top, z1, u1, v1, x1, top, z0, u1, v0);
        }
        if (!down) {
            quad(vc, m, p, color, packed, overlay, 0, -1, 0,
                    x0, bottom, z0, u0, v0, x1, bottom, z0, u1, v0,
                    x1, bottom, z1, u1, v1, x0, bottom, z1, u0, v1);
        }
        if (!north) {
            quad(vc, m, p, color, packed, overlay, 0, 0, -1,
                    x0, bottom, z0, u0, vBottom, x0, top, z0, u0, vTop,
                    x1, top, z0, u1, vTop, x1, bottom, z0, u1, vBottom);
        }
        if (!south) {
            quad(vc, m, p, color, packed, overlay, 0, 0, 1,
                    x1, bottom, z1, u1, vBottom, x1, top, z1, u1, vTop,
                    x0, top, z1, u0, vTop, x0, bottom, z1, u0, vBottom);
        }
        if (!west) {
            quad(vc, m, p, color, packed, overlay, -1, 0, 0,
                    x0, bottom, z1, su1, vBottom, x0, top, z1, su1, vTop,
                    x0, top, z0, su0, vTop, x0, bottom, z0, su0, vBottom);
        }
        if (!east) {
            quad(vc, m, p, color, packed, overlay, 1, 0, 0,
                    x1, bottom, z0, su0, vBottom, x1, top, z0, su0, vTop,
                    x1, top, z1, su1, vTop, x1, bottom, z1, su1, vBottom);
        }
    }

    /**
     * This returns null outside a level, for group 0, or when the neighbour is not a tank of the
     * same group.
     */
    private static ExperienceTankBlockEntity joined(ExperienceTankBlockEntity tank, Direction side) {
        if (tank.getLevel() == null || tank.viewGroup() == 0) return null;
        BlockEntity next = tank.getLevel().getBlockEntity(tank.getBlockPos().relative(side));
        return next instanceof ExperienceTankBlockEntity other && other.viewGroup() == tank.viewGroup()
                ? other : null;
    }

    /**
     * The four vertices are emitted in the order given, all sharing one normal, colour, light and
     * overlay.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, PoseStack.Pose p, int color, int light, int overlay,
                             float nx, float ny, float nz,
                             float x0, float y0, float z0, float u0, float v0,
                             float x1, float y1, float z1, float u1, float v1,
                             float x2, float y2, float z2, float u2, float v2,
                             float x3, float y3, float z3, float u3, float v3) {
        vertex(vc, m, p, color, light, overlay, nx, ny, nz, x0, y0, z0, u0, v0);
        vertex(vc, m, p, color, light, overlay, nx, ny, nz, x1, y1, z1, u1, v1);
        vertex(vc, m, p, color, light, overlay, nx, ny, nz, x2, y2, z2, u2, v2);
        vertex(vc, m, p, color, light, overlay, nx, ny, nz, x3, y3, z3, u3, v3);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, PoseStack.Pose p, int color, int light, int overlay,
                               float nx, float ny, float nz, float x, float y, float z, float u, float v) {
        // The position goes through the pose matrix and the normal through the pose, so the box
        // follows the block entity's transform.
        vc.addVertex(m, x, y, z).setColor(color).setUv(u, v).setOverlay(overlay)
                .setLight(light).setNormal(p, nx, ny, nz);
    }
}
