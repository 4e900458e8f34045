// Stand-in for the host mod's magic.c: a skill's power scaling (the radius range and its default).
package cyou.rimuru.shootingstardemo.mc1201.magic;

public final class c {
    private final float min;
    private final float max;
    private final float radius;

    public c(float min, float max, float radius, boolean locked, float step) {
        this.min = min;
        this.max = max;
        this.radius = radius;
    }

    /** The effect radius for a payload's power: the power within the range, or the default when none is set. */
    public float a(float power) {
        return power > 0 ? Math.max(min, Math.min(max, power)) : radius;
    }
}
