/*
 * Creates the mod's sound events as constants and hands them to Forge's registry event. Each
 * constant is built by register(String) during class initialisation and recorded in ALL. Calling
 * register(RegisterEvent) initialises the class first, so every constant is in ALL before the map
 * is read.
 */
package dev.miku.star;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class VocaloidSounds {
    /**
     * A LinkedHashMap keeps declaration order. Registering the same name twice would replace the
     * earlier event.
     */
    private static final Map<ResourceLocation, SoundEvent> ALL = new LinkedHashMap<>();

    public static final SoundEvent THEME = register("theme");
    public static final SoundEvent VIDEO = register("video");
    public static final SoundEvent TETO_VIDEO = register("teto_video");
    public static final SoundEvent ZAKO_VIDEO = register("zako_video");
    public static final SoundEvent TETO_ASCENT = register("teto_ascent");
    public static final SoundEvent TETO_TEAR = register("teto_tear");
    public static final SoundEvent TETO_LAND = register("teto_land");
    public static final SoundEvent TETO_EVAC = register("teto_evac");
    public static final SoundEvent TETO_AFTER = register("teto_after");
    public static final SoundEvent ZAKO_ASCENT = register("zako_ascent");
    public static final SoundEvent ZAKO_TEAR = register("zako_tear");
    public static final SoundEvent ZAKO_WHISTLE = register("zako_whistle");
    public static final SoundEvent ZAKO_IMPACT = register("zako_impact");
    public static final SoundEvent ZAKO_EVAC = register("zako_evac");
    public static final SoundEvent ZAKO_AFTER = register("zako_after");
    public static final SoundEvent MIKU_SHIMMER = register("miku_shimmer");

    private VocaloidSounds() {
    }

    private static SoundEvent register(String name) {
        // Every id is namespaced under MOD_ID, so a constant "theme" becomes mikustar:theme.
        ResourceLocation id = new ResourceLocation(VocaloidStarsMod.MOD_ID, name);
        SoundEvent event = SoundEvent.m_262824_(id);
        ALL.put(id, event);
        return event;
    }

    public static void register(RegisterEvent event) {
        // The lambda only runs for the Registries.f_256840_ key, and it registers each recorded id
        // with its event.
        event.register(Registries.f_256840_, helper -> ALL.forEach(helper::register));
    }
}
