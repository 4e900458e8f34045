/*
 * Sets up the client-side beam renderer, overlays, tooltip and shaders at init, and erases
 * force-despawned entities from the client level on request. eraseDespawned looks the entity up by
 * id and marks it removed through VocaloidForceDespawn. It then passes the level's entity storage,
 * ticking list, player collection and part-entity map to VocaloidForceDespawn.purgeTransient.
 * Those containers are read through reflected fields that resolveClientFields resolves once and
 * caches in static state. If that resolution fails, later erases still mark entities removed but
 * skip the purge.
 */
package dev.miku.star.client;

import dev.miku.star.VocaloidForceDespawn;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/** Client-only Forge entrypoint. */
public final class MikuStarModClient {
    private MikuStarModClient() {}

    /**
     * Adds the beam renderer as an event-bus listener, then lets each overlay, the tooltip and the
     * ring shaders register themselves.
     */
    public static void init() {
        MinecraftForge.EVENT_BUS.addListener(MikuBeamRenderer::render);
        TetoVideoOverlay.register();
        ZakoVideoOverlay.register();
        StellarRemoteTooltip.register();
        StellarRingShaders.init();
    }

    /**
     * Client-side erase of a force-despawned entity: marks it removed, then purges it
     * from the client level's entity storage, ticking list, player list and part-entity map.
     * Failures are logged and otherwise ignored.
     */
    @SuppressWarnings("unchecked")
    public static void eraseDespawned(int entityId) {
        try {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) return;
            // An id the client does not know, such as an entity already gone, ends the call
            // without effect.
            Entity entity = level.m_6815_(entityId);
            if (entity == null) return;
            // mark it removed
            VocaloidForceDespawn.forceSetRemoved(entity, Entity.RemovalReason.DISCARDED);
            // purge the level's raw entity indices
            if (!resolveClientFields()) return;
            Object manager = CLIENT_ENTITY_STORAGE.get(level);
            // This cast is not checked, so a value of another type throws and is handled by the
            // catch below.
            EntityTickList ticks = (EntityTickList) CLIENT_TICKING_ENTITIES.get(level);
            // A missing or wrongly typed player or part-entity container is passed on as null
            // instead of failing the cast.
            Collection<Object> players =
                    CLIENT_PLAYERS.get(level) instanceof Collection<?> c ? (Collection<Object>) c : null;
            Map<Object, Object> partEntities =
                    CLIENT_PART_ENTITIES.get(level) instanceof Map<?, ?> m ? (Map<Object, Object>) m : null;
            VocaloidForceDespawn.purgeTransient(level, entity, manager, ticks, players, partEntities);
        } catch (Throwable t) {
            // Any Throwable, including reflection and cast errors, is caught here so it never
            // propagates to the caller.
            System.out.println("[mikustar] client force erase failed: " + t);
        }
    }

    /**
     * Cached reflective handles into the client level, null until resolveClientFields runs; a null
     * storage field marks resolution as failed.
     */
    private static Field CLIENT_ENTITY_STORAGE;
    private static Field CLIENT_TICKING_ENTITIES;
    private static Field CLIENT_PLAYERS;
    private static Field CLIENT_PART_ENTITIES;
    /**
     * Set before the lookups so resolution is attempted only once, even when it throws.
     */
    private static boolean clientResolved;

    private static boolean resolveClientFields() {
        // Later calls reuse the first outcome, with the storage field serving as the success flag.
        if (clientResolved) return CLIENT_ENTITY_STORAGE != null;
        clientResolved = true;
        try {
            CLIENT_ENTITY_STORAGE = ObfuscationReflectionHelper
                    .findField(ClientLevel.class, "f_171631_");
            CLIENT_TICKING_ENTITIES = ObfuscationReflectionHelper
                    .findField(ClientLevel.class, "f_171630_");
            CLIENT_PLAYERS = ObfuscationReflectionHelper
                    .findField(ClientLevel.class, "f_104566_");
            // The part-entity field is tried on ClientLevel first because it may be declared on
            // either class.
            try {
                CLIENT_PART_ENTITIES = ObfuscationReflectionHelper
                        .findField(ClientLevel.class, "partEntities");
            } catch (Throwable t2) {
                // fall back to the Level superclass
                CLIENT_PART_ENTITIES = ObfuscationReflectionHelper
                        .findField(Level.class, "partEntities");
            }
        } catch (Throwable t) {
            // Only the storage field is reset, and fields found before the failure keep their
            // values, but this null alone makes the method report failure.
            CLIENT_ENTITY_STORAGE = null;
            System.out.println("[mikustar] client force erase unavailable: " + t);
        }
        return CLIENT_ENTITY_STORAGE != null;
    }
}
