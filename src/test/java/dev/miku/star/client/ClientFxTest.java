/*
 * Drives the shared test game through console commands and checks what the client side of each
 * star produces: draw counts, events, sounds, shader passes and screen effects. Each check first
 * notes the size of HostLog and reads only the lines after it, because the game is started once
 * per JVM and its log keeps every earlier test's events. play casts from a fixed position and runs
 * a number of ticks; drawsAfter advances the clock and returns the newest draws report, which
 * vertices turns into a count. The last test asks the mod's shader text source and pass check
 * directly.
 */
package dev.miku.star.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.shootingstardemo.mc1201.client.fx.e;
import cyou.rimuru.shootingstardemo.mc1201.client.render.g;

import dev.miku.star.text.MikuBeamText;
import dev.miku.star.text.MikuShaderText;
import dev.miku.star.text.TetoBeamText;
import dev.miku.star.text.TetoShaderText;
import dev.miku.star.text.ZakoBeamText;
import dev.miku.star.text.ZakoShaderText;

import java.util.List;

import launcher.Game;
import launcher.HostLog;
import launcher.TestGame;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ClientFxTest {
    private final Game game = TestGame.start();

    /** Casts a star and plays it through; returns the events of the run, as the console prints them. */
    private static String play(String star, int ticks) {
        // The log size before the commands marks where this cast's events begin, so events(from)
        // leaves out lines that earlier tests printed.
        int from = HostLog.lines().size();
        TestGame.run("pos 0.5 65 0.5", "cast " + star, "tick " + ticks);
        return String.join("\n", TestGame.events(from));
    }

    /** The world draws shown after a number more ticks. */
    private static String drawsAfter(int ticks) {
        TestGame.run("tick " + ticks);
        List<String> all = HostLog.lines();
        // The scan runs backwards so the latest draws report wins; if none was printed the result
        // is an empty string, which vertices cannot parse and throws on.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).startsWith("draws: ")) {
                return all.get(i);
            }
        }
        return "";
    }

    private static int vertices(String draws) {
        // Takes the number before the trailing " vertices", so text ending in " 240 vertices"
        // gives 240, while "draws: none" is counted as 0.
        return draws.equals("draws: none") ? 0 : Integer.parseInt(draws.replaceAll(".* (\\d+) vertices$", "$1"));
    }

    @Test
    void mikuStarOnTheClient() {
        int from = HostLog.lines().size();
        TestGame.run("pos 0.5 65 0.5", "cast miku_star");
        // The ticks add up: the ring is sampled at tick 100, the star at 330 and the pillar at
        // 400, and the empty check below comes at tick 730.
        int ring = vertices(drawsAfter(100));
        int star = vertices(drawsAfter(230));
        int pillar = vertices(drawsAfter(70));
        // The three phases must draw different amounts: the ring least but more than zero, and the
        // pillar and star both more than the ring yet not equal to each other.
        assertTrue(ring > 0 && star > ring && pillar > ring && pillar != star, ring + " " + star + " " + pillar);
        assertEquals(0, vertices(drawsAfter(330)), "nothing after tick 720");
        String run = String.join("\n", TestGame.events(from));
        // The mod's client effect must take the star and the host's own handler must not see it.
        assertTrue(run.contains("client effect started: MikuFx for miku_star") && !run.contains("host effect handler: miku_star"), run);
        // Twelve camera shots, numbered 0 to 11, must each be logged.
        for (int shot = 0; shot < 12; shot++) {
            assertTrue(run.contains("cinematic shot " + shot + ":"), "shot " + shot);
        }
        for (String sound : new String[] {"shooting_star_demo:star.ascent", "mikustar:miku_shimmer",
                "shooting_star_demo:star.gun", "shooting_star_demo:star.fire"}) {
            assertTrue(run.contains("client sound play " + sound), sound);
            assertTrue(run.contains("client sound stop " + sound), sound);
        }
        // (?s) lets .* cross line breaks, so the uniform list may sit anywhere after the earlier
        // events.
        assertTrue(run.matches("(?s).*pass miku_beam drawn with \\{Target=.*, P0=.*, P1=.*, P2=.*, P3=.*, P4=.*"), run);
        assertTrue(run.contains("pass miku_gun drawn") && run.contains("pass miku_rays drawn") && run.contains("pass miku_space drawn"));
        assertTrue(run.contains("camera shake 1.6 from (0.5, "));
        assertTrue(run.contains("flash #FFFFFF 3.20") && run.contains("grade #051626"), "the FIRE flash and the tint");
        assertTrue(run.contains("tint-rgb (0.10, 0.80, 0.74)"), "the warning strobe");
    }

    @Test
    void tetoAndZakoStarsOnTheClient() {
        String teto = play("teto_star", 960);
        assertTrue(teto.contains("client effect started: TetoFx for teto_star"));
        assertTrue(teto.matches("(?s).*pass teto_beam drawn with \\{Target=.*, P0=.*, P4=.*"), teto);
        assertTrue(teto.contains("pass teto_space drawn"));
        assertTrue(teto.contains("client sound play mikustar:teto_ascent") && teto.contains("client sound stop mikustar:teto_ascent"));
        assertTrue(teto.contains("camera shake 1.6"));
        assertTrue(teto.contains("flash #E83A50") && teto.contains("tint-rgb (0.85, 0.16, 0.28)"), teto);
        String zako = play("zako_star", 1000);
        assertTrue(zako.contains("client effect started: ZakoFx for zako_star"));
        assertTrue(zako.matches("(?s).*pass zako_beam drawn with \\{Target=.*, P5=.*, P6=.*, FishTex=texture #\\d+\\}.*"), zako);
        assertTrue(zako.contains("pass zako_space drawn"));
        assertTrue(zako.contains("client sound play mikustar:zako_ascent") && zako.contains("client sound play mikustar:zako_whistle"));
        assertTrue(zako.contains("camera shake 1.6"));
        assertTrue(zako.contains("flash #DFFFF4") && zako.contains("tint-rgb (0.16, 0.62, 0.55)"), zako);
        assertFalse(teto.contains("host effect handler: teto_star") || zako.contains("host effect handler: zako_star"));
    }

    @Test
    void hostSkillsAndUnknownIndicesGoToTheHost() {
        // Two ticks are enough here because only the hand-off to the host handler is checked.
        String meteor = play("meteor", 2);
        assertTrue(meteor.contains("host effect handler: meteor"), meteor);
        int from = HostLog.lines().size();
        // Sends a payload built with index 99; the skill set holds five skills, so the host must
        // report the index and drop the payload.
        game.player.f_8906_.m_9829_(new cyou.rimuru.shootingstardemo.mc1201.net.e(99, 1, 512, 1, Vec3.ZERO, 0));
        TestGame.run("tick 1");
        assertTrue(TestGame.events(from).contains("host effect: no skill at index 99, payload ignored"));
    }

    @Test
    void shaderTextComesFromTheModForItsOwnFilesOnly() {
        // g.d must hand back the mod's own text for each of its shader files, and for space.glsl
        // the host's own text, which begins with the host marker line.
        assertEquals(MikuBeamText.MIKU_BEAM, g.d("miku_beam.fsh"));
        assertEquals(TetoBeamText.TETO_BEAM, g.d("teto_beam.fsh"));
        assertEquals(ZakoBeamText.ZAKO_BEAM, g.d("zako_beam.fsh"));
        for (String name : new String[] {"miku_space.fsh", "miku_gun.fsh", "miku_rays.fsh", "miku_star.glsl"}) {
            assertEquals(MikuShaderText.get(name), g.d(name));
        }
        for (String name : new String[] {"teto_space.fsh", "teto_rift.fsh", "teto_star.glsl"}) {
            assertEquals(TetoShaderText.get(name), g.d(name));
        }
        for (String name : new String[] {"zako_space.fsh", "zako_star.glsl"}) {
            assertEquals(ZakoShaderText.get(name), g.d(name));
        }
        assertTrue(g.d("space.glsl").startsWith("// host shader space.glsl"));
        // Every one of the mod's ten passes must answer true on the first call.
        for (String pass : new String[] {"miku_beam", "miku_space", "miku_gun", "miku_rays", "teto_beam",
                "teto_space", "teto_rift", "zako_beam", "zako_space", "zako_rift"}) {
            assertTrue(e.a(pass), pass);
        }
        // The same name answers false on its first call and true on the next, so e.a keeps state
        // between calls and these two lines must stay in this order.
        assertFalse(e.a("host_pass"), "the host warms its own passes up");
        assertTrue(e.a("host_pass"));
    }
}
