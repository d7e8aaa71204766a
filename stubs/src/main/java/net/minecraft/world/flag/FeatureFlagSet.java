// Stand-in for Minecraft 1.21.1's FeatureFlagSet: the stand-in enables every feature.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet ALL = new FeatureFlagSet();

    private FeatureFlagSet() {
    }

    public static FeatureFlagSet of() {
        return ALL;
    }
}
