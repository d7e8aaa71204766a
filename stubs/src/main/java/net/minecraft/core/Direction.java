// Stand-in for Minecraft 1.21.1's Direction, in vanilla's order (down, up, north, south, west, east).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) {
        this.normal = new Vec3i(x, y, z);
    }

    public int get3DDataValue() {
        return ordinal();
    }

    public Vec3i getNormal() {
        return normal;
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public Axis getAxis() {
        return getStepX() != 0 ? Axis.X : getStepY() != 0 ? Axis.Y : Axis.Z;
    }

    public AxisDirection getAxisDirection() {
        return getStepX() + getStepY() + getStepZ() > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public enum Axis {
        X, Y, Z
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE
    }
}
