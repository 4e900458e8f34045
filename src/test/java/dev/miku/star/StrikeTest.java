/*
 * Casts the three stars on the server and checks their strikes to the exact tick, the blocks they
 * carve, the entities they mark and the cores they leave. Each cast is made at its own x, from
 * 1000 up to 15000, and its target lies 420 blocks along z from the caster, which is where the
 * mobs are spawned and the blocks are checked. A cast command takes the star, a power and, in one
 * test, a damage value.
 */
package dev.miku.star;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import launcher.Game;
import launcher.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** The three stars strike on the server, each cast from its own place on the flat world. */
class StrikeTest {
    private final Game game = TestGame.start();

    /**
     * The state's string form is compared with plain names such as "air" and "star_core".
     */
    private String block(int x, int y, int z) {
        BlockState state = game.level.m_8055_(new BlockPos(x, y, z));
        return state.toString();
    }

    @Test
    void mikuStarCarvesErasesAndLeavesACore() {
        TestGame.run("pos 1000.5 65 0.5");
        List<Mob> mobs = game.spawn(6, 1000.5, 420.5, 20, false);
        // After 352 ticks every mob is still alive; the impact comes on the 353rd tick.
        String out = TestGame.run("cast miku_star 64", "tick 352");
        assertTrue(mobs.stream().allMatch(Mob::m_6084_), "nothing before the impact");
        out += TestGame.run("tick 1");
        assertTrue(out.contains("erasure strike: 6 entities marked"), out);
        assertTrue(mobs.stream().noneMatch(Mob::m_6084_), "killed");
        out += TestGame.run("tick 10", "status");
        // With power 64, a block 55 from the centre along x is carved and one 70 away is left as
        // stone.
        assertEquals("air", block(1000, 50, 420), "inside the crater");
        assertEquals("air", block(1055, 64, 420), "near the rim");
        assertEquals("stone", block(1070, 64, 420), "outside the radius");
        // The core stands two blocks tall, at y 65 and 66 over the centre.
        assertEquals("star_core", block(1000, 65, 420));
        assertEquals("star_core", block(1000, 66, 420));
        // The status line must no longer list the area ticket once the carving is done.
        assertFalse(out.contains("mikustar:miku_star="), "the area ticket is given back once the carving is done");
        // 353 + 10 + 377 = 740 ticks after the cast and there is no aftermath sound yet; it plays
        // on tick 741.
        out = TestGame.run("tick 377");
        assertTrue(mobs.stream().allMatch(Mob::m_213877_), "removed after their death");
        assertFalse(out.contains("star.aftermath"), out);
        out = TestGame.run("tick 1");
        // The sound is played at the caster's position, not at the target.
        assertTrue(out.contains("sound shooting_star_demo:star.aftermath at (1000.5, 65.0, 0.5)"), out);
    }

    @Test
    void tetoStarLandsThirtyHolesOnTheSpiral() {
        TestGame.run("pos 3000.5 65 0.5");
        int from = TestGame.out().length();
        TestGame.run("cast teto_star 128", "tick 358");
        // After 358 ticks no strike has landed; the first shows on the 359th tick, which
        // landTick(0) numbers as 358.
        assertEquals(0, count(TestGame.out().substring(from), "erasure strike:"));
        TestGame.run("tick 1");
        assertEquals(1, count(TestGame.out().substring(from), "erasure strike:"), "hole 0 lands at 358");
        // Brings the total to LAND_15 ticks, 665 per TetoHolesTest; by then 15 holes (0 to 14)
        // have landed and hole 15 lands on the next tick.
        TestGame.run("tick " + (TestHolesTicks.LAND_15 - 359));
        assertEquals(15, count(TestGame.out().substring(from), "erasure strike:"), "nothing lands in slot 15");
        TestGame.run("tick 1");
        assertEquals(16, count(TestGame.out().substring(from), "erasure strike:"));
        TestGame.run("tick 600");
        // 600 more ticks reach 1265, well past landTick(29), so all 30 holes have landed.
        assertEquals(30, count(TestGame.out().substring(from), "erasure strike:"));
        for (int i = 0; i < TetoHoles.COUNT; i++) {
            // Each hole's centre is the target (3000.5, 420.5) plus its offset for power 128,
            // floored to a block coordinate, and must be air at y 60.
            int x = (int) Math.floor(3000.5 + TetoHoles.offsetX(i, 128));
            int z = (int) Math.floor(420.5 + TetoHoles.offsetZ(i, 128));
            assertEquals("air", block(x, 60, z), "hole " + i);
        }
    }

    @Test
    void zakoFishStarCarvesItsBowlAndBuildsTheFish() {
        TestGame.run("pos 6000.5 65 0.5");
        // After 762 ticks there is no crater line yet; it appears on the 763rd tick.
        String out = TestGame.run("cast zako_star 256", "tick 762");
        assertFalse(out.contains("zako crater"));
        out = TestGame.run("tick 1", "status");
        assertTrue(out.contains("zako crater v2 (natural bowl, no pedestal): radius 200.0"), out);
        // The regex captures the integer after "centre floor y" from the status text; (?s) lets .*
        // run across lines.
        int floor = Integer.parseInt(out.replaceAll("(?s).*centre floor y (-?\\d+).*", "$1"));
        // One core is still pending right after the strike; 200 ticks later the count is zero and
        // the core stands on the floor just parsed.
        assertTrue(out.contains("pending cores 1, fish builds 1"), "the core waits for the carve to clear its space");
        out = TestGame.run("tick 200", "status");
        assertTrue(out.matches("(?s).*zako fish: \\d+ blocks, 32 texels of 5 blocks, length 160.0.*"), out);
        assertTrue(out.contains("dark_prismarine") && out.contains("clay"), "the floor is dressed with the crater's blocks");
        assertEquals("star_core", block(6000, floor + 1, 420));
        assertEquals("star_core", block(6000, floor + 2, 420));
        assertTrue(out.contains("pending cores 0"), out);
    }

    @Test
    void tuningHitsInsteadOfKillingAndPowerSetsTheRadius() {
        TestGame.run("pos 9000.5 65 0.5");
        Mob mob = game.spawn(1, 9000.5, 420.5, 0, false).get(0);
        String out = TestGame.run("cast miku_star 2 5", "tick 353");
        // A power argument of 2 is reported as power 16.0, and the blocks checked below match a
        // radius of 16: 9010 is carved, 9018 is stone.
        assertTrue(out.contains("cast tuning: power 16.0, damage 5.0, speed 1.0"), out);
        assertTrue(out.contains("erasure strike: 1 entities marked"), out);
        // Damage 5 takes the mob to 15 at the strike and to 10 five ticks later, one hit per
        // sweep.
        assertEquals(15f, mob.getHealth());
        TestGame.run("tick 5");
        assertEquals(10f, mob.getHealth(), "one hit a sweep");
        assertEquals("air", block(9010, 64, 420));
        assertEquals("stone", block(9018, 64, 420), "radius 16");
        TestGame.run("tick 400");
    }

    @Test
    void creativeCastersAreEvacuatedAndSurvivalOnesAreNot() {
        TestGame.run("pos 12000.5 65 0.5", "mode survival", "cast teto_star 128", "pos 12000.5 65 380.5", "tick 32");
        // A survival caster standing at z 380.5 inside the zone stays where it is after 32 ticks.
        assertEquals(380.5, game.player.m_20189_(), "survival: not moved");
        // 32 + 930 = 962 ticks, past landTick(29) = 934, so the first cast is over before the
        // creative one starts.
        TestGame.run("tick 930", "mode creative", "pos 12000.5 65 0.5");
        String out = TestGame.run("cast teto_star 128", "pos 12000.5 65 380.5", "tick 33");
        double away = Math.hypot(game.player.m_20185_() - 12000.5, game.player.m_20189_() - 420.5);
        // The creative caster ends at least 131 blocks from the target, beyond the 128 radius of
        // the cast.
        assertTrue(away >= 131, "moved out of the zone: " + away);
        assertTrue(out.contains("client shows subtitle 'EVAC // CLEAR OF THE RIFT' #E83A50"), out);
        TestGame.run("tick 930", "mode survival");
    }

    @Test
    void aCasterWithNowhereToGoKeepsTheBlockUnderIt() {
        TestGame.run("mode creative", "pos 15000.5 65 0.5", "cast miku_star 16");
        // Fills x 14950 to 15050, z 370 to 470 and y 65 to 79 with one block, so no open spot is
        // left anywhere near the target.
        for (int x = 14950; x <= 15050; x++) {
            for (int z = 370; z <= 470; z++) {
                for (int y = 65; y < 80; y++) {
                    game.level.m_46597_(new BlockPos(x, y, z), net.minecraft.world.level.block.Blocks.f_50377_.m_49966_());
                }
            }
        }
        // The caster is put inside the filled volume, at y 70 just over the target.
        String out = TestGame.run("pos 15005.5 70 420.5", "tick 33");
        assertTrue(out.contains("no evacuation spot found"), out);
        TestGame.run("tick 330");
        // The block under the caster at y 69 is kept while its neighbour at x 15004 is carved.
        assertEquals("prismarine", block(15005, 69, 420), "spared");
        assertEquals("air", block(15004, 69, 420));
        TestGame.run("tick 400", "mode survival");
    }

    /**
     * The limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a:b:"
     * split on ":" gives 3 pieces, so 2 matches; Pattern.quote makes the text match literally.
     */
    private static int count(String text, String what) {
        return text.split(java.util.regex.Pattern.quote(what), -1).length - 1;
    }

    /**
     * A holder class, so landTick(15) is computed when the holder is first used.
     */
    private static final class TestHolesTicks {
        static final int LAND_15 = TetoHoles.landTick(15);
    }
}
