// Stand-in for NeoForge 21.1's ModelEvent: the mod-bus events about model baking.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
    protected ModelEvent() {
    }

    /** Fired after the models are baked: mods may replace or wrap them before the client keeps them. */
    public static class ModifyBakingResult extends ModelEvent implements IModBusEvent {
        private final Map<ModelResourceLocation, BakedModel> models;
        private final Function<Material, TextureAtlasSprite> textureGetter;

        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models, Function<Material, TextureAtlasSprite> textureGetter) {
            this.models = models;
            this.textureGetter = textureGetter;
        }

        /** The baked models, by location; changes made here are what the client keeps. */
        public Map<ModelResourceLocation, BakedModel> getModels() {
            return models;
        }

        public Function<Material, TextureAtlasSprite> getTextureGetter() {
            return textureGetter;
        }
    }
}
