// Stand-in for the guidebook library's StepCondition: whether a player has done a step of a build.
package com.vallevan.decayguides.api;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface StepCondition extends Predicate<Player> {
}
