// Stand-in for Minecraft 1.21.1's ModelResourceLocation: a model's id and variant (e.g. a block state's properties).
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
}
