/*
 * JUnit tests that start a dedicated server over a temporary world folder and check the mod's
 * behaviour through that server. They cover the server config file setting the tank capacity,
 * game-bus listeners that link neighbouring tanks and restore block entities on chunk load,
 * reading fluid saved under FluidName and Amount keys, the creative tab's contents and a guidebook
 * step condition. Most tests place tanks with the tank helper and tick the server before
 * asserting, so that pending linking work has run. TankGroup.hiddenChunksOverride is static, so a
 * test that sets it must clear it again.
 */
package com.vallevan.xpworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.api.StepCondition;
import com.vallevan.xpworks.block.ExperienceTankBlockEntity;
import com.vallevan.xpworks.block.TankGroup;
import com.vallevan.xpworks.guide.GuideBook;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.fluids.SimpleFluidContent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's jobs that no game test covers, through the mod as the stand-in host loads it. */
class XpWorksModTest {
    /**
     * Flag 3 asks for a neighbour update and a client update. The cast assumes that setting this
     * state makes the level create an ExperienceTankBlockEntity at pos.
     */
    private static ExperienceTankBlockEntity tank(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, ModContent.EXPERIENCE_TANK.get().defaultBlockState(), 3);
        return (ExperienceTankBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void serverConfigFileSetsTheTankCapacity(@TempDir Path world) throws IOException {
        Files.createDirectories(world.resolve("serverconfig"));
        // The file must exist before the server starts, so that the config loaded at start reads
        // 2000 mB instead of the default.
        Files.writeString(world.resolve("serverconfig/xpworks-server.toml"), "[experience_tank]\ncapacity_mb = 2000\n");
        MinecraftServer server = GameTestServer.start(Dist.DEDICATED_SERVER, world);
        tank(server.overworld(), BlockPos.ZERO);
        assertEquals(2000, server.overworld().getCapability(Capabilities.FluidHandler.BLOCK, BlockPos.ZERO, Direction.UP).getTankCapacity(0));
        // The guidebook's tank_points value follows the same capacity, so 2000 mB shows as 100.
        assertEquals("100", GuidebookApi.value(GuideBook.id("tank_points")).get().getString());
        server.stopServer();
        // Once the server stops, the capacity reads 100,000 again, so the file's value does not
        // outlive the server that loaded it.
        assertEquals(100_000, ModContent.SERVER_CONFIG.tankCapacity());
    }

    @Test
    void gameBusListenersLinkRestoreAndForget(@TempDir Path world) {
        MinecraftServer server = GameTestServer.start(Dist.DEDICATED_SERVER, world);
        ServerLevel level = server.overworld();
        ExperienceTankBlockEntity a = tank(level, BlockPos.ZERO);
        ExperienceTankBlockEntity b = tank(level, BlockPos.ZERO.east());
        server.tickServer();
        // One tick is enough for the two touching tanks to link, and linked tanks share the very
        // same tank object.
        assertSame(a.getTank(), b.getTank());

        LevelChunk chunk = level.getChunkAt(BlockPos.ZERO);
        // CHECK only looks up the block entity and never creates one. A non-null result after the
        // Load event therefore shows that the listener restored the removed block entity.
        chunk.removeBlockEntity(BlockPos.ZERO);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, false));
        assertNotNull(chunk.getBlockEntity(BlockPos.ZERO, LevelChunk.EntityCreationType.CHECK));

        // With every chunk treated as hidden, the tank at (8,0,8) waits instead of linking. It is
        // still unlinked after stopping the server, clearing the override and ticking again, which
        // shows that the stop discarded the waiting tank.
        TankGroup.hiddenChunksOverride = pos -> true;
        ExperienceTankBlockEntity waiting = tank(level, new BlockPos(8, 0, 8));
        server.tickServer();
        server.stopServer();
        TankGroup.hiddenChunksOverride = null;
        server.tickServer();
        assertFalse(waiting.getTank().isLinked());
    }

    @Test
    void tankLoadsFluidSavedInForgeLayout(@TempDir Path world) {
        MinecraftServer server = GameTestServer.start(Dist.DEDICATED_SERVER, world);
        ExperienceTankBlockEntity tank = tank(server.overworld(), BlockPos.ZERO);
        CompoundTag fluid = new CompoundTag();
        fluid.putString("FluidName", "xpworks:liquid_experience");
        fluid.putInt("Amount", 1460);
        CompoundTag saved = new CompoundTag();
        saved.put("tank", new CompoundTag());
        // The fluid tag is stored inside saved as the same object, so removing FluidName below
        // changes what the second load reads.
        saved.getCompound("tank").put("fluid", fluid);
        tank.loadWithComponents(saved, RegistryAccess.EMPTY);
        assertEquals(1460, tank.getTank().getAmount());
        fluid.remove("FluidName");
        tank.loadWithComponents(saved, RegistryAccess.EMPTY);
        // Without FluidName the fluid cannot be resolved, and the load gives an empty tank rather
        // than keeping the earlier 1460.
        assertEquals(0, tank.getTank().getAmount());
    }

    @Test
    void creativeTabListsTanksDrainAndBucket(@TempDir Path world) {
        GameTestServer.start(Dist.DEDICATED_SERVER, world);
        CreativeModeTab tab = ModContent.TAB.get();
        // The tab is built with no feature flags, no operator items and an empty registry access,
        // and then read in display order.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), false, RegistryAccess.EMPTY));
        List<ItemStack> items = tab.getDisplayItems();
        // Two tank items appear: the first has no fluid component, and the second is filled to the
        // configured capacity. The drain and the bucket follow them.
        assertEquals(List.of(ModContent.EXPERIENCE_TANK_ITEM.get(), ModContent.EXPERIENCE_TANK_ITEM.get(),
                ModContent.EXPERIENCE_DRAIN_ITEM.get(), ModContent.LIQUID_EXPERIENCE_BUCKET.get()), items.stream().map(ItemStack::getItem).toList());
        assertFalse(items.get(0).has(ModContent.FLUID_CONTENT.get()));
        assertEquals(ModContent.SERVER_CONFIG.tankCapacity(),
                items.get(1).getOrDefault(ModContent.FLUID_CONTENT.get(), SimpleFluidContent.EMPTY).getAmount());
    }

    @Test
    void guideStepConditionSeesATankInTheInventory(@TempDir Path world) {
        MinecraftServer server = GameTestServer.start(Dist.DEDICATED_SERVER, world);
        StepCondition hasTank = GuidebookApi.stepCondition(GuideBook.id("has_experience_tank"), Map.of());
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "reader"), ClientInformation.createDefault());
        assertFalse(hasTank.test(player));
        // A new player's inventory holds no tank, so the condition turns true only after a tank is
        // put into a main-inventory slot, here slot 5.
        player.getInventory().items.set(5, new ItemStack(ModContent.EXPERIENCE_TANK_ITEM.get()));
        assertTrue(hasTank.test(player));
    }
}
