// Stand-in for Forge's RegisterEvent: posted once per registry; what listeners register goes into it.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/**
 * Registered entries go into the map handed to the constructor, not into any of the game's
 * registries as in Forge.
 */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registry;
    private final Map<ResourceLocation, Object> entries;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registry, Map<ResourceLocation, Object> entries) {
        this.registry = registry;
        this.entries = entries;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (key.equals(registry)) {
            consumer.accept((id, value) -> {
                if (entries.putIfAbsent(id, value) != null) {
                    throw new IllegalStateException("duplicate registration " + id);
                }
            });
        }
    }

    @FunctionalInterface
    public interface RegisterHelper<T> {
        void register(ResourceLocation id, T value);
    }
}
