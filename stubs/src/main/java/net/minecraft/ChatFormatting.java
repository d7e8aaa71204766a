// Stand-in for Minecraft 1.21.1's ChatFormatting: the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, GREEN
}
