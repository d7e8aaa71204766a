// Stand-in for Minecraft 1.21.1's GameTestInfo: one running test, its area, its delayed tasks and its outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final List<Delayed> delayed = new ArrayList<>();
    private long tick;
    private boolean succeeded;
    @Nullable
    private Throwable error;

    public GameTestInfo(ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public boolean isDone() {
        return succeeded || error != null;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    public void succeed() {
        if (error == null) succeeded = true;
    }

    public void fail(Throwable error) {
        if (!succeeded && this.error == null) this.error = error;
    }

    void runAfterDelay(long delay, Runnable task) {
        delayed.add(new Delayed(tick + delay, task));
    }

    /** After each server tick: runs the tasks that are due, and fails the test once it is out of time. */
    public void tick() {
        tick++;
        for (Delayed task : List.copyOf(delayed)) {
            if (task.at() <= tick && !isDone()) {
                delayed.remove(task);
                try {
                    task.task().run();
                } catch (RuntimeException e) {
                    fail(e);
                }
            }
        }
        // Vanilla fails a timed-out test with GameTestTimeoutException; this stub records a
        // GameTestAssertException instead.
        if (!isDone() && tick >= timeoutTicks) fail(new GameTestAssertException("timed out after " + timeoutTicks + " ticks"));
    }

    private record Delayed(long at, Runnable task) {
    }
}
