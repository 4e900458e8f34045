// Stand-in for Minecraft's SoundInstance: a sound to play on the client.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** createUnseededRandom */
    static RandomSource m_235150_() {
        return RandomSource.create(System.nanoTime());
    }

    ResourceLocation getLocation();

    SoundSource getSource();

    float getVolume();

    enum Attenuation {
        NONE, LINEAR
    }
}
