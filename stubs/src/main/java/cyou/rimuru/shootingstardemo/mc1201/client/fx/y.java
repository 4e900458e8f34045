// Stand-in for the host mod's client.fx.y: prepares an effect family's resources before it starts.
package cyou.rimuru.shootingstardemo.mc1201.client.fx;

import java.util.HashSet;
import java.util.Set;

import launcher.HostLog;

public final class y {
    private static final Set<String> READY = new HashSet<>();

    private y() {
    }

    public static void a(String prefix, float speed) {
        if (READY.add(prefix)) {
            HostLog.event("effect resources '" + prefix + "*' prepared");
        }
    }
}
