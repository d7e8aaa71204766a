// Stand-in for Minecraft 1.21.1's LevelChunkSection: 16³ block states, with a palette of the states it holds.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    /** How many positions hold each state. */
    private final Map<BlockState, Integer> palette = new HashMap<>();

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
        palette.put(Blocks.AIR.defaultBlockState(), states.length);
    }

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[index(x, y, z)];
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        int i = index(x, y, z);
        BlockState old = states[i];
        states[i] = state;
        palette.computeIfPresent(old, (s, n) -> n > 1 ? n - 1 : null);
        palette.merge(state, 1, Integer::sum);
        return old;
    }

    public boolean hasOnlyAir() {
        return palette.keySet().stream().allMatch(BlockState::isAir);
    }

    /** Whether any state in the palette matches. */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        return palette.keySet().stream().anyMatch(predicate);
    }
}
