// Stand-in for Minecraft 1.21.1's ChunkSource: the chunks of a level, made when first touched.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public abstract class ChunkSource {
    protected final Long2ObjectLinkedOpenHashMap<LevelChunk> chunks = new Long2ObjectLinkedOpenHashMap<>();

    public abstract Level getLevel();

    @Nullable
    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = getChunkNow(x, z);
        if (chunk == null) {
            chunk = new LevelChunk(getLevel(), new ChunkPos(x, z));
            chunks.put(ChunkPos.asLong(x, z), chunk);
            onLoad(chunk);
        }
        return chunk;
    }

    /** Called once for each chunk as it is made. */
    protected void onLoad(LevelChunk chunk) {
    }

    public Collection<LevelChunk> loadedChunks() {
        return chunks.values();
    }
}
