/*
 * Plays a timed client-side show for one star-skill firing, driven by two clocks: the film time
 * from d when a cutscene runs, or the effect age otherwise. The constructor derives the radius,
 * owner flag, speed and hole geometry from the payload once. The per-tick method fires one-shot
 * sounds, video and reveal events from latch flags. The pass and screen methods read the same
 * clocks each frame to build uniforms and overlays. The revealed flag, once set, turns off every
 * film-only branch.
 */
package dev.miku.star.client;

import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.d;
import cyou.rimuru.shootingstardemo.mc1201.client.fx.a;
import cyou.rimuru.shootingstardemo.mc1201.client.fx.o;
import cyou.rimuru.shootingstardemo.mc1201.client.fx.r;
import cyou.rimuru.shootingstardemo.mc1201.client.fx.s;
import cyou.rimuru.shootingstardemo.mc1201.client.fx.y;
import cyou.rimuru.shootingstardemo.mc1201.client.render.f;
import cyou.rimuru.shootingstardemo.mc1201.client.render.j;
import cyou.rimuru.shootingstardemo.mc1201.net.e;

import dev.miku.star.VocaloidSounds;
import dev.miku.star.VocaloidStarsMod;
import dev.miku.star.ZakoBeats;
import dev.miku.star.ZakoHole;
import dev.miku.star.ZakoStarSkill;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Client effect of the Zako star skill: a filmed cutscene with its own sounds, an in-world
 *  beam pass and a space panorama pass that covers the world while the film plays. */
public final class ZakoFx extends o {

    // film ticks -------------------------------------------------------------
    public static final int EVAC = 31;
    public static final int VIDEO_END = 300;
    public static final int FLIGHT = 313;
    /**
     * The ring starts growing here and is full 34 ticks later, at 358.
     */
    public static final int CALL = 324;
    public static final int CLIMB = 359;
    /**
     * Fish progress and the falling shake both measure from here over ZakoBeats.FALL_TICKS.
     */
    public static final int FISH_START = 360;
    public static final int WHISTLE = 712;
    /**
     * Starts the world quake bursts, both screen flashes and the wake overlay.
     */
    public static final int IMPACT = 762;
    public static final int REVEAL = 853;
    /**
     * The ring and the collapse uniform shrink over 150 ticks from here, reaching their ends at
     * 964.
     */
    public static final int COLLAPSE = 814;
    /**
     * Returned by d(); the tick method also forces the reveal once age passes it.
     */
    public static final int END = 988;

    /**
     * Sets the hole scale, the quake reach R + 400 and the value of a(). The ring uses it capped
     * at 48.
     */
    public final float R;
    /**
     * False when there is no local player. Only the owner gets the video, the whistle and the
     * reveal cutscene.
     */
    public final boolean mine;
    public final float speed;

    /**
     * Holds every sound started by filmSound so it can be stopped in one sweep.
     */
    private final List<SoundInstance> filmSounds = new ArrayList<>();
    /**
     * Latches: a film moment spans 6 ticks, so each event must mark itself done to fire once.
     */
    private boolean videoStarted;
    private boolean ascentPlayed, whistlePlayed, smashPlayed;
    /**
     * Once true, both the pass and screen methods treat the film as over.
     */
    private boolean revealed;

    /**
     * Computed once from R; the passes read these cached values every frame.
     */
    private final double holeScale;
    private final double holeBase;      // ZakoHole.baseFor(holeScale) - cached for the passes
    private final double holeShoulder;
    private final double pedestal;
    /**
     * Only the first three entries are read, into P6.
     */
    private final double[] holePhases;

    /**
     * The dive lasts 30 ticks, 792 to 822. In that span the panorama clock runs back and cover
     * falls away.
     */
    public static final int DIVE_END = 822;
    public static final int DIVE_START = 792;

    ZakoFx(e payload) {
        super(payload);
        R = ZakoStarSkill.INSTANCE.j().a(payload.n());
        Minecraft mc = Minecraft.m_91087_();
        this.mine = mc.f_91074_ != null && mc.f_91074_.m_19879_() == payload.c();
        // the local speed wins once it has been moved off 1.0, the payload's speed otherwise
        this.speed = Math.abs(v - 1.0F) > 0.01F ? v : payload.o();
        // Order matters: holeScale needs R, and base, shoulder and pedestal need holeScale.
        this.holeScale = ZakoHole.scaleFor(R);
        this.holeBase = ZakoHole.baseFor(holeScale);
        this.holeShoulder = ZakoHole.shoulderFor(holeScale);
        this.pedestal = ZakoHole.pedestalFor(holeScale);
        this.holePhases = ZakoHole.phases(p);
    }

    /** Starts the effect: registers it, then plays the cutscene for the firing player or the
     *  skill feedback for everyone else. */
    public static void start(e payload) {
        ZakoFx fx = new ZakoFx(payload);
        y.a("star_", fx.v);
        cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(fx);
        // If d.a(mine, t) holds, the cutscene plays at this effect's speed. Otherwise only
        // non-owners get the skill feedback, so an owner failing the check gets neither.
        if (d.a(fx.mine, fx.t))
            d.a(ZakoCutscenes.zakoStar(fx.e(), fx).a(fx.speed));
        else if (!fx.mine)
            a.a(ZakoStarSkill.INSTANCE, false, fx.l());
    }

    /** The active Zako effect, or null. */
    public static ZakoFx latest() {
        // Null both when nothing is registered and when the registered effect is another type.
        return cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(ZakoStarSkill.INSTANCE) instanceof ZakoFx z ? z : null;
    }

    @Override
    protected int d() { return END; }

    @Override
    public double a() {
        // For example, R = 100 gives max(700, 1200) = 1200, and R = 1000 gives 1600.
        return Math.max(this.R + 600.0, 1200.0);
    }

    /** Film time of the latest effect, or NaN when there is none. */
    static float videoTicks(float partial) {
        ZakoFx fx = latest();
        return fx == null ? Float.NaN : fx.filmTime(partial);
    }

    boolean inFilm() {
        // Film mode starts when d.a(e()) passes 0.5.
        return d.a(e()) > 0.5F;
    }

    float filmTime(float partial) {
        return d.a(e(), partial);
    }

    private SoundInstance filmSound(SoundEvent event, float volume) {
        // Non-positional through Attenuation.NONE at the origin. The volume is capped at 1, so 0.8
        // passes through unchanged. The sound is recorded before it plays.
        SoundInstance si = new s(
                speed, event.m_11660_(), SoundSource.PLAYERS, Math.min(1F, volume), 1F,
                SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE,
                0.0, 0.0, 0.0, true);
        this.filmSounds.add(si);
        Minecraft.m_91087_().m_91106_().m_120367_(si);
        return si;
    }

    private void stopFilmSounds() {
        for (SoundInstance si : this.filmSounds)
            Minecraft.m_91087_().m_91106_().m_120399_(si);
        // Clearing makes a second call a no-op, so the reveal and h() may both call it.
        this.filmSounds.clear();
    }

    // -- CLIENT SYSTEMS ------------------------------------------------------

    @Override
    protected void a(Minecraft mc, ClientLevel level, int age) {
        boolean film = inFilm();
        // On the first tick only, each value of r.ab is passed to render.a::a.
        if (age == 0) r.ab.values().forEach(cyou.rimuru.shootingstardemo.mc1201.client.render.a::a);
        float ct = filmTime(1);
        // A NaN film time switches every moment check below to exact age matching.
        boolean cinematicClock = !Float.isNaN(ct);
        // sounds follow the film clock while it runs, the effect age otherwise
        if (film && !ascentPlayed && atFilmMoment(ct, cinematicClock, age, 44)) {
            ascentPlayed = true; filmSound(VocaloidSounds.ZAKO_ASCENT, 1);
        }
        // Moment 0 on the film clock means ct in [0, 6).
        if (!videoStarted && mine && d.b()
                && atFilmMoment(ct, cinematicClock, age, 0)) {
            videoStarted = true;
            ZakoVideoScreen.beginFilm();
        }
        if (!whistlePlayed && atFilmMoment(ct, cinematicClock, age, WHISTLE)) {
            // The latch is set even for non-owners, so the check stops repeating.
            whistlePlayed = true;
            if (mine) filmSound(VocaloidSounds.ZAKO_WHISTLE, 0.8F);
        }
        // One strong burst at age 762. Then weaker ones every 5 ticks at 765, 770 … 850, which is
        // 18 bursts. These always follow the effect age, never the film clock.
        if (age == IMPACT)
            cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(p, 1.6F, R + 400.0);
        if (age > IMPACT && age < REVEAL && age % 5 == 0)
            cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(p, 0.25F, R + 400.0);
        // the reveal ends the film, at its moment or once the effect has run out
        if (!revealed && (atFilmMoment(ct, cinematicClock, age, REVEAL) || age > END)) {
            // The reveal closes the video and stops film sounds for everyone; only an owner with
            // d.b() gets the reveal cutscene.
            revealed = true;
            ZakoVideoScreen.closeIfOpen();
            stopFilmSounds();
            if (mine && d.b())
                d.a(ZakoCutscenes.reveal(e(), this).a(speed));
        }
    }

    /** On the film clock a moment covers a 6-tick window; on the effect clock it is one exact age. */
    private boolean atFilmMoment(float ct, boolean cinematicClock, int age, int moment) {
        // For example, with moment 712: ct 715.3 counts, ct 718 does not. On the age clock, only
        // age 712 counts.
        return cinematicClock
                ? ct >= moment && ct < moment + 6.0F
                : age == moment;
    }

    @Override
    protected void h() {
        // Also stops the video screen and its track, which the reveal alone leaves running.
        stopFilmSounds();
        ZakoVideoScreen.shutdown();
        ZakoVideoScreen.stopTrack();
    }

    @Override
    public void a(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame, List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> out) {
        // Only throws outside the pass consumers land here. The consumers carry their own guard,
        // and this key shares the log-once set with the pass names.
        try {
            collectPasses(frame, out);
        } catch (RuntimeException e) {
            if (REPORTED.add("collect")) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                VocaloidStarsMod.LOG("zako pass assembly threw:\n" + trace);
            }
        }
    }

    /** The body of the pass collection, guarded above. */
    private void collectPasses(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame, List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> out) {
        float ct = filmTime(frame.b());
        float weight = d.a(e());
        // Film passes need a film clock, weight above 0.001 and no reveal yet.
        boolean film = !Float.isNaN(ct) && weight > 0.001F && !revealed;
        float cover = film ? cover(ct) * weight : 0;
        // The world pass is skipped only when weighted cover reaches 0.999, since the panorama
        // then hides the world completely.
        if (cover < 0.999F) worldPass(frame, out, c(frame));
        if (film && cover > 0.001F) {
            // Copied into a local so the consumer uses the value read at collection time.
            float seed = r_2;
            out.add(new cyou.rimuru.shootingstardemo.mc1201.client.render.e("zako_space",
                    guard("zako_space", ct, u -> {
                r.ab.forEach(u::a);
                u.a("FishTex", FishTexture.id());
                // Film ticks to seconds at 20 ticks per second.
                u.b("TrackT", ct / 20F);
                spaceUniforms(u, spaceClock(ct), cover, seed, ct);
            })));
        }
    }

    /** The in-world beam pass, drawn between ticks 6 and 984. */
    private void worldPass(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame, List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> out, float tick) {
        // No beam outside ticks 6 to 984.
        if (tick < 6 || tick > 984) return;
        ClientLevel level = frame.a().f_91073_;
        Vec3 targetRel = frame.a(p);
        // the world floor, relative to the camera
        double camY = frame.c().f_82480_;
        // Falls back to -64 when there is no level, the same fallback the bowl depth uses.
        float floorY = (float) ((level == null ? -64 : level.m_141937_()) - camY);
        float lifetime = tick / 20F;
        // Negative before impact; for example, tick 742 gives -1.0.
        float strike = (tick - IMPACT) / 20F;
        float seedHue = r_2;
        float ring = (float) ringRadius(tick, R);
        float rings = a(tick, 6.0F, 30.0F, 976.0F, 986.0F);
        float thread = 0.0F;
        float pulses = (float) pulsePhase(tick);
        // 0 before 360, rising linearly to 1 after FALL_TICKS more ticks.
        float fish = Mth.m_14036_((tick - FISH_START) / ZakoBeats.FALL_TICKS, 0.0F, 1.0F);
        float vortex = 0.0F;
        float collapse = Mth.m_14036_((tick - COLLAPSE) / 150.0F, 0.0F, 1.0F);
        // The rise term equals (tick − 914) / 12, so heat eases in from 914 to 926. After that it
        // decays with exp(−(tick − 926) / 420), about 0.37 at tick 1346.
        float heat = tick < 914.0F ? 0.0F
                : smooth((tick - 926.0F + 12.0F) / 12.0F) * (float) Math.exp(-Math.max(0.0F, tick - 926.0F) / 420.0F);
        float slash = 0.0F;
        float reticle = a(tick, 6.0F, 21.0F, 689.0F, 712.0F);
        float manga = 0.0F;
        float abyss = 0.0F;
        out.add(new cyou.rimuru.shootingstardemo.mc1201.client.render.e("zako_beam", guard("zako_beam", tick, u -> {
            u.a("Target", targetRel);
            u.a("P0", ring, lifetime, seedHue, rings);
            u.a("P1", thread, pulses, fish, vortex);
            u.a("P2", strike, collapse, heat, R);
            u.a("P3", slash, reticle, floorY, (float) targetRel.f_82480_);
            u.a("P4", manga, abyss, 0.0F, 0.0F);
            // The bowl depth is measured from the block below the target's floored Y down to the
            // world floor.
            u.a("P5", (float) holeBase, (float) holeShoulder,
                    (float) ZakoHole.bowlDepthFor(holeScale, Math.floor(p.f_82480_) - 1.0,
                            level == null ? -64.0 : level.m_141937_()),
                    (float) ZakoHole.fishLengthFor(holeBase));
            u.a("P6", (float) holePhases[0], (float) holePhases[1], (float) holePhases[2], 0.0F);
            u.a("FishTex", FishTexture.id());
        })));
    }

    /** Ring grows in after the call, holds, then shrinks away from the collapse on. */
    private static double ringRadius(double t, double radius) {
        // For example, radius 100 gives ring 48. At t = 341, k = 0.5 and the smoothstep gives 24.
        // At t = 889, 48 · 0.5^1.6 ≈ 15.8.
        double ring = Math.min(radius, 48.0);
        if (t < CALL) return 0.0;
        if (t < COLLAPSE) {
            double k = Mth.m_14008_((t - CALL) / 34.0, 0.0, 1.0);
            return ring * k * k * (3.0 - 2.0 * k);
        }
        double k = Mth.m_14008_((t - COLLAPSE) / 150.0, 0.0, 1.0);
        return ring * Math.pow(1.0 - k, 1.6);
    }

    /** Accelerating pulse phase, frozen after 660 ticks past tick 40. */
    private static double pulsePhase(double t) {
        if (t < 40.0) return 0.0;
        double span = 14.4;
        // Seconds since tick 40, capped at 33 s, so the phase stops changing from tick 700.
        double s = Math.min(t - 40.0, 660.0) / 20.0;
        double k = s / span;
        // The integral of a rate of 0.55 + 3.2k², so the pulses speed up. At s = 14.4 the phase is
        // 7.92 + 15.36 = 23.28.
        return 0.55 * s + 3.2 * span * k * k * k / 3.0;
    }

    // -- SPACE PANORAMA -------------------------------------------------------

    /** How much the space panorama covers the world at film time ct. */
    private static float cover(float ct) {
        // Before the dive, cover goes from 0 at clock 58 to 1 at 72 (0.5 at ct 65). During the
        // dive the span is 9, so cover holds 1 until the clock falls to 67 and reaches 0 at 58,
        // which is DIVE_END.
        float span = ct < DIVE_START ? 14.0F : 9.0F;
        return Mth.m_14036_((spaceClock(ct) - 58.0F) / span, 0.0F, 1.0F);
    }

    /** The panorama's own clock: real time up to 100, a slow drift until the dive, then it runs back. */
    private static float spaceClock(float ct) {
        // Continuous at both joins: 100 at ct 100, and 106 at ct 792 from both sides.
        if (ct <= 100.0F) return ct;
        if (ct < DIVE_START) return 100.0F + 6.0F * smooth((ct - 100.0F) / 692.0F);
        return 106.0F - 48.0F * smooth((ct - DIVE_START) / 30.0F);
    }

    private static float earthLock(float ct) {
        return a(ct, 96.0F, 124.0F, 810.0F, 824.0F);
    }

    private void spaceUniforms(j u, float tp, float cover, float seed, float ct) {
        // collected in insertion order so the camera can be turned before upload
        Map<String, float[]> got = new LinkedHashMap<>();
        // r.a writes each uniform into the map through got::put.
        r.a(tp, cover, seed, got::put);
        float lock = earthLock(ct);
        // The camera entries are rewritten only when the lock is above 0.001, before any upload.
        if (lock > 0.001F) lockOnEarth(got, lock);
        got.forEach(sink(u));
    }

    /**
     * Reads only the first three components.
     */
    private static Vec3 vec3(float[] v) {
        return new Vec3(v[0], v[1], v[2]);
    }

    private static float[] arr(Vec3 v) {
        return new float[]{ (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_ };
    }

    /** Turns the panorama camera toward the earth by `lock` and rebuilds an orthonormal basis. */
    private static void lockOnEarth(Map<String, float[]> got, float lock) {
        float[] fwd = got.get("CamFwd");
        float[] up = got.get("CamUp");
        float[] earth = got.get("EarthRel");
        // With any of the three entries absent or shorter than 3, the camera stays as r.a produced
        // it.
        if (fwd != null && up != null && earth != null && fwd.length >= 3 && up.length >= 3 && earth.length >= 3) {
            Vec3 toEarth = vec3(earth);
            // A zero-length earth vector cannot be normalized, so the camera is left alone.
            if (toEarth.m_82556_() < 1e-12) return;
            toEarth = toEarth.m_82541_();
            // Smoothstep of lock; for example, 0.5 stays 0.5 and 0.25 becomes 0.15625.
            float k = lock * lock * (3.0F - 2.0F * lock);
            Vec3 f0 = vec3(fwd);
            Vec3 nf = f0.m_82490_(1.0F - k).m_82549_(toEarth.m_82490_(k));
            // Forward and earth pointing opposite ways can cancel out; the fallback then looks
            // straight at the earth.
            nf = nf.m_82556_() < 1e-06 ? toEarth : nf.m_82541_();
            Vec3 up0 = vec3(up);
            // Removes up's component along the new forward, so the two are perpendicular.
            Vec3 nu = up0.m_82546_(nf.m_82490_(up0.m_82526_(nf)));
            if (nu.m_82556_() < 1e-06) {
                // If up was parallel to forward, world Y is used, or world X when forward is near
                // vertical.
                nu = Math.abs(nf.f_82480_) < 0.9 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
                nu = nu.m_82546_(nf.m_82490_(nu.m_82526_(nf)));
            }
            nu = nu.m_82541_();
            // Right is forward × up; swapping the operands would mirror the basis.
            Vec3 nr = nf.m_82537_(nu);
            got.put("CamFwd", arr(nf));
            got.put("CamUp", arr(nu));
            got.put("CamRight", arr(nr));
        }
    }

    // -- PASS GUARDS ---------------------------------------------------------

    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();
    private static final Set<String> ANNOUNCED = ConcurrentHashMap.newKeySet();
    /**
     * Passed to screen.a as the impact flash colour.
     */
    private static final int IMPACT_FLASH = 14680052;

    /** Wraps a pass body so a throw is logged once per pass instead of breaking the frame. */
    private static Consumer<j> guard(String pass, float tick, Consumer<j> body) {
        // Announces when a pass is first queued, not when it first runs.
        if (ANNOUNCED.add(pass))
            VocaloidStarsMod.LOG("zako pass '" + pass + "' queued for the first time at film tick " + tick);
        return u -> {
            // Catching LinkageError too keeps a failing consumer from breaking the frame's other
            // passes.
            try { body.accept(u); }
            catch (RuntimeException | LinkageError e) {
                if (REPORTED.add(pass)) {
                    StringWriter trace = new StringWriter();
                    e.printStackTrace(new PrintWriter(trace));
                    VocaloidStarsMod.LOG("zako pass '" + pass + "' consumer threw at film tick "
                            + tick + " - drawing it anyway instead of dropping the frame's effects chain:\n"
                            + trace);
                }
            }
        };
    }

    /** Uploads a uniform by its component count. */
    private static BiConsumer<String, float[]> sink(j u) {
        return (name, v) -> {
            // One to four components use the matching setter; any other length, including 0, goes
            // to the array setter.
            switch (v.length) {
                case 1: u.b(name, v[0]); break;
                case 2: u.a(name, v[0], v[1]); break;
                case 3: u.a(name, v[0], v[1], v[2]); break;
                case 4: u.a(name, v[0], v[1], v[2], v[3]); break;
                default: u.a(name, v); break;
            }
        };
    }

    // -- SCREEN --------------------------------------------------------------

    @Override
    public void a(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame, f screen) {
        float t = c(frame);
        float ct = filmTime(frame.b());
        float weight = d.a(e());
        boolean film = !Float.isNaN(ct) && weight > 0.001F && !revealed;
        if (film) filmScreen(screen, ct, weight);
        // The check uses unweighted cover. filmScreen and worldScreen both run while film is on
        // and cover is at most 0.5.
        boolean synthetic = film && cover(ct) > 0.5F;
        if (!synthetic) worldScreen(screen, t);
    }

    private void filmScreen(f screen, float ct, float weight) {
        float cover = cover(ct) * weight;
        // max keeps any larger value already set on the screen.
        screen.x = Math.max(screen.x, cover);
        float flat = 0.0F;
        if (cover > 0.001F) {
            boolean fishUp = ct >= FISH_START && ct < DIVE_START;
            screen.m = Math.max(screen.m, (fishUp ? 0.28F : 0.5F) * (1.0F - flat * 0.85F));
        }
        // The fall shake grows with fall³ and fades over 10 ticks after impact. The dive shake
        // follows sin(dive·π) and peaks at 0.08 around ct 807.
        if (ct >= FISH_START && ct < DIVE_END && cover > 0.001F) {
            float fall = Mth.m_14036_((ct - FISH_START) / ZakoBeats.FALL_TICKS, 0.0F, 1.0F);
            float after = 1.0F - Mth.m_14036_((ct - IMPACT) / 10.0F, 0.0F, 1.0F);
            screen.shake = Math.max(screen.shake, 0.04F * fall * fall * fall * after);
            float dive = smooth((ct - DIVE_START) / 30.0F);
            screen.shake = Math.max(screen.shake, 0.08F * Mth.m_14031_(dive * 3.1415927F));
        }
        if (cover > 0.5F && ct >= IMPACT && ct < 772.0F) {
            // For example, ct 767 gives s = 0.5 and alpha 0.85 · 0.25 = 0.2125.
            float s = Mth.m_14036_(1.0F - (ct - IMPACT) / 10.0F, 0.0F, 1.0F);
            screen.a(IMPACT_FLASH, 0.85F * s * s);
            screen.m = Math.max(screen.m, 0.8F * s);
        }
    }

    private void worldScreen(f screen, float t) {
        if (t >= IMPACT && t < 782.0F) {
            float since = (t - IMPACT) / 20.0F;
            // Strength reaches 0 after 0.4 s, which is 8 ticks. So the flash ends at 770 although
            // the window runs to 782.
            float strength = Mth.m_14036_(1.0F - since / 0.4F, 0.0F, 1.0F);
            if (strength > 0.0F) {
                screen.a(ZakoStarSkill.FISH_TEAL, 0.95F * strength);
                screen.m = Math.max(screen.m, 0.55F * strength);
            }
        }
        float wake = a(t, IMPACT, 772.0F, 976.0F, 986.0F);
        if (wake > 0.0F) {
            // Swings between 0.15 and 0.55 before it is scaled by wake.
            float pulse = 0.35F + 0.2F * Mth.m_14031_(t * 0.22F);
            screen.m = Math.max(screen.m, pulse * wake);
            screen.i = 0.16F;
            screen.j = 0.62F;
            screen.k = 0.55F;
            screen.l = Math.max(screen.l, 0.35F * wake);
            screen.b = Math.max(screen.b, 0.14F * wake);
        }
    }

    private static float smooth(float x) {
        // Clamps to [0, 1] first, so any input maps into [0, 1]: 0.5 stays 0.5, and anything past
        // 1 gives 1.
        x = Mth.m_14036_(x, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }
}
