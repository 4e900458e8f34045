package dev.miku.star.client;

import dev.miku.star.VocaloidConfig;
import dev.miku.star.VocaloidSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The Zako film as a <b>fullscreen opening cinema</b>.
 *
 * <p>The screen shows {@link ZakoVideoPlayer} frames scaled to fit the window and
 * closes itself when the intro ends or is skipped.
 *
 * <p>Sound: the film's own track plays once per opening when music is enabled.
 */
public final class ZakoVideoScreen extends Screen {

    /**
     * The one screen counted as open; only that screen's closeVideo clears it.
     */
    private static ZakoVideoScreen open;
    /**
     * The film's sound, shared by the fullscreen and corner paths; stopTrack ends it.
     */
    private static SoundInstance track;

    private int age;
    private boolean closed;

    private ZakoVideoScreen() {
        super(Component.m_237113_("Zako Fish Star"));
    }

    /** True while the fullscreen intro is open. */
    public static boolean isOpen() {
        return open != null;
    }

    /**
     * Starts the film and its track without opening the fullscreen screen, so the
     * corner overlay shows it instead.
     */
    public static void beginFilm() {
        // Closing the screen first makes isOpen false, so the corner overlay draws the film.
        closeIfOpen();
        stopTrack();
        ZakoVideoPlayer.start();
        if (VocaloidConfig.music()) {
            track = SimpleSoundInstance.m_119766_(
                    VocaloidSounds.ZAKO_VIDEO, 1.0f, 1.0f);
            Minecraft.m_91087_().m_91106_().m_120367_(track);
        }
    }

    /** Opens the fullscreen intro, replacing any intro already open. */
    public static void open() {
        // An intro already open is marked closed first, so it no longer counts as open.
        closeIfOpen();
        stopTrack();
        ZakoVideoScreen screen = new ZakoVideoScreen();
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(screen); // replaces the current screen
        open = screen;
        ZakoVideoPlayer.start();
        if (VocaloidConfig.music()) {
            track = SimpleSoundInstance.m_119766_(
                    VocaloidSounds.ZAKO_VIDEO, 1.0f, 1.0f);
            minecraft.m_91106_().m_120367_(track);
        }
    }

    /**
     * Closes the intro, if open, without opening another screen.
     */
    public static void closeIfOpen() {
        if (open != null) {
            open.closeVideo();
        }
    }

    /** Closes the intro and stops playback. */
    public static void shutdown() {
        closeIfOpen();
        ZakoVideoPlayer.stop();
    }

    public static void stopTrack() {
        if (track != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(track);
            track = null;
        }
    }

    /**
     * Safe to call more than once; ticking, keys and closing may all reach it.
     */
    private void closeVideo() {
        if (closed) {
            return;
        }
        closed = true;
        // A screen that was already replaced only marks itself closed. Playback and the track keep
        // running, and once open is null the corner overlay shows the film.
        if (open == this) {
            open = null;
            // Only clear the screen if this one is still shown: if another
            // screen already took over, leave it alone.
            if (Minecraft.m_91087_().f_91080_ == this) {
                Minecraft.m_91087_().m_91152_(null);
            }
        }
    }

    /** Length of the intro in ticks. */
    private static int introTicks() {
        // 300 ticks is 15 seconds, shorter than the film's 988 ticks, so the fullscreen intro
        // covers only its start.
        return ZakoFx.VIDEO_END;
    }

    @Override
    public void m_86600_() {
        age++;
        // Closes at 304 ticks, four ticks after the progress bar fills.
        if (age >= introTicks() + 4) {
            closeVideo();
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 || keyCode == 258) { // ESC / TAB skips the intro
            closeVideo();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        closeVideo();
    }

    /** The game keeps running under the intro. */
    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Replaced by another screen: it no longer counts as open, so the corner overlay shows the film. */
    @Override
    public void m_7861_() {
        if (open == this) open = null;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xff000000);
        float clock = ZakoFx.videoTicks(partial);
        if (Float.isNaN(clock)) {
            clock = age + partial; // no film clock: fall back to the screen's age
        }
        int frame = (int) (clock * ZakoVideoPlayer.FPS / 20.0f);
        boolean ready = ZakoVideoPlayer.uploadFrame(frame);

        // Fit the 16:9 frame inside the window (letter/pillar box on any ratio).
        int w = f_96543_;
        int h = f_96544_;
        int vw;
        int vh;
        // Example: 1920x1080 fills exactly (17280 on both sides); 1000x1000 gives vw 1000, vh 562
        // and y 219.
        if (w * 9 >= h * 16) {
            vh = h;
            vw = h * 16 / 9;
        } else {
            vw = w;
            vh = w * 9 / 16;
        }
        int x = (w - vw) / 2;
        int y = (h - vh) / 2;
        if (ready) {
            graphics.m_280411_(ZakoVideoPlayer.VIDEO_TEXTURE, x, y, vw, vh,
                    0, 0, ZakoVideoPlayer.FRAME_W, ZakoVideoPlayer.FRAME_H,
                    ZakoVideoPlayer.FRAME_W, ZakoVideoPlayer.FRAME_H);
        } else {
            // Dark placeholder while no frame has been decoded yet.
            graphics.m_280509_(x, y, x + vw, y + vh, 0xff0a0a08);
        }

        // Progress bar along the bottom of the picture.
        int total = introTicks();
        float progress = Mth.m_14036_(clock / total, 0, 1);
        int barY = y + vh - 2;
        graphics.m_280509_(x, barY, x + vw, barY + 2, 0x334e9e8c);
        graphics.m_280509_(x, barY, x + (int) (vw * progress), barY + 2,
                0xe69edcc0);

        // Remaining intro ticks; the skip hint is hidden during the last second (20 ticks).
        int left = Math.max(0, total - (int) clock);
        if (left > 20) {
            String hint = "ESC skip intro (" + Mth.m_14165_(left / 20.0) + "s)";
            graphics.m_280056_(f_96547_, hint, 18, f_96544_ - 24, 0xb4b0dcd0, false);
        }
    }
}
