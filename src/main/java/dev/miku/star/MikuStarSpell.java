/*
 * Runs the Miku Star strike as a tick-driven timeline on top of a. The constructor derives radius,
 * speed and damage from the tuning and holds a chunk ticket around the target, and a(t) acts on
 * fixed ticks. At EVAC a creative or spectator caster may be moved away. At IMPACT a carving job
 * starts, the strike and MikuPendingCore are triggered, and the carving then advances each tick
 * until it reports done. The target ticket is released after IMPACT once the carving is finished,
 * or in g(), whichever comes first.
 */
package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.f;
import cyou.rimuru.shootingstardemo.mc1201.registry.g;
import cyou.rimuru.shootingstardemo.mc1201.spell.a;
import cyou.rimuru.shootingstardemo.mc1201.spell.b;
import cyou.rimuru.shootingstardemo.mc1201.spell.d;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

public final class MikuStarSpell
        extends a {
    public static final double DEFAULT_RADIUS = 512.0;

    /**
     * Timeline ticks.
     */
    public static final int EVAC = 31;
    public static final int LOCK = 48;
    public static final int SPACE = 60;
    public static final int FIRE = 314;
    public static final int IMPACT = 352;
    public static final int REVEAL = 610;
    public static final int COLLAPSE = 620;
    public static final int END = 740;

    private static final TicketType<ChunkPos> TICKET = TicketType.m_9462_("mikustar:miku_star", Comparator.comparingLong(ChunkPos::m_45588_));
    public final double radius;
    public final float speed;
    public final float damage;
    private final int ticketRadius;
    private final ChunkPos ticketAt;
    private BlockPos spared;
    private boolean ticketHeld = true;
    private cyou.rimuru.shootingstardemo.mc1201.star.a carving;

    public MikuStarSpell(ServerPlayer caster, Vec3 target, long seed, f tuning) {
        super(MikuStarSkill.INSTANCE, caster, caster.m_20182_(), target, seed, false, tuning);
        // The radius never drops below 16 blocks, whatever tuning.b() returns.
        this.radius = Math.max(16.0, tuning.b());
        this.speed = MikuTuning.speed(tuning);
        this.damage = MikuTuning.damage(tuning);
        // Chunk radius covering the strike plus 16 blocks, capped at 32. Radius 100 gives ceil(116
        // / 16) = 8, and the default 512 gives 33, which is capped to 32.
        this.ticketRadius = Math.min((int) Math.ceil((this.radius + 16.0) / 16.0), 32);
        this.ticketAt = new ChunkPos(BlockPos.m_274446_(target));
        // Held from construction; releaseTicket must remove it with the same ticketAt and
        // ticketRadius.
        this.b_2.m_7726_().m_8387_(TICKET, this.ticketAt, this.ticketRadius, this.ticketAt);
        // Logs only for non-default tuning. Damage can still print as infinity here when only the
        // speed was changed.
        if (this.speed != 1.0f || this.damage != Float.MAX_VALUE) {
            VocaloidStarsMod.LOG("cast tuning: power " + this.radius + ", damage " + (this.damage == Float.MAX_VALUE ? "infinity" : this.damage) + ", speed " + this.speed);
        }
    }

    /** Maps a timeline tick to the spell's tick (currently unchanged). */
    private int mark(int rawTicks) {
        return rawTicks;
    }

    public double f() {
        // Radius plus a fixed 512, so 1024 at the default radius.
        return this.radius + 512.0;
    }

    protected void a(int t) {
        if (this.j != null && t % 10 == 0) {
            d.a(this.j);
        }
        if (t == this.mark(EVAC) && this.j != null) {
            // Kept as spared and passed to the carving at IMPACT; it is null unless a move was
            // needed and failed.
            this.spared = this.evacCaster(this.b(END));
        }
        if (t == this.mark(FIRE)) {
            this.b_2.m_6263_(null, this.e.f_82479_, this.e.f_82480_, this.e.f_82481_, g.h, SoundSource.PLAYERS, 2.0f, 1.0f);
        }
        if (t == this.mark(IMPACT)) {
            // The two callbacks add and remove a radius-0 ticket of the same type on whichever
            // chunk the carving names.
            this.carving = new cyou.rimuru.shootingstardemo.mc1201.star.a(this.b_2, this.e, this.radius, this.spared).a().a(new cyou.rimuru.shootingstardemo.mc1201.star.a.h() {

                public void a(ChunkPos chunk) {
                    MikuStarSpell.this.b_2.m_7726_().m_8387_(TICKET, chunk, 0, chunk);
                }

                public void b(ChunkPos chunk) {
                    MikuStarSpell.this.b_2.m_7726_().m_8438_(TICKET, chunk, 0, chunk);
                }
            });
            VocaloidUniversalErasure.strike(this.b_2, this.e, this.radius, this.j, this.damage);
            MikuPendingCore.schedule(this.b_2, this.e);
            this.b_2.m_6263_(null, this.e.f_82479_, this.e.f_82480_, this.e.f_82481_, g.i, SoundSource.PLAYERS, 4.0f, 1.0f);
        }
        // Because this follows the IMPACT block, the carving takes its first step on the same tick
        // it is created.
        if (this.carving != null && !this.carving.i()) {
            this.carving.j();
        }
        if (t == this.mark(END) && this.j != null) {
            this.aftermath();
        }
        // The test is t > IMPACT, so the target ticket is never released on the impact tick
        // itself.
        if (this.ticketHeld && t > this.mark(IMPACT) && (this.carving == null || this.carving.i())) {
            this.releaseTicket();
        }
    }

    /** Moves a creative or spectator caster out of the strike zone; returns the spot to spare if that fails. */
    private BlockPos evacCaster(int flightTicks) {
        // At the default radius 512, only a caster within 515 blocks of e in X and Z is moved;
        // height is ignored.
        double zone = this.radius + 3.0;
        boolean creativeOrSpectator = this.j.m_7500_() || this.j.m_5833_();
        if (!creativeOrSpectator) return null;
        if (Math.hypot(this.j.m_20185_() - this.e.f_82479_, this.j.m_20189_() - this.e.f_82481_) >= zone) return null;
        Vec3 before = this.j.m_20182_();
        Vec3 to = b.a(this.j, this.e, zone, zone + 25.0, flightTicks);
        if (to != null) {
            this.evacFx(before, to);
            return null;
        }
        // Reached only when b.a returned null, in which case the block below the caster's feet is
        // returned instead.
        return BlockPos.m_274561_(this.j.m_20185_(), this.j.m_20186_() - 1.0, this.j.m_20189_());
    }

    private void evacFx(Vec3 from, Vec3 to) {
        DustParticleOptions teal = d.a(MikuStarSkill.TEAL, 0.8f);
        DustParticleOptions white = d.a(15728639, 0.6f);
        d.a(this.b_2, teal, from.f_82479_, from.f_82480_ + 1.0, from.f_82481_, 60, 0.3, 0.8, 0.3, 0.02);
        d.a(this.b_2, white, from.f_82479_, from.f_82480_ + 1.0, from.f_82481_, 20, 0.2, 0.8, 0.2, 0.01);
        for (Vec3 at : new Vec3[]{from, to}) {
            this.b_2.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, g.m, SoundSource.PLAYERS, 1.2f, 1.0f);
        }
        ServerPlayer sp = this.j;
        // The empty title is sent last, after the animation timing (2, 30, 12) and the subtitle
        // that it displays.
        sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(2, 30, 12));
        sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("EVAC // CLEAR OF THE STRIKE ZONE").m_130938_(style -> style.m_178520_(MikuStarSkill.TEAL))));
        sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
    }

    private void aftermath() {
        ServerPlayer sp = this.j;
        if (sp == null || sp.m_213877_() || !sp.m_6084_()) {
            return;
        }
        this.b_2.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), g.l, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    private void releaseTicket() {
        // The flag makes calls from both a(t) and g() remove the ticket only once.
        if (this.ticketHeld) {
            this.ticketHeld = false;
            this.b_2.m_7726_().m_8438_(TICKET, this.ticketAt, this.ticketRadius, this.ticketAt);
        }
    }

    protected void g() {
        // carving is still null here if IMPACT was never reached, and it is passed on as it is.
        cyou.rimuru.shootingstardemo.mc1201.star.a.a(this.carving);
        this.releaseTicket();
    }
}
