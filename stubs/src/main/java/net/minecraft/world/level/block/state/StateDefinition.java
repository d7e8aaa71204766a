// Stand-in for Minecraft 1.21.1's StateDefinition: a block's states (the mod's blocks have no properties, so one each).
package net.minecraft.world.level.block.state;

import java.util.List;

public final class StateDefinition<O, S> {
    private final List<S> states;

    public StateDefinition(List<S> states) {
        this.states = List.copyOf(states);
    }

    public List<S> getPossibleStates() {
        return states;
    }

    public S any() {
        return states.get(0);
    }
}
