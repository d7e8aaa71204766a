// Stand-in for NeoForge 21.1's SoundActions.
package net.neoforged.neoforge.common;

/**
 * Only the two bucket actions exist here, whereas NeoForge also defines FLUID_VAPORIZE.
 */
public final class SoundActions {
    public static final SoundAction BUCKET_FILL = SoundAction.get("bucket_fill");
    public static final SoundAction BUCKET_EMPTY = SoundAction.get("bucket_empty");

    private SoundActions() {
    }
}
