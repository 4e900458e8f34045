// Stand-in for the launcher's console: starts the game with the mod loaded and reads commands from standard
// input, one a line, printing what happens (the mod's log lines and the game's events).
package launcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.level.GameType;

import cyou.rimuru.shootingstardemo.mc1201.magic.d;
import cyou.rimuru.shootingstardemo.mc1201.spell.a;
import cyou.rimuru.shootingstardemo.mc1201.spell.c;

/**
 * Reads one command per line from standard input, skipping blank lines and lines starting with #,
 * echoes each command and runs it against the one shared Game. After start-up and after every
 * command it checks Agent.errors() and exits with status 1 if any mixin failed to apply; status 2
 * means the agent was not running. A bad number or a missing argument prints USAGE rather than
 * stopping the loop.
 */
public final class Console {
    static final String USAGE = "usage: cast <skill id> [power] [damage|inf] [speed] | tick [n] | pos <x> <y> <z>"
            + " | mode <survival|creative|spectator> | spawn <n> <x> <z> [spread] [stubborn] | shader <file name>"
            + " | menu | key <glfw code> | click | tooltip | status | quit";
    private final Game game;

    Console(Game game) {
        this.game = game;
    }

    public static void main(String[] args) throws Exception {
        if (!Agent.active()) {
            System.err.println("the launcher agent is not active: start with -javaagent:target/mikustar-agent.jar");
            System.exit(2);
        }
        Console console = new Console(Game.start());
        checkMixins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            console.run(line.split("\\s+"));
            checkMixins();
        }
    }

    private static void checkMixins() {
        if (!Agent.errors().isEmpty()) {
            System.err.println("mixins failed to apply: " + Agent.errors());
            System.exit(1);
        }
    }

    void run(String[] words) {
        try {
            switch (words[0]) {
                case "cast" -> cast(words);
                case "tick" -> {
                    int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        game.tick();
                    }
                    System.out.println("  tick " + game.ticks);
                }
                case "status" -> status();
                case "menu" -> cyou.rimuru.shootingstardemo.mc1201.client.magic.h.open(game.skillSet.skills);
                case "key" -> game.key(Integer.parseInt(words[1]));
                case "click" -> game.click();
                case "tooltip" -> game.hoverRemote().forEach(line -> System.out.println("  tooltip line '" + line.getString()
                        + "'" + colours(line)));
                case "shader" -> {
                    String text = cyou.rimuru.shootingstardemo.mc1201.client.render.g.d(words[1]);
                    boolean host = text.startsWith("// host shader ");
                    System.out.println("  shader " + words[1] + ": " + (host ? "the host's own lookup" : "supplied by the mod")
                            + ", " + text.length() + " chars, first line: " + text.lines().findFirst().orElse(""));
                }
                case "pos" -> {
                    game.player.teleportTo(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                    System.out.println("  player at " + game.player.m_20182_());
                }
                case "mode" -> {
                    GameType mode = GameType.valueOf(words[1].toUpperCase(Locale.ROOT));
                    game.player.setGameMode(mode);
                    game.mc.f_91074_.setGameMode(mode);
                    System.out.println("  player in " + mode);
                }
                case "spawn" -> {
                    int n = Integer.parseInt(words[1]);
                    double spread = words.length > 4 ? Double.parseDouble(words[4]) : 8;
                    boolean stubborn = words.length > 5 && words[5].equals("stubborn");
                    if (words.length > 5 && !stubborn) {
                        throw new IllegalArgumentException(words[5]);
                    }
                    System.out.println("  spawned " + game.spawn(n, Double.parseDouble(words[2]), Double.parseDouble(words[3]), spread,
                            stubborn).size() + (stubborn ? " stubborn bosses" : " mobs"));
                }
                default -> System.out.println(USAGE);
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            System.out.println(USAGE);
        }
    }

    private void cast(String[] words) {
        d skill = words.length > 1 ? Game.skill(words[1]) : null;
        if (skill == null) {
            System.out.println(USAGE);
            return;
        }
        // With only a skill id, a cast uses power 512, infinite damage (which makes the first
        // argument of f true) and speed 1.
        double power = words.length > 2 ? Double.parseDouble(words[2]) : 512;
        float damage = words.length > 3 && !words[3].equals("inf") ? Float.parseFloat(words[3]) : Float.POSITIVE_INFINITY;
        float speed = words.length > 4 ? Float.parseFloat(words[4]) : 1f;
        System.out.println("  cast " + skill.a() + (game.cast(skill, power, damage, speed) ? " started" : " refused"));
    }

    /** The colours a line is drawn in, in order. */
    private static String colours(Component line) {
        // Appending each part's siblings to the list being walked visits the whole component tree
        // breadth-first without recursion; the set keeps the first-seen order and drops repeated
        // colours.
        Set<String> out = new LinkedHashSet<>();
        List<Component> parts = new ArrayList<>(List.of(line));
        for (int i = 0; i < parts.size(); i++) {
            parts.addAll(parts.get(i).getSiblings());
            TextColor c = parts.get(i).getStyle().getColor();
            if (c != null) {
                out.add(String.format("#%06X", c.rgb()) + (parts.get(i).getStyle().isBold() ? " bold" : ""));
            }
        }
        return out.isEmpty() ? "" : " in " + out.size() + " colour(s): " + String.join(", ", out.stream().limit(6).toList())
                + (out.size() > 6 ? ", ..." : "");
    }

    private void status() {
        System.out.printf(Locale.ROOT, "  game tick %d, player %s at %s%n", game.ticks, game.player.gameMode(), game.player.m_20182_());
        for (a spell : c.active()) {
            System.out.println("  spell under way: " + spell.skill().a() + " at " + spell.target() + ", age " + spell.age());
        }
        System.out.println("  blocks removed " + game.level.removed + ", placed " + game.level.placed);
        long alive = game.level.allEntities().stream().filter(e -> e.m_6084_()).count();
        System.out.printf(Locale.ROOT, "  entities alive %d, dead %d, removed %d; client entities %d; bosses held by the other mod %d%n",
                alive, game.level.allEntities().size() - alive, game.level.removedEntities, game.mc.f_91073_.allEntities().size(),
                othermod.BossArena.ALL.size());
        Map<String, Integer> tickets = game.level.m_7726_().ticketsByType();
        System.out.println("  tickets " + tickets);
        System.out.printf(Locale.ROOT, "  erasure zones %d, pending cores %d, fish builds %d%n", game.zones,
                tickets.getOrDefault("mikustar:miku_star_core", 0), tickets.getOrDefault("mikustar:zako_fish", 0));
    }
}
