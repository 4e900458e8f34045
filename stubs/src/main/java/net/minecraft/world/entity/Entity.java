// Stand-in for Minecraft's Entity: position, identity, riding, and removal through the level callback.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    /** removalReason */
    private RemovalReason f_146795_;
    /** levelCallback */
    private EntityInLevelCallback f_146801_ = EntityInLevelCallback.f_156799_;
    /** invulnerableTime */
    public int f_19802_;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    /**
     * Seeded from the id, so each run repeats the same numbers; the game's entity random is
     * unseeded.
     */
    private final RandomSource random = RandomSource.create(id * 31L);

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** A client copy of a server entity carries the server's id and UUID. */
    public void copyIdentity(Entity from) {
        id = from.id;
        uuid = from.uuid;
        position = from.position;
    }

    public void setLevelCallback(EntityInLevelCallback callback) {
        f_146801_ = callback;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        // Calls onMove on every call, even when the position is unchanged; the game calls it only
        // when the position changes, and it also moves the bounding box, which this stub lacks.
        f_146801_.m_142044_();
    }

    public void tick() {
        if (f_19802_ > 0) {
            f_19802_--;
        }
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** position */
    public Vec3 m_20182_() {
        return position;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    /** getX */
    public double m_20185_() {
        return position.f_82479_;
    }

    /** getY */
    public double m_20186_() {
        return position.f_82480_;
    }

    /** getZ */
    public double m_20189_() {
        return position.f_82481_;
    }

    /** getYRot: every entity here looks south and level. */
    public float m_146908_() {
        return 0f;
    }

    /** getXRot */
    public float m_146909_() {
        return 0f;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return f_146795_ != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return f_146795_;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !m_213877_();
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** hurt */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    /** setRemoved */
    public void m_142467_(RemovalReason reason) {
        if (f_146795_ == null) {
            f_146795_ = reason;
        }
        if (reason.m_146965_()) {
            m_8127_();
        }
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.m_8127_();
        }
        f_146801_.m_142472_(reason);
    }

    /** stopRiding */
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /** getPassengers */
    public List<Entity> m_20197_() {
        // Hands out the live mutable list, so callers can change it; the game returns an immutable
        // list.
        return passengers;
    }

    /** unRide: throws off the passengers, then gets off its own vehicle. */
    public void m_19877_() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.m_8127_();
        }
        m_8127_();
    }

    /** isPassengerOfSameVehicle */
    public boolean m_20365_(Entity other) {
        return vehicle != null && vehicle == other.vehicle;
    }

    /** stopSeenByPlayer */
    public void m_6452_(ServerPlayer player) {
    }

    // Forge additions

    public boolean isMultipartEntity() {
        return false;
    }

    @Nullable
    public PartEntity<?>[] getParts() {
        return null;
    }

    public void onRemovedFromWorld() {
    }

    public void invalidateCaps() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " id=" + id + " at " + position + "]";
    }

    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        /** shouldDestroy */
        public boolean m_146965_() {
            return destroy;
        }
    }
}
