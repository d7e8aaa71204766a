package com.vallevan.xpworks.gametest;

import com.mojang.authlib.GameProfile;
import com.vallevan.xpworks.ModContent;
import com.vallevan.xpworks.PlayerXp;
import com.vallevan.xpworks.api.XpWorksApi;
import com.vallevan.xpworks.block.ExperienceDrainBlockEntity;
import com.vallevan.xpworks.block.ExperienceTankBlockEntity;
import com.vallevan.xpworks.block.ExperienceTankItem;
import com.vallevan.xpworks.block.TankGroup;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.gametest.GameTestHolder;

/** NeoForge game tests for xpworks. */
@GameTestHolder("xpworks")
public class XpWorksGameTests {

    /** The test structure most tests start from. */
    private static final String EMPTY = "xpworks:empty";

    /**
     * The drain sits directly on top of the tank, and tests that use both expect the drain to
     * empty into it.
     */
    private static final BlockPos TANK = new BlockPos(2, 1, 2);
    private static final BlockPos DRAIN = TANK.above();

    /** Fails with {@code message} if {@code ok} is false. */
    private static void check(GameTestHelper helper, boolean ok, String message) {
        // helper.fail throws, so the first failed check ends the test and the checks after it
        // don't run.
        if (!ok) {
            helper.fail(message);
        }
    }

    /** Fails unless {@code expected == actual}, naming what differs. */
    private static void checkEq(GameTestHelper helper, long expected, long actual, String what) {
        // Values are compared as longs, so int amounts and long point totals can be checked with
        // the same helper.
        if (expected != actual) {
            helper.fail(what + ": expected " + expected + ", got " + actual);
        }
    }

    /** Places an empty tank and returns its block entity. */
    private static ExperienceTankBlockEntity tank(GameTestHelper helper, BlockPos pos) {
        helper.setBlock(pos, ModContent.EXPERIENCE_TANK.get());
        return (ExperienceTankBlockEntity) helper.getBlockEntity(pos);
    }

    /** Places a tank and lets it join (or create) its group. */
    private static ExperienceTankBlockEntity joined(GameTestHelper helper, BlockPos pos) {
        // tank() on its own leaves the new tank unlinked; tests that need to see link()'s
        // JoinProblem call it themselves.
        ExperienceTankBlockEntity tank = tank(helper, pos);
        tank.link();
        return tank;
    }

    /** One tank's capacity in mB. */
    private static int perTank() {
        return ModContent.SERVER_CONFIG.tankCapacity();
    }

    /** The comparator signal a tank at {@code pos} gives. */
    private static int signal(GameTestHelper helper, BlockPos pos) {
        BlockPos abs = helper.absolutePos(pos);
        return helper.getLevel().getBlockState(abs).getAnalogOutputSignal(helper.getLevel(), abs);
    }

    /**
     * Asserts every tank is in one group holding {@code amount}, and with the right capacity, and
     * returns that group.
     */
    private static TankGroup checkOneGroup(GameTestHelper helper, int amount, ExperienceTankBlockEntity... tanks) {
        // tanks must not be empty: the first tank's group is the one every other tank is compared
        // against.
        TankGroup group = tanks[0].getTank();
        for (ExperienceTankBlockEntity tank : tanks) {
            check(helper, tank.getTank() == group, "tank at " + tank.getBlockPos() + " is in another group");
        }
        checkEq(helper, tanks.length, group.size(), "group size");
        // Widened to long so per-tank capacity times the number of tanks can't overflow int.
        checkEq(helper, (long) perTank() * tanks.length, group.getCapacity(), "group capacity");
        checkEq(helper, amount, group.getAmount(), "group amount");
        return group;
    }

    private static ExperienceDrainBlockEntity drain(GameTestHelper helper, BlockPos pos) {
        helper.setBlock(pos, ModContent.EXPERIENCE_DRAIN.get());
        return (ExperienceDrainBlockEntity) helper.getBlockEntity(pos);
    }

    /** The fluid capability at {@code pos}/{@code side}, or fails the test if there is none. */
    private static IFluidHandler cap(GameTestHelper helper, BlockPos pos, Direction side) {
        IFluidHandler handler = helper.getLevel().getCapability(Capabilities.FluidHandler.BLOCK, helper.absolutePos(pos), side);
        // helper.fail throws, so a missing capability ends the test here and null never reaches
        // the caller.
        if (handler == null) {
            helper.fail("no fluid capability at " + pos + " side " + side);
        }
        return handler;
    }

    private static FluidStack xp(int mb) {
        return new FluidStack(ModContent.LIQUID_EXPERIENCE.get(), mb);
    }

    /** A real, connected, survival player standing on the block at {@code pos}. */
    private static ServerPlayer survivalPlayerOn(GameTestHelper helper, BlockPos pos) {
        // A fresh random UUID for each player, so players made in different tests never share a
        // profile id.
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), "xpworks-test"), false);
        ServerLevel level = helper.getLevel();
        // The anonymous subclass pins isSpectator and isCreative to false, so this player counts
        // as survival whatever the server's default game mode is.
        ServerPlayer player = new ServerPlayer(
                level.getServer(), level, cookie.gameProfile(), cookie.clientInformation()) {
            @Override
            public boolean isSpectator() {
                return false;
            }

            @Override
            public boolean isCreative() {
                return false;
            }
        };
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Attaching an embedded channel gives the connection a channel to write to, so the packets
        // placeNewPlayer sends to the new player go somewhere without a real network.
        new EmbeddedChannel(connection);
        // Going through the player list puts the player into the level as a real entity; every
        // caller must pair this with removePlayer.
        level.getServer().getPlayerList().placeNewPlayer(connection, player, cookie);
        BlockPos abs = helper.absolutePos(pos);
        // Centred on the block and 0.1875 (3/16 of a block) above its base; the creative test uses
        // the same spot.
        player.setPos(abs.getX() + 0.5, abs.getY() + 0.1875, abs.getZ() + 0.5);
        return player;
    }

    private static void removePlayer(GameTestHelper helper, ServerPlayer player) {
        // Takes the player back out of the server's player list so it doesn't outlive the test.
        helper.getLevel().getServer().getPlayerList().remove(player);
    }

    /** Spawns a motionless stack of XP orbs at {@code pos}. */
    private static ExperienceOrb orb(GameTestHelper helper, BlockPos pos, int value, int count) {
        BlockPos abs = helper.absolutePos(pos);
        ExperienceOrb orb = new ExperienceOrb(
                helper.getLevel(), abs.getX() + 0.5, abs.getY() + 0.2, abs.getZ() + 0.5, value);
        // Zero motion keeps the orb over the drain instead of letting it drift off before it is
        // absorbed.
        orb.setDeltaMovement(Vec3.ZERO);
        // count makes one entity stand for several merged orbs of the same value, so value 7 with
        // count 3 carries 21 points.
        orb.count = count;
        helper.getLevel().addFreshEntity(orb);
        return orb;
    }

    /** Total XP (mB) sitting in the tank group at {@code tank} plus the drain at {@code drain}. */
    private static long stored(ExperienceTankBlockEntity tank, ExperienceDrainBlockEntity drain) {
        // tank may be null and then counts as 0; drain must not be null.
        return (tank == null ? 0 : tank.getTank().getAmount()) + drain.getBuffer().getAmount();
    }

    // ---------------------------------------------------------------------------
    // Fluid identity and the XP math
    // ---------------------------------------------------------------------------

    @GameTest(template = EMPTY)
    public static void tag_registry_id_and_ratio(GameTestHelper helper) {
        Fluid fluid = BuiltInRegistries.FLUID.get(XpWorksApi.LIQUID_EXPERIENCE_ID);
        check(helper, fluid == ModContent.LIQUID_EXPERIENCE.get(),
                "xpworks:liquid_experience doesn't resolve to our fluid: " + fluid);
        check(helper, XpWorksApi.LIQUID_EXPERIENCE.get() == fluid,
                "API supplier returns " + XpWorksApi.LIQUID_EXPERIENCE.get());

        // One tag for every kind of XP, for other mods to use like any fluid tag.
        check(helper, XpWorksApi.EXPERIENCE_TAG == Tags.Fluids.EXPERIENCE, "API tag isn't Tags.Fluids.EXPERIENCE");
        // The tag id is compared as a string, so any change to what the NeoForge constant names shows
        // up here.
        check(helper, Tags.Fluids.EXPERIENCE.location().toString().equals("c:experience"),
                "Forge tag is " + Tags.Fluids.EXPERIENCE.location());
        // Both the source and the flowing fluid are in it.
        check(helper, new FluidStack(fluid, 1).getFluid().is(Tags.Fluids.EXPERIENCE),
                "source fluid not in c:experience");
        check(helper, new FluidStack(ModContent.FLOWING_LIQUID_EXPERIENCE.get(), 1).getFluid()
                        .is(Tags.Fluids.EXPERIENCE), "flowing fluid not in c:experience");
        check(helper, !new FluidStack(Fluids.WATER, 1).getFluid().is(Tags.Fluids.EXPERIENCE),
                "water is in c:experience?");
        check(helper, ModContent.LIQUID_EXPERIENCE_BUCKET.get().getFluid() == fluid,
                "bucket holds the wrong fluid");

        // 20 mB per point.
        checkEq(helper, 20, XpWorksApi.MB_PER_POINT, "MB_PER_POINT");
        // 50 points × 20 mB = 1000 mB, one bucket.
        checkEq(helper, 1000, XpWorksApi.pointsToMb(50), "50 points in mB");
        checkEq(helper, 50, XpWorksApi.mbToPoints(1000), "1 bucket in points");
        // Converting to points rounds down: 19 mB is less than a point, and 39 mB is one point
        // with 19 mB left over.
        checkEq(helper, 0, XpWorksApi.mbToPoints(19), "19 mB in points");
        checkEq(helper, 1, XpWorksApi.mbToPoints(39), "39 mB in points");
        checkEq(helper, 5000, XpWorksApi.mbToPoints(100000), "100 buckets in points");

        // XP needed to build levels, per vanilla's curve (7 points for level 1, ramping up).
        long[][] table = {
            {0, 0}, {1, 7}, {5, 55}, {15, 315}, {16, 352}, {17, 394},
            {30, 1395}, {31, 1507}, {32, 1628}, {50, 5345}, {100, 30970}
        };
        // The rows straddle the band changes at levels 16 and 31, where vanilla's per-level step
        // switches from 2L+7 to 5L−38 to 9L−158.
        for (long[] row : table) {
            checkEq(helper, row[1], XpWorksApi.pointsForLevel((int) row[0]), "points for level " + row[0]);
        }
        // Worked steps: 2×0+7 = 7, 2×15+7 = 37, 5×30−38 = 112.
        checkEq(helper, 7, XpWorksApi.pointsForNextLevel(0), "0 -> 1");
        checkEq(helper, 37, XpWorksApi.pointsForNextLevel(15), "15 -> 16");
        checkEq(helper, 112, XpWorksApi.pointsForNextLevel(30), "30 -> 31");

        // Each step to the next level matches the difference of the totals, up to level 1000.
        for (int level = 0; level <= 1000; level++) {
            // Checked all the way to level 1000, well past normal play, where the squared term of
            // the curve is large.
            checkEq(helper, XpWorksApi.pointsForNextLevel(level),
                    XpWorksApi.pointsForLevel(level + 1) - XpWorksApi.pointsForLevel(level),
                    "curve step at " + level);
            // levelForPoints inverts exactly at the level boundaries...
            checkEq(helper, level, XpWorksApi.levelForPoints(XpWorksApi.pointsForLevel(level)),
                    "level for exact points of " + level);
            if (level > 0) {
                // ...and stays on the level below one point short of the boundary.
                checkEq(helper, level - 1,
                        XpWorksApi.levelForPoints(XpWorksApi.pointsForLevel(level) - 1),
                        "level just under " + level);
            }
        }
        // Negative points clamp to level 0 rather than going below it.
        checkEq(helper, 0, XpWorksApi.levelForPoints(-5), "negative points");

        // levelsToMb must agree with pointsForLevel scaled to mB.
        checkEq(helper, XpWorksApi.pointsToMb(XpWorksApi.pointsForLevel(30)),
                XpWorksApi.levelsToMb(30), "levelsToMb(30)");

        // Reading XP back must not lose points.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The values sit one below, on, and one above the totals for levels 1, 16 and 30 (7, 352,
        // 1395), where a rounding error would show first.
        for (long total : new long[] {0, 1, 6, 7, 351, 352, 353, 1394, 1395, 1396, 30970, 100000}) {
            PlayerXp.setTotalPoints(player, total);
            checkEq(helper, total, PlayerXp.totalPoints(player), "round trip " + total);
        }
        // And the exact read stays right after XP was given the vanilla way too.
        Player vanilla = helper.makeMockPlayer(GameType.SURVIVAL);
        // Vanilla keeps level progress as a float fraction, so this checks that the exact reader
        // recovers 1000 after the game's own bookkeeping.
        vanilla.giveExperiencePoints(1000);
        checkEq(helper, 1000, PlayerXp.totalPoints(vanilla), "reading vanilla-given 1000 points");
        helper.succeed();
    }

    // ---------------------------------------------------------------------------
    // The single tank, through its fluid capability
    // ---------------------------------------------------------------------------

    @GameTest(template = EMPTY)
    public static void tank_fill_and_drain_through_capability(GameTestHelper helper) {
        ExperienceTankBlockEntity tank = tank(helper, TANK);
        int capacity = ModContent.SERVER_CONFIG.tankCapacity();

        // Every side is a port, even the top.
        for (Direction side : Direction.values()) {
            cap(helper, TANK, side);
        }
        IFluidHandler handler = cap(helper, TANK, Direction.NORTH);

        // Only XP in. Water (or anything else) isn't accepted.
        checkEq(helper, 0, handler.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE), "water accepted");

        // Simulating changes nothing.
        checkEq(helper, 1000, handler.fill(xp(1000), FluidAction.SIMULATE), "simulate fill");
        checkEq(helper, 0, tank.getTank().getAmount(), "simulate changed the tank");

        // Filling through a different side adds up.
        checkEq(helper, 1000, handler.fill(xp(1000), FluidAction.EXECUTE), "fill 1000");
        // Asking for Integer.MAX_VALUE takes only what fits: capacity − 1000 on top of the 1000
        // already in.
        checkEq(helper, capacity - 1000,
                cap(helper, TANK, Direction.UP).fill(xp(Integer.MAX_VALUE), FluidAction.EXECUTE), "fill to the brim");
        checkEq(helper, capacity, tank.getTank().getAmount(), "full tank");
        // A full tank refuses even a single mB.
        checkEq(helper, 0, handler.fill(xp(1), FluidAction.EXECUTE), "fill a full tank");
        checkEq(
                helper,
                15,
                helper.getLevel()
                        .getBlockState(helper.absolutePos(TANK))
                        .getAnalogOutputSignal(helper.getLevel(), helper.absolutePos(TANK)),
                "comparator when full");

        // Draining comes out through any side too.
        FluidStack out = cap(helper, TANK, Direction.DOWN).drain(500, FluidAction.EXECUTE);
        check(helper, out.getFluid() == ModContent.LIQUID_EXPERIENCE.get() && out.getAmount() == 500, "drained " + out);
        checkEq(helper, capacity - 500, tank.getTank().getAmount(), "after drain");

        // Drain everything, then the signal goes to 0.
        FluidStack all = handler.drain(Integer.MAX_VALUE, FluidAction.EXECUTE);
        // Draining Integer.MAX_VALUE returns only what was there, capacity − 500.
        checkEq(helper, capacity - 500, all.getAmount(), "drain everything");
        check(helper, tank.getTank().isEmpty(), "tank not empty");
        checkEq(
                helper,
                0,
                helper.getLevel()
                        .getBlockState(helper.absolutePos(TANK))
                        .getAnalogOutputSignal(helper.getLevel(), helper.absolutePos(TANK)),
                "comparator when empty");

        // One point is enough for a comparator.
        handler.fill(xp(20), FluidAction.EXECUTE);
        // 20 mB is one point; any tank that isn't empty must give at least signal 1 instead of
        // rounding down to 0.
        checkEq(
                helper,
                1,
                helper.getLevel()
                        .getBlockState(helper.absolutePos(TANK))
                        .getAnalogOutputSignal(helper.getLevel(), helper.absolutePos(TANK)),
                "comparator with 1 point");
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void tank_buckets_fill_and_empty(GameTestHelper helper) {
        ExperienceTankBlockEntity tank = tank(helper, TANK);
        // 2000 mB, enough for exactly two buckets.
        tank.getTank().fill(xp(2000), FluidAction.EXECUTE);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);

        // An empty bucket draws XP and becomes an XP bucket.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        helper.useBlock(TANK, player);
        check(
                helper,
                player.getMainHandItem().is(ModContent.LIQUID_EXPERIENCE_BUCKET.get()),
                "empty bucket wasn't filled: " + player.getMainHandItem());
        checkEq(helper, 1000, tank.getTank().getAmount(), "tank after filling a bucket");

        // The XP bucket pours back in.
        helper.useBlock(TANK, player);
        check(helper, player.getMainHandItem().is(Items.BUCKET), "XP bucket wasn't emptied: " + player.getMainHandItem());
        checkEq(helper, 2000, tank.getTank().getAmount(), "tank after emptying a bucket");

        // Any other bucket is not a handle on XP (and must not place water next to the tank).
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        // The water bucket is still in hand and the tank is unchanged afterwards, so the click
        // neither poured water in nor placed it in the world.
        helper.useBlock(TANK, player);
        check(
                helper,
                player.getMainHandItem().is(Items.WATER_BUCKET),
                "water bucket was used on the tank");
        checkEq(helper, 2000, tank.getTank().getAmount(), "tank after a water bucket");
        check(
                helper,
                helper.getLevel()
                        .getFluidState(helper.absolutePos(TANK.north()))
                        .isEmpty(),
                "water got placed next to the tank");
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void deposit_all_and_take_one_level(GameTestHelper helper) {
        ExperienceTankBlockEntity tank = tank(helper, TANK);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Level 30 plus 50 points of progress: 1395 + 50 = 1445 points, which is 28,900 mB.
        long start = XpWorksApi.pointsForLevel(30) + 50;

        // Sneak-right-click with an empty hand deposits everything at once.
        PlayerXp.setTotalPoints(player, start);
        checkEq(helper, 30, player.experienceLevel, "start level");
        player.setShiftKeyDown(true);
        // An empty main hand while sneaking means deposit everything.
        helper.useBlock(TANK, player);
        checkEq(helper, start * XpWorksApi.MB_PER_POINT, tank.getTank().getAmount(), "deposit-all mB");
        checkEq(helper, 0, PlayerXp.totalPoints(player), "player after deposit-all");
        checkEq(helper, 0, player.experienceLevel, "level after deposit-all");

        // Each plain click takes exactly one level.
        player.setShiftKeyDown(false);
        // Starting from 0, every click lands exactly on the next level boundary, so progress stays
        // 0 and the mB taken equals that level's step × 20.
        for (int level = 0; level < 30; level++) {
            int before = tank.getTank().getAmount();
            helper.useBlock(TANK, player);
            checkEq(helper, level + 1, player.experienceLevel, "level after click " + (level + 1));
            checkEq(helper, 0, PlayerXp.progressPoints(player), "progress after click " + (level + 1));
            checkEq(
                    helper,
                    XpWorksApi.pointsForNextLevel(level) * XpWorksApi.MB_PER_POINT,
                    before - tank.getTank().getAmount(),
                    "mB taken for level " + level);
        }
        // Only the 50 leftover points remain, and nothing was lost on the way.
        checkEq(helper, 1000, tank.getTank().getAmount(), "tank left after 30 levels");
        checkEq(
                helper, start * XpWorksApi.MB_PER_POINT, tank.getTank().getAmount() + PlayerXp.totalPoints(player) * XpWorksApi.MB_PER_POINT,
                "XP conserved");

        // Click once more: the 50 points are less than a level, so they all come out.
        helper.useBlock(TANK, player);
        // The 30 levels plus the last 50 points bring the player back to all 1445 points.
        checkEq(helper, start, PlayerXp.totalPoints(player), "player got everything back");
        check(helper, tank.getTank().isEmpty(), "tank should be empty");

        // Progress carries over: 16 levels plus 20 points, after taking one level, reads as level 17
        // with 20 points of progress.
        tank.getTank().fill(xp(1000), FluidAction.EXECUTE);
        // From level 16 + 20 points, taking a level adds the 16→17 step of 5×16−38 = 42 points,
        // which lands on level 17 + 20; the tank's 1000 mB (50 points) covers it.
        PlayerXp.setTotalPoints(player, XpWorksApi.pointsForLevel(16) + 20);
        helper.useBlock(TANK, player);
        checkEq(helper, 17, player.experienceLevel, "16+20 -> level");
        checkEq(helper, 20, PlayerXp.progressPoints(player), "16+20 -> progress");
        // Less than a level in the tank: the whole points are taken, the leftover mB stay behind.
        tank.getTank().drain(Integer.MAX_VALUE, FluidAction.EXECUTE);
        // 107 mB is 5 whole points (100 mB) with 7 mB left over, far short of the 27 points from
        // level 10 to 11.
        tank.getTank().fill(xp(107), FluidAction.EXECUTE);
        PlayerXp.setTotalPoints(player, XpWorksApi.pointsForLevel(10));
        helper.useBlock(TANK, player);
        checkEq(helper, XpWorksApi.pointsForLevel(10) + 5, PlayerXp.totalPoints(player), "partial level");
        checkEq(helper, 7, tank.getTank().getAmount(), "crumb left in tank");

        // Depositing into a nearly full tank moves only the whole points that fit.
        int capacity = ModContent.SERVER_CONFIG.tankCapacity();
        tank.getTank().drain(Integer.MAX_VALUE, FluidAction.EXECUTE);
        // This leaves 2010 mB of room. Only 100 whole points (2000 mB) fit, so 10 mB of room stays
        // empty and the remaining points stay with the player.
        tank.getTank().fill(xp(capacity - 2000 - 10), FluidAction.EXECUTE);
        PlayerXp.setTotalPoints(player, XpWorksApi.pointsForLevel(30));
        player.setShiftKeyDown(true);
        helper.useBlock(TANK, player);
        checkEq(
                helper,
                XpWorksApi.pointsForLevel(30) - 100,
                PlayerXp.totalPoints(player),
                "player after partial deposit");
        checkEq(helper, capacity - 10, tank.getTank().getAmount(), "tank after partial deposit");
        player.setShiftKeyDown(false);

        // Holding something (that isn't a fluid item) does nothing — no XP moves.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        long before = PlayerXp.totalPoints(player);
        // Shift is off again here, so this is the take-a-level click, and holding the stick must
        // stop it.
        helper.useBlock(TANK, player);
        checkEq(helper, before, PlayerXp.totalPoints(player), "XP moved while holding a stick");
        helper.succeed();
    }

    // ---------------------------------------------------------------------------
    // Breaking keeps the contents in the item
    // ---------------------------------------------------------------------------

    @GameTest(template = EMPTY)
    public static void tank_keeps_contents_when_broken(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        ExperienceTankBlockEntity tank = tank(helper, TANK);
        tank.getTank().fill(xp(12345), FluidAction.EXECUTE);
        BlockPos abs = helper.absolutePos(TANK);
        BlockState state = level.getBlockState(abs);

        // Dropped while the block entity still knows what's in it, keeping the fluid.
        List<ItemStack> drops = Block.getDrops(state, level, abs, tank);
        checkEq(helper, 1, drops.size(), "drop count");
        ItemStack drop = drops.get(0);
        check(helper, drop.getItem() instanceof ExperienceTankItem, "dropped " + drop);
        // A missing component reads as SimpleFluidContent.EMPTY, so an item without contents fails the
        // check rather than throwing.
        SimpleFluidContent content =
                drop.getOrDefault(ModContent.FLUID_CONTENT.get(), SimpleFluidContent.EMPTY);
        check(
                helper,
                content.getFluid() == ModContent.LIQUID_EXPERIENCE.get() && content.getAmount() == 12345,
                "item content " + content.copy());

        List<Component> tooltip = new ArrayList<>();
        // The amount is expected with a thousands separator, somewhere in a tooltip line's string
        // form.
        drop.getItem().appendHoverText(drop, Item.TooltipContext.of(level), tooltip, TooltipFlag.NORMAL);
        check(
                helper,
                tooltip.stream().anyMatch(c -> c.toString().contains("12,345")),
                "tooltip doesn't show 12,345: " + tooltip);

        // Breaking the block in the world spawns exactly that item.
        level.destroyBlock(abs, true);
        // Exactly one item entity must be within 2 blocks, so a second drop from the break would
        // fail.
        List<ItemEntity> items = helper.getEntities(EntityType.ITEM, TANK, 2.0);
        check(helper, items.size() == 1 && ItemStack.isSameItemSameComponents(items.get(0).getItem(), drop),
                "broken tank dropped " + items);

        // Placing the item back restores the contents (on a stone block to place it against).
        BlockPos floor = new BlockPos(5, 1, 5);
        helper.setBlock(floor, Blocks.STONE);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, drop.copy());
        BlockPos floorAbs = helper.absolutePos(floor);
        // useOn runs on a separate copy so drop stays unchanged for comparison. The hit is on the
        // stone's top face, so the tank lands on the block above it.
        drop.copy()
                .useOn(new UseOnContext(
                        player,
                        InteractionHand.MAIN_HAND,
                        new BlockHitResult(
                                Vec3.atCenterOf(floorAbs).add(0, 0.5, 0), Direction.UP, floorAbs, false)));
        BlockEntity placed = level.getBlockEntity(floorAbs.above());
        check(
                helper,
                placed instanceof ExperienceTankBlockEntity t
                        && t.getTank().getAmount() == 12345,
                "placed tank holds " + placed);

        // A creative-mode break still drops the tank with its contents.
        ExperienceTankBlockEntity creativeTank = tank(helper, new BlockPos(5, 1, 1));
        creativeTank.getTank().fill(xp(4000), FluidAction.EXECUTE);
        BlockPos creativeAbs = creativeTank.getBlockPos();
        // Only playerWillDestroy runs, as in a creative break where the normal loot drop doesn't
        // happen, so the item and its 4000 mB must come from this call alone.
        creativeTank.getBlockState()
                .getBlock()
                .playerWillDestroy(level, creativeAbs, creativeTank.getBlockState(), helper.makeMockPlayer(GameType.CREATIVE));
        List<ItemEntity> creativeDrops = helper.getEntities(EntityType.ITEM, new BlockPos(5, 1, 1), 1.0);
        check(
                helper,
                creativeDrops.size() == 1
                        && creativeDrops.get(0)
                                        .getItem()
                                        .getOrDefault(ModContent.FLUID_CONTENT.get(), SimpleFluidContent.EMPTY)
                                        .getAmount()
                                == 4000,
                "creative break dropped " + creativeDrops);

        // An empty tank drops a plain item, no fluid content.
        ExperienceTankBlockEntity empty = tank(helper, new BlockPos(1, 1, 5));
        // An empty tank's item must not carry the fluid component at all, not even an empty one.
        List<ItemStack> emptyDrops = Block.getDrops(empty.getBlockState(), level, empty.getBlockPos(), empty);
        check(
                helper,
                emptyDrops.size() == 1 && !emptyDrops.get(0).has(ModContent.FLUID_CONTENT.get()),
                "empty tank drop " + emptyDrops);
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void tank_and_drain_save_and_reload(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        ExperienceTankBlockEntity tank = tank(helper, TANK);
        tank.getTank().fill(xp(77777), FluidAction.EXECUTE);

        // Full NBT round trip, the way the game saves a block.
        var tag = tank.saveWithFullMetadata(level.registryAccess());
        // saveWithFullMetadata writes the block entity's id and position, which loadStatic needs
        // to rebuild the right type.
        BlockEntity copy = BlockEntity.loadStatic(
                tank.getBlockPos(), tank.getBlockState(), tag, level.registryAccess());
        check(
                helper,
                copy instanceof ExperienceTankBlockEntity t
                        && t.getTank().getAmount() == 77777
                        && t.getTank().getFluid().getFluid() == ModContent.LIQUID_EXPERIENCE.get(),
                "reloaded tank " + tag);

        BlockPos side = new BlockPos(5, 1, 2);
        ExperienceDrainBlockEntity drain = drain(helper, side);
        // Two 37-point orbs: 74 points × 20 = 1480 mB. Nothing sits under this drain, so all of it
        // stays in its buffer.
        orb(helper, side, 37, 2);
        // Three ticks give the drain time to absorb the orbs before the buffer is read.
        helper.runAfterDelay(3, () -> {
            checkEq(helper, 1480, drain.getBuffer().getAmount(), "drain buffer before save");
            var drainTag = drain.saveWithFullMetadata(level.registryAccess());
            BlockEntity drainCopy = BlockEntity.loadStatic(
                    drain.getBlockPos(), drain.getBlockState(), drainTag, level.registryAccess());
            check(
                    helper,
                    drainCopy instanceof ExperienceDrainBlockEntity d
                            && d.getBuffer().getAmount() == 1480,
                    "reloaded drain " + drainTag);
            helper.succeed();
        });
    }

    // ---------------------------------------------------------------------------
    // The XP drain
    // ---------------------------------------------------------------------------

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void drain_takes_about_a_level_per_second(GameTestHelper helper) {
        ExperienceTankBlockEntity tank = tank(helper, TANK);
        ExperienceDrainBlockEntity drain = drain(helper, DRAIN);

        // A survival player standing on the drain loses about a level per second into the tank below.
        ServerPlayer player = survivalPlayerOn(helper, DRAIN);
        // Level 20 is 550 points.
        long start = XpWorksApi.pointsForLevel(20);
        PlayerXp.setTotalPoints(player, start);

        // 100 ticks is 5 seconds. At about a level per second the player should end near level 15,
        // and the check allows 14 to 16.
        helper.runAfterDelay(100, () -> {
            long lost = start - PlayerXp.totalPoints(player);
            // Removed before the checks, because a failing check throws and would otherwise leave
            // the player in the world.
            removePlayer(helper, player);
            // 100 ticks = 5 seconds, so about 5 levels.
            check(
                    helper,
                    player.experienceLevel >= 14 && player.experienceLevel <= 16,
                    "after 5 s the player is level " + player.experienceLevel);
            check(helper, lost > 0, "nothing drained");
            // Whatever was taken out of the player is in the world — tank plus drain buffer.
            checkEq(
                    helper,
                    lost * XpWorksApi.MB_PER_POINT,
                    stored(tank, drain),
                    "XP conserved (tank + buffer = points lost x 20)");
            // The tank had room, so nothing piled up in the buffer.
            checkEq(helper, 0, drain.getBuffer().getAmount(), "buffer should be empty while the tank has room");
            helper.succeed();
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 100)
    public static void drain_ignores_creative_players(GameTestHelper helper) {
        ExperienceTankBlockEntity tank = tank(helper, TANK);
        drain(helper, DRAIN);
        ServerPlayer player = helper.makeMockServerPlayerInLevel(); // a creative player
        BlockPos abs = helper.absolutePos(DRAIN);
        // The same spot survivalPlayerOn uses, so only the game mode differs between the two drain
        // tests.
        player.setPos(abs.getX() + 0.5, abs.getY() + 0.1875, abs.getZ() + 0.5);
        PlayerXp.setTotalPoints(player, 500);
        // 30 ticks is a second and a half, long enough for the drain to take XP from a survival
        // player.
        helper.runAfterDelay(30, () -> {
            removePlayer(helper, player);
            checkEq(helper, 500, PlayerXp.totalPoints(player), "creative player's XP");
            checkEq(helper, 0, tank.getTank().getAmount(), "tank");
            helper.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void drain_absorbs_orbs(GameTestHelper helper) {
        ExperienceTankBlockEntity tank = tank(helper, TANK);
        ExperienceDrainBlockEntity drain = drain(helper, DRAIN);

        // Orbs get absorbed too — 3 x 7 + 17 XP points → 760 mB, straight into the tank below.
        ExperienceOrb merged = orb(helper, DRAIN, 7, 3);
        ExperienceOrb single = orb(helper, DRAIN, 17, 1);
        helper.runAfterDelay(3, () -> {
            check(helper, merged.isRemoved() && single.isRemoved(), "orbs still there");
            checkEq(helper, 760, stored(tank, drain), "XP from orbs");
            checkEq(helper, 760, tank.getTank().getAmount(), "orbs went into the tank below");
            helper.succeed();
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void drain_stops_when_there_is_nowhere_to_go(GameTestHelper helper) {
        int capacity = ModContent.SERVER_CONFIG.tankCapacity();
        int bufferSize = ModContent.SERVER_CONFIG.drainBuffer();

        // Drain over a full tank: it fills its small internal buffer, then stops.
        ExperienceTankBlockEntity tank = tank(helper, TANK);
        // The tank starts full, so everything the drain takes has to stay in its own buffer.
        tank.getTank().fill(xp(capacity), FluidAction.EXECUTE);
        ExperienceDrainBlockEntity drain = drain(helper, DRAIN);
        ServerPlayer player = survivalPlayerOn(helper, DRAIN);
        long start = XpWorksApi.pointsForLevel(30);
        PlayerXp.setTotalPoints(player, start);

        helper.runAfterDelay(100, () -> {
            // Everything the player lost is in the buffer — never lost, just waiting for the tank.
            long lost = start - PlayerXp.totalPoints(player);
            try {
                checkEq(helper, capacity, tank.getTank().getAmount(), "full tank");
                checkEq(helper, bufferSize, drain.getBuffer().getAmount(), "buffer should be full");
                // lost × 20 has to equal the full buffer, so the configured buffer size must be a
                // multiple of MB_PER_POINT for this to pass.
                checkEq(helper, bufferSize / XpWorksApi.MB_PER_POINT, lost, "player should lose exactly what fits in the buffer");
            } catch (RuntimeException e) {
                // A failed check throws; the player is taken out first so it doesn't outlive the test.
                removePlayer(helper, player);
                throw e;
            }

            // Orbs over a full drain are not absorbed.
            ExperienceOrb orb = orb(helper, DRAIN, 7, 1);
            // After five more ticks the orb must still be there, and the player must not have lost
            // anything more.
            helper.runAfterDelay(5, () -> {
                removePlayer(helper, player);
                check(helper, !orb.isRemoved(), "orb absorbed into a full drain");
                checkEq(helper, bufferSize / XpWorksApi.MB_PER_POINT, start - PlayerXp.totalPoints(player), "player drained after full");
                // Discarded so the leftover orb doesn't linger in the test area.
                orb.discard();
                helper.succeed();
            });
        });
    }

    // ---------------------------------------------------------------------------
    // Pipes
    // ---------------------------------------------------------------------------

    @GameTest(template = EMPTY)
    public static void pipes_extract_from_drain_buffer(GameTestHelper helper) {
        ExperienceDrainBlockEntity drain = drain(helper, DRAIN);
        orb(helper, DRAIN, 37, 2);
        helper.runAfterDelay(3, () -> {
            checkEq(helper, 1480, drain.getBuffer().getAmount(), "buffer after orbs");
            int expected = 1480;
            // A pipe on any side can pull XP out, but none can put XP in.
            for (Direction side : Direction.values()) {
                IFluidHandler handler = cap(helper, DRAIN, side);
                checkEq(helper, 0, handler.fill(xp(1000), FluidAction.EXECUTE), "piping into the drain from " + side);
                FluidStack out = handler.drain(100, FluidAction.EXECUTE);
                check(
                        helper,
                        out.getAmount() == 100 && out.getFluid() == ModContent.LIQUID_EXPERIENCE.get(),
                        "extract from " + side + ": " + out);
                expected -= 100;
            }
            checkEq(helper, expected, drain.getBuffer().getAmount(), "buffer after extraction");

            // And a real transfer: the buffer pours into an XP tank sitting next to it.
            ExperienceTankBlockEntity tank = tank(helper, DRAIN.east());
            // tryFluidTransfer takes the destination first: the new tank's west face receives from
            // the drain's east face, moving all 880 mB that are left.
            FluidStack moved = FluidUtil.tryFluidTransfer(
                    cap(helper, DRAIN.east(), Direction.WEST), cap(helper, DRAIN, Direction.EAST), Integer.MAX_VALUE, true);
            checkEq(helper, expected, moved.getAmount(), "moved by pipe");
            checkEq(helper, expected, tank.getTank().getAmount(), "tank next to the drain");
            check(helper, drain.getBuffer().isEmpty(), "buffer not empty");
            helper.succeed();
        });
    }

    // ---------------------------------------------------------------------------
    // Groups — how many blocks, what shape, capacity in items, the comparator
    // ---------------------------------------------------------------------------

    /**
     * Two neighbours make one group with twice the capacity, a third makes it three times, and ten
     * tanks take ten times as much. Every member gives the same comparator signal.
     */
    @GameTest(template = EMPTY)
    public static void group_capacity_two_three_and_ten_tanks(GameTestHelper helper) {
        int c = perTank();
        ExperienceTankBlockEntity a = joined(helper, new BlockPos(1, 1, 1));
        ExperienceTankBlockEntity b = joined(helper, new BlockPos(2, 1, 1));
        checkOneGroup(helper, 0, a, b);

        // Twice the size the moment they form.
        checkEq(helper, 2L * c, cap(helper, new BlockPos(2, 1, 1), Direction.UP).getTankCapacity(0), "capacity a pipe sees");
        // 1.5 tanks' worth goes into a two-tank group, which makes it 75% full.
        checkEq(
                helper,
                c * 3 / 2,
                cap(helper, new BlockPos(1, 1, 1), Direction.WEST)
                        .fill(xp(c * 3 / 2), FluidAction.EXECUTE),
                "fill 1.5 tanks");
        checkOneGroup(helper, c * 3 / 2, a, b);

        // 75% full: every tank gives the same signal.
        checkEq(helper, 11, signal(helper, new BlockPos(2, 1, 1)), "comparator at 75%");
        checkEq(helper, signal(helper, new BlockPos(1, 1, 1)), signal(helper, new BlockPos(2, 1, 1)),
                "both tanks give the same signal");

        ExperienceTankBlockEntity third = joined(helper, new BlockPos(3, 1, 1));
        checkOneGroup(helper, c * 3 / 2, a, b, third);
        // The third tank raises the capacity to 3c, so exactly 1.5c more fits.
        checkEq(
                helper,
                c * 3 / 2,
                cap(helper, new BlockPos(3, 1, 1), Direction.EAST)
                        .fill(xp(Integer.MAX_VALUE), FluidAction.EXECUTE),
                "fill the rest");
        checkOneGroup(helper, 3 * c, a, b, third);
        checkEq(helper, 15, signal(helper, new BlockPos(1, 1, 1)), "comparator when full");

        // Ten tanks hold ten times the liquid — 1,000 buckets at the default size.
        ExperienceTankBlockEntity[] ten = new ExperienceTankBlockEntity[10];
        for (int i = 0; i < 10; i++) {
            // A 5 × 2 slab at z 4 and 5, kept apart from the row at z 1.
            ten[i] = joined(helper, new BlockPos(1 + (i % 5), 1, 4 + (i / 5)));
        }
        checkOneGroup(helper, 0, ten);
        // fill returns an int, so the capacity of ten tanks has to fit in one.
        checkEq(
                helper,
                10L * c,
                ten[9].getTank().fill(xp(Integer.MAX_VALUE), FluidAction.EXECUTE),
                "ten tanks take 10x");
        // Checked only at the default of 100,000 mB per tank; other configs skip it.
        if (c == 100_000) {
            checkEq(helper, 1_000_000L, ten[0].getTank().getAmount(), "ten tanks = 1,000 buckets");
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void group_l_shape_and_tower(GameTestHelper helper) {
        int c = perTank();
        // An L on the floor, with one more tank on top of its far end.
        BlockPos[] l = {
            new BlockPos(1, 1, 1), new BlockPos(2, 1, 1), new BlockPos(3, 1, 1),
            new BlockPos(3, 1, 2), new BlockPos(3, 1, 3), new BlockPos(1, 2, 1),
        };
        ExperienceTankBlockEntity[] lTanks = new ExperienceTankBlockEntity[l.length];
        for (int i = 0; i < l.length; i++) {
            lTanks[i] = joined(helper, l[i]);
        }
        checkOneGroup(helper, 0, lTanks);

        // 5.5 × capacity of liquid sits level no matter how it's shaped.
        lTanks[4].getTank().fill(xp(c * 11 / 2), FluidAction.EXECUTE);
        // The surface is halfway up the tank on top.
        double surface = lTanks[0].getTank().surfaceY();
        // The five floor tanks hold 5c, and the last 0.5c sits in the tank stacked on l[0], so the
        // surface is half a block above that tank's base.
        check(helper, Math.abs(surface - (helper.absolutePos(l[5]).getY() + 0.5)) < 1e-6,
                "L surface at " + surface);

        // A tower fills from the bottom up.
        BlockPos base = new BlockPos(6, 1, 6);
        ExperienceTankBlockEntity bottom = joined(helper, base);
        ExperienceTankBlockEntity middle = joined(helper, base.above());
        ExperienceTankBlockEntity top = joined(helper, base.above(2));
        checkOneGroup(helper, 0, bottom, middle, top);
        // Fill through the top of the tower.
        cap(helper, base.above(2), Direction.UP).fill(xp(c * 3 / 2), FluidAction.EXECUTE);
        // The view values are read one tick later.
        helper.runAfterDelay(1, () -> {
            // viewFill is a fraction from 0 to 1, scaled by 64 and truncated: full reads 64 and
            // half reads 32.
            checkEq(helper, 64, (long) (lTanks[0].viewFill() * 64), "L floor view");
            checkEq(helper, 64, (long) (lTanks[4].viewFill() * 64), "L corner view");
            checkEq(helper, 32, (long) (lTanks[5].viewFill() * 64), "L top view");
            checkEq(helper, 64, (long) (bottom.viewFill() * 64), "tower bottom view");
            checkEq(helper, 32, (long) (middle.viewFill() * 64), "tower middle view");
            // The top tank is empty even though the liquid went in through it, because the group
            // fills from the bottom.
            checkEq(helper, 0, (long) (top.viewFill() * 64), "tower top view");
            // Members of one group share a non-zero view group id, and separate groups get
            // different ids.
            check(helper, bottom.viewGroup() != 0 && bottom.viewGroup() == top.viewGroup()
                    && bottom.viewGroup() != lTanks[0].viewGroup(), "view group ids");
            // Draining c through the empty top tank still works because the whole group is
            // drained, leaving 0.5c.
            checkEq(
                    helper,
                    c,
                    cap(helper, base.above(2), Direction.UP)
                            .drain(c, FluidAction.EXECUTE)
                            .getAmount(),
                    "drain through the top");
            checkOneGroup(helper, c / 2, bottom, middle, top);
            helper.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void group_pipes_through_any_member(GameTestHelper helper) {
        BlockPos[] square = {
            new BlockPos(1, 1, 1), new BlockPos(2, 1, 1), new BlockPos(1, 1, 2), new BlockPos(2, 1, 2)
        };
        ExperienceTankBlockEntity[] tanks = new ExperienceTankBlockEntity[4];
        for (int i = 0; i < 4; i++) {
            tanks[i] = joined(helper, square[i]);
        }
        // Fill through different members and different sides.
        int expected = 0;
        // Four members × six sides × 1000 mB = 24,000 mB.
        for (int i = 0; i < 4; i++) {
            for (Direction side : Direction.values()) {
                checkEq(
                        helper,
                        1000,
                        cap(helper, square[i], side).fill(xp(1000), FluidAction.EXECUTE),
                        "insert via " + square[i] + " " + side);
                expected += 1000;
            }
        }
        checkOneGroup(helper, expected, tanks);
        // Wrong fluid is still none of its business.
        checkEq(
                helper,
                0,
                cap(helper, square[3], Direction.UP).fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE),
                "water accepted");

        // A pipe moves liquid out of the group into a separate tank.
        ExperienceTankBlockEntity other = joined(helper, new BlockPos(5, 1, 5));
        // Destination first: 7000 mB goes from square[2] into the lone tank, which doesn't touch
        // the square.
        FluidStack moved = FluidUtil.tryFluidTransfer(
                cap(helper, new BlockPos(5, 1, 5), Direction.UP), cap(helper, square[2], Direction.DOWN), 7000, true);
        checkEq(helper, 7000, moved.getAmount(), "moved by pipe");
        checkOneGroup(helper, expected - 7000, tanks);
        checkEq(helper, 7000, other.getTank().getAmount(), "separate tank");

        // A drain on top of one member empties into the whole group.
        drain(helper, square[3].above());
        // Two 37-point orbs add 1480 mB, and all of it must reach the group rather than just the
        // member below.
        orb(helper, square[3].above(), 37, 2);
        int before = expected - 7000;
        helper.runAfterDelay(3, () -> {
            checkOneGroup(helper, before + 1480, tanks);
            helper.succeed();
        });
    }

    /**
     * Filling, draining and taking a level each count as one bucket or level in total — no matter
     * which tank of the group you click.
     */
    @GameTest(template = EMPTY)
    public static void group_right_click_through_any_member(GameTestHelper helper) {
        BlockPos a = new BlockPos(1, 1, 2);
        BlockPos b = new BlockPos(2, 1, 2);
        BlockPos c = new BlockPos(3, 1, 2);
        ExperienceTankBlockEntity ta = joined(helper, a);
        ExperienceTankBlockEntity tb = joined(helper, b);
        ExperienceTankBlockEntity tc = joined(helper, c);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Level 60 is 8670 points, or 173,400 mB. That is more than one 100,000 mB tank holds, so
        // the deposit fits only because the group shares its capacity.
        long start = XpWorksApi.pointsForLevel(60);
        PlayerXp.setTotalPoints(player, start);

        // Deposit everything by clicking one member.
        player.setShiftKeyDown(true);
        helper.useBlock(a, player);
        checkEq(helper, 0, PlayerXp.totalPoints(player), "player after deposit-all");
        // start is cast to int before multiplying; 8670 × 20 = 173,400 still fits in an int.
        checkOneGroup(helper, (int) start * XpWorksApi.MB_PER_POINT, ta, tb, tc);

        // One level (7 points) taken by clicking another member.
        player.setShiftKeyDown(false);
        // From level 0 the first level costs 7 points, which is 140 mB.
        helper.useBlock(c, player);
        checkEq(helper, 1, player.experienceLevel, "one level taken through the far tank");
        checkOneGroup(helper, (int) (start - 7) * XpWorksApi.MB_PER_POINT, ta, tb, tc);

        // A bucket filled through the middle tank leaves as much from the whole group.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        helper.useBlock(b, player);
        check(helper, player.getMainHandItem().is(ModContent.LIQUID_EXPERIENCE_BUCKET.get()),
                "bucket not filled: " + player.getMainHandItem());
        checkOneGroup(
                helper,
                (int) (start - 7) * XpWorksApi.MB_PER_POINT - 1000,
                ta,
                tb,
                tc);
        helper.useBlock(a, player);
        check(helper, player.getMainHandItem().is(Items.BUCKET), "bucket not emptied: " + player.getMainHandItem());
        checkOneGroup(helper, (int) (start - 7) * XpWorksApi.MB_PER_POINT, ta, tb, tc);
        helper.succeed();
    }

    // ---------------------------------------------------------------------------
    // Breaking one block always drops just one block's worth
    // ---------------------------------------------------------------------------

    /** Breaking one tank of a group drops that tank's own share; the rest stays in the group. */
    @GameTest(template = EMPTY)
    public static void group_break_takes_share(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        ExperienceTankBlockEntity[] tanks = new ExperienceTankBlockEntity[4];
        for (int i = 0; i < 4; i++) {
            tanks[i] = joined(helper, new BlockPos(1 + i, 1, 2));
        }
        int total = 250_001; // shares of 62500 or 62501
        tanks[0].getTank().fill(xp(total), FluidAction.EXECUTE);
        int sum = 0;
        for (ExperienceTankBlockEntity tank : tanks) {
            // 250,001 / 4 = 62,500 remainder 1, so exactly one tank's share is 62,501.
            int share = tank.ownShare().getAmount();
            check(helper, share == total / 4 || share == total / 4 + 1, "share " + share);
            sum += share;
        }
        checkEq(helper, total, sum, "shares add up");

        // Read before breaking, because the break takes the tank out of the group.
        int share = tanks[3].ownShare().getAmount();
        // (4, 1, 2) is tanks[3] at the end of the row, so the other three stay connected.
        level.destroyBlock(helper.absolutePos(new BlockPos(4, 1, 2)), true);
        List<ItemEntity> items = helper.getEntities(EntityType.ITEM, new BlockPos(4, 1, 2), 2.0);
        check(helper, items.size() == 1, "drops " + items);
        SimpleFluidContent content = items.get(0).getItem().getOrDefault(ModContent.FLUID_CONTENT.get(), SimpleFluidContent.EMPTY);
        checkEq(helper, share, content.getAmount(), "the item holds the tank's share");
        // The item never holds more than one tank's worth; the rest stays with the other three.
        check(helper, content.getAmount() <= perTank(), "item holds more than one tank");
        checkOneGroup(helper, total - share, tanks[0], tanks[1], tanks[2]);
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void group_split_divides_proportionally(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        ExperienceTankBlockEntity[] tanks = new ExperienceTankBlockEntity[5];
        for (int i = 0; i < 5; i++) {
            tanks[i] = joined(helper, new BlockPos(1 + i, 1, 2));
        }
        // 400,003 / 5 = 80,000 remainder 3, so three of the shares are 80,001.
        int total = 400_003;
        tanks[4].getTank().fill(xp(total), FluidAction.EXECUTE);

        int[] shares = new int[5];
        for (int i = 0; i < 5; i++) {
            shares[i] = tanks[i].ownShare().getAmount();
        }
        // Break the second one: a group of 1 and a group of 3 remain.
        level.destroyBlock(helper.absolutePos(new BlockPos(2, 1, 2)), true);
        List<ItemEntity> items = helper.getEntities(EntityType.ITEM, new BlockPos(2, 1, 2), 2.0);
        // -1 stands for "not exactly one drop" and makes the next check fail.
        int item = items.size() == 1
                ? items.get(0).getItem().getOrDefault(ModContent.FLUID_CONTENT.get(), SimpleFluidContent.EMPTY).getAmount()
                : -1;
        checkEq(helper, shares[1], item, "broken tank's item");
        // The rest falls apart into two groups, each keeping its members' shares.
        check(helper, tanks[0].getTank() != tanks[2].getTank(), "the two pieces are still one group");
        checkOneGroup(helper, shares[0], tanks[0]);
        checkOneGroup(helper, shares[2] + shares[3] + shares[4], tanks[2], tanks[3], tanks[4]);
        // No XP vanished, and the pieces got liquid in proportion to their size.
        checkEq(helper, total, item + tanks[0].getTank().getAmount() + tanks[2].getTank().getAmount(), "liquid conserved");
        // The three-tank piece should hold three times the single tank. The remainders allow up to
        // 3 mB of difference, e.g. 3 × 80,000 against 3 × 80,001.
        check(
                helper,
                Math.abs(tanks[2].getTank().getAmount() - 3L * tanks[0].getTank().getAmount()) <= 3,
                "split not proportional");
        helper.succeed();
    }

    // ---------------------------------------------------------------------------
    // Merging groups
    // ---------------------------------------------------------------------------

    @GameTest(template = EMPTY)
    public static void group_merging_partly_full_groups(GameTestHelper helper) {
        ExperienceTankBlockEntity a1 = joined(helper, new BlockPos(0, 1, 2));
        ExperienceTankBlockEntity a2 = joined(helper, new BlockPos(1, 1, 2));
        ExperienceTankBlockEntity b1 = joined(helper, new BlockPos(3, 1, 2));
        ExperienceTankBlockEntity b2 = joined(helper, new BlockPos(4, 1, 2));
        a1.getTank().fill(xp(50_000), FluidAction.EXECUTE);
        b2.getTank().fill(xp(120_000), FluidAction.EXECUTE);
        checkOneGroup(helper, 50_000, a1, a2);
        checkOneGroup(helper, 120_000, b1, b2);

        // A tank placed between them joins both groups into one pool of 170,000 mB.
        ExperienceTankBlockEntity bridge = tank(helper, new BlockPos(2, 1, 2));
        check(helper, bridge.link() == TankGroup.JoinProblem.NONE, "bridge reported a problem");
        checkOneGroup(helper, 170_000, a1, a2, bridge, b1, b2);

        // A tank touching a group with a different fluid reports it and stays out of that group.
        ExperienceTankBlockEntity odd = joined(helper, new BlockPos(2, 1, 4));
        FluidStack different = xp(30_000);
        // Custom data on the stack makes it a different fluid for grouping, even though it is still
        // liquid experience.
        CompoundTag name = new CompoundTag();
        name.putString("name", "odd");
        different.set(DataComponents.CUSTOM_DATA, CustomData.of(name));
        checkEq(helper, 30_000, odd.getTank().fill(different, FluidAction.EXECUTE), "odd fluid accepted");
        // between touches both the bridge's group and odd. Holding plain XP, it joins the XP group
        // (170,000 + 1000 = 171,000) and reports odd's fluid.
        ExperienceTankBlockEntity between = tank(helper, new BlockPos(2, 1, 3));
        between.getTank().fill(xp(1000), FluidAction.EXECUTE);
        check(helper, between.link() == TankGroup.JoinProblem.DIFFERENT_FLUID, "different fluid not reported");
        checkOneGroup(helper, 30_000, odd);
        checkOneGroup(helper, 171_000, a1, a2, bridge, b1, b2, between);
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void group_max_size_cap(GameTestHelper helper) {
        // maxSizeOverride is static, so the finally block clears it; a failing check throws and
        // would otherwise leave the cap of 3 in place for later tests.
        TankGroup.maxSizeOverride = () -> 3;
        try {
            ExperienceTankBlockEntity[] tanks = new ExperienceTankBlockEntity[3];
            for (int i = 0; i < 3; i++) {
                tanks[i] = joined(helper, new BlockPos(1 + i, 1, 2));
            }
            ExperienceTankBlockEntity fourth = tank(helper, new BlockPos(4, 1, 2));
            check(helper, fourth.link() == TankGroup.JoinProblem.GROUP_FULL, "cap not reported");
            checkOneGroup(helper, 0, tanks);
            checkOneGroup(helper, 0, fourth);
            // The group's capacity is as high as the cap allows: 3 × capacity.
            checkEq(
                    helper,
                    3L * perTank(),
                    tanks[0].getTank().fill(xp(Integer.MAX_VALUE), FluidAction.EXECUTE),
                    "capped group capacity");
            checkEq(
                    helper,
                    perTank(),
                    cap(helper, new BlockPos(4, 1, 2), Direction.UP)
                            .fill(xp(Integer.MAX_VALUE), FluidAction.EXECUTE),
                    "tank past the cap");
        } finally {
            TankGroup.maxSizeOverride = null;
        }
        // Read after the override is cleared, so this checks the config value itself.
        checkEq(helper, 1000, ModContent.SERVER_CONFIG.maxGroupSize(), "default max_group_size");
        helper.succeed();
    }

    // ---------------------------------------------------------------------------
    // Save, reload and chunk borders
    // ---------------------------------------------------------------------------

    /** Saves every tank, unloads them, and returns the saved tags. */
    private static CompoundTag[] saveAndUnload(GameTestHelper helper, ExperienceTankBlockEntity... tanks) {
        // Every tank is saved before any is unloaded, so each tag records its share while the
        // group is still whole.
        CompoundTag[] tags = new CompoundTag[tanks.length];
        for (int i = 0; i < tanks.length; i++) {
            tags[i] = tanks[i].saveWithFullMetadata(helper.getLevel().registryAccess());
        }
        for (ExperienceTankBlockEntity tank : tanks) {
            tank.onChunkUnloaded();
            tank.setRemoved();
        }
        return tags;
    }

    /** Brings saved tags back as block entities at their old positions. */
    private static ExperienceTankBlockEntity[] reload(GameTestHelper helper, CompoundTag[] tags) {
        ServerLevel level = helper.getLevel();
        ExperienceTankBlockEntity[] tanks = new ExperienceTankBlockEntity[tags.length];
        for (int i = 0; i < tags.length; i++) {
            // The tag carries the absolute position that saveWithFullMetadata wrote.
            BlockPos pos = BlockEntity.getPosFromTag(tags[i]);
            tanks[i] = (ExperienceTankBlockEntity)
                    BlockEntity.loadStatic(pos, level.getBlockState(pos), tags[i], level.registryAccess());
            // setBlockEntity puts the loaded entity back into the level, where it can link again.
            level.setBlockEntity(tanks[i]);
        }
        return tanks;
    }

    private static int savedAmount(CompoundTag tag) {
        // Missing keys read as 0, so a change to the save layout shows up as shares that don't add
        // up.
        return tag.getCompound("tank").getCompound("fluid").getInt("amount");
    }

    @GameTest(template = EMPTY)
    public static void group_save_and_reload(GameTestHelper helper) {
        ExperienceTankBlockEntity a = joined(helper, new BlockPos(2, 1, 2));
        ExperienceTankBlockEntity b = joined(helper, new BlockPos(2, 2, 2)); // up the column
        ExperienceTankBlockEntity c = joined(helper, new BlockPos(3, 1, 2));
        int total = 222_223;
        // 222,223 over three tanks leaves a remainder of 1, so the saved shares aren't all equal.
        b.getTank().fill(xp(total), FluidAction.EXECUTE);
        CompoundTag[] tags = saveAndUnload(helper, a, b, c);
        checkEq(
                helper,
                total,
                savedAmount(tags[0]) + savedAmount(tags[1]) + savedAmount(tags[2]),
                "saved shares add up");

        ExperienceTankBlockEntity[] loaded = reload(helper, tags);
        // Two ticks for the reloaded tanks to link up again.
        helper.runAfterDelay(2, () -> {
            checkOneGroup(helper, total, loaded);
            check(
                    helper,
                    loaded[0].getTank().getFluid().getFluid() == ModContent.LIQUID_EXPERIENCE.get(),
                    "fluid type after reload");
            helper.succeed();
        });
    }

    /** A group across a chunk border keeps working while one side is unloaded and is whole again once it's back. */
    @GameTest(template = "xpworks:wide")
    public static void group_across_chunk_border(GameTestHelper helper) {
        int border = -1;
        for (int x = 1; x <= 16 && border < 0; x++) {
            // x & 15 == 15 marks the last block column of a chunk, and one of any 16 consecutive
            // columns always matches.
            if ((helper.absolutePos(new BlockPos(x, 1, 1)).getX() & 15) == 15) {
                border = x;
            }
        }
        check(helper, border > 0, "no chunk border found");
        ExperienceTankBlockEntity[] tanks = new ExperienceTankBlockEntity[4];
        for (int i = 0; i < 4; i++) {
            // The tanks at border − 1 and border sit in the western chunk, and those at border + 1
            // and border + 2 in the eastern one.
            tanks[i] = joined(helper, new BlockPos(border - 1 + i, 1, 1));
        }
        check(
                helper,
                (tanks[1].getBlockPos().getX() >> 4) != (tanks[2].getBlockPos().getX() >> 4),
                "tanks don't cross the border");
        int total = 333_333;
        tanks[0].getTank().fill(xp(total), FluidAction.EXECUTE);
        checkOneGroup(helper, total, tanks);

        // The eastern chunk unloads, taking its two tanks and their shares along.
        CompoundTag[] east = saveAndUnload(helper, tanks[2], tanks[3]);
        // The eastern tanks carry their shares away in their saved tags.
        int away = savedAmount(east[0]) + savedAmount(east[1]);
        // The western two still form a group with what's left.
        checkOneGroup(helper, total - away, tanks[0], tanks[1]);
        // Drain from the western half while the eastern tanks are away.
        checkEq(
                helper,
                10_000,
                cap(helper, new BlockPos(border - 1, 1, 1), Direction.UP)
                        .drain(10_000, FluidAction.EXECUTE)
                        .getAmount(),
                "drain half group");
        checkOneGroup(helper, total - away - 10_000, tanks[0], tanks[1]);

        ExperienceTankBlockEntity[] back = reload(helper, east);
        helper.runAfterDelay(2, () -> {
            // Once reloaded, the whole group holds the total minus only the 10,000 mB drained.
            checkOneGroup(helper, total - 10_000, tanks[0], tanks[1], back[0], back[1]);
            helper.succeed();
        });
    }

    /** Tanks in a chunk that isn't visible yet wait, and link up once it is. */
    @GameTest(template = EMPTY)
    public static void group_links_once_its_chunk_is_visible(GameTestHelper helper) {
        AABB bounds = helper.getBounds();
        // Every position inside the test area counts as hidden.
        TankGroup.hiddenChunksOverride = pos -> bounds.contains(Vec3.atCenterOf(pos));
        ExperienceTankBlockEntity a;
        ExperienceTankBlockEntity b;
        ExperienceTankBlockEntity c;
        try {
            a = tank(helper, new BlockPos(2, 1, 2));
            b = tank(helper, new BlockPos(2, 2, 2));
            c = tank(helper, new BlockPos(3, 1, 2));
            a.getTank().fill(xp(1000), FluidAction.EXECUTE);
            b.getTank().fill(xp(2345), FluidAction.EXECUTE);
            // The whole test area is hidden: linking reports no problem, but nothing links yet.
            for (ExperienceTankBlockEntity tank : new ExperienceTankBlockEntity[] {a, b, c}) {
                check(helper, tank.link() == TankGroup.JoinProblem.NONE && !tank.getTank().isLinked(),
                        "tank linked while its chunk was hidden");
            }
        } catch (RuntimeException e) {
            // A failed check throws, so the static override is cleared before rethrowing. On
            // success it is cleared in the delayed task instead.
            TankGroup.hiddenChunksOverride = null;
            throw e;
        }
        helper.runAfterDelay(3, () -> {
            // Cleared first, before any check here can throw.
            TankGroup.hiddenChunksOverride = null;
            check(helper, !a.getTank().isLinked() && !b.getTank().isLinked() && !c.getTank().isLinked(),
                    "linked while hidden");
            checkEq(helper, 2345, b.getTank().getAmount(), "waiting tank's contents");
            // Once visible, the tanks form one group and keep all their contents.
            helper.runAfterDelay(2, () -> {
                // 1000 + 2345 = 3345 mB, with c holding none.
                checkOneGroup(helper, 3345, a, b, c);
                helper.succeed();
            });
        });
    }

    /** Unloading a chunk's tanks must not mark that chunk unsaved again. */
    @GameTest(template = EMPTY)
    public static void group_unload_does_not_mark_its_chunk_again(GameTestHelper helper) {
        ExperienceTankBlockEntity a = joined(helper, new BlockPos(2, 1, 2));
        ExperienceTankBlockEntity b = joined(helper, new BlockPos(2, 2, 2));
        ExperienceTankBlockEntity c = joined(helper, new BlockPos(2, 3, 2));
        int total = 250_001;
        a.getTank().fill(xp(total), FluidAction.EXECUTE);
        LevelChunk chunk = helper.getLevel().getChunkAt(a.getBlockPos());
        // Save the tanks first, before they are unloaded.
        CompoundTag[] tags = new CompoundTag[3];
        ExperienceTankBlockEntity[] tanks = {a, b, c};
        for (int i = 0; i < 3; i++) {
            tags[i] = tanks[i].saveWithFullMetadata(helper.getLevel().registryAccess());
        }
        // The chunk has just been saved.
        chunk.setUnsaved(false);
        // Every tank gets onChunkUnloaded before any of them is removed.
        for (ExperienceTankBlockEntity tank : tanks) {
            tank.onChunkUnloaded();
        }
        for (ExperienceTankBlockEntity tank : tanks) {
            tank.setRemoved();
        }
        check(helper, !chunk.isUnsaved(), "the unloading chunk was marked unsaved again by its own tanks");
        checkEq(helper, total, savedAmount(tags[0]) + savedAmount(tags[1]) + savedAmount(tags[2]), "saved shares add up");
        // The saved tanks reload into one group holding everything.
        ExperienceTankBlockEntity[] loaded = reload(helper, tags);
        helper.runAfterDelay(2, () -> {
            checkOneGroup(helper, total, loaded);
            helper.succeed();
        });
    }

    // ---------------------------------------------------------------------------
    // Reconnect on load
    // ---------------------------------------------------------------------------

    /**
     * Tanks whose block entities are missing are restored empty and reconnect into one group; a new
     * tank placed next to them joins with its own contents.
     */
    @GameTest(template = EMPTY)
    public static void group_saved_without_data_reconnects_on_load(GameTestHelper helper) {
        BlockPos[] at = {new BlockPos(1, 1, 1), new BlockPos(2, 1, 1), new BlockPos(3, 1, 1),
            new BlockPos(3, 2, 1), new BlockPos(3, 2, 2)};
        for (BlockPos pos : at) {
            joined(helper, pos);
        }
        ((ExperienceTankBlockEntity) helper.getBlockEntity(at[0])).getTank().fill(xp(300_000), FluidAction.EXECUTE);
        // Remove the block entities, leaving the blocks in place.
        Set<LevelChunk> chunks = new HashSet<>();
        for (BlockPos pos : at) {
            LevelChunk chunk = helper.getLevel().getChunkAt(helper.absolutePos(pos));
            // Only the block entity goes; the tank blocks stay, as if the chunk had been saved
            // without their data.
            chunk.removeBlockEntity(helper.absolutePos(pos));
            chunks.add(chunk);
        }
        for (BlockPos pos : at) {
            check(
                    helper,
                    helper.getLevel()
                                    .getChunkAt(helper.absolutePos(pos))
                                    .getBlockEntity(helper.absolutePos(pos), LevelChunk.EntityCreationType.CHECK)
                            == null,
                    "block entity still there at " + pos);
        }
        // The set holds each chunk once, so restoreMissing runs once per chunk.
        chunks.forEach(TankGroup::restoreMissing);
        helper.runAfterDelay(2, () -> {
            ExperienceTankBlockEntity[] back = new ExperienceTankBlockEntity[at.length];
            for (int i = 0; i < at.length; i++) {
                back[i] = (ExperienceTankBlockEntity) helper.getBlockEntity(at[i]);
            }
            // The 300,000 mB went with the removed block entities. The restored tanks come back
            // empty but linked as one group.
            checkOneGroup(helper, 0, back);

            // A new tank next to the restored group brings its own contents in.
            ExperienceTankBlockEntity lostSouth = tank(helper, new BlockPos(1, 2, 1));
            lostSouth.getTank().fill(xp(12_345), FluidAction.EXECUTE);
            lostSouth.link();
            back = Arrays.copyOf(back, at.length + 1);
            back[at.length] = lostSouth;
            checkOneGroup(helper, 12_345, back); // the new tank joined with its contents
            helper.succeed();
        });
    }
}
