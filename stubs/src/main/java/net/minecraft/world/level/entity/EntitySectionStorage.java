// Stand-in for Minecraft's EntitySectionStorage: the sections that hold entities, by section key.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import javax.annotation.Nullable;

public class EntitySectionStorage<T> {
    /** sections */
    private final Long2ObjectMap<EntitySection<T>> f_156852_ = new Long2ObjectOpenHashMap<>();

    /** getSection */
    @Nullable
    public EntitySection<T> m_156895_(long key) {
        return f_156852_.get(key);
    }

    public EntitySection<T> getOrCreateSection(long key) {
        return f_156852_.computeIfAbsent(key, k -> new EntitySection<>());
    }

    /**
     * Moves an entity from its section to the section of key {@code to}, dropping the old section once
     * it is empty; returns the section it is in now.
     */
    public EntitySection<T> move(T entity, long from, EntitySection<T> in, long to) {
        in.remove(entity);
        if (in.isEmpty()) {
            remove(from);
        }
        EntitySection<T> now = getOrCreateSection(to);
        now.add(entity);
        return now;
    }

    public void remove(long key) {
        f_156852_.remove(key);
    }

    public int count() {
        return f_156852_.size();
    }
}
