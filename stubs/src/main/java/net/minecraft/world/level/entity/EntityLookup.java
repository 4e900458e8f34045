// Stand-in for Minecraft's EntityLookup: the entities of a level by id and by UUID.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class EntityLookup<T extends Entity> {
    /** byId */
    private final Int2ObjectMap<T> f_156807_ = new Int2ObjectLinkedOpenHashMap<>();
    /** byUuid */
    private final Map<UUID, T> f_156808_ = new HashMap<>();

    public void add(T entity) {
        // A duplicate UUID overwrites the earlier entry here; Minecraft's lookup logs a warning
        // and keeps the first.
        f_156807_.put(entity.m_19879_(), entity);
        f_156808_.put(entity.m_20148_(), entity);
    }

    public void remove(T entity) {
        f_156807_.remove(entity.m_19879_());
        f_156808_.remove(entity.m_20148_());
    }

    @Nullable
    public T getEntity(int id) {
        return f_156807_.get(id);
    }

    public Collection<T> getAll() {
        return f_156807_.values();
    }

    public boolean contains(T entity) {
        return f_156807_.get(entity.m_19879_()) == entity || f_156808_.get(entity.m_20148_()) == entity;
    }
}
