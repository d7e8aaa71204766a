// Stand-in for Minecraft 1.21.1's LevelChunk: a loaded chunk's blocks and block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public BlockState getBlockState(BlockPos pos) {
        return sections[getSectionIndex(pos.getY())].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /** Replaces the state; the old block entity goes unless the block stays, and a new entity block gets its own. */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        BlockState old = sections[getSectionIndex(pos.getY())].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
        if (old == state) return null;
        if (old.getBlock() != state.getBlock()) {
            // Minecraft also calls the old state's onRemove and the new state's onPlace on the
            // server; this stub calls neither.
            removeBlockEntity(pos);
            if (state.getBlock() instanceof EntityBlock) getBlockEntity(pos, EntityCreationType.IMMEDIATE);
        }
        setUnsaved(true);
        return old;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creationType) {
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity == null && creationType == EntityCreationType.IMMEDIATE) {
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                blockEntity = entityBlock.newBlockEntity(pos.immutable(), state);
                if (blockEntity != null) addAndRegisterBlockEntity(blockEntity);
            }
        }
        return blockEntity;
    }

    /** Puts the block entity in place of any other at its position; it gets onLoad on the level's next tick. */
    public void addAndRegisterBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(level);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        level.addFreshBlockEntity(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
    }

    public enum EntityCreationType {
        /**
         * QUEUED creates nothing here, the same as CHECK, while Minecraft queues the block
         * entity's creation for later.
         */
        IMMEDIATE, QUEUED, CHECK
    }
}
