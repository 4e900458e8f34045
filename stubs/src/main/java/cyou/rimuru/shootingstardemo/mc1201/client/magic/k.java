// Stand-in for the host mod's client.magic.k: the menu's layout, the rows it shows this frame.
package cyou.rimuru.shootingstardemo.mc1201.client.magic;

import java.util.ArrayList;
import java.util.List;

public final class k {
    private static final List<l.a> ah = new ArrayList<>();

    private k() {
    }

    static List<l.a> rows() {
        return ah;
    }
}
