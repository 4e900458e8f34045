/*
 * Builds two camera sequences as c objects from lists of g shots. Each shot gives a tick range,
 * sometimes a third integer, and a lambda that takes cm, the partial tick pt and a fraction u fed
 * to lerp, and returns an a built from a position, a look point and two floats. Most positions are
 * placed around cm.a() along home(), side() and straight up, so the framing turns with the
 * subject's horizontal bearing. mikuStar scales the shots from IMPACT on by R and s, while reveal
 * frames fx.l() from fixed world offsets.
 */
package dev.miku.star.client;

import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.a;
import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.c;
import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.g;
import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.i;

import dev.miku.star.MikuStarSkill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class MikuCutscenes {

    private MikuCutscenes() {}

    /**
     * Linear blend with u as the fraction: u = 0.5, a = 30, b = 4 gives 17. Nothing clamps u, so
     * values outside 0..1 extrapolate.
     */
    private static double lerp(float u, double a, double b) {
        return a + (b - a) * u;
    }

    // Horizontal direction from the target towards the subject, falling back to the reversed view direction.
    private static Vec3 home(i cam, float pt) {
        Vec3 d = cam.a(pt).m_82546_(cam.a());
        Vec3 f = new Vec3(d.f_82479_, 0.0, d.f_82481_);
        // A squared horizontal length below 1 means the points are under one block apart, where
        // normalizing would magnify tiny offsets; d = (3, 5, 4) flattens to (3, 0, 4) and
        // normalizes to (0.6, 0, 0.8).
        return f.m_82556_() < 1.0 ? cam.b().m_82490_(-1.0) : f.m_82541_();
    }

    /**
     * Turns home a quarter turn about the vertical axis: (0.6, 0, 0.8) becomes (-0.8, 0, 0.6),
     * which stays horizontal and unit length when home is.
     */
    private static Vec3 side(Vec3 home) {
        return new Vec3(-home.f_82481_, 0.0, home.f_82479_);
    }

    public static c mikuStar(i cam, MikuFx fx) {
        double R = fx.R;
        // Scale for the shots from IMPACT on, clamped to 0.3..1.0: R = 100 gives 0.5, R = 40 gives
        // 0.3 and R = 400 gives 1.0.
        double s = Mth.m_14008_(R / 200.0, 0.3, 1.0);

        List<g> shots = new ArrayList<>();

        // Each shot starts where the previous one ends, and the boundaries mix MikuFx's constants
        // with literals. IMPACT + 70 (422) must stay below 462, and REVEAL (610) must stay above
        // 530.

        shots.add(g.a(0, 8, (cm, pt, u) -> {
            Vec3 feet = cm.a(pt);
            // Both points come from cm.a with feet and three numbers; the first point's numbers
            // ease from (1.35, 1.7, 2.1) to (1.2, 1.6, 1.85) over the 8 ticks.
            Vec3 handed = cm.a(feet, 0.36, 1.38, 0.62);
            return new a(cm.a(feet, lerp(u, 1.35, 1.2), lerp(u, 1.7, 1.6), lerp(u, 2.1, 1.85)),
                    handed, 40f, 0f);
        }));
        shots.add(g.a(8, 30, (cm, pt, u) -> {
            Vec3 center = cm.a(), feet = cm.a(pt);
            // The look height drops from 30 to 4 above cm.a() across ticks 8 to 30, while the
            // third argument narrows from 58 to 30.
            double r = lerp(u, 30, 4);
            return new a(cm.a(feet, 1.1, 2.1, -3.2),
                    center.m_82520_(0, r, 0), (float) lerp(u, 58.0, 30.0), 0f);
        }));
        shots.add(g.a(30, 46, (cm, pt, u) -> {
            Vec3 center = cm.a(), home = home(cm, pt);
            Vec3 pos = center.m_82549_(home.m_82490_(lerp(u, 7.5, 6.0)))
                    .m_82549_(side(home).m_82490_(2.8)).m_82520_(0, lerp(u, 1.0, 1.4), 0);
            // Squaring u keeps the look point low early: u = 0.5 gives 0.3 + 23.7 * 0.25, about
            // 6.2, and u = 1 gives 24.
            return new a(pos, center.m_82520_(0, lerp(u * u, 0.3, 24.0), 0),
                    (float) lerp(u, 64.0, 70.0), (float) lerp(u, 0.0, 4.0));
        }));
        shots.add(g.a(46, 72, 3, (cm, pt, u) -> {
            Vec3 center = cm.a(), home = home(cm, pt);
            // Height grows with u squared, from 6 at u = 0 to 476 at u = 1, and the outward offset
            // 4 + h * 0.04 grows with it from 4.24 to 23.04.
            double h = 6.0 + 470.0 * u * u;
            return new a(center.m_82549_(home.m_82490_(4 + h * 0.04)).m_82520_(0, h, 0),
                    center, (float) lerp(u, 70.0, 64.0), 0f);
        }));
        shots.add(g.a(72, 342, (cm, pt, u) -> {
            // Holds a fixed point 480 above cm.a() from tick 72 to 342, just above the 476 where
            // the previous shot ends, looking 10 along home and 40 higher.
            Vec3 space = cm.a().m_82520_(0, 480, 0);
            return new a(space, space.m_82549_(home(cm, pt).m_82490_(10)).m_82520_(0, 40, 0),
                    70f, 0f);
        }));
        shots.add(g.a(342, MikuFx.IMPACT, (cm, pt, u) -> {
            Vec3 center = cm.a(), home = home(cm, pt);
            Vec3 pos = center.m_82549_(home.m_82490_(lerp(u, 150, 135)))
                    .m_82549_(side(home).m_82490_(22.0)).m_82520_(0, 2.5, 0);
            // sqrt(u) makes the look point fall fastest at the start: u = 0.25 gives lerp(0.5,
            // 330, 30) = 180.
            return new a(pos, center.m_82520_(0, lerp((float) Math.sqrt(u), 330, 30), 0),
                    (float) lerp(u, 62.0, 56.0), (float) lerp(u, 2.0, -2.0));
        }));
        shots.add(g.a(MikuFx.IMPACT, MikuFx.IMPACT + 22, (cm, pt, u) -> {
            Vec3 center = cm.a(), home = home(cm, pt);
            // From here on the horizontal offset adds R and the rest is multiplied by s: with R =
            // 100 and s = 0.5, u = 0 puts pos 175 out along home and 75 up.
            Vec3 pos = center.m_82549_(home.m_82490_(R + lerp(u, 150, 140) * s))
                    .m_82549_(side(home).m_82490_(40.0 * s))
                    .m_82520_(0, lerp(u, 150, 138) * s, 0);
            return new a(pos, center.m_82520_(0, lerp(u, 70, 90) * s, 0),
                    84f, (float) lerp(u, -3.0, 0.0));
        }));
        shots.add(g.a(MikuFx.IMPACT + 22, MikuFx.IMPACT + 70, 6, (cm, pt, u) -> {
            Vec3 center = cm.a(), home = home(cm, pt);
            // kf sits R + 175s out along home and rises from 95s to 175s; it goes to i.a with
            // center and a value swept from -18 to 16.
            Vec3 kf = center.m_82549_(home.m_82490_(R + 175.0 * s))
                    .m_82520_(0, lerp(u, 95, 175) * s, 0);
            return new a(i.a(kf, center, lerp(u, -18, 16)),
                    center.m_82520_(0, lerp(u, 130, 230) * s, 0),
                    (float) lerp(u, 76.0, 80.0), 0f);
        }));
        shots.add(g.a(MikuFx.IMPACT + 70, 462, (cm, pt, u) -> {
            Vec3 center = cm.a(), home = home(cm, pt);
            Vec3 edge = center.m_82549_(home.m_82490_(R + 16.0 * s));
            Vec3 base = edge.m_82520_(0, 4, 0);
            // pos slides sideways from -24s to 24s while target slides the other way from 30s to
            // -30s, so the two cross near u = 0.5.
            Vec3 pos = base.m_82549_(side(home).m_82490_(lerp(u, -24, 24) * s));
            Vec3 target = center.m_82549_(home.m_82490_(R - 30.0 * s))
                    .m_82549_(side(home).m_82490_(lerp(u, 30, -30) * s))
                    .m_82520_(0, lerp(u, 30, 90) * s, 0);
            return new a(pos, target, 74f, (float) lerp(u, 6, -6));
        }));
        shots.add(g.a(462, 494, (cm, pt, u) -> {
            Vec3 center = cm.a(), home = home(cm, pt);
            Vec3 pos = center.m_82549_(home.m_82490_(R + lerp(u, 90, 70) * s))
                    .m_82549_(side(home).m_82490_(30.0 * s))
                    .m_82520_(0, lerp(u, 300, 270) * s, 0);
            return new a(pos, center.m_82520_(0, lerp(u, 40, 0) * s, 0),
                    72f, (float) lerp(u, 0, 6));
        }));
        shots.add(g.a(494, 530, 8, (cm, pt, u) -> {
            Vec3 center = cm.a(), home = home(cm, pt);
            Vec3 pos = center.m_82549_(home.m_82490_(R + lerp(u, 60, 30) * s))
                    .m_82549_(side(home).m_82490_(lerp(u, 20, -10) * s))
                    .m_82520_(0, lerp(u, 150, 60) * s, 0);
            return new a(pos,
                    center.m_82549_(home.m_82490_(lerp(u, 40, 0) * s))
                            .m_82520_(0, lerp(u, -40, -110) * s, 0),
                    (float) lerp(u, 78.0, 72.0), 0f);
        }));
        shots.add(g.a(530, MikuFx.REVEAL, 10, (cm, pt, u) -> {
            // The last shot drops R and s and returns to feet-relative offsets, ending 5 out, 2.2
            // aside and 2.8 up while looking 70 below cm.a().
            Vec3 feet = cm.a(pt), home = home(cm, pt);
            Vec3 pos = feet.m_82549_(home.m_82490_(lerp(u, 3.2, 5.0)))
                    .m_82549_(side(home).m_82490_(lerp(u, 1.4, 2.2)))
                    .m_82520_(0.0, lerp(u, 1.9, 2.8), 0.0);
            return new a(pos, cm.a().m_82520_(0.0, -70.0, 0.0), (float) lerp(u, 64.0, 72.0), 0f);
        }));

        // mikuStar and reveal pass the same cam, fx.n() values and MikuStarSkill.TEAL to c; only
        // the shot lists and trailing calls differ.
        return new c(cam, fx.n().b(), fx.n().c(), MikuStarSkill.TEAL, 0, shots)
                .a().c().a(2);
    }

    public static c reveal(i cam, MikuFx fx) {
        Vec3 target = fx.l();
        // Both shots ignore cm and pt; the first descends as 220 * (1 - 0.85u) goes from 220 to 33
        // over ticks 0 to 50, and the second drifts x from +85 to +110 at a fixed 26 up, looking
        // 10 above target.
        List<g> shots = List.of(
                g.a(0, 50, 8, (cm, pt, u) -> new a(
                        new Vec3(target.f_82479_ + 70, target.f_82480_ + 220 * (1 - 0.85 * u), target.f_82481_ + 70),
                        target, Mth.m_14179_(u, 70f, 78f), 0f)),
                g.a(50, 90, 10, (cm, pt, u) -> new a(
                        new Vec3(target.f_82479_ + 85 + u * 25.0, target.f_82480_ + 26, target.f_82481_ + 45),
                        target.m_82520_(0, 10, 0), Mth.m_14179_(u, 78f, 74f), 0f)));
        return new c(cam, fx.n().b(), fx.n().c(), MikuStarSkill.TEAL, 0, shots)
                .a(fx.j());
    }
}
