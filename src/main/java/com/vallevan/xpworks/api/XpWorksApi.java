package com.vallevan.xpworks.api;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * The public face of XP Works for other mods.
 *
 * <pre>{@code
 * // Recognise XP Works' liquid experience anywhere common fluid tags are consulted:
 * if (stack.getFluid().is(XpWorksApi.EXPERIENCE_TAG)) { ... }
 *
 * // Build a bucket's worth (1000 mB = 50 points):
 * FluidStack xp = XpWorksApi.liquidExperience(50);
 *
 * // Convert between fluid millibuckets and XP points:
 * int mb = XpWorksApi.pointsToMb(20);   // 400
 * int pts = XpWorksApi.mbToPoints(1000); // 50
 *
 * // Player-XP helpers:
 * PlayerXp.addPoints(player, -50);
 * long total = PlayerXp.totalPoints(player);
 * }</pre>
 */
public final class XpWorksApi {

    /** Millibuckets of {@link #LIQUID_EXPERIENCE} per 1 XP point ({@value #MB_PER_POINT} mB). */
    public static final int MB_PER_POINT = 20;

    /** The namespaced id of XP Works' liquid experience fluid. */
    public static final ResourceLocation LIQUID_EXPERIENCE_ID = ResourceLocation.fromNamespaceAndPath("xpworks",
            "liquid_experience");

    /** The common fluid tag every experience fluid (including our liquid experience) carries: {@code c:experience}. */
    public static final TagKey<Fluid> EXPERIENCE_TAG = Tags.Fluids.EXPERIENCE;

    /** XP Works' liquid experience fluid, looked up in the fluid registry on each call. */
    public static final Supplier<Fluid> LIQUID_EXPERIENCE = () -> BuiltInRegistries.FLUID.get(LIQUID_EXPERIENCE_ID);

    private XpWorksApi() {
    }

    /** Whether this stack holds any experience fluid ({@link #EXPERIENCE_TAG}). */
    public static boolean isExperience(FluidStack stack) {
        // Empty stacks never count as experience, whatever fluid they report.
        return !stack.isEmpty() && stack.getFluid().is(EXPERIENCE_TAG);
    }

    /**
     * A stack of XP Works' {@link #LIQUID_EXPERIENCE} equal to {@code points} XP points ({@code 20 mB} each);
     * empty for non-positive points or when the fluid is not registered.
     */
    public static FluidStack liquidExperience(int points) {
        Fluid fluid = LIQUID_EXPERIENCE.get();
        // The fluid registry falls back to the empty fluid for an unknown id, so this comparison
        // catches an unregistered liquid experience.
        return points > 0 && fluid != Fluids.EMPTY ? new FluidStack(fluid, pointsToMb(points)) : FluidStack.EMPTY;
    }

    /** XP points &rarr; fluid millibuckets ({@code 20 mB} per point), clamped to {@code 0..Integer.MAX_VALUE}. */
    public static int pointsToMb(long points) {
        // The multiply runs in long so it cannot wrap before the clamp. For example, 200,000,000
        // points is 4,000,000,000 mB, clamped to Integer.MAX_VALUE; negative points give 0.
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, points * MB_PER_POINT));
    }

    /** Fluid millibuckets &rarr; XP points ({@code 20 mB} per point), floored. */
    public static int mbToPoints(long mb) {
        // Partial points are dropped: 39 mB is 1 point. Negative amounts give 0.
        return (int) Math.max(0L, mb / MB_PER_POINT);
    }

    /** Points one level-up costs from {@code level} (vanilla's schedule). */
    public static int pointsForNextLevel(int level) {
        // Level 0 costs 7, level 15 costs 37, and level 30 costs 112.
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        }
        if (level >= 15) {
            return 37 + (level - 15) * 5;
        }
        return 7 + level * 2;
    }

    /** Cumulative points to reach {@code level} from level 0 (vanilla's closed formula). */
    public static long pointsForLevel(int level) {
        // Negative levels count as level 0. For example, level 16 is 352, level 17 is 394 (352 +
        // the 42 that level 16 costs), and level 30 is 1395.
        long l = Math.max(0, level);
        if (l <= 16L) {
            return l * l + 6L * l;
        }
        if (l <= 31L) {
            return (5L * l * l - 81L * l + 720L) / 2L;
        }
        return (9L * l * l - 325L * l + 4440L) / 2L;
    }

    /** The highest whole level a {@code points} total has reached. */
    public static int levelForPoints(long points) {
        if (points <= 0L) {
            return 0;
        }
        // Double an upper bound until it overshoots, then binary-search below it.
        int lo = 0;
        int hi = 1;
        // The 1,048,576 cap bounds the doubling, and pointsForLevel stays well inside a long
        // there. Throughout, pointsForLevel(lo) <= points, and the answer lies in lo..hi.
        while (pointsForLevel(hi) <= points && hi < 1048576) {
            hi <<= 1;
        }
        while (lo < hi) {
            // Rounding the midpoint up makes lo = mid always advance, so the loop cannot stall
            // when hi = lo + 1.
            int mid = (lo + hi + 1) >>> 1;
            if (pointsForLevel(mid) <= points) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    /** Millibuckets of experience a level-based amount holds: {@code pointsForLevel(levels) * 20}, clamped. */
    public static int levelsToMb(int levels) {
        return pointsToMb(pointsForLevel(levels));
    }
}
