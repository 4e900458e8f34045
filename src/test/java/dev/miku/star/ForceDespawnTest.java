/*
 * Checks against a running test game that erasure removes mobs which another mod keeps alive from
 * every server and client structure that can hold them, and that the purge, despawn and jar lookup
 * hold up on edge cases. Each instance starts its own game handle through TestGame.start and
 * drives it with console commands whose output is searched for exact log lines. A marker (a log
 * line count or an output length) is taken before the commands, so only lines written after it are
 * matched.
 */
package dev.miku.star;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import launcher.Game;
import launcher.TestGame;

import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.entity.EntitySection;

import org.junit.jupiter.api.Test;

import othermod.BossArena;
import othermod.StubbornBoss;

class ForceDespawnTest {
    private final Game game = TestGame.start();

    /**
     * Looks the entity up in the section for its block position packed to a section key; a section
     * that does not exist counts as not holding the entity, so the null check keeps this from
     * throwing.
     */
    private static boolean inSection(net.minecraft.world.level.entity.EntitySectionStorage<Entity> storage, Entity e) {
        EntitySection<Entity> section = storage.m_156895_(SectionPos.m_123199_(e.m_20183_()).m_123252_());
        return section != null && section.contains(e);
    }

    @Test
    void stubbornMobsAreForceErasedEverywhere() {
        TestGame.run("pos 0.5 65 0.5");
        // Three bosses of the other mod, so the client should see four entities: these three and
        // the player, which is also why one entity is left at the end.
        List<Mob> bosses = game.spawn(3, 0.5, 420.5, 10, true);
        TestGame.run("tick 1");
        assertEquals(4, game.mc.f_91073_.allEntities().size(), "the client has its copies");
        // Events are read from this line count onward, so packets sent before the cast are not
        // counted.
        int from = launcher.HostLog.lines().size();
        // The output of both commands comes back as one string, which every later contains check
        // searches.
        String out = TestGame.run("cast miku_star 64", "tick 520");
        for (Mob boss : bosses) {
            int id = boss.m_19879_();
            // The id is read before the checks, and each boss must show its own erase line with
            // erased=true before the structures are checked one by one.
            assertTrue(out.contains("force erase applied to entity.othermod.stubborn_boss id=" + id + " erased=true"), out);
            assertNull(game.level.m_6815_(id));
            assertFalse(game.level.entities().isKnown(boss.m_20148_()));
            assertFalse(inSection(game.level.entities().sections(), boss));
            assertFalse(game.level.tickList().contains(boss));
            assertFalse(game.level.m_7726_().f_8325_.isTracked(boss));
            assertFalse(game.level.navigatingMobs().contains(boss));
            assertFalse(game.level.m_6188_().has(boss));
            assertTrue(((StubbornBoss) boss).bossEvent.getPlayers().isEmpty(), "boss bar emptied");
            assertFalse(BossArena.ALL.contains(boss), "the other mod's static list");
        }
        // Only one anchor controller is expected to be unlinked across all three bosses.
        assertTrue(out.contains("anchor purge: 1 controller(s) unlinked from 1 erased entit(y/ies)"), out);
        List<String> events = TestGame.events(from);
        // Exactly three events with this prefix since the marker: one per boss, none repeated.
        assertEquals(3, events.stream().filter(e -> e.startsWith("packet mikustar:despawn #0")).count());
        for (Mob boss : bosses) {
            Entity copy = game.mc.f_91073_.entities().getEntityGetter().getAll().stream()
                    .filter(e -> e.m_19879_() == boss.m_19879_()).findFirst().orElse(null);
            assertNull(copy, "gone from the client level");
            assertFalse(game.mc.f_91073_.tickList().contains(boss));
        }
        // Four entities before, one after: only the player remains on the client, and only its
        // section is left.
        assertEquals(1, game.mc.f_91073_.allEntities().size());
        assertEquals(1, game.mc.f_91073_.entities().sections().count(), "only the player's section is left");
        // Ticks on after the last check; no assertion follows.
        TestGame.run("tick 400");
    }

    /** An arena of another mod that also keeps a registry of its own, filled only by the test. */
    static final class Keeper extends BossArena {
        /**
         * Static, so every Keeper instance shares it, and it stays empty until the test fills it
         * by hand.
         */
        static final List<Entity> LATER = new ArrayList<>();
    }

    @Test
    void thePurgeUnlinksEveryEntityOfABatchAndRegistriesFilledLater() {
        StubbornBoss lone = StubbornBoss.TYPE.create(game.level);
        lone.enter(new Keeper());
        // The first purge runs while LATER is still empty, so the second purge must still find the
        // entries added to it afterwards.
        VocalodAnchorPurge.purge(List.of(lone));
        Keeper shared = new Keeper();
        StubbornBoss a = StubbornBoss.TYPE.create(game.level);
        StubbornBoss b = StubbornBoss.TYPE.create(game.level);
        a.enter(shared);
        b.enter(shared);
        Keeper.LATER.addAll(List.of(a, b));
        VocalodAnchorPurge.purge(List.of(a, b));
        // Both a and b sit in the same arena, so purging them as one batch must remove each of
        // them, not only the first.
        assertEquals(List.of(), shared.bosses(), "both leave the arena they share");
        assertEquals(List.of(), Keeper.LATER, "a registry empty at an earlier purge");
    }

    @Test
    void aDespawnForAnUnknownIdChangesNothing() {
        int before = game.mc.f_91073_.allEntities().size();
        int from = TestGame.out().length();
        // The test never spawns an entity with id 424242, so the despawn must leave the client's
        // entity count as it was.
        MikuNet.despawnFromClients(424242);
        TestGame.run("tick 2");
        assertEquals(before, game.mc.f_91073_.allEntities().size());
        // Only output written after the marker is searched, so earlier failures in the shared log
        // do not count.
        assertFalse(TestGame.out().substring(from).contains("failed"));
    }

    @Test
    void jarPathsStayAbsolute() throws Exception {
        // jarOf is private and static, so it is reached by reflection and called with a null
        // receiver.
        Method jarOf = VocalodAnchorPurge.class.getDeclaredMethod("jarOf", Class.class);
        jarOf.setAccessible(true);
        String jar = (String) jarOf.invoke(null, Test.class);
        // The result must be an absolute path ending in .jar, and opening it as a JarFile proves
        // it names a real archive.
        assertTrue(jar.startsWith("/") && jar.endsWith(".jar"), jar);
        new JarFile(jar).close();
        // The copy's file name has a space in it, so a path left in URL-encoded form (with %20)
        // would not equal copy.toString() below.
        Path copy = Files.copy(Path.of(jar), Files.createTempDirectory("mods").resolve("with space.jar"));
        // A null parent makes the loader define Test from the copy itself rather than delegating
        // to the class path, so jarOf must report the copy.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {copy.toUri().toURL()}, null)) {
            assertEquals(copy.toString(), jarOf.invoke(null, loader.loadClass(Test.class.getName())));
        }
    }
}
