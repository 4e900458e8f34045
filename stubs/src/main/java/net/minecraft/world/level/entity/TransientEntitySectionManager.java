// Stand-in for Minecraft's TransientEntitySectionManager: the client level's entity storage, sections and a
// lookup by id and UUID; an entity's level callback takes it out again when it is removed.
package net.minecraft.world.level.entity;

import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;

public class TransientEntitySectionManager<T extends Entity> {
    private final LevelCallback<T> callbacks;
    /** entityStorage */
    private final EntityLookup<T> f_157637_ = new EntityLookup<>();
    /** sectionStorage */
    private final EntitySectionStorage<T> f_157638_ = new EntitySectionStorage<>();

    public TransientEntitySectionManager(LevelCallback<T> callbacks) {
        this.callbacks = callbacks;
    }

    public void addEntity(T entity) {
        long key = SectionPos.m_123199_(entity.m_20183_()).m_123252_();
        EntitySection<T> section = f_157638_.getOrCreateSection(key);
        section.add(entity);
        f_157637_.add(entity);
        entity.setLevelCallback(new EntityInLevelCallback() {
            private long at = key;
            private EntitySection<T> in = section;

            @Override
            public void m_142044_() {
                long now = SectionPos.m_123199_(entity.m_20183_()).m_123252_();
                if (now != at) {
                    in = f_157638_.move(entity, at, in, now);
                    at = now;
                }
            }

            @Override
            public void m_142472_(Entity.RemovalReason reason) {
                // Removal calls only onTrackingEnd here; Minecraft's client manager also calls
                // onDestroyed and, for a ticking entity, onTickingEnd.
                in.remove(entity);
                f_157637_.remove(entity);
                callbacks.onTrackingEnd(entity);
                entity.setLevelCallback(EntityInLevelCallback.f_156799_);
                m_157648_(at, in);
            }
        });
        // Only tracking starts here; Minecraft's client manager also starts ticking for an entity
        // in a ticking section.
        callbacks.onTrackingStart(entity);
    }

    public EntityLookup<T> getEntityGetter() {
        return f_157637_;
    }

    public EntitySectionStorage<T> sections() {
        return f_157638_;
    }

    /** removeSectionIfEmpty */
    void m_157648_(long key, EntitySection<T> section) {
        if (section.isEmpty()) {
            f_157638_.remove(key);
        }
    }
}
