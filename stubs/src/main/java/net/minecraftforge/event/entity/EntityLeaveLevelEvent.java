// Stand-in for Forge's EntityLeaveLevelEvent: posted when an entity leaves a level.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class EntityLeaveLevelEvent extends Event {
    public EntityLeaveLevelEvent(Entity entity, Level level) {
    }
}
