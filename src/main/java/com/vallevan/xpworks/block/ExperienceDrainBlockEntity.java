package com.vallevan.xpworks.block;

import com.vallevan.xpworks.ModContent;
import com.vallevan.xpworks.PlayerXp;
import com.vallevan.xpworks.api.XpWorksApi;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * The drain block.
 *
 * <p>Each server tick it first pushes its buffer into the fluid storage below (freeing room), then absorbs XP
 * orbs on top of it, and every {@link #PLAYER_INTERVAL} ticks drains XP from players standing on it.
 */
public class ExperienceDrainBlockEntity extends BlockEntity {

    /** Players are scanned, and charged in matching steps, only this often (in ticks). */
    public static final int PLAYER_INTERVAL = 5;

    /**
     * Built from the configured drain buffer size, with setChanged as its change callback.
     */
    private final XpTank buffer = new XpTank(ModContent.SERVER_CONFIG::drainBuffer, this::setChanged);
    /**
     * This view is what every side exposes, so outside handlers can only drain the buffer.
     */
    private final IFluidHandler extractOnly = new ExtractOnly(buffer);

    public ExperienceDrainBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.EXPERIENCE_DRAIN_BE.get(), pos, state);
    }

    public IFluidHandler getExternalHandler() {
        return extractOnly;
    }

    public XpTank getBuffer() {
        return buffer;
    }

    /** Server ticker. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, ExperienceDrainBlockEntity drain) {
        drain.tick((ServerLevel) level);
    }

    private void tick(ServerLevel level) {
        // Pushing first frees buffer room, so orbs and players this tick see the extra space.
        pushDown(level);
        absorbOrbs(level);
        // Offsetting by the packed position staggers scans between drains. A negative sum still
        // hits 0 once every PLAYER_INTERVAL ticks.
        if ((level.getGameTime() + worldPosition.asLong()) % PLAYER_INTERVAL == 0) {
            drainPlayers(level);
        }
    }

    // --- Storage access --------------------------------------------------------------------------------

    @Nullable
    private IFluidHandler target(ServerLevel level) {
        // Only the block directly below counts, asked from its top side. No fluid capability
        // there means null.
        return level.getCapability(Capabilities.FluidHandler.BLOCK, worldPosition.below(), Direction.UP);
    }

    private void pushDown(ServerLevel level) {
        if (buffer.isEmpty()) {
            return;
        }
        IFluidHandler target = target(level);
        if (target == null) {
            return;
        }
        // The target gets a copy; the buffer then loses exactly what the target accepted.
        int accepted = target.fill(buffer.getFluid().copy(), IFluidHandler.FluidAction.EXECUTE);
        if (accepted > 0) {
            buffer.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    /** XP points this block could still take right now (simulated fills, both storages). */
    public int roomInPoints(ServerLevel level) {
        // Integer.MAX_VALUE / 20 points is 2,147,483,640 mB, which keeps the probe stack within
        // int. Room is a long, so adding both fills cannot overflow.
        long room = buffer.fill(
                XpWorksApi.liquidExperience(Integer.MAX_VALUE / XpWorksApi.MB_PER_POINT),
                IFluidHandler.FluidAction.SIMULATE);
        IFluidHandler target = target(level);
        if (target != null) {
            room += target.fill(
                    XpWorksApi.liquidExperience(Integer.MAX_VALUE / XpWorksApi.MB_PER_POINT),
                    IFluidHandler.FluidAction.SIMULATE);
        }
        // Room is floored to whole points: 39 mB of room is 1 point.
        return XpWorksApi.mbToPoints(Math.min(Integer.MAX_VALUE, room));
    }

    /** Stores {@code points} XP — into the storage below when connected, the rest into the buffer. */
    private void store(ServerLevel level, int points) {
        FluidStack liquid = XpWorksApi.liquidExperience(points);
        IFluidHandler target = target(level);
        if (target != null) {
            // The storage below is filled first, and only what it refuses goes to the buffer.
            // Callers keep points within roomInPoints, so the rest fits the buffer.
            liquid.shrink(target.fill(liquid.copy(), IFluidHandler.FluidAction.EXECUTE));
        }
        if (!liquid.isEmpty()) {
            buffer.fill(liquid, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    // --- Absorption ------------------------------------------------------------------------------------

    private AABB zone() {
        BlockPos p = worldPosition;
        // Covers the whole block column from its base to 0.6875 above it.
        return new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 0.1875 + 0.5, p.getZ() + 1);
    }

    private void absorbOrbs(ServerLevel level) {
        List<ExperienceOrb> orbs = level.getEntitiesOfClass(
                ExperienceOrb.class, zone(), orb -> orb.isAlive() && orb.getValue() > 0);
        if (orbs.isEmpty()) {
            return;
        }
        int room = roomInPoints(level);
        boolean absorbed = false;
        for (ExperienceOrb orb : orbs) {
            int value = orb.getValue();
            // Only whole orbs of a merged stack are taken. For example, value 7, count 3 and room
            // 15 takes 2 orbs, which is 14 points.
            int take = Math.min(orb.count, room / value);
            if (take <= 0) {
                continue;
            }
            store(level, take * value);
            room -= take * value;
            // A partly absorbed orb keeps its remaining count and is discarded only when none
            // remain.
            orb.count -= take;
            if (orb.count <= 0) {
                orb.discard();
            }
            absorbed = true;
        }
        if (absorbed) {
            // One pickup sound per tick, however many orbs went in.
            level.playSound(null, worldPosition, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS,
                    0.1F, 0.5F + level.random.nextFloat() * 0.5F);
        }
    }

    // --- Player siphoning ------------------------------------------------------------------------------

    private void drainPlayers(ServerLevel level) {
        List<Player> players = level.getEntitiesOfClass(
                Player.class, zone(), p -> p.isAlive() && !p.isCreative() && !p.isSpectator());
        for (Player player : players) {
            long have = PlayerXp.totalPoints(player);
            if (have <= 0L) {
                continue;
            }
            // Room is recomputed for each player, since the previous store used some of it.
            int room = roomInPoints(level);
            int points = (int) Math.min(Math.min(have, room), stepPoints(player));
            if (points <= 0) {
                return; // This block's storage is full — nobody else gets drained either.
            }
            PlayerXp.addPoints(player, -points);
            store(level, points);
        }
    }

    /**
     * The points charged per scan: the configured levels per second, measured in the cost of the player's
     * current level-up, spread over the scans in one second and rounded up to at least one point.
     */
    public static int stepPoints(Player player) {
        double rate = ModContent.SERVER_CONFIG.drainLevelsPerSecond();
        // A player at zero progress on a level is charged at the previous level's cost, because
        // their next points come from that bar.
        int fromLevel = PlayerXp.progressPoints(player) <= 0 && player.experienceLevel != 0
                ? player.experienceLevel - 1
                : player.experienceLevel;
        int barPoints = XpWorksApi.pointsForNextLevel(fromLevel);
        // For example, a rate of 1 level per second at level 10 gives 27 * 1 * 5 / 20 = 6.75,
        // which rounds up to 7 points per scan.
        double perScan = barPoints * rate * PLAYER_INTERVAL / 20.0;
        return Math.max(1, (int) Math.ceil(perScan));
    }

    // --- Persistence -----------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("buffer", buffer.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        buffer.load(registries, tag.getCompound("buffer"));
    }

    /** Lets outside handlers drain the buffer but never fill it. */
    private record ExtractOnly(XpTank tank) implements IFluidHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int index) {
            return tank.getFluid();
        }

        @Override
        public int getTankCapacity(int index) {
            return tank.getCapacity();
        }

        @Override
        public boolean isFluidValid(int index, FluidStack stack) {
            return false;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            return 0;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return tank.drain(resource, action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return tank.drain(maxDrain, action);
        }
    }
}
