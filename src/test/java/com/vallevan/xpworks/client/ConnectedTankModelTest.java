/*
 * Client-side test of the tank's baked model. It checks that every block state uses a
 * ConnectedTankModel and that the model data, worked out from neighbouring tanks, changes the
 * quads. A lone tank keeps the plain cube, while a tank joined to the east loses its east walls.
 */
package com.vallevan.xpworks.client;

import static com.vallevan.xpworks.ModContent.EXPERIENCE_TANK;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.junit.jupiter.api.Test;

class ConnectedTankModelTest {
    /**
     * One client-side server per class provides both a world and the client's model manager, in a
     * fixed folder under target.
     */
    static final MinecraftServer SERVER = GameTestServer.start(Dist.CLIENT, Path.of("target/client-world"));

    @Test
    void tankModels() {
        var shaper = Minecraft.getInstance().getModelManager().getBlockModelShaper();
        for (var s : EXPERIENCE_TANK.get().getStateDefinition().getPossibleStates())
            assertInstanceOf(ConnectedTankModel.class, shaper.getBlockModel(s));
        var state = EXPERIENCE_TANK.get().defaultBlockState();
        var model = shaper.getBlockModel(state);
        var level = SERVER.overworld();
        // The tank at x 0 has no neighbour, while the tanks at 4 and 5 touch each other. The tick
        // lets them join.
        for (int x : new int[] {0, 4, 5}) level.setBlock(new BlockPos(x, 0, 0), state, 3);
        SERVER.tickServer();
        // Lone (mask 0) as without model data: the original cube, one full face a side.
        var lone = model.getModelData(level, BlockPos.ZERO, state, ModelData.EMPTY);
        assertEquals(0, lone.get(ConnectedTankModel.JOINED));
        for (var side : Direction.values()) {
            var quads = model.getQuads(state, side, null, lone, null);
            // It is the same list object as the query without model data, so mask 0 reuses the
            // unjoined quads.
            assertSame(model.getQuads(state, side, null), quads);
            assertEquals(side, quads.get(0).getDirection());
            assertEquals(1, quads.size());
        }
        // Joined to the east: no east wall, outside or inside (facing west).
        var joined = model.getModelData(level, new BlockPos(4, 0, 0), state, ModelData.EMPTY);
        assertTrue(model.getQuads(state, EAST, null, joined, null).isEmpty());
        // A null side selects the quads that no face culls, which is where the inner walls are.
        var inner = model.getQuads(state, null, null, joined, null);
        assertTrue(inner.stream().noneMatch(q -> q.getDirection() == WEST));
        assertTrue(inner.stream().anyMatch(q -> q.getDirection() == EAST));
    }
}
