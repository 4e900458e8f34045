// Stand-in for the host mod's client.fx.r: the film's shader data: its textures, the film's cover, gun scene,
// zoom, build-up and fire curves over film time, and the uniforms of its space, gun and ray passes.
package cyou.rimuru.shootingstardemo.mc1201.client.fx;

import java.util.Map;
import java.util.function.BiConsumer;

public final class r {
    /** Film textures: sampler name to texture. */
    public static final Map<String, String> ab = Map.of(
            "EarthDay", "shooting_star_demo:textures/film/earth_day.png",
            "MilkyWay", "shooting_star_demo:textures/film/milky_way.png",
            "MilkyTop", "shooting_star_demo:textures/film/milky_top.png");

    private r() {
    }

    /** How much the film covers the world: up over film ticks 60..72, down over 598..610. */
    public static float d(float t) {
        return o.a(t, 60, 72, 598, 610);
    }

    /** Whether the gun scene is on: film ticks 238..314. */
    public static boolean e(float t) {
        return t >= 238 && t < 314;
    }

    /** Zoom over the gun scene. */
    public static float f(float t) {
        return o.a(t, 238, 280, 300, 314);
    }

    /** Build-up toward the shot. */
    public static float k(float t) {
        return Math.max(0, Math.min(1, (t - 238) / 76f));
    }

    /** The shot itself. */
    public static float l(float t) {
        return o.a(t, 300, 312, 313, 314);
    }

    /** The ray pass's uniforms. */
    public static void a(float t, BiConsumer<String, float[]> sink) {
        sink.accept("KeyDir", new float[] {0f, -1f, 0f});
        sink.accept("R0", new float[] {k(t), l(t), t / 20f, 0f});
    }

    /** The gun pass's uniforms. */
    public static void a(float t, float seed, BiConsumer<String, float[]> sink) {
        sink.accept("CamPos", new float[] {0f, 480f, 0f});
        sink.accept("S0", new float[] {t / 20f, seed, f(t), k(t)});
    }

    /** The space pass's uniforms: a camera slowly turning in orbit, and the Earth below. */
    public static void a(float t, float cover, float seed, BiConsumer<String, float[]> sink) {
        float a = t * 0.002f;
        sink.accept("CamFwd", new float[] {(float) Math.cos(a), 0f, (float) Math.sin(a)});
        sink.accept("CamUp", new float[] {0f, 1f, 0f});
        sink.accept("CamRight", new float[] {(float) -Math.sin(a), 0f, (float) Math.cos(a)});
        sink.accept("EarthRel", new float[] {0f, -6371f, 0f});
        sink.accept("S0", new float[] {t / 20f, cover, seed, 0f});
    }
}
