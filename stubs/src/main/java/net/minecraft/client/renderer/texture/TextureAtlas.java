// Stand-in for Minecraft 1.21.1's TextureAtlas: a 16x16 slot for each texture asked for; the missing sprite for one with no png.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    private static final int SLOT = 16;
    private static final int SLOTS_PER_ROW = 64;
    private static final int SIZE = SLOT * SLOTS_PER_ROW;
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    /**
     * Vanilla stitches every sprite at resource load with its real size; this stub instead gives
     * each name a 16x16 slot on first request.
     */
    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite != null) return sprite;
        String file = "assets/" + name.getNamespace() + "/textures/" + name.getPath() + ".png";
        if (!name.equals(MISSING) && Thread.currentThread().getContextClassLoader().getResource(file) == null) {
            return getSprite(MISSING);
        }
        int slot = sprites.size();
        if (slot >= SLOTS_PER_ROW * SLOTS_PER_ROW) throw new IllegalStateException("Atlas " + location + " is full");
        sprite = new TextureAtlasSprite(location, new SpriteContents(name, SLOT, SLOT), SIZE, SIZE,
                slot % SLOTS_PER_ROW * SLOT, slot / SLOTS_PER_ROW * SLOT);
        sprites.put(name, sprite);
        return sprite;
    }
}
