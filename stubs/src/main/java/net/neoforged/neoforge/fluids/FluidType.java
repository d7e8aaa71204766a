// Stand-in for NeoForge 21.1's FluidType: a fluid's name and light.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.SoundAction;

public class FluidType {
    private final String descriptionId;
    private final int lightLevel;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.lightLevel = properties.lightLevel;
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

    public static final class Properties {
        private String descriptionId = "fluid_type.unnamed";
        private int lightLevel;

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

        /** Rarity and sounds are for players, density, viscosity and source conversion for fluid physics: the stand-in has neither. */
        public Properties rarity(Rarity rarity) {
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            return this;
        }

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
