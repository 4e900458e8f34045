// Stand-in for Minecraft's RegistryAccess: the data-driven registries, filled from the data json on the
// classpath (data/<namespace>/<registry>/<path>.json) as the data packs would fill them. Only the damage
// type registry is data-driven here.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Holder.Reference<?>> loaded = new HashMap<>();

    /** lookupOrThrow */
    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> registry) {
        if (!registry.equals(Registries.f_268580_)) {
            throw new IllegalStateException("Missing registry: " + registry);
        }
        Function<JsonObject, T> parse = json -> (T) DamageType.fromJson(json);
        // Each entry is read from its json on first request and then cached, while Minecraft loads
        // every entry with the data packs, so a broken file fails here only when asked for.
        return key -> (Holder.Reference<T>) loaded.computeIfAbsent(key, k -> load(key, parse));
    }

    private static <T> Holder.Reference<T> load(ResourceKey<T> key, Function<JsonObject, T> parse) {
        String path = "data/" + key.location().getNamespace() + "/" + key.registry().getPath() + "/"
                + key.location().getPath() + ".json";
        try (InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing element " + key);
            }
            JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new Holder.Reference<>(key, parse.apply(json));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Missing element " + key, e);
        }
    }
}
