package dev.miku.star;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Universal Erasure: erases living entities inside a sphere for a while after a strike.
 * <p>
 * Marked entities are driven to death through the normal damage and death calls. A non-player that
 * will not die is removed, and as a last resort force-despawned through {@link VocaloidForceDespawn#erase}.
 * Players are only killed, never removed, and are left to the normal death and respawn flow.
 */
public final class VocaloidUniversalErasure {

    /** How long an erasure zone lives (ticks). */
    public static final int WATCH = 600;

    /** Attempts to lethally zero one entity against its per-instance hooks before giving up. */
    private static final int BLOWS = 16;
    /** Overkill damage per hit in {@link #softKill}. */
    private static final float DAMAGE = 1.0e30f;
    /** Ticks a stubborn entity is given to die on its own before it is force-despawned. */
    private static final int GRACE = 30;
    /** Ticks between area re-sweeps: entities spawn and walk into a zone, so it is not one-shot. */
    private static final int SWEEP_EVERY = 5;

    /**
     * All live zones, shared across every level. tick drops ended zones through its iterator.
     * strike must not be called while tick is iterating this list, or that iteration fails.
     */
    private static final List<Zone> ZONES = new ArrayList<>();

    private VocaloidUniversalErasure() {}

    /**
     * Strikes a lethal erasure zone at a point for {@link #WATCH} ticks. Everything already present
     * within {@code radius} is marked; sweeps continue for the duration.
     */
    public static Zone strike(ServerLevel level, Vec3 center, double radius, @Nullable ServerPlayer controller) {
        // Float.MAX_VALUE is a marker that selects the lethal path in sweep. It is not a damage
        // amount.
        return strike(level, center, radius, controller, Float.MAX_VALUE);
    }

    /**
     * Like {@link #strike(ServerLevel, Vec3, double, ServerPlayer)}, but unless {@code damage} is
     * {@code Float.MAX_VALUE} each sweep deals one hit of {@code damage} instead of the lethal kill,
     * with no removal fallback.
     */
    public static Zone strike(ServerLevel level, Vec3 center, double radius,
                              @Nullable ServerPlayer controller, float damage) {
        Zone zone = new Zone(level, center, radius, controller, damage);
        ZONES.add(zone);
        lastZoneKills = 0;
        // The first sweep runs now rather than on the next tick, so the log line below can report
        // what was marked at the moment of the strike.
        zone.sweep();
        VocaloidStarsMod.LOG("erasure strike: " + zone.marked() + " entities marked, kills so far "
                + zone.kills() + (damage == Float.MAX_VALUE ? ", damage infinity" : ", damage " + damage));
        return zone;
    }

    public static void tick(MinecraftServer server) {
        if (ZONES.isEmpty()) return;
        Iterator<Zone> it = ZONES.iterator();
        while (it.hasNext()) {
            Zone zone = it.next();
            // The counter is decremented after the comparison. A zone starting at 600 is checked
            // on 600 tick calls and removed on the 601st, when it reads 0.
            if (zone.left-- <= 0) {
                it.remove();
                VocaloidStarsMod.LOG("erasure zone ended: " + zone.kills() + " kills, " + zone.marked()
                        + " marked entities left");
                continue;
            }
            // Sweeps run when left is 595, 590 and so on down to 0. That gives 120 sweeps over the
            // zone's life, plus the one in strike.
            if (zone.left % SWEEP_EVERY == 0) zone.sweep();
        }
    }

    /** Kill count of the most recently swept zone. */
    private static int lastZoneKills;
    /** Number of entities the most recently swept zone is still tracking. */
    private static int lastZoneMarked;

    /**
     * Both values come from whichever zone swept most recently. With several zones live, that need
     * not be the newest one.
     */
    public static int lastZoneKills() { return lastZoneKills; }
    public static int lastZoneMarked() { return lastZoneMarked; }

    /**
     * Valid erasure targets: not already cleared, no spectators, not the controller or anyone sharing its
     * vehicle, and no creative or spectator players.
     */
    static boolean markable(LivingEntity e, @Nullable ServerPlayer controller) {
        if (e.m_213877_() && !e.m_6084_()) return false;         // already cleared
        if (e.m_5833_()) return false;                           // spectators
        if (controller != null && (e == controller || e.m_20365_(controller))) return false;
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        return true;
    }

    /**
     * Hits an entity with overkill damage up to {@link #BLOWS} times, zeroing its health and calling its
     * death directly whenever a hit leaves it alive. A non-player that still lives is then removed.
     */
    static void softKill(ServerLevel level, LivingEntity victim, @Nullable ServerPlayer controller) {
        // The controller is credited only when it passes the same check the Zone constructor
        // applies. Otherwise the source is built with null.
        DamageSource source = VocaloidDamageTypes.source(level,
                controller != null && !controller.m_213877_() ? controller : null);
        // At most 16 rounds. The loop stops as soon as the victim fails the check in the loop
        // condition.
        for (int i = 0; i < BLOWS && victim.m_6084_(); i++) {
            victim.f_19802_ = 0; // reset the invulnerability window so every hit lands in full
            victim.m_6469_(source, DAMAGE);
            if (victim.m_6084_()) {
                // A hit that left the victim standing is followed by zero health and a direct
                // death call, so per-instance damage hooks cannot hold it up.
                victim.m_21153_(0);
                victim.m_6667_(source);
            }
        }
        // Players are left to the normal death flow; anything else still alive is removed.
        if (victim.m_6084_() && !(victim instanceof Player)) {
            victim.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    /**
     * One hit of {@code damage} with the invulnerability window reset; no kill or removal fallback.
     */
    static void hit(ServerLevel level, LivingEntity victim, @Nullable ServerPlayer controller, float damage) {
        DamageSource source = VocaloidDamageTypes.source(level,
                controller != null && !controller.m_213877_() ? controller : null);
        victim.f_19802_ = 0; // reset the invulnerability window so consecutive hits land in full
        victim.m_6469_(source, damage);
    }

    /**
     * Hard removal of a non-player entity that is not yet removed or erased: clears its boss bars, removes
     * it, and force-despawns it if it is still present.
     */
    static void hardKill(Entity victim) {
        // This early return lets sweep call hardKill on the same entity in consecutive sweeps
        // without repeating work.
        if (victim.m_213877_() || VocaloidForceDespawn.isErased(victim)) return;
        // Drop any boss bar the entity holds before it goes.
        clearBossEvents(victim);
        // Players are never removed; their death goes through softKill.
        if (victim instanceof Player) return;
        // Each step is wrapped so that an override that throws cannot stop the next fallback from
        // running.
        try {
            victim.m_142687_(Entity.RemovalReason.KILLED);
        } catch (Throwable ignored) {
        }
        // The check after each step means force-despawn runs only when both removal calls left the
        // entity present.
        if (victim.m_213877_()) return;
        // Fallback: mark it removed directly.
        try {
            victim.m_142467_(Entity.RemovalReason.KILLED);
        } catch (Throwable ignored) {
        }
        if (victim.m_213877_()) return;
        // Still present: force-despawn it.
        VocaloidForceDespawn.erase(victim);
    }

    /**
     * Clears boss bars held in the entity's own non-static {@link ServerBossEvent} fields (its classes up
     * to, not including, {@link LivingEntity}) by removing all players from them, via reflection.
     */
    static void clearBossEvents(Entity entity) {
        try {
            // The scan stops at LivingEntity, Entity or Object. Only fields declared by subclasses
            // below those are looked at.
            for (Class<?> cls = entity.getClass(); cls != null
                    && cls != Object.class && cls != Entity.class && cls != LivingEntity.class;
                 cls = cls.getSuperclass()) {
                for (Field field : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    if (!ServerBossEvent.class.isAssignableFrom(field.getType())) continue;
                    // This is needed for private fields. Any exception aborts the whole scan,
                    // including fields not yet visited.
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    // The instanceof test also filters out fields that hold null.
                    if (value instanceof ServerBossEvent bar) bar.m_7706_();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * One entity tracked by a zone; counted as a kill at most once, no matter how it leaves.
     */
    private static final class Marked {
        final LivingEntity entity;
        int dyingSince;
        /**
         * Guards account so that an entity seen leaving in more than one way adds to kills only
         * once.
         */
        boolean counted;

        Marked(LivingEntity entity) {
            this.entity = entity;
        }
    }

    /** One live erasure area, swept every {@link #SWEEP_EVERY} ticks until {@link #WATCH} runs out. */
    public static final class Zone {
        public final ServerLevel level;
        public final Vec3 center;
        public final double radius;

        @Nullable
        private final ServerPlayer controller;
        private final float damage; // Float.MAX_VALUE = lethal kill; else one hit of this damage per sweep
        private final Map<UUID, Marked> marked = new HashMap<>();
        private final AABB box;
        private final double radiusSq;
        private int left = WATCH;
        private int kills;

        private Zone(ServerLevel level, Vec3 center, double radius, @Nullable ServerPlayer controller, float damage) {
            this.level = level;
            this.center = center;
            this.radius = radius;
            // The controller is resolved once here. If it is removed later, it still exempts
            // itself from marking, but softKill stops crediting it.
            this.controller = controller != null && !controller.m_213877_() ? controller : null;
            this.damage = damage;
            // Whatever this box admits, candidates outside the sphere are dropped by the distance
            // check in sweep.
            this.box = AABB.m_165882_(center,
                    radius * 2, radius * 2 + 128, radius * 2);
            this.radiusSq = radius * radius;
        }

        /** Marked entities that have since died or left the world. */
        public int kills() {
            return kills;
        }

        /** Entities the zone is still tracking. */
        public int marked() {
            return marked.size();
        }

        void sweep() {
            for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                    t -> markable(t, controller))) {
                if (e.m_20182_().m_82557_(center) <= radiusSq) {
                    // Entries are keyed by UUID with putIfAbsent. Re-sweeps therefore never reset
                    // a tracked entity's dyingSince or counted flag.
                    marked.putIfAbsent(e.m_20148_(), new Marked(e));
                }
            }
            Iterator<Marked> it = marked.values().iterator();
            while (it.hasNext()) {
                Marked m = it.next();
                LivingEntity e = m.entity;
                if (e.m_213877_() || VocaloidForceDespawn.isErased(e)) {
                    // Removed or erased: count it and stop tracking.
                    account(m);
                    it.remove();
                    continue;
                }
                // This is an exact comparison. Only Float.MAX_VALUE takes the lethal path; every
                // other value, including positive infinity, gets single hits.
                if (damage != Float.MAX_VALUE) {
                    // Finite damage: one hit per sweep, no removal fallback; count it once it is dead or dying.
                    if (e.m_6084_()) hit(level, e, controller, damage);
                    if (!e.m_6084_() || e.m_21224_()) {
                        account(m);
                        it.remove();
                    }
                    continue;
                }
                if (e instanceof Player p) {
                    // Players are never removed: dead ones are counted, living ones are soft-killed again.
                    if (!p.m_6084_()) {
                        account(m);
                        it.remove();
                    } else {
                        softKill(level, e, controller);
                    }
                } else if (e.m_6084_()) {
                    softKill(level, e, controller);
                    // The entity is removed right after softKill if it survived; one that died is
                    // left to its death and the grace period below.
                    if (e.m_6084_()) hardKill(e);
                } else if (++m.dyingSince > GRACE) {
                    hardKill(e);
                }
            }
            // Written on every sweep, so the last zone to sweep decides these values.
            lastZoneKills = kills;
            lastZoneMarked = marked.size();
        }

        private void account(Marked m) {
            if (!m.counted) {
                m.counted = true;
                kills++;
            }
        }
    }
}
