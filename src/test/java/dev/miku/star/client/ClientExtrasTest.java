/*
 * Drives the client side through scripted keys, ticks and recorded GUI operations to check the
 * videos, the decoders behind them, the ring shaders, the Stellar Remote's tooltip and the music
 * switch. The music setting lives in VocaloidConfig's file, not in the game handle, so tests set
 * it through the menu before they rely on it. Events are read from a log line count taken before
 * each step.
 */
package dev.miku.star.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;

import dev.miku.star.VocaloidConfig;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import launcher.Game;
import launcher.HostLog;
import launcher.TestGame;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** Videos, ring shaders, the Stellar Remote tooltip and the menu's music switch. */
class ClientExtrasTest {
    private final Game game = TestGame.start();

    /**
     * Joins all event lines logged since the marker into one string for contains checks.
     */
    private static String events(int from) {
        return String.join("\n", TestGame.events(from));
    }

    private void music(boolean on) {
        // Only toggles when the setting differs: opens the menu, presses key 77, which
        // menuMusicSwitch shows toggles music, and key 256.
        if (VocaloidConfig.music() != on) {
            TestGame.run("menu", "key 77", "key 256");
        }
    }

    /** Ticks one at a time, giving the video decoder a moment as a real frame would. */
    private static void play(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            TestGame.run("tick 1");
            // Sleeps one millisecond per tick so the decoder thread can make progress between
            // frames.
            Thread.sleep(1);
        }
    }

    @Test
    void mikuVideoPlaysSkipsAndEnds() throws Exception {
        music(true);
        int from = HostLog.lines().size();
        // 315 ticks after the cast the video screen is open and, with music on, its track is
        // playing.
        TestGame.run("pos 0.5 65 0.5", "cast miku_star", "tick 315");
        assertTrue(events(from).contains("screen opened: MikuVideoScreen 'Miku Star'"));
        assertTrue(events(from).contains("client sound play mikustar:video (ambient, volume 1.00)"));
        play(120);
        DynamicTexture frames = (DynamicTexture) game.mc.m_91097_().getTexture(MikuVideoPlayer.VIDEO_TEXTURE);
        // More than ten uploads in 120 ticks show the decoder keeps feeding frames.
        assertTrue(frames.uploads() > 10, "frames uploaded: " + frames.uploads());
        // 0xFF000000 is the first pixel the assertion's message calls black and opaque.
        assertEquals(0xFF000000, frames.uploadedPixels()[0], "the black frame, opaque");
        // The second-to-last GUI operation is taken as the progress bar; 20 ticks later that exact
        // operation must be gone.
        String bar = game.lastGuiOps.get(game.lastGuiOps.size() - 2);
        play(20);
        assertTrue(game.lastGuiOps.contains("blit mikustar:video_frame 0,0 960x540"), game.lastGuiOps.toString());
        assertFalse(game.lastGuiOps.contains(bar), "the progress bar advanced from " + bar);
        // Key 256 closes the screen and must also stop the video's sound.
        TestGame.run("key 256");
        assertTrue(events(from).contains("screen closed: MikuVideoScreen") && events(from).contains("client sound stop mikustar:video"));
        TestGame.run("tick 500");

        music(false);
        from = HostLog.lines().size();
        // With music off the screen still opens, but no event mentions the video track.
        TestGame.run("cast miku_star", "tick 315");
        assertTrue(events(from).contains("screen opened: MikuVideoScreen"));
        assertFalse(events(from).contains("mikustar:video"), "no track with music off");
        // The screen closes on its own within 296 more ticks.
        TestGame.run("tick 296");
        assertTrue(events(from).contains("screen closed: MikuVideoScreen"), "closed at its end");
        TestGame.run("tick 200");
    }

    /** Stops a player whose decoder waits on a full queue and starts it again at once. */
    @SuppressWarnings("unchecked")
    private static void restart(Class<?> player, Runnable start, Runnable stop, String decoder) throws Exception {
        // READY is a private static queue, read by reflection from the player class.
        Field field = player.getDeclaredField("READY");
        field.setAccessible(true);
        BlockingQueue<NativeImage> ready = (BlockingQueue<NativeImage>) field.get(null);
        start.run();
        long until = System.currentTimeMillis() + 10_000;
        // Waits up to ten seconds until the queue has no room left, so the decoder is blocked
        // offering a frame when the player is stopped.
        while (ready.remainingCapacity() > 0 && System.currentTimeMillis() < until) {
            Thread.sleep(5);
        }
        // Copies the queued frames before stopping, since stop may empty the queue.
        List<NativeImage> queued = List.copyOf(ready);
        stop.run();
        start.run();
        Thread.sleep(100);
        // After an immediate restart and 100 ms, exactly one live thread bears the decoder's name.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(decoder)).count(), decoder);
        stop.run();
        for (NativeImage frame : queued) {
            // Reading a pixel of any frame that was queued must throw IllegalStateException,
            // showing stop closed it.
            assertThrows(IllegalStateException.class, () -> frame.m_84985_(0, 0), "a queued frame is closed");
        }
    }

    @Test
    void aVideoRestartedAtOnceHasOneDecoderAndClosesItsQueuedFrames() throws Exception {
        // The same restart check runs for each of the three players with its own decoder name.
        restart(MikuVideoPlayer.class, MikuVideoPlayer::start, MikuVideoPlayer::stop, "miku-video-decode");
        restart(TetoVideoPlayer.class, TetoVideoPlayer::start, TetoVideoPlayer::stop, "teto-video-decode");
        restart(ZakoVideoPlayer.class, ZakoVideoPlayer::start, ZakoVideoPlayer::stop, "zako-video-decode");
    }

    @Test
    void tetoAndZakoVideos() throws Exception {
        music(true);
        int from = HostLog.lines().size();
        TestGame.run("pos 0.5 65 0.5", "cast teto_star", "tick 2");
        assertTrue(events(from).contains("screen opened: TetoVideoScreen 'Yararara Teto Star'"));
        assertTrue(events(from).contains("client sound play mikustar:teto_video"));
        TestGame.run("tick 296");
        // After 298 ticks the Teto screen is still open; it closes on the 301st tick.
        assertFalse(events(from).contains("screen closed: TetoVideoScreen"));
        TestGame.run("tick 3");
        assertTrue(events(from).contains("screen closed: TetoVideoScreen"), "closed at film tick 300");
        play(40);
        // After the screen closes, the video keeps playing as a corner overlay.
        assertTrue(game.lastGuiOps.stream().anyMatch(op -> op.startsWith("blit mikustar:teto_video_frame")), "the corner overlay");
        TestGame.run("tick 700");
        from = HostLog.lines().size();
        TestGame.run("cast zako_star");
        play(60);
        assertTrue(events(from).contains("client sound play mikustar:zako_video"));
        // The Zako video opens no screen at all, only the overlay.
        assertFalse(events(from).contains("screen opened"), "corner overlay only");
        assertTrue(game.lastGuiOps.stream().anyMatch(op -> op.startsWith("blit mikustar:zako_video_frame")), game.lastGuiOps.toString());
        TestGame.run("tick 1000");
    }

    @Test
    void ringShadersAndTheirUniforms() {
        String out = TestGame.out();
        // Each shader is registered with its uniforms listed in this order.
        assertTrue(out.contains("shader registered mikustar:rainbow_slime_block with uniforms [ModelViewMat, ProjMat, ColorModulator, time, screenSize, yaw, pitch]"));
        assertTrue(out.contains("shader registered mikustar:cosmic_neo with uniforms [ModelViewMat, ProjMat, ColorModulator, time, yaw, pitch, externalScale, opacity, cosmicuvs, useCosmicType, cosmicColor0, screenSize]"));
        game.hoverRemote();
        float first = StellarRingShaders.getCosmic().m_173348_("time").floats()[0];
        TestGame.run("tick 7");
        game.hoverRemote();
        // Reading time before and after seven ticks shows it advances by exactly one per client
        // tick.
        assertEquals(first + 7, StellarRingShaders.getCosmic().m_173348_("time").floats()[0], "time follows the client ticks");
        float[] uvs = StellarRingShaders.getCosmic().m_173348_("cosmicuvs").floats();
        var atlas = game.mc.m_91258_(net.minecraft.world.inventory.InventoryMenu.f_39692_);
        for (int i = 0; i < 10; i++) {
            var sprite = atlas.apply(new net.minecraft.resources.ResourceLocation("mikustar", "item/misc/cosmic_" + i));
            assertTrue(sprite.m_118409_() > 0, "not the missing sprite");
            // The uniform packs four floats per sprite, and for each of the ten sprites its first
            // and fourth slots match that sprite's two coordinates.
            assertEquals(sprite.m_118409_(), uvs[i * 4]);
            assertEquals(sprite.m_118412_(), uvs[i * 4 + 3]);
        }
        assertEquals(1, StellarRingShaders.getCosmic().m_173348_("useCosmicType").ints()[0]);
    }

    @Test
    void tooltipOfTheStellarRemote() {
        TestGame.run("tick 1");
        int from = HostLog.lines().size();
        List<Component> lines = game.hoverRemote();
        List<String> text = lines.stream().map(Component::getString).toList();
        assertEquals(List.of(" ", "", "· Stellar Uplink ·", "✦ Meteor", "✦ Comet", "✦ Miku Beam", "✦ Yararara", "✦ Zako", "",
                "A remote that calls the stars down", "Press [H] to open the skill menu"), text);
        // The lore line, index 9, is split into more than twenty sibling parts.
        assertTrue(lines.get(9).getSiblings().size() > 20, "the lore is recoloured letter by letter");
        // Sibling 1 of the last line is the key, drawn in bold.
        assertTrue(lines.get(10).getSiblings().get(1).getStyle().isBold(), "the key is bold");
        String draws = events(from);
        // Both ring render types must have been drawn as triangles while hovering.
        assertTrue(draws.contains("mikustar_rainbow_slime_block (mikustar:rainbow_slime_block) TRIANGLES")
                && draws.contains("mikustar_gui_cosmic (mikustar:cosmic_neo) TRIANGLES"), draws);
        // At least twelve short text operations show the name drawn a letter at a time.
        assertTrue(game.lastGuiOps.stream().filter(op -> op.startsWith("text '") && op.length() < 16).count() >= 12,
                "the name drawn a letter at a time");
    }

    @Test
    void menuMusicSwitch() throws Exception {
        music(false);
        int from = TestGame.out().length();
        TestGame.run("menu", "key 77", "tick 1");
        // Starting from off, key 77 in the menu turns music on and writes music=true to the file.
        assertTrue(TestGame.out().substring(from).contains("music toggled ON (H menu), saved to"));
        assertTrue(Files.readString(VocaloidConfig.FILE).contains("music=true"));
        int everyone = game.lastGuiOps.indexOf(game.lastGuiOps.stream().filter(op -> op.startsWith("text 'Music' at")).findFirst().orElseThrow());
        // The Music row must not be the first operation, so it is drawn after the host's rows.
        assertTrue(everyone > 0, "the switch row is drawn after the host's rows: " + game.lastGuiOps);
        // Two presses of key 264 then a click on the row toggle music back off.
        TestGame.run("key 264", "key 264", "tick 1", "click");
        assertTrue(TestGame.out().substring(from).contains("music toggled OFF (H menu)"), "a click on the row toggles");
        from = HostLog.lines().size();
        // With a skill chosen by key 49, key 77 goes to the host's skill menu and music stays off.
        TestGame.run("key 49", "key 77");
        assertTrue(events(from).contains("skill menu key 77 on meteor"), "with a skill selected, M is the host's");
        assertFalse(VocaloidConfig.music());
        TestGame.run("key 256", "key 256");
    }
}
