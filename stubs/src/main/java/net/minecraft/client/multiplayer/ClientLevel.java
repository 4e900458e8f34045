// Stand-in for Minecraft's ClientLevel: the client's copy of the level's entities, in its own storage,
// ticking list, player list and part-entity map.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import launcher.HostLog;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.LevelCallback;
import net.minecraft.world.level.entity.TransientEntitySectionManager;
import net.minecraftforge.entity.PartEntity;

public class ClientLevel extends Level {
    /** tickingEntities */
    private final EntityTickList f_171630_ = new EntityTickList();
    /** entityStorage */
    private final TransientEntitySectionManager<Entity> f_171631_ = new TransientEntitySectionManager<>(new Callbacks());
    /** players */
    private final List<AbstractClientPlayer> f_104566_ = new ArrayList<>();
    /** Forge's part entities by id */
    private final Int2ObjectMap<PartEntity<?>> partEntities = new Int2ObjectOpenHashMap<>();

    public ClientLevel() {
        super(new RegistryAccess());
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    public void addEntity(Entity entity) {
        f_171631_.addEntity(entity);
    }

    /** As the client does on a remove packet: setRemoved, then the entity's client removal. */
    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = m_6815_(id);
        if (entity != null) {
            entity.m_142467_(reason);
        }
    }

    /** getEntity */
    @Override
    @Nullable
    public Entity m_6815_(int id) {
        return f_171631_.getEntityGetter().getEntity(id);
    }

    public List<Entity> allEntities() {
        return new ArrayList<>(f_171631_.getEntityGetter().getAll());
    }

    public TransientEntitySectionManager<Entity> entities() {
        return f_171631_;
    }

    public EntityTickList tickList() {
        return f_171630_;
    }

    public void tick() {
        advanceTime();
        // Every entity in the tick list is ticked, removed ones and passengers included, unlike
        // Minecraft, which skips both here and ticks passengers through their vehicle.
        f_171630_.forEach(Entity::tick);
    }

    private final class Callbacks implements LevelCallback<Entity> {
        @Override
        public void onTrackingStart(Entity entity) {
            // Tracking start also starts ticking here; Minecraft adds to the tick list only on its
            // separate ticking-start callback.
            f_171630_.add(entity);
            if (entity instanceof AbstractClientPlayer p) {
                f_104566_.add(p);
            }
            if (entity.isMultipartEntity()) {
                for (PartEntity<?> part : entity.getParts()) {
                    partEntities.put(part.m_19879_(), part);
                }
            }
        }

        @Override
        public void onTrackingEnd(Entity entity) {
            // Unlike Minecraft, the entity is not dismounted first, and it leaves the tick list on
            // tracking end rather than on ticking end.
            f_171630_.m_156912_(entity);
            f_104566_.remove(entity);
            if (entity.isMultipartEntity()) {
                for (PartEntity<?> part : entity.getParts()) {
                    partEntities.remove(part.m_19879_());
                }
            }
            entity.onRemovedFromWorld();
            HostLog.event("client removed " + entity);
        }

        @Override
        public void onDestroyed(Entity entity) {
        }
    }
}
