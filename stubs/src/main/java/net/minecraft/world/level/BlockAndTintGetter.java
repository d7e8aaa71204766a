// Stand-in for Minecraft 1.21.1's BlockAndTintGetter: what a model reads its surroundings through.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
