// Stand-in for the game's own output: the host events (sounds, titles, blocks, entities, tickets, screens,
// passes, draws) that the console prints and the tests read.
package launcher;

import java.util.ArrayList;
import java.util.List;

public final class HostLog {
    private static final List<String> LINES = new ArrayList<>();

    private HostLog() {
    }

    public static synchronized void event(String line) {
        LINES.add(line);
        System.out.println("  " + line);
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
