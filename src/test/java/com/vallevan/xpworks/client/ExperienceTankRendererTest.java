/*
 * Client test of the tank's block entity renderer and of the liquid experience fluid's client
 * setup. The draw helper fills a tank on the server and copies only its update tag into a fresh
 * block entity, as a client would get it. It then renders that copy into a recording buffer and
 * returns the vertices sent to the translucent block sheet. The assertions check the fluid box for
 * a lone tank and for a joined tank, then the fluid's texture, fog colour and render layer.
 */
package com.vallevan.xpworks.client;

import static com.vallevan.xpworks.ModContent.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vallevan.xpworks.block.ExperienceTankBlockEntity;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ExperienceTankRendererTest {
    static final MinecraftServer SERVER = GameTestServer.start(Dist.CLIENT, Path.of("target/client-world"));

    // The first of n joined tanks along x, half full
    static List<RecordingBufferSource.Vertex> draw(int x, int n) {
        // Places tanks at x through x+n-1. Callers pass x values far apart, so the lone tank and
        // the pair never join each other.
        for (int i = x; i < x + n; i++) SERVER.overworld().setBlock(new BlockPos(i, 0, 0), EXPERIENCE_TANK.get().defaultBlockState(), 3);
        SERVER.tickServer();
        var t = (ExperienceTankBlockEntity) SERVER.overworld().getBlockEntity(new BlockPos(x, 0, 0));
        // Fills the first tank to half of what getCapacity reports, so the drawn fluid surface
        // should sit halfway up.
        t.getTank().fill(new FluidStack(LIQUID_EXPERIENCE.get(), t.getTank().getCapacity() / 2), FluidAction.EXECUTE);
        SERVER.tickServer();
        // A client's copy, holding only the view its update tag carries
        var c = new ExperienceTankBlockEntity(t.getBlockPos(), t.getBlockState());
        c.setLevel(t.getLevel());
        c.handleUpdateTag(t.getUpdateTag(RegistryAccess.EMPTY), RegistryAccess.EMPTY);
        var out = new RecordingBufferSource();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(c).render(c, 0, new PoseStack(), out, 0, 0);
        return out.vertices(Sheets.translucentCullBlockSheet());
    }

    @Test
    void drawsTheFluidBox() {
        var lone = draw(0, 1);
        // A lone box has six faces of four vertices, 24 in all, and the half fill puts its top at
        // y 0.5.
        assertEquals(24, lone.size());
        assertEquals(0.5f, lone.stream().map(v -> v.y).max(Float::compare).get());
        var pair = draw(10, 2);
        // The pair's first tank draws five faces, 20 vertices, leaving out the face towards its
        // east neighbour, so no vertex has a positive x normal.
        assertEquals(20, pair.size());
        assertTrue(pair.stream().noneMatch(v -> v.nx > 0));
        var ext = IClientFluidTypeExtensions.of(LIQUID_EXPERIENCE.get());
        assertEquals(ClientEvents.STILL, ext.getStillTexture());
        // The fog comes out as this fixed colour, whatever colour is passed in.
        assertEquals(new Vector3f(0.33f, 0.85f, 0.18f), ext.modifyFogColor(null, 0, null, 8, 0, new Vector3f()));
        for (var f : List.of(LIQUID_EXPERIENCE.get(), FLOWING_LIQUID_EXPERIENCE.get()))
            assertSame(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(f.defaultFluidState()));
    }
}
