// Stand-in for Minecraft's DamageSource: a damage type with the entity that caused it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causing;

    /**
     * The direct entity argument is dropped; the game keeps it apart from the causing entity.
     */
    public DamageSource(Holder<DamageType> type, @Nullable Entity causing, @Nullable Entity direct) {
        this.type = type;
        this.causing = causing;
    }

    public DamageType type() {
        return type.value();
    }

    @Override
    public String toString() {
        return type.value().msgId() + (causing == null ? "" : " from " + causing.m_6095_());
    }
}
