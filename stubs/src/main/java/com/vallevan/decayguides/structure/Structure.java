// Stand-in for the guidebook library's Structure: a build's blocks by relative position, each with the step that places it.
package com.vallevan.decayguides.structure;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class Structure {
    private final ResourceLocation id;
    private final Map<BlockPos, Entry> blocks;

    /** One block of a build: the block's id and the step that places it. */
    public record Entry(ResourceLocation block, int step) {
        /** The block's default state, looked up on each call. */
        public BlockState state() {
            return BuiltInRegistries.BLOCK.get(block).defaultBlockState();
        }
    }

    public Structure(ResourceLocation id, Map<BlockPos, Entry> blocks) {
        this.id = id;
        this.blocks = Collections.unmodifiableMap(new LinkedHashMap<>(blocks));
    }

    public ResourceLocation id() {
        return id;
    }

    public Map<BlockPos, Entry> blocks() {
        return blocks;
    }

    /** The steps used, sorted, each once. */
    public List<Integer> steps() {
        return blocks.values().stream().map(Entry::step).distinct().sorted().toList();
    }

    public Map<Block, Integer> blockCounts() {
        Map<Block, Integer> counts = new LinkedHashMap<>();
        blocks.values().forEach(e -> counts.merge(e.state().getBlock(), 1, Integer::sum));
        return counts;
    }
}
