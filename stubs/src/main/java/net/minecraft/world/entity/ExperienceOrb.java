// Stand-in for Minecraft 1.21.1's ExperienceOrb: a value and a count of merged orbs (count is public, as NeoForge makes it).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private final int value;
    public int count = 1;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
