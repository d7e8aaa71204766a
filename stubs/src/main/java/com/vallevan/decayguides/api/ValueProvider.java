// Stand-in for the guidebook library's ValueProvider: a live value a book page shows.
package com.vallevan.decayguides.api;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface ValueProvider extends Supplier<Component> {
}
