/*
 * Drives one client-side instance of the skill's effect, built from a payload e. start()
 * constructs it, registers it through fx.e.a, and either queues the mikuStar cutscene or, when
 * mine is false, calls a.a. Each tick, a(mc, lvl, age) reads filmTime, plays sounds once at film
 * moments, opens the video screen at FIRE, calls fx.e.a around IMPACT, and at REVEAL closes the
 * screen, stops film sounds and queues the reveal cutscene. Two render overrides read the same
 * clock and weight: one adds named passes with uniforms, the other raises values on f. h() repeats
 * the sound and screen cleanup.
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
import cyou.rimuru.shootingstardemo.mc1201.registry.g;

import dev.miku.star.MikuStarSkill;
import dev.miku.star.VocaloidSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class MikuFx extends o {

    /**
     * Tick marks of the sequence, in increasing order. d() returns END + TAIL, 800.
     */
    public static final int EVAC = 31;
    public static final int LOCK = 48;
    public static final int SPACE = 60;
    public static final int FIRE = 314;
    public static final int IMPACT = 352;
    public static final int REVEAL = 610;
    public static final int COLLAPSE = 620;
    public static final int END = 740;

    private static final int TAIL = 60;

    private static final String[] GUN_TEXTURES = { "MilkyTop" };

    /**
     * Computed once from payload.n() through MikuStarSkill.INSTANCE.j(); a() returns R + 600, and
     * the beam, the cutscene distances and the fx.e.a calls scale with it.
     */
    public final float R;

    /**
     * True only when a local player exists and its entity id equals payload.c(); it gates the age
     * 0 call over r.ab, the video screen and the reveal cutscene.
     */
    public final boolean mine;

    public final float speed;

    private final List<SoundInstance> filmSounds = new ArrayList<>();

    /**
     * Each flag goes from false to true once and is never reset, so its action runs at most once
     * per instance.
     */
    private boolean videoStarted, ascentPlayed, gunPlayed, firePlayed, revealed;

    MikuFx(e payload) {
        super(payload);
        R = MikuStarSkill.INSTANCE.j().a(payload.n());
        Minecraft mc = Minecraft.m_91087_();
        mine = mc.f_91074_ != null && mc.f_91074_.m_19879_() == payload.c();
        // Prefer the inherited speed unless it is the default 1.0, otherwise use the payload's value.
        // The tolerance treats 1.005 as the default, so the payload value is used, while 1.02 is
        // kept.
        speed = Math.abs(v - 1f) > 0.01f ? v : payload.o();
    }

    public static void start(e payload) {
        MikuFx fx = new MikuFx(payload);
        y.a("star_", fx.v);
        cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(fx);
        // When d.a(mine, t) fails and mine is true, neither the cutscene nor a.a runs.
        if (d.a(fx.mine, fx.t)) {
            d.a(MikuCutscenes.mikuStar(fx.e(), fx).a(fx.speed));
        } else if (!fx.mine) {
            a.a(MikuStarSkill.INSTANCE, false, fx.l());
        }
    }

    public static MikuFx latest() {
        // Returns null when the entry registered for the skill is not a MikuFx, including null,
        // since instanceof is false for null.
        return cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(MikuStarSkill.INSTANCE)
                instanceof MikuFx m ? m : null;
    }

    @Override
    protected int d() {
        return END + TAIL;
    }

    @Override
    public double a() {
        return R + 600.0;
    }

    boolean inFilm() {
        // The tick method needs more than 0.5 here before playing sounds, while the render methods
        // accept the same d.a(e()) value above 0.001.
        return d.a(e()) > 0.5f;
    }

    float filmTime(float pt) {
        // May return NaN, which the tick and render methods treat as having no film clock.
        return d.a(e(), pt);
    }

    private SoundInstance filmSound(SoundEvent event, float volume) {
        SoundInstance sound = new s(speed, event.m_11660_(),
                SoundSource.PLAYERS, Math.min(1f, volume), 1f,
                SoundInstance.m_235150_(), false, 0,
                SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
        filmSounds.add(sound);
        Minecraft.m_91087_().m_91106_().m_120367_(sound);
        return sound;
    }

    private void stopFilmSounds() {
        for (SoundInstance s : filmSounds) {
            Minecraft.m_91087_().m_91106_().m_120399_(s);
        }
        // Clearing after stopping means a later call, such as from h() after the reveal, finds
        // nothing left to stop.
        filmSounds.clear();
    }

    @Override
    protected void a(Minecraft mc, ClientLevel lvl, int age) {
        boolean film = inFilm();
        if (age == 0 && mine) {
            r.ab.values().forEach(cyou.rimuru.shootingstardemo.mc1201.client.render.a::a);
        }
        float t = filmTime(1f);
        // A NaN film time makes atFilmMoment compare exact ticks instead.
        boolean trusted = !Float.isNaN(t);

        if (film) {
            // Each flag makes its sound play once, because atFilmMoment stays true for up to six
            // film ticks.
            if (!ascentPlayed && atFilmMoment(t, trusted, age, 44)) {
                ascentPlayed = true;
                filmSound(g.f, 1f);
                filmSound(VocaloidSounds.MIKU_SHIMMER, 0.45f);
            }
            if (!gunPlayed && atFilmMoment(t, trusted, age, 238)) {
                gunPlayed = true;
                filmSound(g.g, 1f);
            }
            if (!firePlayed && atFilmMoment(t, trusted, age, FIRE)) {
                firePlayed = true;
                filmSound(g.h, 1f);
            }
        }

        // Unlike the sounds, this does not require film, only mine and d.b().
        if (!videoStarted && mine && d.b()
                && atFilmMoment(t, trusted, age, FIRE)) {
            videoStarted = true;
            MikuVideoScreen.open();
        }

        if (age == IMPACT) {
            // After the 1.6 call at IMPACT, the 0.25 call repeats on every fifth tick from 355 to
            // 605, 51 calls, each with R + 400.
            cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(p, 1.6f, R + 400.0);
        }
        if (age > IMPACT && age < REVEAL && age % 5 == 0) {
            cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(p, 0.25f, R + 400.0);
        }

        // age > END also triggers this from age 741, so the screen and sounds are released even
        // when the film clock never reaches REVEAL.
        if (!revealed && (atFilmMoment(t, trusted, age, REVEAL) || age > END)) {
            revealed = true;
            MikuVideoScreen.closeIfOpen();
            stopFilmSounds();
            if (mine && d.b()) {
                d.a(MikuCutscenes.reveal(e(), this).a(speed));
            }
        }
    }

    // Uses a short window on the film clock when it is available, otherwise the exact tick.
    private boolean atFilmMoment(float t, boolean trusted, int age, int moment) {
        // With FIRE = 314 the window is 314 <= t < 320, and any tick whose film time lands inside
        // it counts.
        return trusted ? t >= moment && t < moment + 6f : age == moment;
    }

    @Override
    protected void h() {
        stopFilmSounds();
        MikuVideoScreen.closeIfOpen();
    }

    @Override
    public void a(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame,
            List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> out) {
        float t = filmTime(frame.b());
        float weight = d.a(e());
        boolean film = !Float.isNaN(t) && weight > 0.001f;
        // filmCover scales r.d(t) by weight: weight 0.5 with r.d(t) = 1 gives 0.5, so both the
        // world pass and the miku_space pass are added.
        float filmCover = film ? r.d(t) * weight : 0f;
        boolean gunScene = film && r.e(t);

        // The world pass is skipped when gunScene is set or the film covers almost the whole frame.
        if (!gunScene && filmCover < 0.999f) {
            worldPass(frame, out, c(frame));
        }

        if (film) {
            if (gunScene) {
                // Copying r_2 to a local fixes the value the pass uses to the one read while the
                // list is built.
                float seed = r_2;
                out.add(new cyou.rimuru.shootingstardemo.mc1201.client.render.e("miku_gun", u -> {
                    for (String key : GUN_TEXTURES) {
                        u.a(key, r.ab.get(key));
                    }
                    r.a(t, seed, sink(u));
                }));
                out.add(new cyou.rimuru.shootingstardemo.mc1201.client.render.e("miku_rays", u -> r.a(t, sink(u))));
            } else if (filmCover > 0.001f) {
                float seed = r_2;
                out.add(new cyou.rimuru.shootingstardemo.mc1201.client.render.e("miku_space", u -> {
                    // Unlike miku_gun, which binds only the GUN_TEXTURES keys, this binds every
                    // r.ab entry.
                    r.ab.forEach(u::a);
                    r.a(t, filmCover, seed, sink(u));
                }));
            }
        }
    }

    private void worldPass(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame,
            List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> out, float age) {
        if (age < 8f || age > END) {
            return;
        }
        ClientLevel lvl = frame.a().f_91073_;
        Vec3 tgt = frame.a(p);
        // floor is the level's minimum build height, or -64 with no level, measured relative to
        // frame.c().y.
        float floor = (float) ((lvl == null ? -64 : lvl.m_141937_()) - frame.c().f_82480_);

        float sec = age / 20f;
        float impS = (age - IMPACT) / 20f;
        float seed = r_2;
        // After this line the name r means this float, since a local variable takes precedence
        // over the imported class r.
        float r = (float) beamRadius(age, R);
        float energy = a(age, 9, 10.5f, IMPACT, IMPACT + 1);
        float fire = a(age, 15, 39, 720, END);
        // charge eases from 0 at age 308 to 1 at IMPACT, with age 330 giving smooth(0.5) = 0.5,
        // and is 0 from IMPACT on.
        float charge = age < IMPACT ? smooth((age - 308f) / 44f) : 0f;
        float wound = a(age, IMPACT, IMPACT + 0.5f, 690, 700);
        // crackK ramps from 0 to 1 over ages 620 to 680, the span in which beamRadius shrinks to
        // zero.
        float crackK = Mth.m_14036_((age - COLLAPSE) / 60f, 0.0f, 1.0f);
        // glow rises over ages 474 to 486 and then decays with a 420-tick time constant: age 480
        // gives 0.5 and age 906 about 0.37.
        float glow = age < 474f ? 0.0f : smooth((age - 486f + 12f) / 12f)
                * (float) Math.exp(-Math.max(0.0f, age - 486f) / 420.0f);
        float lockon = a(age, 9, 21, 332, IMPACT);
        float pulses = (float) pulsePhase(age);
        float cleanup = a(age, 470, 486, 720, END);

        // charge is sent twice, in P1 and in P4.
        out.add(new cyou.rimuru.shootingstardemo.mc1201.client.render.e("miku_beam", u -> {
            u.a("Target", tgt);
            u.a("P0", r, sec, seed, energy);
            u.a("P1", energy, fire, charge, wound);
            u.a("P2", impS, crackK, glow, R);
            u.a("P3", lockon, pulses, floor, (float) tgt.f_82480_);
            u.a("P4", cleanup, charge, 0f, 0f);
        }));
    }

    private static double beamRadius(double age, double R) {
        // Age 650 gives t = 0.5 and R * 0.5^1.6, about 0.33R; the radius reaches 0 at age 680.
        if (age < IMPACT) {
            return 0.0;
        }
        if (age < COLLAPSE) {
            return R;
        }
        double t = Mth.m_14008_((age - COLLAPSE) / 60.0, 0.0, 1.0);
        return R * Math.pow(1.0 - t, 1.6);
    }

    private static double pulsePhase(double age) {
        if (age < 29.0) {
            return 0.0;
        }
        double span = 16.15;
        // Seconds since age 29, capped at 323 ticks so the phase stops growing at age 352, IMPACT;
        // 323 / 20 equals span, so k ends at 1.
        double s = Math.min(age - 29.0, 323.0) / 20.0;
        double k = s / span;
        // Its rate is 0.6 + 3.4k² per second, rising from 0.6 to 4.0; at the cap the phase is 9.69
        // + 18.30, about 27.99.
        return 0.6 * s + 3.4 * span * k * k * k / 3.0;
    }

    private static BiConsumer<String, float[]> sink(j u) {
        return (name, p) -> {
            // Arrays of one to four floats use the fixed-size setters; an empty or longer array
            // goes to the array form.
            switch (p.length) {
                case 1 -> u.b(name, p[0]);
                case 2 -> u.a(name, p[0], p[1]);
                case 3 -> u.a(name, p[0], p[1], p[2]);
                case 4 -> u.a(name, p[0], p[1], p[2], p[3]);
                default -> u.a(name, p);
            }
        };
    }

    @Override
    public void a(cyou.rimuru.shootingstardemo.mc1201.client.fx.d frame, f post) {
        float age = c(frame);
        float t = filmTime(frame.b());
        float weight = d.a(e());
        boolean film = !Float.isNaN(t) && weight > 0.001f;

        if (film) {
            filmScreen(post, t, weight);
        }

        // The world overlay is suppressed while the film covers more than half the frame or
        // gunScene holds.
        boolean synthetic = film
                && (r.d(t) > 0.5f || r.e(t));
        // Here r.d(t) is compared without weight and against 0.5, while the pass list keeps the
        // world pass until weighted cover reaches 0.999.
        if (!synthetic) {
            worldScreen(post, age);
        }
    }

    private void filmScreen(f post, float t, float weight) {
        float filmCover = r.d(t) * weight;
        boolean gunScene = r.e(t);
        // Values are raised with Math.max so overlapping effects keep the strongest contribution
        // instead of the last one written.
        post.x = Math.max(post.x, gunScene ? weight : filmCover);
        float zoom = r.f(t);
        if (filmCover > 0.001f || gunScene) {
            post.m = Math.max(post.m, 0.5f * (1f - zoom * 0.85f));
        }

        for (float c : new float[]{126f, 170f, 204f, 214f}) {
            float f = a(t, c - 1f, c, c + 1f, c + 5f);
            post.b = Math.max(post.b, f * 0.9f);
            post.a(0xA8FFF0, f * 0.18f);
        }

        if (gunScene && t < FIRE) {
            float build = r.k(t);
            float fire = r.l(t);
            post.b = Math.max(post.b, build * build * 0.35f + fire * 0.5f);
            post.a = Math.max(post.a, build * build * 0.12f * (1f - fire));
            post.b(0x000000, fire * 0.6f);
        }

        if (t >= FIRE && t < FIRE + 6f) {
            float e = t - FIRE;
            // Holds 3.2 for the first film tick after FIRE, then decays: t = FIRE + 2 gives 3.2 *
            // e^-1.6, about 0.65.
            post.a(0xFFFFFF, e < 1f ? 3.2f : 3.2f * (float) Math.exp(-(e - 1f) * 1.6f));
            post.a = Math.max(post.a, (float) Math.exp(-e * 0.5f));
            post.b = Math.max(post.b, (float) Math.exp(-e * 0.4f) * 1.2f);
            post.d = Math.max(post.d, (float) Math.exp(-e * 0.6f) * 0.7f);
        }
        // Overlaps the flash from FIRE + 4 to FIRE + 6, and these values shrink toward 0 as r.f(t)
        // approaches 1.
        if (t >= FIRE + 4f && t < FIRE + 28f) {
            post.d = Math.max(post.d, 0.5f * (1f - zoom));
            post.a = Math.max(post.a, 0.06f);
            post.b = Math.max(post.b, 0.3f * (1f - zoom));
        }
        for (float hit : new float[]{331f, 342f}) {
            float e = a(t, hit - 0.5f, hit, hit + 1f, hit + 3f);
            post.a = Math.max(post.a, e * 0.7f);
            post.b = Math.max(post.b, e * 1.1f);
        }
        if (t >= 341.5f && t < 352f) {
            // f is clamped, so t from 341.5 to 342 gives the base strength 0.2, rising to 0.55 by
            // t = 352.
            float f = smooth((t - 342f) / 10f);
            post.b(0x051626, 0.2f + 0.35f * f);
        }
    }

    private void worldScreen(f post, float age) {
        if (age >= IMPACT && age < IMPACT + 18) {
            float e = (age - IMPACT) / 20f;
            // e is in seconds, so f reaches 0 after 8 ticks and the flash shows only for ages 352
            // to 359 despite the 18-tick range; age 356 gives f = 0.5 and strength 0.475.
            float f = Mth.m_14036_(1f - e / 0.4f, 0f, 1f);
            if (f > 0f) {
                post.a(0xEAFFFB, 0.95f * f);
                post.m = Math.max(post.m, 0.55f * f);
            }
        }
        float warn = a(age, IMPACT, 362, 680, 720);
        if (warn > 0f) {
            // strobe swings between 0.15 and 0.55.
            float strobe = 0.35f + 0.2f * Mth.m_14031_(age * 0.22f);
            post.m = Math.max(post.m, strobe * warn);
            // i, j and k are assigned rather than raised, so they replace any earlier values.
            post.i = 0.10f;
            post.j = 0.80f;
            post.k = 0.74f;
            post.l = Math.max(post.l, 0.35f * warn);
            post.b = Math.max(post.b, 0.14f * warn);
        }
    }

    private static float smooth(float t) {
        // Clamps first, then applies 3t² - 2t³: t = 0.25 gives 0.15625, and any input above 1
        // gives 1.
        t = Mth.m_14036_(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }
}
