// Stand-in for Minecraft's EntityTickList: the entities a level ticks, by id.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

public class EntityTickList {
    /** active */
    private final Int2ObjectMap<Entity> f_156903_ = new Int2ObjectLinkedOpenHashMap<>();

    public void add(Entity entity) {
        f_156903_.put(entity.m_19879_(), entity);
    }

    /** remove */
    public void m_156912_(Entity entity) {
        f_156903_.remove(entity.m_19879_());
    }

    public boolean contains(Entity entity) {
        return f_156903_.get(entity.m_19879_()) == entity;
    }

    public void forEach(Consumer<Entity> action) {
        // Iterates a snapshot and allows nesting; Minecraft's list throws on a nested iteration.
        List.copyOf(f_156903_.values()).forEach(action);
    }
}
