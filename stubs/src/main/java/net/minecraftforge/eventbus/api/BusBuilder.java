// Stand-in for Forge's event bus: listeners in priority order. A listener added as a bare Consumer has no
// declared event type (Forge reads it off the lambda's generic signature, which a hidden lambda class does
// not keep here), so it is offered the first event of each class, and that class is skipped for it from then
// on when the lambda's own cast refuses it.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class BusBuilder implements IEventBus {
    private record Listener(EventPriority priority, Class<?> type, Consumer<Object> call, Map<Class<?>, Boolean> takes) {
        Listener(EventPriority priority, Class<?> type, Consumer<Object> call) {
            this(priority, type, call, new ConcurrentHashMap<>());
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    public static IEventBus build() {
        return new BusBuilder();
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(new Listener(EventPriority.NORMAL, null, cast(listener)));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> type, Consumer<T> listener) {
        add(new Listener(priority, type, cast(listener)));
    }

    @Override
    public void register(Class<?> holder) {
        for (Method m : holder.getDeclaredMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == 1) {
                m.setAccessible(true);
                // Every annotated method gets NORMAL priority, since this stub's SubscribeEvent
                // has no priority element; Forge's annotation has one.
                add(new Listener(EventPriority.NORMAL, m.getParameterTypes()[0], e -> {
                    try {
                        m.invoke(null, e);
                    } catch (InvocationTargetException x) {
                        throw new IllegalStateException(holder.getName() + "." + m.getName() + " failed", x.getCause());
                    } catch (IllegalAccessException x) {
                        throw new IllegalStateException(x);
                    }
                }));
            }
        }
    }

    public synchronized int listeners() {
        return listeners.size();
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Object> cast(Consumer<?> listener) {
        return (Consumer<Object>) listener;
    }

    private synchronized void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public void post(Event event) {
        List<Listener> now;
        synchronized (this) {
            now = List.copyOf(listeners);
        }
        for (Listener l : now) {
            if (l.type() != null && !l.type().isInstance(event) || l.takes().get(event.getClass()) == Boolean.FALSE) {
                continue;
            }
            try {
                l.call().accept(event);
                l.takes().put(event.getClass(), true);
            } catch (ClassCastException refused) {
                StackTraceElement[] at = refused.getStackTrace();
                boolean byLambda = at.length > 0 && (at[0].getClassName().equals(BusBuilder.class.getName())
                        || at[0].getClassName().contains("$$Lambda"));
                if (l.type() != null || !byLambda || l.takes().containsKey(event.getClass())) {
                    throw refused;
                }
                l.takes().put(event.getClass(), false);
            }
        }
    }
}
