/*
 * Converts a player's experience between vanilla's level plus progress fraction and one total
 * point count, using the XpWorksApi level curve. addPoints and setTotalPoints both clamp the total
 * at zero and then rebuild the level and remainder from it.
 */
package com.vallevan.xpworks;

import com.vallevan.xpworks.api.XpWorksApi;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class PlayerXp {
    private PlayerXp() {
    }

    public static int progressPoints(Player player) {
        int need = XpWorksApi.pointsForNextLevel(player.experienceLevel);
        // The progress fraction times the points this level needs, rounded and clamped to [0,
        // need]; with need 10 and progress 0.46 this gives 5.
        return Math.max(0, Math.min(need, Math.round(player.experienceProgress * need)));
    }

    public static long totalPoints(Player player) {
        return XpWorksApi.pointsForLevel(player.experienceLevel) + progressPoints(player);
    }

    public static void setTotalPoints(Player player, long total) {
        total = Math.max(0L, total);
        int level = XpWorksApi.levelForPoints(total);
        int rest = (int) (total - XpWorksApi.pointsForLevel(level));
        // The total is kept as a long, but this int field is capped at Integer.MAX_VALUE.
        player.totalExperience = (int) Math.min(Integer.MAX_VALUE, total);

        // Server players go through their level and point setters, while other players get the
        // fields written directly, with progress as the remainder over the next level's cost.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.setExperienceLevels(level);
            serverPlayer.setExperiencePoints(rest);
        } else {
            player.experienceLevel = level;
            player.experienceProgress = (float) rest / XpWorksApi.pointsForNextLevel(level);
        }
    }

    public static long addPoints(Player player, long points) {
        // A negative amount withdraws points, and the sum is floored at zero before it is applied.
        long total = Math.max(0L, totalPoints(player) + points);
        setTotalPoints(player, total);
        return total;
    }
}
