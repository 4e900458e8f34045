// Stand-in for the host mod's registry.g: its sound events.
package cyou.rimuru.shootingstardemo.mc1201.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Builds each sound event once, at class initialization, under the shooting_star_demo namespace.
 */
public final class g {
    public static final SoundEvent f = sound("star.ascent");
    public static final SoundEvent g = sound("star.gun");
    public static final SoundEvent h = sound("star.fire");
    public static final SoundEvent i = sound("star.impact");
    public static final SoundEvent l = sound("star.aftermath");
    public static final SoundEvent m = sound("star.evac");
    public static final SoundEvent X = sound("ui.click");

    private g() {
    }

    private static SoundEvent sound(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("shooting_star_demo", name));
    }
}
