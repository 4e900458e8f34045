// Stand-in for Minecraft's Scoreboard: the entities that hold an entry, by their scoreboard name (UUID).
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;

public class Scoreboard {
    private final Set<String> entries = new HashSet<>();

    public void addEntity(Entity entity) {
        entries.add(entity.m_20148_().toString());
    }

    public boolean has(Entity entity) {
        return entries.contains(entity.m_20148_().toString());
    }

    /** entityRemoved */
    public void m_83420_(Entity entity) {
        entries.remove(entity.m_20148_().toString());
    }
}
