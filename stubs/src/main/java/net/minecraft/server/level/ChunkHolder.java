// Stand-in for Minecraft 1.21.1's ChunkHolder: the server's handle on one chunk.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkHolder {
    private final LevelChunk chunk;

    public ChunkHolder(LevelChunk chunk) {
        this.chunk = chunk;
    }

    public ChunkAccess getLatestChunk() {
        return chunk;
    }
}
