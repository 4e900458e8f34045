/*
 * Checks what starting the shared game prints: how the mod is constructed, its sound events, its
 * network channel and skill slot, and the first-run music setting. It then checks the order of the
 * host's skill list and that each star refuses a second cast while the first is still running.
 */
package launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.shootingstardemo.mc1201.magic.d;

import dev.miku.star.VocaloidConfig;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {
    private final Game game = TestGame.start();

    @Test
    void modLoads() throws Exception {
        String out = TestGame.out();
        assertTrue(out.contains("mod mikustar constructed (dev.miku.star.VocaloidStarsMod): 2 listener(s) on the mod bus, 8 on the forge bus"), out);
        assertEquals(16, game.soundEvents.size());
        assertTrue(out.contains("network channel mikustar:despawn registered, protocol 1"), out);
        assertTrue(out.contains("armed as skill index 2 of 5"), out);
        assertTrue(out.contains("Miku music OFF (copyright-safe mode)"), "first run: music off");
        // On first run the config file is written with music off, matching the printed notice.
        assertTrue(Files.readString(VocaloidConfig.FILE).contains("music=false"));
    }

    @Test
    void starsFollowTheHostsOwnSkillsOnce() {
        // d::a gives each skill's id, so the list shows the host's two skills followed by the
        // three stars, each once.
        List<String> ids = game.skillSet.skills.stream().map(d::a).toList();
        assertEquals(List.of("meteor", "comet", "miku_star", "teto_star", "zako_star"), ids);
    }

    @Test
    void eachStarCastsOnceAtATime() {
        for (String[] star : new String[][] {{"miku_star", "Miku Star"}, {"teto_star", "Yararara Teto Star"},
                {"zako_star", "Zako Fish Star"}}) {
            // The status line in between shows the first cast still running when the second is
            // refused.
            String out = TestGame.run("cast " + star[0], "status", "cast " + star[0]);
            assertTrue(out.contains("cast " + star[0] + " started"), out);
            assertTrue(out.contains("spell under way: " + star[0]), out);
            assertTrue(out.contains("chat: " + star[1] + " is already on its way"), out);
            assertTrue(out.contains("cast " + star[0] + " refused"), out);
        }
        // A star name that is not known prints the console usage text.
        assertTrue(TestGame.run("cast nope").contains(Console.USAGE));
    }
}
