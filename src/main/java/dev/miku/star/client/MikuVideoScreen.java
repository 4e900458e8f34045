/*
 * Shows a full-screen video cinematic that drives MikuVideoPlayer and optional music. It closes
 * itself once the video's length in ticks has passed or when a skip key is pressed. Each render
 * turns elapsed ticks into a target frame and letterboxes the frame to 16:9. It also draws a
 * progress bar and, while more than a second remains, a skip hint. A static field tracks the open
 * instance so that opening a video closes the previous one first. A closed flag makes closeVideo
 * run its cleanup once, however many paths reach it.
 */
package dev.miku.star.client;

import dev.miku.star.VocaloidConfig;
import dev.miku.star.VocaloidSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Full-screen video cinematic with optional music; closes itself when the video ends. */
public final class MikuVideoScreen extends Screen {
    /**
     * The instance treated as current; cleared when that screen closes or is replaced.
     */
    private static MikuVideoScreen open;

    private int age;
    private SimpleSoundInstance sound;
    private boolean closed;

    private MikuVideoScreen() {
        super(Component.m_237113_("Miku Star"));
    }

    public static void open() {
        // An existing video is stopped first so two screens never drive the same player and sound.
        closeIfOpen();
        MikuVideoScreen screen = new MikuVideoScreen();
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(screen);
        open = screen;
        MikuVideoPlayer.start();
        // Music plays only when the config enables it; otherwise sound stays null, which
        // closeVideo checks.
        if (VocaloidConfig.music()) {
            screen.sound = SimpleSoundInstance.m_119766_(VocaloidSounds.VIDEO, 1.0f, 1.0f);
            mc.m_91106_().m_120367_(screen.sound);
        }
    }

    public static void closeIfOpen() {
        if (open != null) {
            open.closeVideo();
        }
    }

    private void closeVideo() {
        // Repeated calls do nothing, since the tick, key, close and removal paths can all reach
        // here.
        if (closed) return;
        closed = true;
        MikuVideoPlayer.stop();
        if (sound != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(sound);
            sound = null;
        }
        // The screen is dismissed only while it is still current and shown, so closing a replaced
        // screen never clears what replaced it.
        if (open == this) {
            open = null;
            if (Minecraft.m_91087_().f_91080_ == this) {
                Minecraft.m_91087_().m_91152_(null);
            }
        }
    }

    @Override
    public void m_86600_() {
        age++;
        // With 266 frames at 18 fps, this closes the screen after about 296 ticks.
        if (age >= MikuVideoPlayer.totalTicks()) {
            closeVideo();
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // escape or tab skips the video
        if (keyCode == 256 || keyCode == 258) {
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
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
        // Converts elapsed ticks to a frame index, e.g. 40.5 ticks × 18 / 20 = 36.45, which
        // requests frame 36.
        float progress = (this.age + partialTick) * MikuVideoPlayer.FPS / 20.0f;
        int targetFrame = (int) progress;
        boolean hasFrame = MikuVideoPlayer.uploadFrame(targetFrame);

        // letterbox the frame
        int vw = this.f_96543_;
        int vh = this.f_96544_;
        // keep source aspect
        if (vw * 9 >= vh * 16) {
            vw = vh * 16 / 9;
        } else {
            vh = vw * 9 / 16;
        }
        int x = (this.f_96543_ - vw) / 2;
        int y = (this.f_96544_ - vh) / 2;
        if (hasFrame) {
            // stretch the frame into the letterboxed area
            gfx.m_280411_(MikuVideoPlayer.VIDEO_TEXTURE, x, y, vw, vh,
                    0.0f, 0.0f, MikuVideoPlayer.FRAME_W, MikuVideoPlayer.FRAME_H,
                    MikuVideoPlayer.FRAME_W, MikuVideoPlayer.FRAME_H);
        } else {
            // A dark fill stands in for the video until the first frame is available.
            gfx.m_280509_(x, y, x + vw, y + vh, 0xFF040A09);
        }

        // thin progress bar along the bottom of the frame
        int total = MikuVideoPlayer.totalTicks();
        int remaining = Math.max(0, total - age);
        // The zero-total check prevents a division by zero.
        float t = total > 0 ? Mth.m_14036_((this.age + partialTick) / total, 0.0f, 1.0f) : 0.0f;
        int barY = y + vh - 2;
        gfx.m_280509_(x, barY, x + vw, barY + 2, 0x3339C5BB);
        gfx.m_280509_(x, barY, x + (int) (vw * t), barY + 2, 0xE67DF9E6);

        // The hint is hidden during the last second; remaining ticks become seconds, e.g. 95 ticks
        // gives 4.75 s before rounding.
        if (remaining > 20) {
            String hint = "ESC skip (" + Mth.m_14165_(remaining / 20.0) + "s)";
            gfx.m_280056_(this.f_96547_, hint, 18, this.f_96544_ - 24, 0xB48FF5E6, false);
        }
    }

    @Override
    public boolean m_7043_() {
        return false; // does not pause the game
    }

    @Override
    public void m_7861_() {
        // Replaced by another screen: it no longer counts as open, and the player and sound stop.
        if (open == this) open = null;
        // Because open was just cleared, closeVideo only stops the player and sound and does not
        // reset the screen.
        closeVideo();
    }
}
