package com.vallevan.xpworks.block;

import com.mojang.logging.LogUtils;
import com.vallevan.xpworks.ModContent;
import com.vallevan.xpworks.api.XpWorksApi;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.slf4j.Logger;

/**
 * A group of connected experience tanks that share one pool of liquid.
 *
 * <p>A group keeps only the total amount it holds; each tank's share is worked out from
 * where the tank sits, every time it is asked. That has to be deterministic: the same
 * liquid and the same membership have to give the same answer. Hence the {@link #order()}
 * built from the members' packed position longs.
 */
public final class TankGroup implements IFluidHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Groups whose contents changed and that owe a refresh (the view fields on every tank
     * and the comparator signal).
     */
    private static final Set<TankGroup> DIRTY = new LinkedHashSet<>();

    /**
     * Tanks waiting to link: freshly loaded ones, and those whose chunk was not in memory yet when they
     * tried; linked or retried in {@link #tick}.
     */
    private static final Set<ExperienceTankBlockEntity> PENDING = new LinkedHashSet<>();

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Verbose group logging, enabled with the {@code xpworks.debugGroups} system property. */
    private static final boolean DEBUG = Boolean.getBoolean("xpworks.debugGroups");

    public enum JoinProblem { NONE, GROUP_FULL, DIFFERENT_FLUID }

    private final int id = NEXT_ID.getAndIncrement();

    /** Null until the group is linked into a level. */
    @Nullable
    private Level level;
    private final Long2ObjectOpenHashMap<ExperienceTankBlockEntity> members = new Long2ObjectOpenHashMap<>();

    /** Tank count per block y, so the shared surface can be computed in one pass. */
    private final TreeMap<Integer, Integer> layers = new TreeMap<>();

    /** Total liquid of the group. */
    private FluidStack fluid = FluidStack.EMPTY;

    /** Member positions sorted by packed long; rebuilt on demand. */
    @Nullable
    private long[] order;
    /** The last broadcast comparator signal, to skip redundant block updates. */
    private int lastSignal = -1;

    private TankGroup() {}

    /** A one-tank group that is not linked to a level yet. */
    static TankGroup detached(ExperienceTankBlockEntity tank, FluidStack contents) {
        TankGroup group = new TankGroup();
        group.add(tank);
        // The contents are copied, so later changes to the group never touch the caller's stack.
        group.fluid = contents.isEmpty() ? FluidStack.EMPTY : contents.copy();
        return group;
    }

    public static int maxSize() {
        // A set override always wins over the server config.
        return maxSizeOverride != null ? maxSizeOverride.getAsInt() : ModContent.SERVER_CONFIG.maxGroupSize();
    }

    /** This group's unique id. */
    public int id() {
        return id;
    }

    public boolean isLinked() {
        return level != null;
    }

    public int size() {
        return members.size();
    }

    // IFluidHandler: the aggregate view. External fluid handlers see the group as one big tank.

    public FluidStack getFluid() {
        return fluid;
    }

    public int getAmount() {
        return fluid.getAmount();
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    // Per-tank capacity times group size can overflow an int, so it is computed in longs
    // and clamped.

    public int getCapacity() {
        // For example, 2,000,000,000 mB per tank across 2 tanks would overflow an int, so the
        // result is clamped to Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, (long) ModContent.SERVER_CONFIG.tankCapacity() * size());
    }

    public int getSpace() {
        return Math.max(0, getCapacity() - getAmount());
    }

    /** How full the group is, 0 to 1. */
    public float fillFraction() {
        int capacity = getCapacity();
        // This guards against dividing by zero when the configured tank capacity is 0.
        return capacity <= 0 ? 0 : Mth.clamp(getAmount() / (float) capacity, 0, 1);
    }

    /** The comparator signal for the group's current fill. */
    public int comparatorSignal() {
        // A non-empty group always gives at least 1, and a full one gives 15. For example, half
        // full is 1 + floor(0.5 * 14) = 8.
        return isEmpty() ? 0 : 1 + Mth.floor(fillFraction() * 14);
    }

    /**
     * This tank's share of the liquid: an even slice with the remainder going to the
     * earliest positions. The shares of all members sum to the stored amount.
     */
    public int shareOf(ExperienceTankBlockEntity tank) {
        int size = size();
        int amount = getAmount();
        if (size <= 1) {
            return amount;
        }
        // Binary search works because order() is sorted. A tank that is not a member gets a
        // negative rank and so only the even slice.
        int rank = Arrays.binarySearch(order(), tank.getBlockPos().asLong());
        // The first amount % size positions in order() get one extra unit. For example, 10 mB over
        // 3 tanks gives 4, 3 and 3, which sum back to 10.
        return amount / size + (rank >= 0 && rank < amount % size ? 1 : 0);
    }

    /** This tank's share as a stack in the group's fluid type, taken out when the tank unlinks. */
    public FluidStack shareStackOf(ExperienceTankBlockEntity tank) {
        int share = shareOf(tank);
        return share <= 0 ? FluidStack.EMPTY : fluid.copyWithAmount(share);
    }

    /**
     * The height the liquid stands at when it fills the group's layers from the bottom up,
     * each layer holding its tank count times the per-tank capacity. {@code -infinity}
     * when the group is empty.
     */
    public double surfaceY() {
        if (fluid.isEmpty() || layers.isEmpty()) {
            return Double.NEGATIVE_INFINITY;
        }
        long left = getAmount();
        long per = ModContent.SERVER_CONFIG.tankCapacity();
        for (Map.Entry<Integer, Integer> layer : layers.entrySet()) {
            long capacity = per * layer.getValue();
            if (left < capacity) {
                // For example, with 1000 mB per tank, two tanks at y=64 and one at y=65 holding
                // 2500 mB, the lower layer takes 2000 and the surface is 65 + 500/1000 = 65.5.
                return layer.getKey() + (double) left / capacity;
            }
            left -= capacity;
        }
        // The group is full, so the surface is the top face of the highest layer.
        return layers.lastKey() + 1;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return fluid;
    }

    @Override
    public int getTankCapacity(int tank) {
        return getCapacity();
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return XpWorksApi.isExperience(stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !XpWorksApi.isExperience(resource)) {
            return 0;
        }
        if (!fluid.isEmpty() && !FluidStack.isSameFluidSameComponents(fluid, resource)) {
            return 0;
        }
        int filled = Math.min(getSpace(), resource.getAmount());
        if (filled <= 0) {
            return 0;
        }
        if (action.execute()) {
            if (fluid.isEmpty()) {
                // copyWithAmount keeps the group from holding on to the caller's stack.
                fluid = resource.copyWithAmount(filled);
            } else {
                fluid.grow(filled);
            }
            changed();
        }
        return filled;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !FluidStack.isSameFluidSameComponents(resource, fluid)) {
            return FluidStack.EMPTY;
        }
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        // A zero or negative maxDrain drains nothing.
        int drained = Math.min(maxDrain, getAmount());
        if (drained <= 0) {
            return FluidStack.EMPTY;
        }
        // The returned stack is cut before shrink, so it keeps the drained amount.
        FluidStack out = fluid.copyWithAmount(drained);
        if (action.execute()) {
            shrink(drained);
            changed();
        }
        return out;
    }

    // Membership.

    /**
     * Link {@code tank} into {@code level} and merge its group with the linked groups
     * touching it, largest first. Returns why a neighbouring group was not joined: the
     * merged group would exceed {@link #maxSize()}, or the two liquids can't be shared.
     */
    static JoinProblem link(ExperienceTankBlockEntity tank, Level level) {
        BlockPos pos = tank.getBlockPos();
        LevelChunk own = chunkInMemory(level, pos);
        if (own == null) {
            // Chunk not in memory yet: retried from tick().
            PENDING.add(tank);
            return JoinProblem.NONE;
        }
        PENDING.remove(tank);

        TankGroup group = tank.group();
        // Setting lastSignal to -1 makes the first refresh after linking always push the
        // comparator signal.
        group.level = level;
        group.lastSignal = -1;
        // The stored chunk is what changed() marks unsaved.
        tank.setChunk(own);

        // Collect the distinct neighbouring groups, largest first.
        List<TankGroup> touching = new ArrayList<>(6);
        for (Direction side : Direction.values()) {
            ExperienceTankBlockEntity other = tankInMemory(level, pos.relative(side));
            if (other != null && other.group().isLinked()
                && other.group() != group && !touching.contains(other.group())) {
                touching.add(other.group());
            }
        }
        // Merging the largest first means the biggest group ends up as the absorbing one, so the
        // fewest tanks change group.
        touching.sort(Comparator.comparingInt(TankGroup::size).reversed());

        JoinProblem problem = JoinProblem.NONE;
        int max = maxSize();
        for (TankGroup other : touching) {
            // The limit is checked against the size merged so far. A smaller group later in the
            // list can still fit after a larger one was refused.
            if (group.size() + other.size() > max) {
                // Only the last refusal is reported, because later ones overwrite earlier ones.
                problem = JoinProblem.GROUP_FULL;
            } else if (!canShare(group.fluid, other.fluid)) {
                problem = JoinProblem.DIFFERENT_FLUID;
                LOGGER.info("Experience Tank at {} didn't connect to the tank group next to it: it holds {} mB of {}, the group holds {} mB of {}",
                    pos, group.fluid.getAmount(), group.fluid.getFluid(), other.fluid.getAmount(), other.fluid.getFluid());
            } else {
                // merge returns whichever group survived, so the next neighbour is checked against
                // that one.
                group = merge(group, other);
            }
        }
        group.changed();
        return problem;
    }

    /** Queue {@code tank} to be linked by the next {@link #tick} of its level. */
    static void linkLater(ExperienceTankBlockEntity tank) {
        PENDING.add(tank);
    }

    /**
     * The chunk at {@code pos} if it is already in memory as a full {@link LevelChunk},
     * otherwise null. Never loads a chunk.
     */
    @Nullable
    private static LevelChunk chunkInMemory(Level level, BlockPos pos) {
        // Client levels and positions outside the build height never count as in memory.
        if (!(level.getChunkSource() instanceof ServerChunkCache cache) || level.isOutsideBuildHeight(pos)) {
            return null;
        }
        if (hiddenChunksOverride != null && hiddenChunksOverride.test(pos)) {
            return null;
        }
        ChunkHolder holder = cache.chunkMap.getVisibleChunkIfPresent(ChunkPos.asLong(pos));
        // A chunk that is present but not yet a full LevelChunk is treated as not in memory.
        return holder != null && holder.getLatestChunk() instanceof LevelChunk chunk ? chunk : null;
    }

    /** The live tank at {@code pos}, if its chunk is {@link #chunkInMemory in memory}. */
    @Nullable
    private static ExperienceTankBlockEntity tankInMemory(Level level, BlockPos pos) {
        LevelChunk chunk = chunkInMemory(level, pos);
        if (chunk == null) {
            return null;
        }
        // CHECK only looks up an existing block entity and does not create one.
        return chunk.getBlockEntity(pos, LevelChunk.EntityCreationType.CHECK) instanceof ExperienceTankBlockEntity tank
            && !tank.isRemoved() ? tank : null;
    }

    private static boolean canShare(FluidStack a, FluidStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return true;
        }
        // The sum is taken in longs, so two stacks whose total would overflow an int are refused
        // instead of wrapping.
        return FluidStack.isSameFluidSameComponents(a, b)
            && (long) a.getAmount() + b.getAmount() <= Integer.MAX_VALUE;
    }

    /** The bigger group absorbs the smaller one. */
    private static TankGroup merge(TankGroup a, TankGroup b) {
        // On a tie, a is kept.
        TankGroup big = a.size() >= b.size() ? a : b;
        TankGroup small = big == a ? b : a;
        if (big.fluid.isEmpty()) {
            // The stack is copied so that big never shares a stack object with small.
            big.fluid = small.fluid.copy();
        } else if (!small.fluid.isEmpty()) {
            big.fluid.grow(small.fluid.getAmount());
        }
        for (ExperienceTankBlockEntity tank : small.members.values()) {
            big.add(tank);
            tank.setGroup(big);
        }
        // small is left empty and taken out of DIRTY, so the group it no longer owns is never
        // refreshed.
        small.members.clear();
        small.fluid = FluidStack.EMPTY;
        DIRTY.remove(small);
        return big;
    }

    /**
     * Detach {@code tank} from its group. Its own share leaves the group with it in a new
     * one-tank group, and the rest is split if it is no longer connected.
     */
    static void unlink(ExperienceTankBlockEntity tank) {
        TankGroup group = tank.group();
        if (!group.isLinked()) {
            return;
        }
        // The share is taken while the tank is still a member, because shareOf depends on size()
        // and order(), and both change on remove.
        FluidStack mine = group.shareStackOf(tank);
        group.shrink(mine.getAmount());
        group.remove(tank);
        // The leaving tank carries exactly its share, so the group plus the new detached one still
        // hold the old total.
        tank.setGroup(detached(tank, mine));
        // The last member left, so there is nothing to refresh or split.
        if (group.members.isEmpty()) {
            DIRTY.remove(group);
            return;
        }
        group.splitAround(tank.getBlockPos());
    }

    /**
     * After the member at {@code gone} left: if the remaining members broke into several
     * connected pieces, every piece but the largest becomes a new group. Each piece takes
     * exactly the sum of its members' shares, so nothing is lost.
     */
    private void splitAround(BlockPos gone) {
        // Only paths through gone can have broken, so flooding starts from its neighbours that are
        // still members.
        List<BlockPos> starts = new ArrayList<>(6);
        for (Direction side : Direction.values()) {
            BlockPos next = gone.relative(side);
            if (members.containsKey(next.asLong())) {
                starts.add(next);
            }
        }
        List<List<ExperienceTankBlockEntity>> pieces = new ArrayList<>();
        LongOpenHashSet seen = new LongOpenHashSet();
        for (BlockPos start : starts) {
            if (seen.contains(start.asLong())) {
                continue;
            }
            pieces.add(flood(start, seen));
            // If the first flood reached every member, the group is still connected, and the other
            // starts need no flood.
            if (pieces.size() == 1 && seen.size() == members.size()) {
                break; // Still connected: one component is the whole group.
            }
        }
        if (pieces.size() <= 1) {
            changed();
            return;
        }
        // The largest piece stays in this group. The others peel off and carry exactly the
        // liquid their members owned going in.
        pieces.sort(Comparator.comparingInt(List<ExperienceTankBlockEntity>::size).reversed());
        // All shares are computed before anything moves, because each move changes size() and
        // order() and with them every later shareOf.
        int[] amounts = new int[pieces.size()];
        for (int i = 1; i < pieces.size(); i++) {
            for (ExperienceTankBlockEntity tank : pieces.get(i)) {
                amounts[i] += shareOf(tank);
            }
        }
        // The fluid type is copied first, because shrink can replace fluid with EMPTY once every
        // unit has been handed out.
        FluidStack type = fluid.copy();
        for (int i = 1; i < pieces.size(); i++) {
            TankGroup split = new TankGroup();
            split.level = level;
            split.fluid = amounts[i] <= 0 ? FluidStack.EMPTY : type.copyWithAmount(amounts[i]);
            for (ExperienceTankBlockEntity tank : pieces.get(i)) {
                remove(tank);
                split.add(tank);
                tank.setGroup(split);
            }
            // The amount is taken off this group only after its tanks have moved, so the total
            // over all groups is unchanged.
            shrink(amounts[i]);
            split.changed();
        }
        changed();
    }

    /** The tanks reachable from {@code start} through this group, marking them as they go. */
    private List<ExperienceTankBlockEntity> flood(BlockPos start, LongOpenHashSet seen) {
        List<ExperienceTankBlockEntity> piece = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        seen.add(start.asLong());
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            // Only member positions are ever queued, so the lookup here finds a tank.
            piece.add(members.get(pos.asLong()));
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                // seen.add is true only the first time, so no position is queued twice, across
                // pieces as well.
                if (members.containsKey(next.asLong()) && seen.add(next.asLong())) {
                    queue.add(next);
                }
            }
        }
        return piece;
    }

    private void add(ExperienceTankBlockEntity tank) {
        BlockPos pos = tank.getBlockPos();
        members.put(pos.asLong(), tank);
        layers.merge(pos.getY(), 1, Integer::sum);
        // Membership changed, so the cached order is dropped and rebuilt on the next order() call.
        order = null;
    }

    private void remove(ExperienceTankBlockEntity tank) {
        BlockPos pos = tank.getBlockPos();
        if (members.remove(pos.asLong()) == null) {
            return;
        }
        // A layer whose count reaches zero is dropped, so lastKey() in surfaceY is always an
        // occupied y.
        if (layers.merge(pos.getY(), -1, Integer::sum) <= 0) {
            layers.remove(pos.getY());
        }
        order = null;
    }

    // The members' packed positions, sorted: a fixed order for handing out the remainder
    // of the shares. Built on demand and dropped whenever membership changes.
    private long[] order() {
        if (order == null) {
            order = members.keySet().toLongArray();
            Arrays.sort(order);
        }
        return order;
    }

    private void shrink(int amount) {
        // The EMPTY constant can't be changed, and an empty group has nothing to take.
        if (fluid.isEmpty()) {
            return;
        }
        fluid.shrink(amount);
        // Once the amount reaches zero, the stack is replaced by the EMPTY constant, so an empty
        // group keeps no fluid type.
        if (fluid.isEmpty()) {
            fluid = FluidStack.EMPTY;
        }
    }

    // Dirty-driven refresh: every mutation marks the group, and the level tick refreshes the
    // view fields on every tank and the comparator signal. lastSignal edge-triggers the signal.

    /** Mark the members' chunks unsaved and queue this group for a refresh on the server. */
    private void changed() {
        if (level == null) {
            // Not linked to a level: just mark the members that have one.
            for (ExperienceTankBlockEntity tank : members.values()) {
                if (tank.hasLevel()) tank.setChanged();
            }
            return;
        }
        if (level.isClientSide) {
            return;
        }
        // Mark every member's chunk unsaved so the new amounts get written.
        LevelChunk last = null;
        for (ExperienceTankBlockEntity tank : members.values()) {
            LevelChunk chunk = tank.chunk();
            // Only repeats of the last chunk are skipped. A chunk seen again later is just marked
            // a second time.
            if (chunk != null && chunk != last) {
                chunk.setUnsaved(true);
            }
            last = chunk;
        }
        // DIRTY is a set, so a group changed many times in one tick is refreshed once.
        DIRTY.add(this);
    }

    /**
     * Recreate the block entity of every tank block in {@code chunk} that was loaded
     * without one. The liquid such a tank held is lost.
     */
    public static void restoreMissing(LevelChunk chunk) {
        Block tankBlock = ModContent.EXPERIENCE_TANK.get();
        LevelChunkSection[] sections = chunk.getSections();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int restored = 0;
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];
            // The palette check skips sections that cannot contain a tank without reading all 4096
            // states.
            if (section.hasOnlyAir() || !section.maybeHas(s -> s.is(tankBlock))) {
                continue;
            }
            // Shifting left by 4 turns the section y into its lowest block y, for example section
            // -4 becomes y -64.
            int baseY = chunk.getSectionYFromSectionIndex(i) << 4;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        if (!section.getBlockState(x, y, z).is(tankBlock)) {
                            continue;
                        }
                        pos.set(chunk.getPos().getMinBlockX() + x, baseY + y,
                            chunk.getPos().getMinBlockZ() + z);
                        if (chunk.getBlockEntity(pos, LevelChunk.EntityCreationType.CHECK) != null) {
                            continue;
                        }
                        // Only this call creates the block entity. The CHECK above only confirmed
                        // that none existed yet.
                        if (chunk.getBlockEntity(pos.immutable(), LevelChunk.EntityCreationType.IMMEDIATE) != null) {
                            restored++;
                        }
                    }
                }
            }
        }
        if (restored > 0) {
            LOGGER.info("Restored {} Experience Tank(s) saved without their data in chunk {} (they reconnect; the liquid they held is gone)", restored, chunk.getPos());
        }
    }

    /** Link the pending tanks of {@code level}, then refresh its dirty groups. */
    public static void tick(Level level) {
        if (!PENDING.isEmpty()) {
            List<ExperienceTankBlockEntity> due = new ArrayList<>();
            // TankGroup.link adds to and removes from PENDING, so the due tanks are collected
            // first and linked after the iteration.
            var it = PENDING.iterator();
            while (it.hasNext()) {
                ExperienceTankBlockEntity tank = it.next();
                // Removed tanks, tanks without a level and tanks that are already linked are
                // dropped for good.
                if (tank.isRemoved() || !tank.hasLevel() || tank.group().isLinked()) {
                    it.remove();
                } else if (tank.getLevel() == level) {
                    due.add(tank);
                }
            }
            for (ExperienceTankBlockEntity tank : due) {
                tank.link();
            }
        }
        refreshDirty(level);
    }

    /** Refresh this level's dirty groups, discarding the ones that are not linked. */
    private static void refreshDirty(Level level) {
        if (DIRTY.isEmpty()) {
            return;
        }
        List<TankGroup> due = new ArrayList<>();
        var it = DIRTY.iterator();
        while (it.hasNext()) {
            TankGroup group = it.next();
            if (group.level == level) {
                due.add(group);
                // Groups are taken out before they are refreshed, so a change made while
                // refreshing queues the group again for the next tick.
                it.remove();
            } else if (group.level == null) {
                // Unlinked groups have no level to refresh in, so they are discarded.
                it.remove();
            }
            // Otherwise it belongs to another level and is refreshed there.
        }
        for (TankGroup group : due) {
            group.refresh();
        }
    }

    /** Forget all dirty groups and pending tanks. */
    public static void clearAll() {
        DIRTY.clear();
        PENDING.clear();
    }

    private void refresh() {
        if (level == null || members.isEmpty()) {
            return;
        }
        int signal = comparatorSignal();
        // The signal is edge-triggered: comparators are told only when the value differs from the
        // last one sent.
        boolean signalChanged = signal != lastSignal;
        lastSignal = signal;
        double surface = surfaceY();
        if (DEBUG) {
            LOGGER.info("XPW-GROUP id={} size={} amount={} capacity={} first={}",
                id, size(), getAmount(), getCapacity(), BlockPos.of(order()[0]).toShortString());
        }
        for (ExperienceTankBlockEntity tank : members.values()) {
            if (tank.isRemoved()) continue;
            // The aggregate view: every member shows the group's fluid and the shared surface.
            boolean viewChanged = tank.updateView(id, fluid, surface);
            BlockPos pos = tank.getBlockPos();
            // Skip positions in chunks that are not loaded.
            if (!level.isLoaded(pos)) {
                continue;
            }
            // Only send a block update when this member's view actually changed.
            if (viewChanged) {
                // UPDATE_CLIENTS sends the change to clients without a neighbour update.
                level.sendBlockUpdated(pos, tank.getBlockState(), tank.getBlockState(), Block.UPDATE_CLIENTS);
            }
            // Comparators only need an update when the signal changed.
            if (signalChanged) {
                level.updateNeighbourForOutputSignal(pos, tank.getBlockState().getBlock());
            }
        }
    }

    /** When set, positions it matches are treated as lying in chunks that are not in memory. */
    @Nullable
    public static Predicate<BlockPos> hiddenChunksOverride;

    /** When set, replaces the configured maximum group size. */
    @Nullable
    public static IntSupplier maxSizeOverride;
}
