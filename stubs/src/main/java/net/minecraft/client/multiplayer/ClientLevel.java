// Stand-in for Minecraft 1.21.1's ClientLevel: the client's copy of a level (the mod only receives it in a fog callback).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public abstract class ClientLevel extends Level {
    protected ClientLevel() {
        super(true);
    }
}
