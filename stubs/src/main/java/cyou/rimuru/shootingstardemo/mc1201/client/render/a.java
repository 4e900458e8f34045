// Stand-in for the host mod's client.render.a: binds (loads) a film texture.
package cyou.rimuru.shootingstardemo.mc1201.client.render;

import java.util.LinkedHashSet;
import java.util.Set;

import launcher.HostLog;

public final class a {
    public static final Set<String> BOUND = new LinkedHashSet<>();

    private a() {
    }

    public static void a(String texture) {
        if (BOUND.add(texture)) {
            HostLog.event("film texture bound " + texture);
        }
    }
}
