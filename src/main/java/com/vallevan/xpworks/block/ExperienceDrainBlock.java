/*
 * Defines the drain block. Its outline is the same low plate in every state. It creates an
 * ExperienceDrainBlockEntity at its position and, on the server only, gives that entity a ticker
 * that calls ExperienceDrainBlockEntity.serverTick.
 */
package com.vallevan.xpworks.block;

import com.vallevan.xpworks.ModContent;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The experience drain: a plate 3/16 of a block high, so a player standing on it stands inside its block entity's
 * absorbing zone. Its block entity ticks on the server only.
 */
public class ExperienceDrainBlock extends Block implements EntityBlock {
    /**
     * Block.box works in pixels, 16 to a block, so this covers the whole footprint and 3 pixels of
     * height. One shared instance serves every state.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 3, 16);

    public ExperienceDrainBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ExperienceDrainBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client or for any type but the registered drain type, so the
        // cast of drain below only ever meets the drain's own block entity.
        return level.isClientSide || type != ModContent.EXPERIENCE_DRAIN_BE.get()
                ? null
                : (tickLevel, pos, tickState, drain) -> ExperienceDrainBlockEntity.serverTick(tickLevel, pos, tickState,
                        (ExperienceDrainBlockEntity) drain);
    }
}
