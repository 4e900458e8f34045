// Stand-in for the host mod's client.fx.s: a film sound, played at the film's speed.
package cyou.rimuru.shootingstardemo.mc1201.client.fx;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class s extends SimpleSoundInstance {
    public s(float speed, ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
            boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
        super(location, source, volume, pitch * speed, random, looping, delay, attenuation, x, y, z, relative);
    }
}
