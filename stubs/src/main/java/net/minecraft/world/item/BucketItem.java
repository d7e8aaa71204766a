// Stand-in for Minecraft 1.21.1's BucketItem, with NeoForge's getFluid(); NeoForge's FluidUtil moves its contents.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getFluid() {
        return content;
    }
}
