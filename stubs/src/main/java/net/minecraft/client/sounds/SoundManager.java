// Stand-in for Minecraft's SoundManager: records what is played and stopped. A sound of a namespace that
// ships a sounds.json must be named in it, and its files must exist, or it is reported and not played.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.HostLog;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final Map<String, JsonObject> soundsJson = new HashMap<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        String missing = missing(sound);
        if (missing != null) {
            HostLog.event("sound " + sound.getLocation() + " not played: " + missing);
            return;
        }
        // A played sound stays in this list until it is stopped, while Minecraft's sound engine
        // also drops sounds that finish.
        playing.add(sound);
        HostLog.event(String.format(java.util.Locale.ROOT, "client sound play %s (%s, volume %.2f)",
                sound.getLocation(), sound.getSource().name().toLowerCase(), sound.getVolume()));
    }

    /** stop */
    public void m_120399_(SoundInstance sound) {
        if (playing.remove(sound)) {
            HostLog.event("client sound stop " + sound.getLocation());
        }
    }

    public List<SoundInstance> playing() {
        return playing;
    }

    private String missing(SoundInstance sound) {
        String ns = sound.getLocation().getNamespace();
        JsonObject json = soundsJson.computeIfAbsent(ns, SoundManager::read);
        // A namespace without a sounds.json lets any of its sounds play here, while Minecraft does
        // not play a sound event it has no definition for.
        if (json.entrySet().isEmpty()) {
            return null;
        }
        JsonObject event = json.getAsJsonObject(sound.getLocation().getPath());
        if (event == null) {
            return "unknown sound event in " + ns + ":sounds.json";
        }
        for (JsonElement entry : event.getAsJsonArray("sounds")) {
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("name").getAsString() : entry.getAsString();
            String[] id = name.contains(":") ? name.split(":", 2) : new String[] {ns, name};
            String file = "assets/" + id[0] + "/sounds/" + id[1] + ".ogg";
            if (SoundManager.class.getClassLoader().getResource(file) == null) {
                return "missing " + file;
            }
        }
        return null;
    }

    private static JsonObject read(String ns) {
        try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + ns + "/sounds.json")) {
            return in == null ? new JsonObject()
                    : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
