package com.vallevan.xpworks.block;

import com.vallevan.xpworks.FluidStacks;
import com.vallevan.xpworks.ModContent;
import com.vallevan.xpworks.PlayerXp;
import com.vallevan.xpworks.api.XpWorksApi;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * One segment of a stacked experience tank. The capacity and contents of the whole column live in the shared
 * {@link TankGroup}; this entity only knows its own place in it.
 *
 * <p><b>Persistence.</b> The segment's share of the fluid is saved to this block entity's own tag (the
 * {@code "tank"} key) and travels on the item via the {@link SimpleFluidContent} component.
 *
 * <p><b>Client fill state.</b> The client sees a per-segment view rather than the group fluid: which group the
 * segment belongs to, its fill quantized into {@link #VIEW_STEPS} steps, and a 1&nbsp;mB copy of the fluid.
 */
public class ExperienceTankBlockEntity extends BlockEntity {

    /** Number of steps a segment's fill level is quantized into. */
    public static final int VIEW_STEPS = 64;

    /** The group this segment belongs to; a detached one until linked. */
    private TankGroup group = TankGroup.detached(this, FluidStack.EMPTY);

    /** The chunk this segment is tracked in; cleared when the chunk unloads or the segment is removed. */
    @Nullable
    private LevelChunk chunk;

    /**
     * Forwards to whatever group is current, so regrouping needs no new handler.
     */
    private final IFluidHandler handler = new GroupHandler();

    /** Client view of the group: which group, how full as quantized steps, which fluid paints it. */
    private int viewGroup;

    private int viewStep;
    private FluidStack viewFluid = FluidStack.EMPTY;

    public ExperienceTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.EXPERIENCE_TANK_BE.get(), pos, state);
    }

    public TankGroup getTank() {
        return group;
    }

    TankGroup group() {
        return group;
    }

    void setGroup(TankGroup group) {
        this.group = group;
    }

    @Nullable
    LevelChunk chunk() {
        return chunk;
    }

    void setChunk(@Nullable LevelChunk chunk) {
        this.chunk = chunk;
    }

    public IFluidHandler getHandler() {
        return handler;
    }

    // --- Group membership ------------------------------------------------------------------------------

    /** Links this segment into a group; does nothing on the client, once removed, or when already linked. */
    public TankGroup.JoinProblem link() {
        if (level == null || level.isClientSide || isRemoved() || group.isLinked()) {
            return TankGroup.JoinProblem.NONE;
        }
        return TankGroup.link(this, level);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Linking only happens on the server, and is handed to TankGroup.linkLater rather than
        // done here.
        if (level != null && !level.isClientSide) {
            TankGroup.linkLater(this);
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        chunk = null;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // The segment is unlinked from its group before its chunk reference is dropped.
        TankGroup.unlink(this);
        chunk = null;
    }

    // --- Readings --------------------------------------------------------------------------------------

    /** This segment's share of the group's fluid, for saving and item components. */
    public FluidStack ownShare() {
        return group.shareStackOf(this);
    }

    public float fillFraction() {
        return group.fillFraction();
    }

    public int comparatorSignal() {
        return group.comparatorSignal();
    }

    // --- Interaction -----------------------------------------------------------------------------------

    /**
     * Gives the player the points of one level-up from their current level, or whatever the tank holds if
     * that is less. Returns the points given.
     */
    public int takeOneLevel(Player player) {
        // The cost comes from the player's current level. For example, level 5 wants 17 points,
        // which is 340 mB.
        int wanted = XpWorksApi.pointsForNextLevel(player.experienceLevel);
        // The amount is floored, so a trailing partial point is never handed out.
        int available = XpWorksApi.mbToPoints(group.getAmount());
        int points = Math.min(wanted, available);
        if (points <= 0) {
            return 0;
        }
        group.drain(XpWorksApi.pointsToMb(points), IFluidHandler.FluidAction.EXECUTE);
        PlayerXp.addPoints(player, points);
        return points;
    }

    /** Deposits the player's entire XP, as many whole points as the tank has room for. */
    public int depositAll(Player player) {
        long have = PlayerXp.totalPoints(player);
        // Free space is floored to whole points: 30 mB free fits 1 point.
        int fits = XpWorksApi.mbToPoints(group.getSpace());
        int points = (int) Math.min(have, fits);
        if (points <= 0) {
            return 0;
        }
        // An empty tank receives liquid experience. Otherwise the tank's own fluid is matched, so
        // a tank holding another experience fluid does not reject the fill.
        FluidStack in = group.isEmpty()
                ? XpWorksApi.liquidExperience(points)
                : FluidStacks.copyWithAmount(group.getFluid(), XpWorksApi.pointsToMb(points));
        int filled = group.fill(in, IFluidHandler.FluidAction.EXECUTE);
        // The player is only charged for whole points that actually went in.
        int deposited = XpWorksApi.mbToPoints(filled);
        PlayerXp.addPoints(player, -deposited);
        return deposited;
    }

    // --- Client view -----------------------------------------------------------------------------------

    /** Recomputes this segment's view state from the group. Returns whether anything changed. */
    boolean updateView(int groupId, FluidStack fluid, double surfaceY) {
        // How high the surface stands inside this segment's own block, in VIEW_STEPS steps.
        int step = fluid.isEmpty() ? 0 : Mth.ceil(Mth.clamp(surfaceY - worldPosition.getY(), 0, 1) * VIEW_STEPS);
        // At step 0 the fluid does not matter; the stored view only has to be empty.
        boolean sameFluid = step == 0 ? viewFluid.isEmpty() : FluidStacks.same(fluid, viewFluid);
        if (groupId == viewGroup && step == viewStep && sameFluid) {
            return false;
        }
        viewGroup = groupId;
        viewStep = step;
        // A 1 mB copy keeps which fluid paints the segment without tracking an amount.
        viewFluid = step == 0 ? FluidStack.EMPTY : FluidStacks.copyWithAmount(fluid, 1);
        return true;
    }

    public int viewGroup() {
        return viewGroup;
    }

    public float viewFill() {
        // For example, step 32 gives 0.5.
        return viewStep / (float) VIEW_STEPS;
    }

    public FluidStack viewFluid() {
        return viewFluid;
    }

    // --- Persistence -----------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only this segment's share is written, not the group's total.
        tag.put("tank", saveFluid(ownShare(), registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Without a "tank" key the current contents stay as they are.
        if (tag.contains("tank")) {
            setOwnContents(loadFluid(tag.getCompound("tank"), registries));
        }
        // Only update tags, built in getUpdateTag, carry "view"; saved tags never do.
        if (tag.contains("view")) {
            CompoundTag view = tag.getCompound("view");
            int group = view.getInt("group");
            viewStep = view.getInt("step");
            viewFluid = loadFluid(view, registries);
            // Only a group change triggers the forced re-render. Step and fluid changes are just
            // stored.
            if (group != viewGroup) {
                viewGroup = group;
                if (level != null && level.isClientSide) {
                    // A changed group has to be pushed to the renderer by hand.
                    level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_IMMEDIATE);
                }
            }
        }
    }

    /** Puts restored contents into a fresh detached group, relinking if the segment was linked. */
    private void setOwnContents(FluidStack contents) {
        if (!group.isLinked()) {
            group = TankGroup.detached(this, contents);
            return;
        }
        // The old group has to drop this segment before a fresh detached group takes the restored
        // contents. link() then rejoins, on the server only.
        TankGroup.unlink(this);
        group = TankGroup.detached(this, contents);
        link();
    }

    private static CompoundTag saveFluid(FluidStack fluid, HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // An empty fluid writes no "fluid" key, and loadFluid reads a missing key back as empty.
        if (!fluid.isEmpty()) {
            tag.put("fluid", FluidStacks.save(fluid, registries));
        }
        return tag;
    }

    private static FluidStack loadFluid(CompoundTag tag, HolderLookup.Provider registries) {
        if (!tag.contains("fluid")) {
            return FluidStack.EMPTY;
        }
        return FluidStacks.load(registries, tag.getCompound("fluid"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get only the view, never the group's actual contents.
        CompoundTag view = saveFluid(viewFluid, registries);
        view.putInt("group", viewGroup);
        view.putInt("step", viewStep);
        CompoundTag tag = new CompoundTag();
        tag.put("view", view);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // --- Item round trips ------------------------------------------------------------------------------

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        // A missing component restores as empty contents, and a copy is used rather than the
        // component's own stack.
        setOwnContents(input.getOrDefault(ModContent.FLUID_CONTENT.get(), SimpleFluidContent.EMPTY).copy());
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        FluidStack share = ownShare();
        if (!share.isEmpty()) {
            // An empty share sets no component, so an emptied tank's item shows the tooltip's
            // empty branch.
            components.set(ModContent.FLUID_CONTENT.get(), SimpleFluidContent.copyOf(share));
        }
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // The contents already travel in the FLUID_CONTENT component, so the "tank" entry is
        // dropped from the tag.
        tag.remove("tank");
    }

    /** Capability view of the whole group as a single tank. */
    private class GroupHandler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            // Reads the group field on every call, so it always reflects the segment's current
            // group.
            return group.getFluid();
        }

        @Override
        public int getTankCapacity(int tank) {
            // This is the capacity of the whole group, not of this segment.
            return group.getCapacity();
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return group.isFluidValid(tank, stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            return group.fill(resource, action);
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return group.drain(resource, action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return group.drain(maxDrain, action);
        }
    }
}
