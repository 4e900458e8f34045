// Stand-in for Minecraft's SimpleSoundInstance: a sound with its category, volume, pitch and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final float volume;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
            RandomSource random, boolean looping, int delay, Attenuation attenuation, double x, double y, double z,
            boolean relative) {
        // Only location, source and volume are kept; the pitch, looping, delay, attenuation,
        // position and relative flag that Minecraft stores are dropped.
        this.location = location;
        this.source = source;
        this.volume = volume;
    }

    /** forLocalAmbience */
    public static SimpleSoundInstance m_119766_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.m_11660_(), SoundSource.AMBIENT, volume, pitch, SoundInstance.m_235150_(),
                false, 0, Attenuation.NONE, 0, 0, 0, true);
    }

    /** forUI */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.m_11660_(), SoundSource.MASTER, 0.25f, pitch, SoundInstance.m_235150_(),
                false, 0, Attenuation.NONE, 0, 0, 0, true);
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public float getVolume() {
        return volume;
    }
}
