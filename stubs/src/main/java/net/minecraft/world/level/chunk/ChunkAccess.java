// Stand-in for Minecraft 1.21.1's ChunkAccess: a column of sections from y -64 to 319.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    public static final int MIN_SECTION = -4;
    protected final ChunkPos chunkPos;
    /**
     * There are always 24 sections here, covering y -64 to 319, while Minecraft sizes the array
     * from the level's height.
     */
    protected final LevelChunkSection[] sections = new LevelChunkSection[24];
    private boolean unsaved;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public int getSectionIndex(int y) {
        return (y >> 4) - MIN_SECTION;
    }

    public int getSectionYFromSectionIndex(int index) {
        return index + MIN_SECTION;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean isUnsaved() {
        return unsaved;
    }
}
