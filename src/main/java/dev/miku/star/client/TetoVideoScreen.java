/*
 * Runs a fullscreen video intro as a single tracked screen instance, with the current screen and
 * sound held in static fields. Opening one closes any earlier instance and its sound, shows the
 * new screen, starts the frame decoder and, when music is enabled, plays the sound. Each render
 * takes the shared video clock, or the screen's own tick count if that clock is NaN, and turns it
 * into a frame index. It then draws that frame letterboxed at 16:9, with a progress bar and a skip
 * hint. The screen closes on a timeout, on ESC or TAB, or through the close override.
 */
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
 * Fullscreen video intro. Closes itself a few ticks after
 * {@code introTicks()}; ESC or TAB skips immediately.
 *
 * Video and audio are kicked off together — the audio plays only if music
 * is enabled in {@link VocaloidConfig}.
 */
public final class TetoVideoScreen extends Screen {

    private static TetoVideoScreen open;
    private static SoundInstance track;

    public static boolean isOpen() {
        return open != null;
    }

    /**
     * The earlier instance is closed and its sound stopped first, so two screens or two sounds
     * never overlap.
     */
    public static void open() {
        closeIfOpen();
        stopTrack();
        TetoVideoScreen screen = new TetoVideoScreen();
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(screen);
        open = screen;
        TetoVideoPlayer.start();
        if (VocaloidConfig.music()) {
            track = SimpleSoundInstance.m_119766_(VocaloidSounds.TETO_VIDEO, 1.0f, 1.0f);
            mc.m_91106_().m_120367_(track);
        }
    }

    public static void closeIfOpen() {
        if (open != null) open.closeVideo();
    }

    /**
     * Unlike closeIfOpen, this also stops the decoder thread and frees its buffered frames.
     */
    public static void shutdown() {
        closeIfOpen();
        TetoVideoPlayer.stop();
    }

    public static void stopTrack() {
        if (track != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(track);
            track = null;
        }
    }

    private int age;
    private boolean closed;

    private TetoVideoScreen() {
        super(Component.m_237113_("Yararara Teto Star"));
    }

    /**
     * The closed flag makes repeat calls do nothing. Only the instance still recorded as open
     * clears the static field. It only swaps out the displayed screen if it is still showing, so a
     * stale instance cannot close a newer one. Neither the sound nor the decoder is stopped here.
     */
    private void closeVideo() {
        if (closed) return;
        closed = true;
        if (open == this) {
            open = null;
            if (Minecraft.m_91087_().f_91080_ == this) {
                Minecraft.m_91087_().m_91152_(null);
            }
        }
    }

    private static int introTicks() {
        return TetoFx.VIDEO_END; // 15 seconds
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        age++;
        // The screen closes 4 ticks after the intro length is reached.
        if (age >= introTicks() + 4) closeVideo();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 /* ESC */ || keyCode == 258 /* TAB */) {
            closeVideo();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        closeVideo();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);

        float t = TetoFx.videoTicks(partial);
        if (Float.isNaN(t)) t = age + partial;

        // Map the tick clock to a video frame index.
        int frame = (int) (t * TetoVideoPlayer.FPS / 20.0f);
        // At t = 100 ticks, the frame is (int)(100 * 18 / 20) = 90.
        boolean ready = TetoVideoPlayer.uploadFrame(frame);

        // fit a 16:9 box to the screen, centred
        int sw = this.f_96543_, sh = this.f_96544_;
        int videoW, videoH;
        // For a 400x300 screen, 3600 < 4800, so the video fills the width. That gives videoH = 225
        // and videoY = 37.
        if (sw * 9 >= sh * 16) {
            videoH = sh;
            videoW = sh * 16 / 9;
        } else {
            videoW = sw;
            videoH = sw * 9 / 16;
        }
        int videoX = (sw - videoW) / 2;
        int videoY = (sh - videoH) / 2;

        if (ready) {
            g.m_280411_(TetoVideoPlayer.VIDEO_TEXTURE,
                    videoX, videoY, videoW, videoH,
                    0.0F, 0.0F, TetoVideoPlayer.FRAME_W, TetoVideoPlayer.FRAME_H,
                    TetoVideoPlayer.FRAME_W, TetoVideoPlayer.FRAME_H);
        } else {
            g.m_280509_(videoX, videoY, videoX + videoW, videoY + videoH, 0xFF0A0A08);
        }

        // Progress bar along the bottom edge of the video.
        int total = introTicks();
        // The progress is clamped so the bar never overflows the video width.
        float pct = Mth.m_14036_(t / total, 0f, 1f);
        int barH = 2;
        int barY = videoY + videoH - barH;
        g.m_280509_(videoX, barY, videoX + videoW, barY + barH, 0x33E83A50);
        g.m_280509_(videoX, barY, videoX + (int) (videoW * pct), barY + barH, 0xE6FF8FA3);

        // Skip hint, bottom-left, shown while more than a second remains.
        int remaining = Math.max(0, total - (int) t);
        // The remaining time is in ticks, so the hint disappears once 20 ticks (one second) or
        // fewer remain.
        if (remaining > 20) {
            String hint = "ESC skip intro (" + Mth.m_14165_(remaining / 20.0) + "s)";
            g.m_280056_(this.f_96547_, hint, 18, this.f_96544_ - 24, 0xB4FF9FB0, false);
        }
    }

    /**
     * This only clears the static reference. The sound keeps playing after the screen is replaced.
     */
    @Override public void m_7861_() { if (open == this) open = null; /* keep audio */ }
}
