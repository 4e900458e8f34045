// Stand-in for Minecraft's Mob: a living entity that navigates (kept in the level's navigating set).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level, 20.0f);
    }
}
