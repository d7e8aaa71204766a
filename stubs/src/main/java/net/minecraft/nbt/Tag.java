// Stand-in for Minecraft 1.21.1's NBT Tag: a value that can be copied.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
