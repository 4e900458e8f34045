package dev.miku.star.client;

import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.a;
import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.c;
import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.g;
import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.i;

import dev.miku.star.ZakoStarSkill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Cutscene recipes for the "Zako Star" finish. */
public final class ZakoCutscenes {

    private ZakoCutscenes() {
    }

    private static double lerp(float t, double a, double b) {
        return a + (b - a) * t;
    }

    /**
     * Horizontal unit vector of {@code subject.a(partial) - subject.a()};
     * falls back to the reversed {@code subject.b()} when that offset is shorter than one block.
     */
    private static Vec3 home(i subject, float partial) {
        Vec3 away = subject.a(partial).m_82546_(subject.a());
        Vec3 horizontal = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
        return horizontal.m_82556_() < 1.0D ? subject.b().m_82490_(-1.0D) : horizontal.m_82541_();
    }

    /** Horizontal perpendicular of the given direction. */
    private static Vec3 side(Vec3 home) {
        return new Vec3(-home.f_82481_, 0.0D, home.f_82479_);
    }

    /** Full finish sequence: close opening, climb, long hold high above, dive back down, then a widening orbit. */
    public static c zakoStar(i subject, ZakoFx fx) {
        double radius = fx.R;
        double scale = Mth.m_14008_(radius / 200.0D, 0.3D, 1.0D);

        List<g> timeline = new ArrayList<>();

        // 1) OPENING: close to the subject, easing in towards a point near its hand.
        timeline.add(g.a(0, 8, (s, partial, t) -> {
            Vec3 feet = s.a(partial);
            // the point the camera looks at
            Vec3 look = s.a(feet, 0.36D, 1.38D, 0.62D);
            double out = lerp(t, 1.35D, 1.20D);
            double up = lerp(t, 1.7D, 1.60D);
            double fwd = lerp(t, 2.1D, 1.85D);
            Vec3 start = s.a(feet, out, up, fwd);
            return new a(start, look, 40.0F, 0.0F);
        }));

        // 2) LOOK DOWN: from high above the subject down towards it while the fov narrows.
        timeline.add(g.a(8, 30, (s, partial, t) -> {
            Vec3 feet = s.a(partial);
            Vec3 sky = s.a().m_82520_(0.0D, lerp(t, 30.0D, 4.0D), 0.0D);
            return new a(s.a(feet, 1.1D, 2.1D, -3.2D), sky, (float) lerp(t, 58.0D, 30.0D), 0.0F);
        }));

        // 3) SETTLE: off to the side of the subject, tilting the view upward.
        timeline.add(g.a(30, 46, (s, partial, t) -> {
            Vec3 subjectFeet = s.a();
            Vec3 home = home(s, partial);
            Vec3 position = subjectFeet.m_82549_(home.m_82490_(lerp(t, 7.5D, 6.0D)))
                    .m_82549_(side(home).m_82490_(2.8D))
                    .m_82520_(0.0D, lerp(t, 1.0D, 1.4D), 0.0D);
            Vec3 aim = subjectFeet.m_82520_(0.0D, lerp(t * t, 0.3D, 24.0D), 0.0D);
            return new a(position, aim, (float) lerp(t, 64.0D, 70.0D), (float) lerp(t, 0.0D, 4.0D));
        }));

        // 4) THE CLIMB: the camera rises above the subject, slowly at first and then faster.
        timeline.add(g.a(46, 72, 3, (s, partial, t) -> {
            Vec3 subjectFeet = s.a();
            Vec3 home = home(s, partial);
            double height = 6.0D + 470.0D * t * t; // ease-in: tiny first hop, wild later
            double outward = 4.0D + height * 0.04D;
            Vec3 position = subjectFeet.m_82549_(home.m_82490_(outward)).m_82520_(0.0D, height, 0.0D);
            // never lose the subject
            return new a(position, subjectFeet, (float) lerp(t, 70.0D, 64.0D), 0.0F);
        }));

        // 5) HOLD: hang 480 blocks above the subject, looking out past it.
        timeline.add(g.a(72, 822, (s, partial, t) -> {
            Vec3 above = s.a().m_82520_(0.0D, 480.0D, 0.0D);
            Vec3 aim = above.m_82549_(home(s, partial).m_82490_(10.0D))
                    .m_82520_(0.0D, 40.0D, 0.0D);
            return new a(above, aim, 70.0F, 0.0F);
        }));

        // 6) DIVE: drop back down towards the subject while the roll levels out.
        timeline.add(g.a(822, 834, 3, (s, partial, t) -> {
            Vec3 subjectFeet = s.a();
            Vec3 home = home(s, partial);
            Vec3 p = subjectFeet.m_82549_(home.m_82490_(radius + 150.0D * scale))
                    .m_82520_(0.0D, lerp(t, 260.0D, 60.0D) * scale, 0.0D);
            Vec3 aim = subjectFeet.m_82520_(0.0D, lerp((float) Math.sqrt(t), 200.0D, 10.0D) * scale, 0.0D);
            // roll goes from -12 to level
            return new a(p, aim, (float) lerp(t, 62.0D, 58.0D), (float) lerp(t, -12.0D, 0.0D));
        }));

        // 7) SWEEP: a low sideways pass at the edge of the radius, crossing the look target the other way.
        timeline.add(g.a(834, 853, (s, partial, t) -> {
            Vec3 subjectFeet = s.a();
            Vec3 home = home(s, partial);
            Vec3 sideways = side(home);
            Vec3 anchor = subjectFeet.m_82549_(home.m_82490_(radius + 16.0D * scale));
            Vec3 p = anchor.m_82549_(sideways.m_82490_(lerp(t, -24.0D, 24.0D) * scale))
                    .m_82520_(0.0D, 4.0D, 0.0D);
            Vec3 lookBase = subjectFeet.m_82549_(home.m_82490_(radius - 30.0D * scale));
            Vec3 aim = lookBase.m_82549_(sideways.m_82490_(lerp(t, 30.0D, -30.0D) * scale))
                    .m_82520_(0.0D, lerp(t, 30.0D, 90.0D) * scale, 0.0D); // tilt upward
            return new a(p, aim, 74.0F, (float) lerp(t, 6.0D, -6.0D));
        }));

        // 8) a widening orbit around the subject.
        timeline.add(g.a(853, 988, 10, (s, partial, t) -> {
            Vec3 subjectFeet = s.a();
            Vec3 home = home(s, partial);
            Vec3 sideways = side(home);
            // never scale the dolly below 0.6
            double wideScale = Math.max(scale, 0.6D);
            Vec3 p = subjectFeet.m_82549_(home.m_82490_(lerp(t, 90.0D, 140.0D) * wideScale))
                    .m_82549_(sideways.m_82490_(lerp(t, 0.0D, 30.0D) * wideScale))
                    .m_82520_(0.0D, lerp(t, 110.0D, 190.0D) * wideScale, 0.0D);
            return new a(p, subjectFeet.m_82520_(0.0D, 25.0D * wideScale, 0.0D),
                    (float) lerp(t, 64.0D, 72.0D), 0.0F);
        }));

        return new c(subject, fx.n().b(), fx.n().c(), ZakoStarSkill.FISH_TEAL, 0, timeline)
                .a()
                .c()
                .a(2);
    }

    /** REVEAL ROUTE: the camera rises and swings around the target point {@code fx.l()}, keeping it framed. */
    public static c reveal(i subject, ZakoFx fx) {
        Vec3 target = fx.l();
        double wideScale = Math.max(Mth.m_14008_(fx.R / 200.0D, 0.3D, 1.0D), 0.6D);
        List<g> timeline = List.of(
                g.a(0, 50, 8, (s, partial, t) -> {
                    // move out and climb
                    Vec3 position = new Vec3(target.f_82479_ + lerp(t, 60.0D, 95.0D) * wideScale,
                            target.f_82480_ + lerp(t, 90.0D, 150.0D) * wideScale,
                            target.f_82481_ + lerp(t, 60.0D, 95.0D) * wideScale);
                    return new a(position, target.m_82520_(0.0D, 30.0D * wideScale, 0.0D), Mth.m_14179_(t, 70.0F, 76.0F), 0.0F);
                }),
                g.a(50, 90, 10, (s, partial, t) -> {
                    // keep climbing while swinging around on the z side
                    Vec3 position = new Vec3(target.f_82479_ + lerp(t, 95.0D, 125.0D) * wideScale,
                            target.f_82480_ + lerp(t, 150.0D, 190.0D) * wideScale,
                            target.f_82481_ + lerp(t, 95.0D, 70.0D) * wideScale);
                    return new a(position, target.m_82520_(0.0D, 20.0D * wideScale, 0.0D), Mth.m_14179_(t, 76.0F, 72.0F), 0.0F);
                }));
        return new c(subject, fx.n().b(), fx.n().c(), ZakoStarSkill.FISH_TEAL, 0, timeline).a(fx.j());
    }
}
