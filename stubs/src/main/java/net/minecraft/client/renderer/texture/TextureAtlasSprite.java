// Stand-in for Minecraft 1.21.1's TextureAtlasSprite: a texture's place (u/v span) on its atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final float u0, u1, v0, v1;

    protected TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.contents = contents;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + contents.width()) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + contents.height()) / atlasHeight;
    }

    public SpriteContents contents() {
        return contents;
    }

    /** Maps u in 0..1 across the sprite into the atlas. */
    public float getU(float u) {
        return u0 + (u1 - u0) * u;
    }

    /** Maps v in 0..1 down the sprite into the atlas. */
    public float getV(float v) {
        return v0 + (v1 - v0) * v;
    }
}
