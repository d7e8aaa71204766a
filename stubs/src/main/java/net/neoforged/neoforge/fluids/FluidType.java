// Stand-in for NeoForge 21.1's FluidType: a fluid's name and light (the stand-in has no physics for the rest).
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.SoundAction;

public class FluidType {
    private final String descriptionId;
    private final int lightLevel;
    private final Rarity rarity;
    private final Map<SoundAction, SoundEvent> sounds;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.lightLevel = properties.lightLevel;
        this.rarity = properties.rarity;
        this.sounds = Map.copyOf(properties.sounds);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getDescription(FluidStack stack) {
        return Component.translatable(descriptionId);
    }

    public int getLightLevel(FluidStack stack) {
        return lightLevel;
    }

    public Rarity getRarity() {
        return rarity;
    }

    @Nullable
    public SoundEvent getSound(SoundAction action) {
        return sounds.get(action);
    }

    public static final class Properties {
        private String descriptionId = "fluid_type.unnamed";
        private int lightLevel;
        private Rarity rarity = Rarity.COMMON;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties lightLevel(int lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            sounds.put(action, sound);
            return this;
        }

        /** Density, viscosity and source conversion drive fluid physics, which the stand-in has none of. */
        public Properties density(int density) {
            return this;
        }

        public Properties viscosity(int viscosity) {
            return this;
        }

        public Properties canConvertToSource(boolean canConvertToSource) {
            return this;
        }
    }
}
