// Stand-in for Forge's IEventBus: listeners and posting.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> type, Consumer<T> listener);

    /** Registers the static @SubscribeEvent methods of a class. */
    void register(Class<?> holder);

    void post(Event event);
}
