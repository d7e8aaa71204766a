// Stand-in for Minecraft 1.21.1's GameTestHelper: a test's view of its own area, with positions relative to it.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    /** The size of every test's area. */
    public static final int AREA = 32;
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() {
        return testInfo.getLevel();
    }

    public BlockPos absolutePos(BlockPos pos) {
        // Vanilla also rotates the offset with the test's rotation; this stub only adds the
        // origin.
        return testInfo.getOrigin().offset(pos);
    }

    public AABB getBounds() {
        BlockPos o = testInfo.getOrigin();
        // Vanilla gives the bounds of the test's structure; this stub always gives a 32-block cube
        // from the origin.
        return new AABB(o.getX(), o.getY(), o.getZ(), o.getX() + AREA, o.getY() + AREA, o.getZ() + AREA);
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, Block.UPDATE_ALL);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        return (T) getLevel().getBlockEntity(absolutePos(pos));
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void succeed() {
        testInfo.succeed();
    }

    public void runAfterDelay(long delay, Runnable task) {
        testInfo.runAfterDelay(delay, task);
    }

    /** A click on the block's north face, in vanilla's order: the held item on the block, the bare hand, the item's own use. */
    public void useBlock(BlockPos pos, Player player) {
        BlockPos abs = absolutePos(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(abs), Direction.NORTH, abs, true);
        BlockState state = getLevel().getBlockState(abs);
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemInteractionResult result = state.useItemOn(player.getItemInHand(hand), getLevel(), player, hand, hit);
        if (result.consumesAction()) return;
        if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && state.useWithoutItem(getLevel(), player, hit).consumesAction()) return;
        player.getItemInHand(hand).useOn(new UseOnContext(player, hand, hit));
    }

    /** A player of the game mode standing in the test area; it is not added to the level. */
    public Player makeMockPlayer(GameType gameType) {
        // Vanilla puts the mock player at BlockPos.ZERO; this stub puts it at the test's origin.
        return new Player(getLevel(), testInfo.getOrigin(), 0.0F, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean isSpectator() {
                return gameType == GameType.SPECTATOR;
            }

            @Override
            public boolean isCreative() {
                return gameType == GameType.CREATIVE;
            }
        };
    }

    /** A creative server player, joined through the player list. */
    public ServerPlayer makeMockServerPlayerInLevel() {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(new GameProfile(UUID.randomUUID(), "test-mock-player"), false);
        ServerPlayer player = new ServerPlayer(getLevel().getServer(), getLevel(), cookie.gameProfile(), ClientInformation.createDefault());
        getLevel().getServer().getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player, cookie);
        player.setGameMode(GameType.CREATIVE);
        return player;
    }

    /** The entities of the type within radius of the centre of pos. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, BlockPos pos, double radius) {
        Vec3 centre = Vec3.atCenterOf(absolutePos(pos));
        AABB area = new AABB(centre.x - radius, centre.y - radius, centre.z - radius, centre.x + radius, centre.y + radius, centre.z + radius);
        return (List<T>) getLevel().getEntitiesOfClass(Entity.class, area,
                e -> e.getType() == type && e.position().distanceTo(centre) <= radius);
    }
}
