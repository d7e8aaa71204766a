// Stand-in for Minecraft 1.21.1's SoundEvents: the sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BUCKET_FILL = of("item.bucket.fill");
    public static final SoundEvent BUCKET_EMPTY = of("item.bucket.empty");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");

    private SoundEvents() {
    }

    private static SoundEvent of(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
