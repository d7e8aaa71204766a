// Stand-in host launcher for the game tests (Minecraft's GameTestServer): loads the mods, runs each @GameTest, prints the results.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.ClassScanner;
import net.neoforged.neoforge.gametest.GameTestHolder;

/**
 * Unlike Minecraft's GameTestServer, which is itself a MinecraftServer subclass that runs batches
 * of tests, this class is a static launcher that starts a separate server and runs the tests one
 * at a time by reflection.
 */
public final class GameTestServer {
    private static int nextArea;

    private GameTestServer() {
    }

    /** Arguments: --client loads the mods as a client does. The world folder is run/world, or the standin.world property. */
    public static void main(String[] args) {
        Dist dist = Arrays.asList(args).contains("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        MinecraftServer server = start(dist, Path.of(System.getProperty("standin.world", "run/world")));
        int passed = 0;
        int failed = 0;
        for (Method test : tests()) {
            String failure = run(server, test);
            System.out.println((failure == null ? "passed " : "FAILED ") + name(test) + (failure == null ? "" : ": " + failure));
            if (failure == null) passed++; else failed++;
        }
        server.stopServer();
        System.out.println(passed + " passed, " + failed + " failed");
        System.exit(failed == 0 ? 0 : 1);
    }

    public static MinecraftServer start(Dist dist, Path worldFolder) {
        ModLoader.load(dist);
        return new MinecraftServer(worldFolder);
    }

    /** Every @GameTest method of the @GameTestHolder classes, by class and name. */
    public static List<Method> tests() {
        List<Method> tests = new ArrayList<>();
        for (String className : ClassScanner.find(GameTestHolder.class)) {
            try {
                Class<?> holder = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
                Arrays.stream(holder.getMethods())
                        .filter(m -> m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers()))
                        .sorted(Comparator.comparing(Method::getName))
                        .forEach(tests::add);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return tests;
    }

    public static String name(Method test) {
        return test.getDeclaringClass().getAnnotation(GameTestHolder.class).value() + ":"
                + test.getDeclaringClass().getSimpleName().toLowerCase(java.util.Locale.ROOT) + "." + test.getName();
    }

    /** Runs one test in a blank area of its own, ticking the server until it ends; returns null if it passed. */
    @Nullable
    public static String run(MinecraftServer server, Method test) {
        // Each test gets an empty area and no structure template, unlike Minecraft; areas are
        // spaced two widths apart along x, so the third test starts at x = 4 * AREA.
        BlockPos origin = new BlockPos(nextArea++ * 2 * GameTestHelper.AREA, 0, 0);
        GameTestInfo info = new GameTestInfo(server.overworld(), origin, test.getAnnotation(GameTest.class).timeoutTicks());
        try {
            test.invoke(null, new GameTestHelper(info));
        } catch (InvocationTargetException e) {
            info.fail(e.getCause());
        } catch (IllegalAccessException e) {
            info.fail(e);
        }
        while (!info.isDone()) {
            server.tickServer();
            info.tick();
        }
        return info.getError() == null ? null : String.valueOf(info.getError().getMessage() == null ? info.getError() : info.getError().getMessage());
    }
}
