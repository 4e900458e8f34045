// Stand-in for Minecraft's LevelCallback: what a level does when an entity enters or leaves its storage.
package net.minecraft.world.level.entity;

public interface LevelCallback<T> {
    void onTrackingStart(T entity);

    void onTrackingEnd(T entity);

    void onDestroyed(T entity);
}
