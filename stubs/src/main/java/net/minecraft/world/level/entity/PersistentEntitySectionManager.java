// Stand-in for Minecraft's PersistentEntitySectionManager: the server level's entity storage. An entity
// added here goes into its section, the visible lookup and the known UUIDs; its level callback takes it out
// of them again when it is removed, and moves it between sections as it moves.
package net.minecraft.world.level.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;

public class PersistentEntitySectionManager<T extends Entity> {
    private final LevelCallback<T> callbacks;
    /** knownUuids */
    private final Set<UUID> f_157491_ = new HashSet<>();
    /** visibleEntityStorage */
    private final EntityLookup<T> f_157494_ = new EntityLookup<>();
    /** sectionStorage */
    private final EntitySectionStorage<T> f_157495_ = new EntitySectionStorage<>();

    public PersistentEntitySectionManager(LevelCallback<T> callbacks) {
        this.callbacks = callbacks;
    }

    public boolean addNewEntity(T entity) {
        // A repeated UUID is refused silently here; Minecraft's manager also logs a warning.
        if (!f_157491_.add(entity.m_20148_())) {
            return false;
        }
        long key = SectionPos.m_123199_(entity.m_20183_()).m_123252_();
        EntitySection<T> section = f_157495_.getOrCreateSection(key);
        section.add(entity);
        entity.setLevelCallback(new Callback(entity, key, section));
        // Tracking starts at once whatever the section's status; Minecraft's manager first calls
        // onCreated, then tracks and ticks only as the section's visibility allows.
        f_157494_.add(entity);
        callbacks.onTrackingStart(entity);
        return true;
    }

    public EntityLookup<T> getEntityGetter() {
        return f_157494_;
    }

    public EntitySectionStorage<T> sections() {
        return f_157495_;
    }

    public boolean isKnown(UUID uuid) {
        return f_157491_.contains(uuid);
    }

    /** removeSectionIfEmpty */
    private void m_157509_(long key, EntitySection<T> section) {
        if (section.isEmpty()) {
            f_157495_.remove(key);
        }
    }

    private final class Callback implements EntityInLevelCallback {
        private final T entity;
        private long key;
        private EntitySection<T> section;

        Callback(T entity, long key, EntitySection<T> section) {
            this.entity = entity;
            this.key = key;
            this.section = section;
        }

        @Override
        public void m_142044_() {
            long now = SectionPos.m_123199_(entity.m_20183_()).m_123252_();
            if (now != key) {
                section = f_157495_.move(entity, key, section, now);
                key = now;
            }
        }

        @Override
        public void m_142472_(Entity.RemovalReason reason) {
            // An entity missing from its section passes silently here; Minecraft's callback logs a
            // warning.
            section.remove(entity);
            f_157494_.remove(entity);
            callbacks.onTrackingEnd(entity);
            if (reason.m_146965_()) {
                f_157491_.remove(entity.m_20148_());
                callbacks.onDestroyed(entity);
            }
            entity.setLevelCallback(EntityInLevelCallback.f_156799_);
            m_157509_(key, section);
        }
    }
}
