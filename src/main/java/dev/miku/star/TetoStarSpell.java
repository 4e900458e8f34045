/*
 * Runs a timed spell that lands stars at hole positions around the point held in e and carves a
 * hole at each, keeping chunks loaded with TICKET tickets while it works. Each call to a(int)
 * fires the one-off cues at fixed ticks: evacuation at EVAC, the tear sound at 308 and the
 * aftermath sound at END. It then lands every hole whose land tick has come and calls j() on each
 * carving until its i() is true. The wide ticket taken in the constructor is dropped when every
 * hole has landed and all carvings report i(), or in g(), whichever comes first. The spared block
 * found at EVAC is passed to every carving created after it.
 */
package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.f;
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

public final class TetoStarSpell extends a
{
    public static final double DEFAULT_RADIUS = 512.0;

    /**
     * Tick marks on the spell timeline, compared with the spell tick through mark(); EVAC and END
     * drive the evacuation and the aftermath sound in a(int).
     */
    public static final int EVAC = 31;
    public static final int VIDEO_END = 300;
    public static final int FLIGHT = 313;
    public static final int CALL = 324;
    public static final int CLIMB = 359;
    public static final int RIFT_A = 495;
    public static final int RIFT_B = 554;
    public static final int SWALLOW = 571;
    public static final int IMPACT = 588;
    public static final int REVEAL = 781;
    public static final int COLLAPSE = 788;
    public static final int END = 952;

    /**
     * One ticket type serves both the wide ticket around the target and the radius-0 per-chunk
     * tickets the carvings request; tickets are ordered by the long that the comparator reads from
     * each ChunkPos.
     */
    private static final TicketType<ChunkPos> TICKET = TicketType.m_9462_(
        "mikustar:teto_star", Comparator.comparingLong(ChunkPos::m_45588_));

    // Film ticks map one to one onto spell ticks.
    private int mark(int filmTick)
    {
        return filmTick;
    }

    public final double radius;
    public final float speed;
    public final float damage;

    /**
     * Chunk radius of the wide ticket, kept so releaseTicket can pass the same arguments that were
     * used to add it.
     */
    private final int ticketRadius;
    private final ChunkPos ticketAt;
    // Block under the caster that the carvings leave standing when evacuation failed.
    private BlockPos spared;
    /**
     * True until releaseTicket runs, so the wide ticket is removed at most once even if both
     * a(int) and g() reach it.
     */
    private boolean ticketHeld = true;

    /**
     * One slot per hole, filled by landStar in index order; a slot stays null until its hole
     * lands.
     */
    private final cyou.rimuru.shootingstardemo.mc1201.star.a[] carvings =
        new cyou.rimuru.shootingstardemo.mc1201.star.a[TetoHoles.COUNT];
    /**
     * Latches true for a hole on the first tick its carving's i() is true.
     */
    private final boolean[] cored = new boolean[TetoHoles.COUNT];
    /**
     * Index of the next hole to land; it only grows, and stops at TetoHoles.COUNT.
     */
    private int nextHole;

    public TetoStarSpell(ServerPlayer caster, Vec3 target, long seed, f tuning)
    {
        super(TetoStarSkill.INSTANCE, caster, caster.m_20182_(), target,
            seed, false, tuning);
        // Floored at 16, so a zero or negative tuning value still gives a 16-block radius.
        this.radius = Math.max(16.0, tuning.b());
        this.speed = MikuTuning.speed(tuning);
        this.damage = MikuTuning.damage(tuning);
        // Chunks needed to cover the radius plus a 16-block margin, rounded up and capped at 32.
        // For example, radius 100 gives ceil(116 / 16) = 8, and radius 512 gives ceil(528 / 16) =
        // 33, which is capped to 32.
        this.ticketRadius = Math.min((int) Math.ceil((radius + 16.0) / 16.0), 32);
        this.ticketAt = new ChunkPos(BlockPos.m_274446_(target));
        // Keep the impact area loaded while the holes are carved.
        b_2.m_7726_().m_8387_(TICKET, ticketAt, ticketRadius, ticketAt);
        // Logs only when the tuning differs from the defaults of speed 1 and unlimited damage;
        // Float.MAX_VALUE is printed as infinity.
        if (speed != 1.0F || damage != Float.MAX_VALUE)
        {
            VocaloidStarsMod.LOG("cast tuning: power " + radius + ", damage "
                + (damage == Float.MAX_VALUE ? "infinity" : damage)
                + ", speed " + speed);
        }
    }

    @Override
    public double f()
    {
        // Always 512 beyond the ring radius, for example 528 at the minimum radius of 16.
        return radius + 512.0;
    }

    @Override
    protected void a(int t)
    {
        if (j != null && t % 10 == 0) d.a(j);

        // Runs once, at tick EVAC. The block it returns becomes the spared block for every hole
        // that lands afterwards; holes that landed earlier were given null.
        if (t == mark(EVAC) && j != null)
        {
            spared = evacCaster(b(END));
        }

        if (t == mark(308))
        {
            b_2.m_6263_(null, e.f_82479_, e.f_82480_, e.f_82481_,
                VocaloidSounds.TETO_TEAR, SoundSource.PLAYERS, 2.0F, 1.0F);
        }

        // A while loop rather than an if lands every hole that is due, so several can land in one
        // tick and none is missed if t passes a land tick. Holes land strictly in index order: a
        // later hole with an earlier landTick still waits for the ones before it.
        while (nextHole < TetoHoles.COUNT && t >= mark(TetoHoles.landTick(nextHole)))
        {
            landStar(nextHole++);
        }
        for (int i = 0; i < carvings.length; i++)
        {
            cyou.rimuru.shootingstardemo.mc1201.star.a carving = carvings[i];
            if (carving == null) continue;
            if (!carving.i())
            {
                carving.j();
            }
            // i() is checked again after j(), so cored is set on the same tick the carving
            // finishes.
            if (carving.i() && !cored[i])
            {
                cored[i] = true;
            }
        }

        if (t == mark(END) && j != null)
        {
            aftermath();
        }
        // The nextHole check is needed because allCarved skips null slots, so it would be true
        // before any hole had landed.
        if (ticketHeld && nextHole >= TetoHoles.COUNT && allCarved())
        {
            releaseTicket();
        }
    }

    private Vec3 holeCentre(int i)
    {
        // Keeps the y of e and shifts x and z by the TetoHoles offsets for hole i at this radius.
        return new Vec3(e.f_82479_ + TetoHoles.offsetX(i, radius), e.f_82480_,
            e.f_82481_ + TetoHoles.offsetZ(i, radius));
    }

    private boolean allCarved()
    {
        for (cyou.rimuru.shootingstardemo.mc1201.star.a carving : carvings)
        {
            if (carving != null && !carving.i()) return false;
        }
        return true;
    }

    private void landStar(int i)
    {
        Vec3 centre = holeCentre(i);
        double holeRadius = TetoHoles.holeRadius(radius);

        // Each carving gets the spared block, which may be null, and a callback pair. a(pos) calls
        // m_8387_ and b(pos) calls the matching m_8438_, each with TICKET, that chunk and radius
        // 0: the same pair of calls the wide ticket uses.
        carvings[i] = new cyou.rimuru.shootingstardemo.mc1201.star.a(b_2, centre, holeRadius, spared)
            .a()
            .a(new cyou.rimuru.shootingstardemo.mc1201.star.a.h()
            {
                @Override
                public void a(ChunkPos pos)
                {
                    TetoStarSpell.this.b_2.m_7726_().m_8387_(TICKET, pos, 0, pos);
                }
                @Override
                public void b(ChunkPos pos)
                {
                    TetoStarSpell.this.b_2.m_7726_().m_8438_(TICKET, pos, 0, pos);
                }
            });

        // Strikes once per hole, at landing, with j as the source and the tuned damage.
        VocaloidUniversalErasure.strike(b_2, centre, holeRadius, j, damage);

        // The first hole's landing sound is louder, 4.0 against 2.5 for the others.
        b_2.m_6263_(null, centre.f_82479_, centre.f_82480_, centre.f_82481_,
            VocaloidSounds.TETO_LAND, SoundSource.PLAYERS, i == 0 ? 4.0F : 2.5F, 1.0F);
    }

    /**
     * Returns null when neither m_7500_ nor m_5833_ holds for j, when j is outside the zone, or
     * when b.a gives a point, in which case the effects play between the old position and that
     * point. Only when b.a returns null is a block returned, and later carvings spare that block.
     */
    private BlockPos evacCaster(int ticks)
    {
        double zone = radius + 3.0;
        if (!j.m_7500_() && !j.m_5833_()) return null;
        // Distance is horizontal only, using x and z. A caster exactly radius + 3 away counts as
        // outside; with radius 16 the zone is 19 and the second bound passed to b.a is 44.
        if (Math.hypot(j.m_20185_() - e.f_82479_,
            j.m_20189_() - e.f_82481_) >= zone) return null;

        Vec3 from = j.m_20182_();
        Vec3 to = b.a(j, e, zone, zone + 25.0, ticks);
        if (to != null)
        {
            evacFx(from, to);
            return null;
        }
        // The block at the caster's x and z, one below its y.
        return BlockPos.m_274561_(j.m_20185_(),
            j.m_20186_() - 1.0, j.m_20189_());
    }

    /**
     * Both d.a calls that take the level are placed at from, one block up, while the sound loop
     * plays at both from and to; the title packets go only to the caster.
     */
    private void evacFx(Vec3 from, Vec3 to)
    {
        DustParticleOptions red = d.a(TetoStarSkill.TETO_RED, 0.8F);
        DustParticleOptions white = d.a(15728639, 0.6F);
        d.a(b_2, red, from.f_82479_,
            from.f_82480_ + 1.0, from.f_82481_, 60, 0.3, 0.8, 0.3, 0.02);
        d.a(b_2, white, from.f_82479_,
            from.f_82480_ + 1.0, from.f_82481_, 20, 0.2, 0.8, 0.2, 0.01);
        for (Vec3 at : new Vec3[] {from, to})
        {
            b_2.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                VocaloidSounds.TETO_EVAC, SoundSource.PLAYERS, 1.2F, 1.0F);
        }

        ServerPlayer player = j;
        // The animation is sent before the texts: 2 ticks fade in, 30 ticks stay, 12 ticks fade
        // out.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(2, 30, 12));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
            Component.m_237113_("EVAC // CLEAR OF THE RIFT")
                .m_130938_(style -> style.m_178520_(TetoStarSkill.TETO_RED))));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
    }

    private void aftermath()
    {
        ServerPlayer player = j;
        // Skips the sound when the caster is gone or fails either the m_213877_ or the m_6084_
        // check.
        if (player == null || player.m_213877_() || !player.m_6084_()) return;
        b_2.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            VocaloidSounds.TETO_AFTER, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private void releaseTicket()
    {
        if (!ticketHeld) return;
        ticketHeld = false;
        b_2.m_7726_().m_8438_(TICKET, ticketAt, ticketRadius, ticketAt);
    }

    @Override
    protected void g()
    {
        // Passes every slot to the static star.a.a, including null slots for holes that never
        // landed, and then drops the wide ticket if it is still held.
        for (cyou.rimuru.shootingstardemo.mc1201.star.a carving : carvings)
        {
            cyou.rimuru.shootingstardemo.mc1201.star.a.a(carving);
        }
        releaseTicket();
    }
}
