package com.vallevan.xpworks.guide;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.api.StepCondition;
import com.vallevan.decayguides.validate.GuidebookValidator;
import com.vallevan.xpworks.ModContent;

import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuideBookTest {
    @Test
    void validatorAndItemCondition(@TempDir Path world) {
        MinecraftServer server = GameTestServer.start(Dist.DEDICATED_SERVER, world);
        // data/xpworks_test/guidebook/broken.json shows a value nobody registered.
        Exception e = assertThrows(IllegalStateException.class,
                () -> GuidebookValidator.validate("xpworks_test", server.getRecipeManager()));
        assertTrue(e.getMessage().contains("xpworks_test:nobody_registered"), e.getMessage());

        StepCondition hasTank = GuidebookApi.stepCondition(GuideBook.id("has_experience_tank"), Map.of());
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.randomUUID(), "reader"), ClientInformation.createDefault());
        assertFalse(hasTank.test(player));
        player.getInventory().items.set(5, new ItemStack(ModContent.EXPERIENCE_TANK_ITEM.get()));
        assertTrue(hasTank.test(player));
        player.getInventory().items.set(5, ItemStack.EMPTY);
        assertFalse(hasTank.test(player));
        server.stopServer();
    }
}
