// Stand-in for Minecraft's Registries: the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;

public final class Registries {
    /** SOUND_EVENT */
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "sound_event"));
    /** DAMAGE_TYPE */
    public static final ResourceKey<Registry<DamageType>> f_268580_ =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "damage_type"));

    private Registries() {
    }
}
