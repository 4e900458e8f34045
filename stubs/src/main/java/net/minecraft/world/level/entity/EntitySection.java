// Stand-in for Minecraft's EntitySection: the entities inside one 16x16x16 section.
package net.minecraft.world.level.entity;

public class EntitySection<T> {
    /** storage */
    private final ClassInstanceMultiMap<T> f_156827_ = new ClassInstanceMultiMap<>();

    public void add(T entity) {
        f_156827_.add(entity);
    }

    public boolean remove(T entity) {
        return f_156827_.remove(entity);
    }

    public boolean contains(T entity) {
        return f_156827_.all().contains(entity);
    }

    public boolean isEmpty() {
        return f_156827_.isEmpty();
    }
}
