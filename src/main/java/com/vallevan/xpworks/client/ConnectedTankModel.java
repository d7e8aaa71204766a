/*
 * Builds tank faces that merge with neighbouring tanks of the same view group. getModelData scans
 * the 26 surrounding positions and stores a bitmask of same-group tanks under JOINED. getQuads
 * hands off to the wrapped model when that mask is absent or zero. Otherwise it fetches, or builds
 * and caches per mask, seven quad lists. build gives every wall not shared with a joined tank an
 * outward face and an inward face. wall cuts each face into a 3x3 grid of border and centre pieces
 * and drops or re-textures border pieces where the tank continues.
 */
package com.vallevan.xpworks.client;

import com.vallevan.xpworks.block.ExperienceTankBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;
import net.neoforged.neoforge.client.model.pipeline.QuadBakingVertexConsumer;

import org.joml.Vector3f;

/** Wraps the tank model and rebuilds its faces from the mask of joined
 *  neighbours, so a group of joined tanks draws as one framed chamber. */
public class ConnectedTankModel extends BakedModelWrapper<BakedModel> {
    /**
     * The value is the neighbour bitmask built by bit(). Zero means no same-group neighbour, or a
     * tank whose view group is 0.
     */
    public static final ModelProperty<Integer> JOINED = new ModelProperty<>();

    // Width of the frame border, in pixels.
    private static final float FRAME = 2f;
    /** How far inner faces sit inside the block boundary, in pixels. */
    private static final float INSET = 0.02f;

    private final TextureAtlasSprite side;
    private final TextureAtlasSprite top;
    /**
     * The cache is keyed by mask. It is a concurrent map because chunk meshes can be built on
     * several threads, and those threads request quads at the same time.
     */
    private final Map<Integer, List<BakedQuad>[]> cache = new ConcurrentHashMap<>();

    public ConnectedTankModel(BakedModel original, TextureAtlasSprite side, TextureAtlasSprite top) {
        super(original);
        this.side = side;
        this.top = top;
    }

    /** Bit index of the neighbour at offset (dx,dy,dz), each in -1..1; centre bit unused. */
    private static int bit(int dx, int dy, int dz) {
        // Offsets map to bit indices 0-26, which fit in an int. For example, (0,1,0) gives
        // 1*9+2*3+1 = 16, and the unused centre (0,0,0) gives 13.
        return 1 << ((dx + 1) * 9 + (dy + 1) * 3 + (dz + 1));
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        // The mask stays 0 when the block entity is not a tank or its group is 0, so getQuads
        // falls back to the plain model.
        int mask = 0;
        if (level.getBlockEntity(pos) instanceof ExperienceTankBlockEntity tank && tank.viewGroup() != 0) {
            int group = tank.viewGroup();
            BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        if ((dx | dy | dz) == 0) continue;
                        // A single mutable position is moved to pos plus each offset instead of
                        // allocating 26 positions.
                        if (level.getBlockEntity(at.setWithOffset(pos, dx, dy, dz))
                                instanceof ExperienceTankBlockEntity other && other.viewGroup() == group)
                            mask |= bit(dx, dy, dz);
                    }
        }
        // derive keeps any data already present and adds JOINED on top.
        return modelData.derive().with(JOINED, mask).build();
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                    RandomSource rand) {
        // This overload passes ModelData.EMPTY, so JOINED is null here and the wrapped model's
        // quads are returned.
        return getQuads(state, side, rand, ModelData.EMPTY, null);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                    RandomSource rand, ModelData extraData, @Nullable RenderType renderType) {
        Integer joined = extraData.get(JOINED);
        if (joined == null || joined == 0) {
            return originalModel.getQuads(state, side, rand, extraData, renderType);
        }
        // The whole cache is dropped once it grows past 4096 masks. Later calls rebuild entries on
        // demand.
        if (cache.size() > 4096) cache.clear(); // keep the cache bounded
        List<BakedQuad>[] quads = cache.computeIfAbsent(joined, this::build);
        // get3DDataValue maps DOWN..EAST to 0..5 and a null side picks 6, which matches the bucket
        // layout filled in build.
        return quads[side == null ? 6 : side.get3DDataValue()];
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<BakedQuad>[] build(int mask) {
        // Buckets 0-5 are the directional passes, 6 the unculled general pass.
        List<BakedQuad>[] out = new List[7];
        // Every bucket holds a list, even an empty one, so getQuads never returns null for a
        // skipped wall.
        for (int i = 0; i < out.length; i++) out[i] = new ArrayList<>();
        // One baker is reused for every quad of this mask, and each bakeQuad call completes one
        // quad.
        QuadBakingVertexConsumer baker = new QuadBakingVertexConsumer();
        for (Direction wall : Direction.values()) {
            // A wall whose direct neighbour is joined gets neither its outer nor its inner face.
            if (joined(mask, wall.getNormal().getX(), wall.getNormal().getY(), wall.getNormal().getZ()))
                continue; // wall shared with a joined tank
            // The outer face goes in its direction's bucket so it can be culled against a solid
            // block. The inner face goes in the general bucket, so it is drawn whatever surrounds
            // the tank.
            wall(baker, mask, wall, false, out[wall.get3DDataValue()]);
            wall(baker, mask, wall, true, out[6]);
        }
        return out;
    }

    private static boolean joined(int mask, int dx, int dy, int dz) {
        return (mask & bit(dx, dy, dz)) != 0;
    }

    /** True when the neighbour at the summed offset is joined but the one past
     *  this wall beside it is not. */
    private static boolean open(int mask, Direction wall, Direction... dirs) {
        // The steps are summed, so for example {EAST, DOWN} gives the offset (1,-1,0).
        int x = 0, y = 0, z = 0;
        for (Direction d : dirs) {
            x += d.getStepX();
            y += d.getStepY();
            z += d.getStepZ();
        }
        // For example, on the UP wall toward EAST, the edge is open when (1,0,0) is joined but
        // (1,1,0) is not. The top then continues flat into the neighbour, so no border is drawn.
        // If (1,1,0) is also joined, the surface turns there and the border stays.
        return joined(mask, x, y, z)
                && !joined(mask, x + wall.getStepX(), y + wall.getStepY(), z + wall.getStepZ());
    }

    private void wall(QuadBakingVertexConsumer baker, int mask, Direction wall, boolean inner, List<BakedQuad> out) {
        // Pixel 0 on each face axis lies at the side opposite uDir or vDir, because along() counts
        // negative directions down from 1.
        Direction uDir = uDir(wall), vDir = vDir(wall, inner);
        // Index 0 is the low-pixel edge (toward the opposite of the direction) and index 1 the
        // high one, matching eu and ev below.
        boolean[] openU = {open(mask, wall, uDir.getOpposite()), open(mask, wall, uDir)};
        boolean[] openV = {open(mask, wall, vDir.getOpposite()), open(mask, wall, vDir)};
        Direction[] uSide = {uDir.getOpposite(), uDir}, vSide = {vDir.getOpposite(), vDir};
        // Each axis splits into a 2-pixel border, a 12-pixel middle and another 2-pixel border.
        float[][] spans = {{0, FRAME}, {FRAME, 16 - FRAME}, {16 - FRAME, 16}};
        for (int iu = 0; iu < 3; iu++) for (int iv = 0; iv < 3; iv++) {
            float u0 = spans[iu][0], u1 = spans[iu][1], v0 = spans[iv][0], v1 = spans[iv][1];
            float su = u0, sv = v0; // texture sample origin, in pixels
            boolean edgeU = iu != 1, edgeV = iv != 1;
            // eu and ev are 0 for the low border and 1 for the high border. The middle index
            // yields 0 but is only read when edgeU or edgeV holds.
            int eu = iu / 2, ev = iv / 2;
            if (edgeU && edgeV) {
                boolean ou = openU[eu], ov = openV[ev];
                if (ou && ov) {
                    if (open(mask, wall, uSide[eu], vSide[ev])) continue; // diagonal neighbour also joined: no corner
                    // With FRAME 2, the low corner (0-2) samples texels 14-16 and the high corner
                    // (14-16) samples 0-2. The inner corner therefore shows the opposite corner of
                    // the texture.
                    su = 16 - FRAME - spans[iu][0]; // mirror onto the interior corner texel
                    sv = 16 - FRAME - spans[iv][0];
                } else if (ou) {
                    // With only the u edge open, the corner continues the v border. Its u texels
                    // come from 2-4 or 12-14, inside the border strip, rather than from the corner
                    // itself.
                    su = eu == 0 ? FRAME : 16 - 2 * FRAME;
                } else if (ov) {
                    sv = ev == 0 ? FRAME : 16 - 2 * FRAME;
                }
            } else if ((edgeU && openU[eu]) || (edgeV && openV[ev]))
                continue; // the tank continues in this direction: no frame edge
            quad(baker, wall, inner, uDir, vDir, u0, u1, v0, v1, su, sv, out);
        }
    }

    /**
     * The switch covers all six directions. Side walls get a horizontal u lying in the wall's
     * plane.
     */
    private static Direction uDir(Direction wall) {
        return switch (wall) {
            case DOWN, UP, SOUTH -> Direction.EAST;
            case NORTH -> Direction.WEST;
            case WEST -> Direction.SOUTH;
            case EAST -> Direction.NORTH;
        };
    }

    private static Direction vDir(Direction wall, boolean inner) {
        // Side walls run v downward; top and bottom pick a horizontal v that
        // swaps for the inner face.
        return switch (wall) {
            case DOWN -> inner ? Direction.SOUTH : Direction.NORTH;
            case UP -> inner ? Direction.NORTH : Direction.SOUTH;
            default -> Direction.DOWN;
        };
    }

    private void quad(QuadBakingVertexConsumer baker, Direction wall, boolean inner, Direction uDir, Direction vDir,
                      float u0, float u1, float v0, float v1, float su, float sv, List<BakedQuad> out) {
        // Top and bottom walls use the top sprite; the four side walls use the side sprite.
        TextureAtlasSprite sprite = wall.getAxis() == Direction.Axis.Y ? top : side;
        // Inner faces point into the block, back toward the viewer looking in.
        Direction facing = inner ? wall.getOpposite() : wall;
        // For EAST, the outer plane is x = 1 and the inner plane is x = 1 - 0.02/16 = 0.99875. For
        // WEST, they are 0 and 0.00125.
        float plane = wall.getAxisDirection() == Direction.AxisDirection.POSITIVE
                ? (inner ? 1 - INSET / 16f : 1f) : (inner ? INSET / 16f : 0f);
        float[][] corners = {{u0, v0}, {u0, v1}, {u1, v1}, {u1, v0}};
        Vector3f[] pos = new Vector3f[4];
        for (int i = 0; i < 4; i++)
            pos[i] = point(wall.getAxis(), plane, uDir, corners[i][0], vDir, corners[i][1]);
        // Reverse the vertex order when the winding faces away from the quad's direction.
        Vector3f normal = new Vector3f(pos[1]).sub(pos[0]).cross(new Vector3f(pos[2]).sub(pos[0]));
        boolean flip = normal.dot(facing.getStepX(), facing.getStepY(), facing.getStepZ()) < 0;
        baker.setSprite(sprite);
        baker.setDirection(facing);
        baker.setShade(true);
        baker.setHasAmbientOcclusion(true);
        // A tint index of -1 means the quad takes no colour tint.
        baker.setTintIndex(-1);
        for (int k = 0; k < 4; k++) {
            int i = flip ? 3 - k : k;
            // The texture coordinate moves from su/sv by the same amount the vertex moves from the
            // cell origin, so a 2-pixel cell samples 2 texels. Dividing by 16 turns pixels into
            // the 0-1 fraction passed to getU and getV.
            float tu = su + (corners[i][0] - u0), tv = sv + (corners[i][1] - v0);
            baker.addVertex(pos[i].x, pos[i].y, pos[i].z).setColor(-1)
                    .setUv(sprite.getU(tu / 16f), sprite.getV(tv / 16f))
                    .setUv2(0, 0)
                    .setNormal(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        }
        out.add(baker.bakeQuad());
    }

    private static Vector3f point(Direction.Axis axis, float plane, Direction uDir, float u, Direction vDir, float v) {
        float[] xyz = new float[3];
        // Axis ordinals X, Y, Z are 0, 1, 2, so each coordinate lands in its slot.
        xyz[axis.ordinal()] = plane;
        xyz[uDir.getAxis().ordinal()] = along(uDir, u);
        xyz[vDir.getAxis().ordinal()] = along(vDir, v);
        return new Vector3f(xyz[0], xyz[1], xyz[2]);
    }

    private static float along(Direction dir, float pixels) {
        // Positive directions count pixels up from 0 and negative ones down from 1. For example, 4
        // pixels along WEST gives 0.75.
        return dir.getAxisDirection() == Direction.AxisDirection.POSITIVE ? pixels / 16f : 1 - pixels / 16f;
    }
}
