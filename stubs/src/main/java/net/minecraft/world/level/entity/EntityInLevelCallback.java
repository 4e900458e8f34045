// Stand-in for Minecraft's EntityInLevelCallback: how an entity tells its level's storage that it left.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

public interface EntityInLevelCallback {
    /** NULL: a callback that does nothing. */
    EntityInLevelCallback f_156799_ = reason -> {
    };

    /** onMove */
    default void m_142044_() {
    }

    /** onRemove */
    void m_142472_(Entity.RemovalReason reason);
}
