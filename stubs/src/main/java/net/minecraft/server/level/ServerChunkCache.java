// Stand-in for Minecraft 1.21.1's ServerChunkCache: a server level's chunks; each new one posts ChunkEvent.Load.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerChunkCache extends ChunkSource {
    public final ChunkMap chunkMap = new ChunkMap();
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    protected void onLoad(LevelChunk chunk) {
        chunkMap.add(chunk);
        // Every chunk is reported as newly generated, where Minecraft passes true only for fresh
        // ones.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, true));
    }
}
