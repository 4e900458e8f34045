package launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

/** The game as the start command runs it, one per test JVM, with what it prints kept for the test. */
public final class TestGame {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Game game;

    private TestGame() {
    }

    public static synchronized Game start() {
        if (game == null) {
            assertTrue(Agent.active(), "the launcher agent applies the mixins");
            PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    OUT.write(b);
                    console.write(b);
                }
            }, true));
            try {
                System.setProperty("forge.configDir", Files.createTempDirectory("mikustar-config").toString());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            game = Game.start();
        }
        assertEquals(List.of(), Agent.errors(), "mixin errors");
        return game;
    }

    /** What the game printed so far. */
    public static String out() {
        System.out.flush();
        return OUT.toString();
    }

    /** Game events since the given count of events. */
    public static List<String> events(int from) {
        List<String> all = HostLog.lines();
        return all.subList(from, all.size());
    }

    /** Runs console commands as typed; returns what they printed. */
    public static String run(String... lines) {
        int from = out().length();
        Console console = new Console(start());
        for (String line : lines) {
            console.run(line.split("\\s+"));
        }
        assertEquals(List.of(), Agent.errors(), "mixin errors");
        return out().substring(from);
    }
}
