// Stand-in for Minecraft 1.21.1's Level (with NeoForge's getCapability): blocks, block entities and entities of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * registryAccess always returns RegistryAccess.EMPTY here, while Minecraft's level gives the
 * server's registries.
 */
public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public abstract ChunkSource getChunkSource();

    public abstract RecipeManager getRecipeManager();

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        // The build height is fixed here at y -64 to 319 for every level, while Minecraft takes it
        // from the dimension's minimum height and height.
        return pos.getY() < -64 || pos.getY() >= 320;
    }

    public LevelChunk getChunk(int x, int z) {
        return getChunkSource().getChunk(x, z);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return isOutsideBuildHeight(pos) ? Blocks.AIR.defaultBlockState() : getChunkAt(pos).getBlockState(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here, so no neighbour or client update follows. Minecraft uses
        // them to choose those updates.
        return !isOutsideBuildHeight(pos) && getChunkAt(pos).setBlockState(pos, state, false) != null;
    }

    /** Drops the block's loot first (while its block entity still holds its contents), then sets air. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos));
        // This always leaves air. Minecraft instead sets the block of the old state's fluid, so
        // water stays, and it also fires the block-break effect.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return isOutsideBuildHeight(pos) ? null : getChunkAt(pos).getBlockEntity(pos, LevelChunk.EntityCreationType.IMMEDIATE);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        getChunkAt(blockEntity.getBlockPos()).addAndRegisterBlockEntity(blockEntity);
    }

    public void addFreshBlockEntity(BlockEntity blockEntity) {
        freshBlockEntities.add(blockEntity);
    }

    public void blockEntityChanged(BlockPos pos) {
        if (isLoaded(pos)) getChunkAt(pos).setUnsaved(true);
    }

    /** Clients would be sent the block's update packet; the stand-in has no connected clients. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Comparators would be told to read the signal again; the stand-in's signals are read when asked. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    /** The stand-in plays no sound. */
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** The capability its provider gives for the block entity at pos, or null. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        BlockEntity blockEntity = getBlockEntity(pos);
        // This gives null wherever no live block entity stands. NeoForge's also asks providers
        // registered for the block itself, and those can answer without a block entity.
        return blockEntity == null || blockEntity.isRemoved() ? null : capability.getCapability(blockEntity, context);
    }

    public boolean addFreshEntity(Entity entity) {
        // Every entity is kept and true returned here, even when the same one is added twice. A
        // server level refuses an entity whose UUID it already holds.
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** One tick: time, onLoad for fresh block entities, block entity tickers, then entities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        fresh.stream().filter(be -> !be.isRemoved()).forEach(BlockEntity::onLoad);
        for (LevelChunk chunk : List.copyOf(getChunkSource().loadedChunks())) {
            for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) {
                BlockState state = blockEntity.getBlockState();
                if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock block) {
                    BlockEntityTicker ticker = block.getTicker(this, state, blockEntity.getType());
                    if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
                }
            }
        }
        entities.removeIf(Entity::isRemoved);
        List.copyOf(entities).forEach(Entity::tick);
    }
}
