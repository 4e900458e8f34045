// Stand-in for another mod's boss arena: it keeps its bosses in a list and every boss in a static list.
package othermod;

import java.util.ArrayList;
import java.util.List;

public class BossArena {
    public static final List<StubbornBoss> ALL = new ArrayList<>();
    private final List<StubbornBoss> bosses = new ArrayList<>();

    void hold(StubbornBoss boss) {
        bosses.add(boss);
        ALL.add(boss);
    }

    public List<StubbornBoss> bosses() {
        return bosses;
    }
}
