// Stand-in for the host mod's client.render.f: the screen effects of one frame, raised by each effect.
package cyou.rimuru.shootingstardemo.mc1201.client.render;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class f {
    /** film cover */
    public float x;
    /** vignette / dim */
    public float m;
    /** pulse */
    public float b;
    /** glow */
    public float a;
    /** blur */
    public float d;
    /** tint colour */
    public float i;
    public float j;
    public float k;
    /** tint amount */
    public float l;
    /** camera shake */
    public float shake;
    private final Map<Integer, Float> flashes = new LinkedHashMap<>();
    private final Map<Integer, Float> grades = new LinkedHashMap<>();

    /** An additive colour flash. */
    public void a(int rgb, float amount) {
        flashes.merge(rgb, amount, Math::max);
    }

    /** A colour grade toward a colour. */
    public void b(int rgb, float amount) {
        grades.merge(rgb, amount, Math::max);
    }

    /** What is on screen this frame, or "" when nothing is. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        String[] names = {"cover", "dim", "pulse", "glow", "blur", "tint", "shake"};
        float[] values = {x, m, b, a, d, l, shake};
        for (int n = 0; n < names.length; n++) {
            if (values[n] > 0.001f) {
                out.append(String.format(Locale.ROOT, " %s %.2f", names[n], values[n]));
            }
        }
        if (l > 0.001f) {
            out.append(String.format(Locale.ROOT, " tint-rgb (%.2f, %.2f, %.2f)", i, j, k));
        }
        flashes.forEach((rgb, v) -> out.append(v > 0.001f ? String.format(Locale.ROOT, " flash #%06X %.2f", rgb, v) : ""));
        grades.forEach((rgb, v) -> out.append(v > 0.001f ? String.format(Locale.ROOT, " grade #%06X %.2f", rgb, v) : ""));
        return out.toString().trim();
    }
}
