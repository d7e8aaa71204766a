// Stand-in for Minecraft 1.21.1's Component: literal or translatable text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** The text as a player reads it, translated through the en_us language files. */
    String getString();
}
