// Stand-in for Minecraft 1.21.1's FlowingFluid: a fluid with a source and a flowing form (the stand-in never spreads it).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getSource();

    public abstract Fluid getFlowing();
}
