// Stand-in for Minecraft's ChunkMap: the entities tracked for players. A tracked entity is sent to every
// player's client, and a removed one is taken off their clients again.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;

public class ChunkMap {
    private final ServerLevel level;
    /** entityMap */
    private final Int2ObjectMap<TrackedEntity> f_140150_ = new Int2ObjectOpenHashMap<>();

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public void addEntity(Entity entity) {
        // Players are not tracked here, while Minecraft tracks them so that other players see
        // them.
        if (entity instanceof ServerPlayer) {
            return;
        }
        TrackedEntity tracked = new TrackedEntity(entity);
        f_140150_.put(entity.m_19879_(), tracked);
        // Each player present now gets the entity at any distance, while Minecraft sends it only
        // to players within tracking range.
        for (ServerPlayer player : level.players()) {
            tracked.f_140475_.add(player.f_8906_);
            player.f_8906_.m_9829_(new ClientboundAddEntityPacket(entity));
        }
    }

    public void removeEntity(Entity entity) {
        TrackedEntity tracked = f_140150_.remove(entity.m_19879_());
        if (tracked != null) {
            for (ServerPlayerConnection watcher : tracked.f_140475_) {
                watcher.m_142253_().f_8906_.m_9829_(new ClientboundRemoveEntitiesPacket(entity.m_19879_()));
            }
        }
    }

    public boolean isTracked(Entity entity) {
        return f_140150_.containsKey(entity.m_19879_());
    }

    public class TrackedEntity {
        final Entity entity;
        /** seenBy */
        final Set<ServerPlayerConnection> f_140475_ = new HashSet<>();

        TrackedEntity(Entity entity) {
            this.entity = entity;
        }
    }
}
