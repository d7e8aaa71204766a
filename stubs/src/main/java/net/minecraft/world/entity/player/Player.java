// Stand-in for Minecraft 1.21.1's Player: inventory, hands and experience kept as vanilla keeps it.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private final Inventory inventory = new Inventory(this);

    /**
     * yRot and gameProfile are ignored here, while Minecraft's player keeps its rotation and
     * profile.
     */
    protected Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** Points from the current level to the next: 7 + 2L, then 37 + 5(L - 15) from 15, then 112 + 9(L - 30) from 30. */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Adds points to the progress fraction, carrying whole bars into levels. */
    public void giveExperiencePoints(int points) {
        // Unlike Minecraft, negative points never carry progress below zero back into lower
        // levels, and no score is added.
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, (long) totalExperience + points));
        while (experienceProgress >= 1.0F) {
            float carried = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress = carried / getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }
}
