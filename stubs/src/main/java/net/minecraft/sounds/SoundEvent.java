// Stand-in for Minecraft 1.21.1's SoundEvent: a named sound (the stand-in plays none).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
