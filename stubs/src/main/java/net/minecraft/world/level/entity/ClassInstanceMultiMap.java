// Stand-in for Minecraft's ClassInstanceMultiMap: a section's entities, all together and by class.
package net.minecraft.world.level.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassInstanceMultiMap<T> {
    private final Map<Class<?>, List<T>> byClass = new HashMap<>();
    private final List<T> allInstances = new ArrayList<>();

    public void add(T value) {
        allInstances.add(value);
        // Buckets by exact class only; Minecraft's also files values under each tracked supertype.
        byClass.computeIfAbsent(value.getClass(), c -> new ArrayList<>()).add(value);
    }

    public boolean remove(T value) {
        List<T> bucket = byClass.get(value.getClass());
        if (bucket != null) {
            bucket.remove(value);
        }
        return allInstances.remove(value);
    }

    public List<T> all() {
        return allInstances;
    }

    public boolean isEmpty() {
        return allInstances.isEmpty();
    }
}
