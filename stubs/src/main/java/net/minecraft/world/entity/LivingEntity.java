// Stand-in for Minecraft's LivingEntity: health, damage, death, and removal 20 ticks after death.
package net.minecraft.world.entity;

import launcher.HostLog;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;
    private boolean dead;
    private int deathTime;

    protected LivingEntity(EntityType<?> type, Level level, float maxHealth) {
        super(type, level);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() {
        return health;
    }

    /** isAlive */
    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0;
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0;
    }

    /** setHealth */
    public void m_21153_(float value) {
        health = Math.max(0, Math.min(value, maxHealth));
    }

    /** hurt: a hit inside the invulnerability window after another hit is ignored. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A hit during the window is dropped outright; the game still applies whatever part of the
        // damage exceeds the last hit.
        if (m_213877_() || m_21224_() || f_19802_ > 10) {
            return false;
        }
        f_19802_ = 20;
        m_21153_(health - amount);
        HostLog.event("hurt " + this + " by " + source + " for " + amount + ", health " + health);
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** die */
    public void m_6667_(DamageSource source) {
        if (dead || m_213877_()) {
            return;
        }
        dead = true;
        HostLog.event("killed " + this + " by " + source);
    }

    @Override
    public void tick() {
        super.tick();
        if (m_21224_() && !m_9236_().isClientSide() && ++deathTime >= 20 && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }
}
