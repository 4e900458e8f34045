/*
 * Removes a non-player entity from its level by writing the game's internal state through
 * reflection, on top of the normal removal calls. erase is the entry point. It resolves the
 * reflected members once and marks the entity removed via forceSetRemoved. On a server level it
 * then runs purgeServer, asks MikuNet to despawn the id on clients, and hands the entity to
 * VocalodAnchorPurge. purgeTransient runs a similar scrub against a manager supplied by the
 * caller, using its own separately resolved member set. All reflected members and per-class field
 * caches are static and shared by every call, and a member that is missing only turns off the step
 * that needs it.
 */
package dev.miku.star;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.entity.EntitySection;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.level.entity.TransientEntitySectionManager;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class VocaloidForceDespawn {
    private VocaloidForceDespawn() {
    }

    /**
     * Looks the field up through Forge's reflection helper. Any failure, including a missing
     * field, is logged and returned as null, so the caller can skip the step that needs it.
     */
    @Nullable
    private static Field findField(Class<?> owner, String srg) {
        try {
            return ObfuscationReflectionHelper.findField(owner, srg);
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force-despawn: field " + owner.getSimpleName() + "." + srg + " unavailable (" + t + ")");
            return null;
        }
    }

    /**
     * Same lookup as findField, but for methods. The method is made accessible here so later
     * invoke calls do not need to do it again.
     */
    @Nullable
    private static Method findMethod(Class<?> owner, String srg, Class<?>... params) {
        try {
            Method method = ObfuscationReflectionHelper.findMethod(owner, srg, params);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force-despawn: method " + owner.getSimpleName() + "." + srg + " unavailable (" + t + ")");
            return null;
        }
    }

    
    /**
     * Set before the lookups run, so resolution happens at most once; resolveCommon is synchronized,
     * so a concurrent first caller waits for the lookups. A member that fails to resolve stays null
     * for the rest of the session rather than being retried.
     */
    private static volatile boolean commonResolved;

    /**
     * forceSetRemoved writes this field only while it is null, and isErased treats a non-null
     * value as erased.
     */
    @Nullable private static Field ENTITY_REMOVAL_REASON;
    /**
     * forceSetRemoved passes the removal reason to the object in this field. Both purge paths
     * later overwrite it with EntityInLevelCallback.f_156799_.
     */
    @Nullable private static Field ENTITY_LEVEL_CALLBACK;

    /**
     * Read from the ServerLevel by purgeServer: the tick list, the entity manager, a set scrubbed
     * only for Mob entities, and an Int2ObjectMap keyed by part-entity id.
     */
    @Nullable private static Field SLEVEL_TICKLIST;
    @Nullable private static Field SLEVEL_ENTITYMANAGER;
    @Nullable private static Field SLEVEL_NAVIGATORS;
    @Nullable private static Field SLEVEL_DRAGONPARTS;

    /**
     * Read from the manager: the section storage used to find the entity's section, a lookup
     * scrubbed by id and UUID, and a set scrubbed by UUID.
     */
    @Nullable private static Field PESM_SECTIONSTORAGE;
    @Nullable private static Field PESM_VISIBLESTORAGE;
    @Nullable private static Field PESM_KNOWNUUIDS;

    /**
     * Int2ObjectMap keyed by entity id inside the tick list. scrubFromTickList removes from it
     * directly before calling the list's own method.
     */
    @Nullable private static Field TICKLIST_ACTIVE;
    /**
     * Int2ObjectMap from entity id to a tracked entry. untrackFromChunkMap removes the entry and
     * notifies its watchers.
     */
    @Nullable private static Field CHUNKMAP_ENTITYMAP;
    /**
     * The container inside an EntitySection that scrubAllBuckets walks.
     */
    @Nullable private static Field SECTION_STORAGE;

    /**
     * Takes a long section key. When it is null, getSection falls back to reading a map field of
     * the storage.
     */
    @Nullable private static Method STORAGE_GETSECTION;
    @Nullable private static Method PESM_REMOVESECTION;

    /**
     * Holds two fields per lookup class, with null for one that was not found. Missing fields are
     * therefore not looked up again.
     */
    private static final Map<Class<?>, Field[]> LOOKUP_FIELDS = new ConcurrentHashMap<>();
    /**
     * Every accessible non-static Map or Collection field per concrete container class, filled the
     * first time a class is seen.
     */
    private static final Map<Class<?>, List<Field>> BUCKET_FIELDS = new ConcurrentHashMap<>();

    private static synchronized void resolveCommon() {
        if (commonResolved) {
            return;
        }
        commonResolved = true;
        ENTITY_REMOVAL_REASON = findField(Entity.class, "f_146795_");
        ENTITY_LEVEL_CALLBACK = findField(Entity.class, "f_146801_");
        SLEVEL_TICKLIST = findField(ServerLevel.class, "f_143243_");
        SLEVEL_ENTITYMANAGER = findField(ServerLevel.class, "f_143244_");
        SLEVEL_NAVIGATORS = findField(ServerLevel.class, "f_143246_");
        SLEVEL_DRAGONPARTS = findField(ServerLevel.class, "f_143247_");
        PESM_SECTIONSTORAGE = findField(PersistentEntitySectionManager.class, "f_157495_");
        PESM_VISIBLESTORAGE = findField(PersistentEntitySectionManager.class, "f_157494_");
        PESM_KNOWNUUIDS = findField(PersistentEntitySectionManager.class, "f_157491_");
        TICKLIST_ACTIVE = findField(EntityTickList.class, "f_156903_");
        CHUNKMAP_ENTITYMAP = findField(ChunkMap.class, "f_140150_");
        SECTION_STORAGE = findField(EntitySection.class, "f_156827_");
        STORAGE_GETSECTION = findMethod(EntitySectionStorage.class, "m_156895_", long.class);
        PESM_REMOVESECTION = findMethod(PersistentEntitySectionManager.class, "m_157509_", long.class, EntitySection.class);
        // Only these three members trigger degraded mode, because erase returns without doing
        // anything when any of them is null. The others each disable just one step.
        if (ENTITY_REMOVAL_REASON == null || ENTITY_LEVEL_CALLBACK == null || SLEVEL_ENTITYMANAGER == null) {
            VocaloidStarsMod.LOG("force-despawn degraded: critical members missing, polite paths only");
        } else {
            VocaloidStarsMod.LOG("force-despawn armed (manager-level erasure available)");
        }
    }

    
    /**
     * Same once-only flag as commonResolved, kept separate so the transient members are looked up
     * only when purgeTransient is first used.
     */
    private static volatile boolean transientResolved;

    @Nullable private static Field TESM_SECTIONSTORAGE;
    @Nullable private static Field TESM_ENTITYSTORAGE;
    @Nullable private static Method TESM_REMOVESECTION;

    private static synchronized void resolveTransient() {
        if (transientResolved) {
            return;
        }
        transientResolved = true;
        Class<?> tesm = TransientEntitySectionManager.class;
        TESM_SECTIONSTORAGE = findField(tesm, "f_157638_");
        TESM_ENTITYSTORAGE = findField(tesm, "f_157637_");
        TESM_REMOVESECTION = findMethod(tesm, "m_157648_", long.class, EntitySection.class);
    }

    
    /**
     * Writes the reason only when none is set yet, so an earlier reason is never overwritten. It
     * then calls m_8127_ on the entity when reason.m_146965_() is true, and on each passenger,
     * before giving the reason to the entity's in-level callback. Reflection errors propagate to
     * the caller.
     */
    public static void forceSetRemoved(Entity entity, Entity.RemovalReason reason) throws Throwable {
        resolveCommon();
        if (ENTITY_REMOVAL_REASON != null && ENTITY_REMOVAL_REASON.get(entity) == null) {
            ENTITY_REMOVAL_REASON.set(entity, reason);
        }
        if (reason.m_146965_()) {
            entity.m_8127_();
        }
        // Iterating a copy keeps the loop valid even if m_8127_ changes the passenger collection
        // it came from.
        for (Entity passenger : snapshot(entity.m_20197_())) {
            passenger.m_8127_();
        }
        if (ENTITY_LEVEL_CALLBACK != null) {
            Object callback = ENTITY_LEVEL_CALLBACK.get(entity);
            if (callback instanceof EntityInLevelCallback inLevel) {
                inLevel.m_142472_(reason);
            }
        }
    }

    /**
     * Returns true only when the reason field resolved and holds a non-null value. A null entity,
     * a missing field or any reflection error gives false.
     */
    public static boolean isErased(@Nullable Entity entity) {
        if (entity == null) {
            return false;
        }
        try {
            resolveCommon();
            return ENTITY_REMOVAL_REASON != null && ENTITY_REMOVAL_REASON.get(entity) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    
    /**
     * Players are never touched. When a critical member is missing the method returns before
     * changing anything.
     */
    public static void erase(@Nullable Entity entity) {
        if (entity == null || entity instanceof Player) {
            return;
        }
        resolveCommon();
        if (ENTITY_REMOVAL_REASON == null || ENTITY_LEVEL_CALLBACK == null || SLEVEL_ENTITYMANAGER == null) {
            return;
        }
        try {
            // A failed field pass is logged and the purge still runs, so a partly marked entity is
            // still taken out of the server structures.
            forceSetRemoved(entity, Entity.RemovalReason.KILLED);
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase field pass failed: " + t);
        }
        // Only a ServerLevel gets the structural purge, the client despawn and the anchor purge.
        // On any other level only the field pass and invalidateCaps run.
        if (entity.m_9236_() instanceof ServerLevel level) {
            purgeServer(level, entity);
            try {
                MikuNet.despawnFromClients(entity.m_19879_());
            } catch (Throwable t) {
                VocaloidStarsMod.LOG("force erase client sync failed: " + t);
            }
            // Logging isErased right after the purge shows whether the reason field actually took
            // a value.
            VocaloidStarsMod.LOG("force erase applied to " + entity.m_6095_() + " id=" + entity.m_19879_() + " erased=" + isErased(entity));
            VocalodAnchorPurge.purge(List.of(entity));
        }
        try {
            // Cap invalidation runs last, whatever the level type, and its errors are ignored.
            entity.invalidateCaps();
        } catch (Throwable ignored) {
        }
    }

    
    /**
     * Scrubs the entity out of a TransientEntitySectionManager passed in as manager. The tick
     * list, player collection and part map are optional and supplied by the caller, since none is
     * looked up here. It does not call resolveCommon, so ENTITY_LEVEL_CALLBACK, STORAGE_GETSECTION
     * and SECTION_STORAGE are set only if resolveCommon has already run. One try wraps every step,
     * so the first failure skips all later steps and is logged once.
     */
    public static void purgeTransient(Level level, Entity entity, Object manager, @Nullable EntityTickList ticks, @Nullable Collection<?> clientPlayers, @Nullable Map<?, ?> partEntities) {
        try {
            resolveTransient();
            // The section key is computed once from the entity's block position and reused for
            // both the lookup and the final section removal.
            long sectionKey = SectionPos.m_123199_(entity.m_20183_()).m_123252_();
            Object storage = TESM_SECTIONSTORAGE == null ? null : TESM_SECTIONSTORAGE.get(manager);
            Object section = getSection(storage, sectionKey);
            if (section != null) {
                removeFromSection(entity, section);
            }
            scrubFromTickList(ticks, entity);
            entity.m_19877_();
            if (clientPlayers != null) {
                clientPlayers.remove(entity);
            }
            if (entity.isMultipartEntity() && partEntities != null) {
                for (PartEntity<?> part : entity.getParts()) {
                    partEntities.remove(part.m_19879_());
                }
            }
            entity.onRemovedFromWorld();
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, level));
            if (TESM_ENTITYSTORAGE != null) {
                scrubFromLookup(TESM_ENTITYSTORAGE.get(manager), entity);
            }
            if (ENTITY_LEVEL_CALLBACK != null) {
                // From here on, reads of the entity's callback field get f_156799_ instead of the
                // callback that pointed at this manager.
                ENTITY_LEVEL_CALLBACK.set(entity, EntityInLevelCallback.f_156799_);
            }
            // Runs last, after the entity has been taken out of the section and every other
            // structure.
            if (section != null && TESM_REMOVESECTION != null) {
                TESM_REMOVESECTION.invoke(manager, sectionKey, section);
            }
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase (client) failed for " + entity + ": " + t);
        }
    }

    /**
     * Each step has its own try, so a failure is logged and the remaining steps still run. The
     * section is found first and handed to PESM_REMOVESECTION last. When their lookups fail,
     * manager and section stay null, which skips every step that needs them.
     */
    private static void purgeServer(ServerLevel level, Entity entity) {
        long sectionKey = SectionPos.m_123199_(entity.m_20183_()).m_123252_();
        Object section = null;
        Object manager = null;
        try {
            if (SLEVEL_ENTITYMANAGER != null) {
                manager = SLEVEL_ENTITYMANAGER.get(level);
            }
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase manager fetch failed: " + t);
        }
        try {
            if (manager != null && PESM_SECTIONSTORAGE != null) {
                section = getSection(PESM_SECTIONSTORAGE.get(manager), sectionKey);
                if (section != null) {
                    removeFromSection(entity, section);
                }
            }
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase section scrub failed: " + t);
        }
        try {
            if (SLEVEL_TICKLIST != null) {
                scrubFromTickList(SLEVEL_TICKLIST.get(level), entity);
            }
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase tick list scrub failed: " + t);
        }
        try {
            // untrackFromChunkMap reads CHUNKMAP_ENTITYMAP without a null check, so any failure
            // inside it is caught here.
            untrackFromChunkMap(level, entity);
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase untrack failed: " + t);
        }
        try {
            // The navigation set is only checked for Mob entities.
            if (entity instanceof Mob && SLEVEL_NAVIGATORS != null) {
                Object navigating = SLEVEL_NAVIGATORS.get(level);
                if (navigating instanceof Set<?> set) {
                    set.remove(entity);
                }
            }
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase navigation scrub failed: " + t);
        }
        try {
            // Part entities are removed by their own ids, not by the parent's id.
            if (entity.isMultipartEntity() && SLEVEL_DRAGONPARTS != null) {
                Object dragonParts = SLEVEL_DRAGONPARTS.get(level);
                if (dragonParts instanceof Int2ObjectMap<?> byId) {
                    for (PartEntity<?> part : entity.getParts()) {
                        byId.remove(part.m_19879_());
                    }
                }
            }
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase part scrub failed: " + t);
        }
        try {
            // Runs after the structural scrubs, so Forge listeners get EntityLeaveLevelEvent once
            // the entity is already gone from the level's maps.
            entity.onRemovedFromWorld();
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, level));
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase world-leave failed: " + t);
        }
        try {
            // The lookup is scrubbed by both id and UUID, and the known-UUID set by UUID only.
            if (manager != null && PESM_VISIBLESTORAGE != null) {
                scrubFromLookup(PESM_VISIBLESTORAGE.get(manager), entity);
            }
            if (manager != null && PESM_KNOWNUUIDS != null) {
                Object knownUuids = PESM_KNOWNUUIDS.get(manager);
                if (knownUuids instanceof Set<?> set) {
                    set.remove(entity.m_20148_());
                }
            }
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase lookup scrub failed: " + t);
        }
        try {
            // Scoreboard errors are ignored silently; unlike the other steps, nothing is logged.
            Scoreboard scoreboard = level.m_6188_();
            scoreboard.m_83420_(entity);
        } catch (Throwable ignored) {
        }
        try {
            if (ENTITY_LEVEL_CALLBACK != null) {
                ENTITY_LEVEL_CALLBACK.set(entity, EntityInLevelCallback.f_156799_);
            }
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase callback reset failed: " + t);
        }
        try {
            // Needs both the manager and the section that were found at the start.
            if (section != null && manager != null && PESM_REMOVESECTION != null) {
                PESM_REMOVESECTION.invoke(manager, sectionKey, section);
            }
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase section cleanup failed: " + t);
        }
    }

    /**
     * Uses the reflected getter when it exists. Otherwise it looks up the map field on the
     * storage's class on every call, since this path is not cached, and reads it with the boxed
     * long key. Returns null for a null storage or a missing field.
     */
    @Nullable
    private static Object getSection(@Nullable Object storage, long sectionKey) throws Throwable {
        if (storage == null) {
            return null;
        }
        if (STORAGE_GETSECTION != null) {
            return STORAGE_GETSECTION.invoke(storage, sectionKey);
        }
        Field sections = findField(storage.getClass(), "f_156852_");
        return sections == null ? null : ((Map) sections.get(storage)).get(sectionKey);
    }

    /**
     * Errors are logged, not thrown, so the calling purge moves on to its next step.
     */
    private static void removeFromSection(Entity entity, Object section) {
        try {
            if (SECTION_STORAGE == null) {
                return;
            }
            Object multiMap = SECTION_STORAGE.get(section);
            if (multiMap == null) {
                return;
            }
            scrubAllBuckets(multiMap, entity);
        } catch (Throwable t) {
            VocaloidStarsMod.LOG("force erase section bucket scrub failed: " + t);
        }
    }

    /**
     * For a map field, it scrubs each value that is a Collection, then the key set, which drops
     * any entry keyed by the entity. For a collection field, it scrubs the collection itself.
     * Errors on a single field are ignored, so the remaining fields are still tried.
     */
    private static void scrubAllBuckets(Object container, Entity entity) {
        Class<?> concrete = container.getClass();
        // Cache every non-static Map/Collection field of the container's class hierarchy
        List<Field> fields = BUCKET_FIELDS.computeIfAbsent(concrete, c -> {
            List<Field> found = new ArrayList<>();
            // The walk stops at Object, so only the container's own classes are searched.
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    if (!Map.class.isAssignableFrom(field.getType()) && !Collection.class.isAssignableFrom(field.getType())) {
                        continue;
                    }
                    try {
                        // A field that refuses setAccessible is left out of the cached list, so it
                        // is never tried again for that class.
                        field.setAccessible(true);
                        found.add(field);
                    } catch (Throwable ignored) {
                    }
                }
            }
            return found;
        });
        for (Field f : fields) {
            try {
                Object contents = f.get(container);
                if (contents instanceof Map<?, ?> map) {
                    for (Object value : map.values()) {
                        if (value instanceof Collection<?> bucket) {
                            removeFromCollection(bucket, entity);
                        }
                    }
                    removeFromCollection(map.keySet(), entity);
                } else if (contents instanceof Collection<?> col) {
                    removeFromCollection(col, entity);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Null or empty collections return at once. Non-ArrayList collections get a single remove
     * call, which matches by equals and removes one element. If the ArrayList path throws, it
     * falls through to that call.
     */
    private static void removeFromCollection(Collection<?> col, Object element) {
        if (col == null || col.isEmpty()) {
            return;
        }
        try {
            // ArrayLists are scrubbed by identity, removing every occurrence
            if (col instanceof List<?> list && ArrayList.class.isAssignableFrom(col.getClass())) {
                // Walking from the end keeps the indices of unvisited elements stable. For
                // example, a size-3 list holding the entity at indices 0 and 2 has index 2 removed
                // first, then index 0.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i) == element) {
                        list.subList(i, i + 1).clear();
                    }
                }
                return;
            }
        } catch (Throwable ignored) {
        }
        try {
            col.remove(element);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing unless the argument is an EntityTickList. The active map is cleared by id
     * first, then the list's own m_156912_ is called, and errors from that call are ignored.
     */
    private static void scrubFromTickList(@Nullable Object tickList, Entity entity) throws Throwable {
        if (tickList instanceof EntityTickList ticks) {
            if (TICKLIST_ACTIVE != null) {
                Object active = TICKLIST_ACTIVE.get(ticks);
                if (active instanceof Int2ObjectMap<?> byId) {
                    byId.remove(entity.m_19879_());
                }
            }
            try {
                ticks.m_156912_(entity);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Removes the entity by int id from the first field's Int2ObjectMap and by UUID from the
     * second field's Map. A field that is null or holds another type is skipped.
     */
    private static void scrubFromLookup(@Nullable Object lookup, Entity entity) throws Throwable {
        if (lookup == null) {
            return;
        }
        Field[] fields = LOOKUP_FIELDS.get(lookup.getClass());
        if (fields == null) {
            // Missing fields are cached as null, so the lookup is not repeated for this class.
            Field byId = findField(lookup.getClass(), "f_156807_");
            Field byUuid = findField(lookup.getClass(), "f_156808_");
            fields = new Field[] {byId, byUuid};
            LOOKUP_FIELDS.put(lookup.getClass(), fields);
        }
        if (fields.length != 2) {
            return;
        }
        if (fields[0] != null) {
            Object byId = fields[0].get(lookup);
            if (byId instanceof Int2ObjectMap<?> map) {
                map.remove(entity.m_19879_());
            }
        }
        if (fields[1] != null) {
            Object byUuid = fields[1].get(lookup);
            if (byUuid instanceof Map<?, ?> map) {
                map.remove(entity.m_20148_());
            }
        }
    }

    /**
     * Copies into a new list so callers can iterate while the source collection changes.
     */
    private static <T> List<T> snapshot(Iterable<? extends T> iterable) {
        List<T> copy = new ArrayList<>();
        for (T value : iterable) {
            copy.add(value);
        }
        return copy;
    }

    /**
     * Removes the chunk map entry for the entity id and returns when there was none. Otherwise it
     * reads the entry's f_140475_ watcher set. For each ServerPlayerConnection in that set, it
     * calls entity.m_6452_ with the player and sends that player a ClientboundRemoveEntitiesPacket
     * carrying the single entity id.
     */
    private static void untrackFromChunkMap(ServerLevel level, Entity entity) throws Throwable {
        ServerChunkCache chunkCache = level.m_7726_();
        Object entityMap = CHUNKMAP_ENTITYMAP.get(chunkCache.f_8325_);
        if (entityMap instanceof Int2ObjectMap<?> byId) {
            Object tracked = byId.remove(entity.m_19879_());
            if (tracked == null) {
                return;
            }
            Field seenByField = findField(tracked.getClass(), "f_140475_");
            if (seenByField == null) {
                return;
            }
            Object seenBy = seenByField.get(tracked);
            if (seenBy instanceof Iterable<?> watchers) {
                // Watchers are copied so the loop does not depend on the set staying unchanged
                // while players are notified.
                for (Object watcher : snapshot(watchers)) {
                    if (watcher instanceof ServerPlayerConnection connection) {
                        ServerPlayer player = connection.m_142253_();
                        try {
                            // A failure in m_6452_ is ignored, so the remove packet is still sent
                            // to that player.
                            entity.m_6452_(player);
                        } catch (Throwable ignored) {
                        }
                        player.f_8906_.m_9829_(new ClientboundRemoveEntitiesPacket(new int[] {entity.m_19879_()}));
                    }
                }
            }
        }
    }
}
