/*
 * Makes each registered game test a JUnit dynamic test named after it. All of them run in turn on
 * one dedicated server over a single temporary world, and a non-null message from a run fails that
 * test alone.
 */
package com.vallevan.xpworks.gametest;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.junit.jupiter.api.io.TempDir;

/** Runs every game test in the stand-in game-test server, one JUnit test a game test. */
class GameTestsTest {
    @TestFactory
    Stream<DynamicTest> gameTests(@TempDir Path world) {
        MinecraftServer server = GameTestServer.start(Dist.DEDICATED_SERVER, world);
        return GameTestServer.tests().stream().map(test -> DynamicTest.dynamicTest(GameTestServer.name(test), () -> {
            String failure = GameTestServer.run(server, test);
            if (failure != null) {
                fail(failure);
            }
        }));
    }
}
