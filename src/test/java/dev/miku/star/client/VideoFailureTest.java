/*
 * Forces the video player to hit a missing frame, then checks that it stays failed and that
 * reopening the screen gives only a dark fill with no frame blit. frames is raised to 267 so frame
 * 266 is missing, and it is set back to 266 at the end because the field is static.
 */
package dev.miku.star.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import launcher.Game;
import launcher.TestGame;

import org.junit.jupiter.api.Test;

/** A video player that fails stays failed for the session, so this runs in a game of its own. */
class VideoFailureTest {
    private final Game game = TestGame.start();

    @Test
    void aMissingFrameStopsItsPlayerAndTheScreenShowsItsDarkBox() throws Exception {
        MikuVideoPlayer.frames = 267;
        MikuVideoScreen.open();
        long until = System.currentTimeMillis() + 30_000;
        boolean shown = false;
        // Polls until uploadFrame has returned true at least once and then false, or until 30
        // seconds pass; the condition and the body each call it.
        while (System.currentTimeMillis() < until && (MikuVideoPlayer.uploadFrame(999) || !shown)) {
            shown |= MikuVideoPlayer.uploadFrame(999);
            Thread.sleep(1);
        }
        assertTrue(shown, "frames 0..265 were shown");
        assertFalse(MikuVideoPlayer.uploadFrame(0), "the player failed at the missing frame");
        MikuVideoScreen.closeIfOpen();
        MikuVideoScreen.open();
        TestGame.run("tick 2");
        // A failed player leaves the screen with its dark box colour and no blit.
        assertTrue(game.lastGuiOps.stream().anyMatch(op -> op.endsWith("#FF040A09")), game.lastGuiOps.toString());
        assertFalse(game.lastGuiOps.stream().anyMatch(op -> op.startsWith("blit")));
        MikuVideoScreen.closeIfOpen();
        MikuVideoPlayer.frames = 266;
    }
}
