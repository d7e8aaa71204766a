// Stand-in for Minecraft 1.21.1's ChunkMap: the holders of the chunks a server level has in memory.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkMap {
    private final Long2ObjectOpenHashMap<ChunkHolder> visible = new Long2ObjectOpenHashMap<>();

    @Nullable
    public ChunkHolder getVisibleChunkIfPresent(long pos) {
        return visible.get(pos);
    }

    void add(LevelChunk chunk) {
        visible.put(chunk.getPos().toLong(), new ChunkHolder(chunk));
    }
}
