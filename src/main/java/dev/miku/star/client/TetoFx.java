/*
 * Drives one client-side star effect along a fixed tick timeline, using either the effect tick t
 * or, when d.a(e()) weights the film in, the film clock from filmTime. start builds the effect,
 * registers it, and then either hands it to a cutscene or, for another player's star, passes it to
 * a.a. Each tick, a(mc, level, t) fires one-shot cues: the ascent sound, opening and closing
 * TetoVideoScreen, the impact calls and the reveal. On each frame, collectPasses queues shader
 * passes and the screen overload sets screen values; both read the same tick constants and the R,
 * speed and seed fields. filmSounds is shared by filmSound, stopFilmSounds and h.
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

import dev.miku.star.TetoHoles;
import dev.miku.star.TetoStarSkill;
import dev.miku.star.VocaloidSounds;
import dev.miku.star.VocaloidStarsMod;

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

public final class TetoFx extends o {

    /**
     * Tick marks on the timeline: a(mc, level, t), worldPass and worldScreen compare them with the
     * effect tick t, while the film checks compare them with the film clock ct.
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
     * Read from TetoStarSkill.INSTANCE.j() for the payload's n(). It feeds the distances passed at
     * impact, the return value of a() and the P2 uniform.
     */
    public final float R;
    /**
     * True only when a local player exists and its entity id equals payload.c(). It gates the
     * video screen, the reveal cutscene and the call made at t == 0.
     */
    public final boolean mine;
    public final float speed;

    /**
     * Every sound started by filmSound is kept here, so stopFilmSounds can stop them together at
     * the reveal and in h().
     */
    private final List<SoundInstance> filmSounds = new ArrayList<>();

    /**
     * One-shot latches: each cue sets its flag before acting, so a cue whose window spans several
     * ticks still runs only once per effect.
     */
    private boolean videoStarted;
    private boolean videoClosed;
    private boolean ascentPlayed;
    private boolean riftPlayed;
    private boolean smashPlayed;
    private boolean revealed;

    TetoFx(e payload) {
        super(payload);
        this.R = TetoStarSkill.INSTANCE.j().a(payload.n());
        Minecraft mc = Minecraft.m_91087_();
        this.mine = mc.f_91074_ != null && mc.f_91074_.m_19879_() == payload.c();
        // the base speed wins unless it is still the default of 1
        this.speed = Math.abs(v - 1.0f) > 0.01f ? v : payload.o();
    }

    /**
     * Registration happens before the branch so that latest() can find the effect. When d.a(mine,
     * t) accepts, the star cutscene plays at fx.speed and the a.a call is skipped.
     */
    public static void start(e payload) {
        TetoFx fx = new TetoFx(payload);
        y.a("star_", fx.v);
        cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(fx);
        if (d.a(fx.mine, fx.t)) {
            d.a(TetoCutscenes.tetoStar(fx.e(), fx).a(fx.speed));
            return;
        }
        if (!fx.mine) {
            a.a(TetoStarSkill.INSTANCE, false, fx.l());
        }
    }

    /**
     * Returns null when the registered effect for the skill is not a TetoFx, and videoTicks turns
     * that null into NaN.
     */
    public static TetoFx latest() {
        return cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(TetoStarSkill.INSTANCE) instanceof TetoFx teto ? teto : null;
    }

    @Override protected int d() { return END; }

    /**
     * The value is never below 1200: R = 300 gives 1200, and R = 1000 gives 1600.
     */
    @Override public double a() { return Math.max(R + 600.0, 1200.0); }

    /**
     * NaN signals that no effect is running; TetoVideoOverlay checks for it before drawing.
     */
    static float videoTicks(float partial) {
        TetoFx fx = latest();
        return fx == null ? Float.NaN : fx.filmTime(partial);
    }

    /**
     * Stricter than the 0.001 weight threshold used by the render paths, so the ascent cue needs a
     * weight above 0.5.
     */
    boolean inFilm() {
        return d.a(e()) > 0.5f;
    }

    float filmTime(float partial) {
        return d.a(e(), partial);
    }

    /**
     * Volume is capped at 1, and attenuation NONE keeps the level independent of distance. The
     * instance goes into filmSounds before it plays.
     */
    private SoundInstance filmSound(SoundEvent event, float volume) {
        SoundInstance instance = new s(
            speed, event.m_11660_(), SoundSource.PLAYERS,
            Math.min(1.0f, volume), 1.0f, SoundInstance.m_235150_(),
            false, 0,
            SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
        filmSounds.add(instance);
        Minecraft.m_91087_().m_91106_().m_120367_(instance);
        return instance;
    }

    private void stopFilmSounds() {
        for (SoundInstance instance : filmSounds) {
            Minecraft.m_91087_().m_91106_().m_120399_(instance);
        }
        // Clearing the list keeps later calls from stopping the same instances again.
        filmSounds.clear();
    }

    @Override
    protected void a(Minecraft mc, ClientLevel level, int t) {
        boolean film = inFilm();
        if (t == 0 && mine) {
            r.ab.values().forEach(cyou.rimuru.shootingstardemo.mc1201.client.render.a::a);
        }

        // The clock is sampled once per tick at full partial, so every cue below agrees on where
        // the film is.
        float ct = filmTime(1.0f);
        boolean onFilmClock = !Float.isNaN(ct);

        // On the film clock the ascent fires once ct enters [304, 310). The film check blocks it
        // when the weight is 0.5 or less.
        if (film && !ascentPlayed && atFilmMoment(ct, onFilmClock, t, 304)) {
            ascentPlayed = true;
            filmSound(VocaloidSounds.TETO_ASCENT, 1.0f);
        }
        // The video screen opens only for the owner and only when d.b() holds, at film tick 0 or,
        // off the film clock, at effect tick 0.
        if (!videoStarted && mine && d.b() && atFilmMoment(ct, onFilmClock, t, 0)) {
            videoStarted = true;
            TetoVideoScreen.open();
        }
        // Closing is not limited to the owner, so it runs on any client where the screen might be
        // open.
        if (!videoClosed && atFilmMoment(ct, onFilmClock, t, VIDEO_END)) {
            videoClosed = true;
            TetoVideoScreen.closeIfOpen();
        }
        // A strong call at impact, then a weaker repeat on every tick divisible by 5 before
        // REVEAL: 590, 595 and so on up to 780.
        if (t == IMPACT) cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(p, 1.6f, R + 400.0);
        if (t > IMPACT && t < REVEAL && t % 5 == 0) cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(p, 0.25f, R + 400.0);
        // The t > END check is a fallback so the reveal still runs if the film clock never reaches
        // REVEAL. The cleanup stops the video and the film sounds before the owner's reveal
        // cutscene is queued.
        if (!revealed && (atFilmMoment(ct, onFilmClock, t, REVEAL) || t > END)) {
            revealed = true;
            TetoVideoScreen.closeIfOpen();
            stopFilmSounds();
            if (mine && d.b()) {
                d.a(TetoCutscenes.reveal(e(), this).a(speed));
            }
        }
    }

    // on the film clock a moment spans six ticks, otherwise it is the exact fx tick
    private boolean atFilmMoment(float ct, boolean onFilmClock, int t, int moment) {
        // For VIDEO_END this accepts ct in [300, 306), so readings of 299.8 and then 301.1 still
        // trigger at 301.1.
        return onFilmClock ? ct >= moment && ct < moment + 6 : t == moment;
    }

    @Override
    protected void h() {
        stopFilmSounds();
        TetoVideoScreen.shutdown();
        TetoVideoScreen.stopTrack();
    }

    @Override
    public void a(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame, List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> out) {
        // A failure during assembly is logged once under the key "collect", and the frame keeps
        // whatever passes were already added.
        try {
            collectPasses(frame, out);
        } catch (RuntimeException failure) {
            if (REPORTED.add("collect")) {
                StringWriter trace = new StringWriter();
                failure.printStackTrace(new PrintWriter(trace));
                VocaloidStarsMod.LOG("teto pass assembly threw:\n" + trace);
            }
        }
    }

    private void collectPasses(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame, List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> out) {
        float ct = filmTime(frame.b());
        float weight = d.a(e());
        // The film counts only when the clock is a number and its weight exceeds 0.001. filmCover
        // scales the cover curve by that weight.
        boolean film = !Float.isNaN(ct) && weight > 0.001f;
        float filmCover = film ? cover(ct) * weight : 0.0f;
        boolean filmRift = film && riftScene(ct);

        // The world pass is dropped only once the film covers the view almost fully, above 0.999.
        if (!filmRift && filmCover < 0.999f) {
            worldPass(frame, out, c(frame));
        }
        if (!film) return;
        float tp = tetoPath(ct);
        if (filmRift) {
            // The seed is captured outside the lambda, so the consumer uses the value from when
            // the pass was queued.
            float seed = r_2;
            out.add(new cyou.rimuru.shootingstardemo.mc1201.client.render.e("teto_rift", guard("teto_rift", ct, u -> {
                for (String name : RIFT_TEXTURES) u.a(name, r.ab.get(name));
                r.a(tp, seed, sink(u));
                u.b("TrackT", ct / 20.0f);
            })));
        } else if (filmCover > 0.001f) {
            float seed = r_2;
            // teto_space receives every texture in r.ab, the track time in seconds (ct / 20) and
            // the uniforms from spaceUniforms.
            out.add(new cyou.rimuru.shootingstardemo.mc1201.client.render.e("teto_space", guard("teto_space", ct, u -> {
                r.ab.forEach(u::a);
                u.b("TrackT", ct / 20.0f);
                spaceUniforms(u, spaceClock(ct, tp), filmCover, seed, ct);
            })));
        }
    }

    private static final String[] RIFT_TEXTURES = {"MilkyTop"};

    private void worldPass(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame, List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> out, float t) {
        // There is no beam outside ticks 6 to 948 inclusive.
        if (t < 6 || t > 948) return;

        ClientLevel level = frame.a().f_91073_;
        Vec3 targetRel = frame.a(p);

        // Vertical offset from frame.c()'s y down to the level's lowest y, or down to -64 when
        // there is no level.
        float floorRel = (float) ((level == null ? -64 : level.m_141937_()) - frame.c().f_82480_);
        float seconds = t / 20.0f;
        // Seconds since IMPACT; the value is negative before it.
        float since = (t - IMPACT) / 20f;
        float seed = r_2;
        float ring = (float) ringRadius(t, R);
        float rings = a(t, 6, 30, 938, 948);
        float thread = a(t, CALL, 358, SWALLOW, IMPACT);
        float pulses = (float) pulsePhase(t);
        float incoming = 0f;
        float vortex = 0f;
        // This is 0 until COLLAPSE and reaches 1 150 ticks later: t = 863 gives 0.5.
        float collapse = Mth.m_14036_((t - COLLAPSE) / 150f, 0f, 1f);
        // Rises from 0 at t = 740 to 1 at t = 752, then decays: t = 746 gives 0.5, and t = 900
        // gives about exp(-148/420) ≈ 0.70.
        float heat = t < 740 ? 0f : smooth((t - 752f + 12f) / 12f) * (float) Math.exp(-Math.max(0f, t - 752f) / 420f);
        float slash = a(t, IMPACT, IMPACT + 0.5f, 673, 693);
        float reticle = a(t, 6, 21, 565, IMPACT);
        float manga = a(t, IMPACT, IMPACT + 26, 938, 948);
        float abyss = a(t, SWALLOW, IMPACT, 938, 948);

        // Uniforms travel as four-float groups, P0 to P4. P3's last slot repeats the target's y
        // offset.
        out.add(new cyou.rimuru.shootingstardemo.mc1201.client.render.e("teto_beam", guard("teto_beam", t, u -> {
            u.a("Target", targetRel);
            u.a("P0", ring, seconds, seed, rings);
            u.a("P1", thread, pulses, incoming, vortex);
            u.a("P2", since, collapse, heat, R);
            u.a("P3", slash, reticle, floorRel, (float) targetRel.f_82480_);
            u.a("P4", manga, abyss, 0.0f, 0.0f);
        })));
    }

    /**
     * The radius is capped at 48. It grows by smoothstep over the 34 ticks after CALL and shrinks
     * by (1 - k)^1.6 over the 150 ticks after COLLAPSE. With R = 30, t = 341 gives 15, t = 863
     * gives about 9.9, and from t = 938 on it is 0.
     */
    private static double ringRadius(double t, double radius) {
        double ring = Math.min(radius, 48);
        if (t < CALL) return 0;
        if (t < COLLAPSE) {
            double k = Mth.m_14008_((t - CALL) / 34.0, 0, 1);
            return ring * k * k * (3 - 2 * k);
        }
        double k = Mth.m_14008_((t - COLLAPSE) / 150.0, 0, 1);
        return ring * Math.pow(1 - k, 1.6);
    }

    /**
     * The phase speeds up, since its rate in seconds is 0.55 + 3.2k². From t = 590 the phase holds
     * still. At t = 328, s = 14.4 and k = 1, which gives 7.92 + 15.36 = 23.28.
     */
    private static double pulsePhase(double t) {
        if (t < 40.0) return 0.0;
        double span = 14.4;
        double s = Math.min(t - 40.0, 550) / 20.0;
        double k = s / span;
        return 0.55 * s + 3.2 * span * k * k * k / 3.0;
    }

    private static float cover(float ct) {
        return a(ct, VIDEO_END, VIDEO_END + 5, 938, 948);
    }

    private static boolean riftScene(float ct) {
        return false;
    }

    private static float flat(float ct) {
        return a(ct, 760, 790, 938, 948);
    }

    private static float riftPulse(float ct) {
        return 0.5f + 0.5f * Mth.m_14031_(ct * 0.3f);
    }

    /**
     * Piecewise linear in ct. It is 0 until FLIGHT, rises with slope 1.3051146 to riftEnd ≈ 314.53
     * at RIFT_B, takes a steeper leg to exactly 352 at IMPACT, then uses the first slope again.
     * For example, ct = 571 gives about 333.27.
     */
    private static float tetoPath(float ct) {
        final float slope = 1.3051146f;
        final float riftEnd = 241f * slope;
        if (ct <= RIFT_B) return Math.max(0f, (ct - FLIGHT) * slope);
        if (ct <= IMPACT) return riftEnd + (ct - RIFT_B) * (352f - riftEnd) / (IMPACT - RIFT_B);
        return 352f + (ct - IMPACT) * slope;
    }

    /**
     * Before VIDEO_END the path value passes straight through. After it, the value eases from 96
     * down to 93.5 by ct = 938.
     */
    private static float spaceClock(float ct, float tp) {
        if (ct < VIDEO_END) return tp;
        float k = Mth.m_14036_((ct - VIDEO_END) / 638f, 0f, 1f);
        return 96f - 2.5f * k * k * (3 - 2 * k);
    }

    private static float earthLock(float ct) {
        return a(ct, VIDEO_END - 2, VIDEO_END + 4, 938, 948);
    }

    /**
     * lockOnEarth edits the map before it is forwarded, so its camera vectors replace the values
     * from r.a. Below a lock of 0.001 those values pass through unchanged.
     */
    private void spaceUniforms(j u, float tp, float cover, float seed, float ct) {
        // Insertion order is kept, so uniforms reach the shader in the order r.a produced
        // them.
        Map<String, float[]> got = new LinkedHashMap<>();
        r.a(tp, cover, seed, got::put);

        float lock = earthLock(ct);
        if (lock > 0.001f) lockOnEarth(got, lock);
        got.forEach(sink(u));
    }

    private static Vec3 vec3(float[] v) {
        return new Vec3(v[0], v[1], v[2]);
    }

    private static float[] arr(Vec3 v) {
        return new float[] {(float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_};
    }

    // turns the camera toward Earth and rebuilds an orthonormal camera basis
    private static void lockOnEarth(Map<String, float[]> got, float lock) {
        float[] fwd = got.get("CamFwd");
        float[] up = got.get("CamUp");
        float[] earth = got.get("EarthRel");
        // Missing or too-short entries leave the map untouched.
        if (fwd == null || up == null || earth == null) return;
        if (fwd.length < 3 || up.length < 3 || earth.length < 3) return;

        Vec3 toEarth = vec3(earth);
        // A zero Earth offset has no direction to aim at.
        if (toEarth.m_82556_() < 1.0e-12) return;
        toEarth = toEarth.m_82541_();

        // Smoothstep of lock: a lock of 0.5 gives k = 0.5, an even blend of the old forward and
        // the Earth direction.
        float k = lock * lock * (3 - 2 * lock);
        Vec3 f0 = vec3(fwd);
        Vec3 nf = f0.m_82490_(1.0f - k).m_82549_(toEarth.m_82490_(k));
        // Opposite vectors can cancel in the blend, and then the Earth direction is used as is.
        nf = nf.m_82556_() < 1.0e-6 ? toEarth : nf.m_82541_();

        Vec3 up0 = vec3(up);
        // Removes the part of up that lies along the new forward. If nothing is left, world up is
        // used, or the x axis when forward is within about 26 degrees of vertical.
        Vec3 nu = up0.m_82546_(nf.m_82490_(up0.m_82526_(nf)));
        if (nu.m_82556_() < 1.0e-6) {
            nu = Math.abs(nf.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            nu = nu.m_82546_(nf.m_82490_(nu.m_82526_(nf)));
        }
        nu = nu.m_82541_();
        // Forward and up are unit length and perpendicular, so their cross product is unit length
        // too.
        Vec3 nr = nf.m_82537_(nu);

        got.put("CamFwd", arr(nf));
        got.put("CamUp", arr(nu));
        got.put("CamRight", arr(nr));
    }

    /**
     * Returns the seconds since the latest hit time that has passed, or 99 when none has. The loop
     * stops at the first future hit, so it expects hit times in ascending order.
     */
    private static float sinceHit(float ct) {
        float best = 99f;
        float seconds = ct / 20f;
        for (int i = 0; i < TetoHoles.COUNT; i++) {
            float s = seconds - (float) TetoHoles.hitSeconds(i);
            if (s < 0) break;
            best = s;
        }
        return best;
    }

    /**
     * Concurrent sets keyed by pass name. ANNOUNCED limits the first-queue log to one line per
     * pass, and REPORTED does the same for the failure log; REPORTED also holds "collect".
     */
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();
    private static final Set<String> ANNOUNCED = ConcurrentHashMap.newKeySet();

    /**
     * The announcement is logged when the pass is queued, but failures are caught only when the
     * returned consumer runs. Errors are swallowed there, so the pass stays in the chain.
     */
    private static Consumer<j> guard(String pass, float ct,
        Consumer<j> body) {
        if (ANNOUNCED.add(pass))
            VocaloidStarsMod.LOG("teto pass '" + pass + "' queued for the first time at film tick " + ct);
        return u -> {
            try {
                body.accept(u);
            } catch (RuntimeException | LinkageError failure) {
                if (REPORTED.add(pass)) {
                    StringWriter trace = new StringWriter();
                    failure.printStackTrace(new PrintWriter(trace));
                    VocaloidStarsMod.LOG("teto pass '" + pass + "' consumer threw at film tick " + ct
                        + " - drawing it anyway instead of dropping the frame's effects chain:\n" + trace);
                }
            }
        };
    }

    /**
     * Picks the uniform setter by array length: 1 goes to u.b, 2 to 4 go to the matching u.a
     * overload, and any other length, including 0, goes to the array form.
     */
    private static BiConsumer<String, float[]> sink(j u) {
        return (name, v) -> {
            switch (v.length) {
                case 1 -> u.b(name, v[0]);
                case 2 -> u.a(name, v[0], v[1]);
                case 3 -> u.a(name, v[0], v[1], v[2]);
                case 4 -> u.a(name, v[0], v[1], v[2], v[3]);
                default -> u.a(name, v);
            }
        };
    }

    @Override
    public void a(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame, f screen) {
        float t = c(frame);
        float ct = filmTime(frame.b());
        float weight = d.a(e());
        boolean film = !Float.isNaN(ct) && weight > 0.001f;
        if (film) filmScreen(screen, ct, weight);

        // The world screen values are skipped once the film cover passes 0.5, so the film alone
        // shapes a mostly covered view.
        boolean synthetic = film && (cover(ct) > 0.5f || riftScene(ct));
        if (!synthetic) worldScreen(screen, t);
    }

    private void filmScreen(f screen, float ct, float weight) {
        float cover = cover(ct) * weight;
        boolean rift = riftScene(ct);
        // Values are merged with Math.max, so any stronger value already set on screen is kept.
        screen.x = Math.max(screen.x, rift ? weight : cover);
        float flat = flat(ct);
        if (cover > 0.001f || rift) {
            screen.m = Math.max(screen.m, 0.5f * (1f - flat * 0.85f));
        }
        for (float jump : new float[0]) {
            float k = a(ct, jump - 1, jump, jump + 1, jump + 5);
            screen.b = Math.max(screen.b, k * 0.9f);
            screen.a(TetoStarSkill.TETO_RED, k * 0.18f);
        }
        // Hit kicks apply only from ct = 355 up to 938 while the view is covered. A hit right now
        // gives a kick of 1, and 0.1 s later exp(-0.9) ≈ 0.41. The red term decays faster, at
        // exp(-16 s).
        if (ct >= VIDEO_END + 55 && ct < 938 && (cover > 0.001f || rift)) {
            float since = sinceHit(ct);
            float kick = (float) Math.exp(-since * 9.0f);
            screen.a = Math.max(screen.a, 0.16f * kick);
            screen.b = Math.max(screen.b, 0.55f * kick);
            screen.d = Math.max(screen.d, 0.25f * kick);
            screen.a(TetoStarSkill.TETO_RED, 0.22f * (float) Math.exp(-since * 16.0f));
        }
        if (rift) {
            screen.b = Math.max(screen.b, 0.3f * riftPulse(ct));
            screen.b(TetoStarSkill.TETO_RED, 0.25f);
        }
    }

    private void worldScreen(f screen, float t) {
        // The flash lasts at most 8 ticks of the 20-tick window, because strength reaches 0 at 0.4
        // s: t = 592 gives 0.5.
        if (t >= IMPACT && t < IMPACT + 20) {
            float since = (t - IMPACT) / 20f;
            float strength = Mth.m_14036_(1.0f - since / 0.4f, 0.0f, 1.0f);
            if (strength > 0.0f) {
                screen.a(TetoStarSkill.TETO_RED, 0.95f * strength);
                screen.m = Math.max(screen.m, 0.55f * strength);
            }
        }
        float vortex = a(t, IMPACT, IMPACT + 10, 795, 815);
        if (vortex > 0.0f) {
            float pulse = 0.35f + 0.2f * Mth.m_14031_(t * 0.22f);
            screen.m = Math.max(screen.m, pulse * vortex);
            // These three values are set outright, not merged with max, while the vortex is
            // active.
            screen.i = 0.85f;
            screen.j = 0.16f;
            screen.k = 0.28f;
            screen.l = Math.max(screen.l, 0.35f * vortex);
            screen.b = Math.max(screen.b, 0.14f * vortex);
        }
    }

    /**
     * Clamped smoothstep: smooth(0.5) = 0.5, smooth(-1) = 0 and smooth(2) = 1.
     */
    private static float smooth(float x) {
        x = Mth.m_14036_(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }
}
