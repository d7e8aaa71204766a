// Stand-in for Minecraft 1.21.1's SoundType: the sounds a block makes (the stand-in plays none).
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType METAL = new SoundType("metal");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
