// Stand-in for the host mod's client.render.j: sets a pass's uniforms (here: records them by name).
package cyou.rimuru.shootingstardemo.mc1201.client.render;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Keeps each uniform as text in an insertion-ordered map by name; floats print to three decimals,
 * and a repeated name replaces its entry in place.
 */
public final class j {
    private final Map<String, String> set = new LinkedHashMap<>();

    public Map<String, String> values() {
        return set;
    }

    private void put(String name, float... v) {
        StringBuilder out = new StringBuilder("(");
        for (int i = 0; i < v.length; i++) {
            out.append(i == 0 ? "" : ", ").append(String.format(Locale.ROOT, "%.3f", v[i]));
        }
        set.put(name, out.append(')').toString());
    }

    /** a sampler: a film texture */
    public void a(String name, String texture) {
        set.put(name, "texture " + texture);
    }

    /** a sampler: a GL texture id */
    public void a(String name, int texture) {
        set.put(name, "texture #" + texture);
    }

    public void a(String name, Vec3 v) {
        put(name, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_);
    }

    public void b(String name, float x) {
        put(name, x);
    }

    public void a(String name, float x, float y) {
        put(name, x, y);
    }

    public void a(String name, float x, float y, float z) {
        put(name, x, y, z);
    }

    public void a(String name, float x, float y, float z, float w) {
        put(name, x, y, z, w);
    }

    public void a(String name, float[] v) {
        set.put(name, Arrays.toString(v));
    }
}
