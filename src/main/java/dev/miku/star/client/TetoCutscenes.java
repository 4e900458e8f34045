package dev.miku.star.client;

import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.a;
import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.c;
import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.g;
import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.i;

import dev.miku.star.TetoStarSkill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Camera scripts for the Teto star cutscenes. Each shot places the camera
 * relative to the {@link i} or the effect's target position.
 */
public final class TetoCutscenes {

	private TetoCutscenes() {}

	/**
	 * Not clamped: t outside 0..1 extrapolates. For example, t = 0.5 between 10 and 20 gives 15.
	 */
	private static double lerp(final float t, final double from, final double to) {
		return from + (to - from) * t;
	}

	/**
	 * Unit horizontal direction from the subject's base position to its position at
	 * {@code pt}, falling back to the reversed view direction {@code b()} when they are too close.
	 */
	private static Vec3 home(final i s, final float pt) {
		final Vec3 d = s.a(pt).m_82546_(s.a());
		// Dropping the vertical component keeps the result horizontal, so the camera offsets built
		// from it never tilt.
		final Vec3 flat = new Vec3(d.f_82479_, 0.0, d.f_82481_);
		return flat.m_82556_() < 1.0 ? s.b().m_82490_(-1.0) : flat.m_82541_();
	}

	/** Horizontal vector perpendicular to {@code dir}. */
	private static Vec3 side(final Vec3 dir) {
		// Rotates a quarter turn in the horizontal plane, for example (1, 0, 0) becomes (0, 0, 1).
		// Length is kept.
		return new Vec3(-dir.f_82481_, 0.0, dir.f_82479_);
	}

	/**
	 * Main star cutscene: a close-up, an overhead shot, a climb, two orbiting sweeps,
	 * a descent, a side pan and a final wide pull-back.
	 * <p>
	 * Distances scale with {@code fx.R}.
	 */
	public static c tetoStar(final i s, final TetoFx fx) {
		final double r = fx.R;
		// Bounded to 0.3 to 1.0. For example, r = 100 gives 0.5, and a very large r stays at 1.0.
		final double scale = Mth.m_14008_(r / 200.0D, 0.3D, 1.0D);
		final List<g> shots = new ArrayList<>();

		// Frame markers. Each shot starts where the previous one ends, so changing one marker
		// moves two shots.
		final int video = 300;
		final int climbDone = 359;
		final int roll1End = 495;
		final int roll2End = 554;
		// Used only as impact + 26 = 614.
		final int impact = 588;
		final int reveal = 781;
		final int end = 952;

		// 0–8 — close-up next to the subject, looking at a point offset from its feet.
		shots.add(g.a(0, 8, (x, pt, t) -> {
			final Vec3 p = x.a(pt);
			final Vec3 look = x.a(p, 0.36D, 1.38D, 0.62D);
			return new a(x.a(p, lerp(t, 1.35D, 1.20D), lerp(t, 1.70D, 1.60D), lerp(t, 2.10D, 1.85D)), look, 40.0F, 0.0F);
		}));

		// 8–300 — overhead camera 30 blocks above the subject, looking at its base position.
		shots.add(g.a(8, video, (x, pt, t) -> {
			final Vec3 p = x.a(pt);
			final Vec3 pos = p.m_82520_(lerp(t, 0.0D, 3.0D), 30.0D, lerp(t, 0.0D, -2.0D));
			return new a(pos, x.a(), (float) lerp(t, 58.0D, 52.0D), 0.0F);
		}));

		// 300–359 — low camera looking up as the look point climbs to 900 blocks.
		shots.add(g.a(video, climbDone, (x, pt, t) -> {
			final Vec3 centre = x.a();
			final Vec3 home = home(x, pt);
			// Camera sits 7 units out along home and rises from 2 to 3.5 while the look point
			// climbs linearly to 900.
			final Vec3 pos = centre.m_82549_(home.m_82490_(7.0D)).m_82520_(0.0D, 2.0D + t * 1.5D, 0.0D);
			return new a(pos, centre.m_82520_(0.0D, 900.0D * t, 0.0D), (float) lerp(t, 64.0D, 70.0D), 0.0F);
		}));

		// 359–422 — eased rise above the centre while looking down at it.
		shots.add(g.a(climbDone, 422, 4, (x, pt, t) -> {
			final Vec3 centre = x.a();
			final Vec3 home = home(x, pt);
			// Quadratic ease. For example, t = 0.5 gives 6 + 30 = 36, and t = 1 gives 126.
			final double y = 6.0D + 120.0D * t * t;
			return new a(centre.m_82549_(home.m_82490_(4.0D)).m_82520_(0.0D, y, 0.0D), centre, (float) lerp(t, 70.0D, 62.0D), 0.0F);
		}));

		// 422–495 — ROLL 1: orbit around the centre while rising from 30 to 480 blocks.
		shots.add(g.a(422, roll1End, 5, (x, pt, t) -> {
			final Vec3 centre = x.a();
			final Vec3 home = home(x, pt);
			final Vec3 lowAt = centre.m_82549_(home.m_82490_(lerp(t, 14.0D, 9.0D))).m_82520_(0.0D, lerp(t, 30.0D, 480.0D), 0.0D);
			final Vec3 lowPos = i.a(lowAt, centre, lerp(t, -20.0D, 20.0D));
			// sqrt(t) front-loads the rise. For example, t = 0.25 gives 0.5 and a look height of
			// 350.
			final Vec3 eye = centre.m_82520_(0.0D, lerp((float) Math.sqrt(t), 60.0D, 640.0D), 0.0D);
			return new a(lowPos, eye, (float) lerp(t, 72.0D, 68.0D), (float) lerp(t, 0.0D, 10.0D));
		}));

		// 495–554 — ROLL 2: orbit 900 blocks above the centre, looking down at it.
		shots.add(g.a(roll1End, roll2End, 6, (x, pt, t) -> {
			final Vec3 centre = x.a();
			final Vec3 home = home(x, pt);
			final Vec3 highAt = centre.m_82520_(0.0D, 900.0D, 0.0D).m_82549_(home.m_82490_(30.0D));
			return new a(i.a(highAt, centre, lerp(t, -30.0D, 30.0D)), centre, 76.0F, (float) lerp(t, 10.0D, -14.0D));
		}));

		// 554–614 — descend outside the radius, rolling back to level.
		shots.add(g.a(roll2End, impact + 26, 3, (x, pt, t) -> {
			final Vec3 centre = x.a();
			final Vec3 home = home(x, pt);
			// Kept 150 * scale beyond r so the camera stays outside the radius. For example, r =
			// 200 gives 350.
			final Vec3 pos = centre.m_82549_(home.m_82490_(r + 150.0D * scale)).m_82520_(0.0D, lerp(t, 260.0D, 60.0D) * scale, 0.0D);
			return new a(pos, centre.m_82520_(0.0D, lerp((float) Math.sqrt(t), 200.0D, 10.0D) * scale, 0.0D), (float) lerp(t, 62.0D, 58.0D), (float) lerp(t, -14.0D, 0.0D));
		}));

		// 614–781 — side pan along the edge of the radius while the look point rises.
		shots.add(g.a(impact + 26, reveal, (x, pt, t) -> {
			final Vec3 centre = x.a();
			final Vec3 home = home(x, pt);
			// Camera just outside the radius at r + 16 * scale. The look point is inside it at r -
			// 30 * scale, and it sweeps the opposite way to the camera.
			final Vec3 base = centre.m_82549_(home.m_82490_(r + 16.0D * scale));
			final Vec3 pos = base.m_82549_(side(home).m_82490_(lerp(t, -24.0D, 24.0D) * scale)).m_82520_(0.0D, 4.0D, 0.0D);
			final Vec3 look = centre.m_82549_(home.m_82490_(r - 30.0D * scale)).m_82549_(side(home).m_82490_(lerp(t, 30.0D, -30.0D) * scale)).m_82520_(0.0D, lerp(t, 30.0D, 90.0D) * scale, 0.0D);
			return new a(pos, look, 74.0F, (float) lerp(t, 6.0D, -6.0D));
		}));

		// 781–952 — wide pull-back and climb, looking at the centre.
		shots.add(g.a(reveal, end, 10, (x, pt, t) -> {
			final Vec3 centre = x.a();
			final Vec3 home = home(x, pt);
			// Floor of 0.6 keeps the final pull-back from getting too close for small effects.
			final double m = Math.max(scale, 0.6D);
			final Vec3 pos = centre.m_82549_(home.m_82490_(lerp(t, 90.0D, 140.0D) * m)).m_82549_(side(home).m_82490_(lerp(t, 0.0D, 30.0D) * m)).m_82520_(0.0D, lerp(t, 110.0D, 190.0D) * m, 0.0D);
			return new a(pos, centre.m_82520_(0.0D, 25.0D * m, 0.0D), (float) lerp(t, 64.0D, 72.0D), 0.0F);
		}));

		return new c(s, fx.n().b(), fx.n().c(), TetoStarSkill.TETO_RED, 0, shots).a().c().a(2);
	}

	/**
	 * Final reveal: two wide shots that pull back and climb above the effect's
	 * target position.
	 */
	public static c reveal(final i s, final TetoFx fx) {
		final Vec3 star = fx.l();
		// Same bounded value and 0.6 floor as m in tetoStar. Keep the two in step so the reveal
		// matches the last shot.
		final double wideScale = Math.max(Mth.m_14008_(fx.R / 200.0D, 0.3D, 1.0D), 0.6D);

		final List<g> shots = List.of(
			// 0–50 — pull back and climb while looking just above the target.
			g.a(0, 50, 8, (x, pt, t) -> new a(
				new Vec3(star.f_82479_ + lerp(t, 60.0D, 95.0D) * wideScale, star.f_82480_ + lerp(t, 90.0D, 150.0D) * wideScale, star.f_82481_ + lerp(t, 60.0D, 95.0D) * wideScale),
				star.m_82520_(0.0D, 30.0D * wideScale, 0.0D), Mth.m_14179_(t, 70.0F, 76.0F), 0.0F)),
			// 50–90 — keep climbing while swinging round.
			g.a(50, 90, 10, (x, pt, t) -> new a(
				new Vec3(star.f_82479_ + lerp(t, 95.0D, 125.0D) * wideScale, star.f_82480_ + lerp(t, 150.0D, 190.0D) * wideScale, star.f_82481_ + lerp(t, 95.0D, 70.0D) * wideScale),
				star.m_82520_(0.0D, 20.0D * wideScale, 0.0D), Mth.m_14179_(t, 76.0F, 72.0F), 0.0F))
		);
		return new c(s, fx.n().b(), fx.n().c(), TetoStarSkill.TETO_RED, 0, shots).a(fx.j());
	}
}
