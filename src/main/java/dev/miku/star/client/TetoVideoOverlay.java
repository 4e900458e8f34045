/*
 * Draws the video as a small panel at the upper right of the screen during the film, but only
 * while TetoVideoScreen is closed, driven by the GUI pre-render event. It reads the film clock
 * from TetoFx.videoTicks and turns it into a video frame index. It has TetoVideoPlayer upload that
 * frame, then draws a red border, the video texture and a progress bar, sliding and fading the
 * panel in and out.
 */
package dev.miku.star.client;

import dev.miku.star.TetoStarSkill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

public final class TetoVideoOverlay {

    private static final int PANEL_COLOR = 0xE83A50 | (230 << 24);

    private TetoVideoOverlay() {
    }

    public static void register() {
        // Registered at HIGHEST priority, with the flag set that also delivers cancelled events.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true,
            RenderGuiEvent.Pre.class, TetoVideoOverlay::onGui);
    }

    private static void onGui(RenderGuiEvent.Pre event) {
        render(event.getGuiGraphics(), event.getPartialTick());
    }

    public static void render(GuiGraphics graphics, float partial) {
        if (!TetoVideoPlayer.isRunning() || TetoVideoScreen.isOpen()) {
            return;
        }
        float clock = TetoFx.videoTicks(partial);
        // NaN means no TetoFx is running. Drawing starts two ticks before VIDEO_END, at 298.
        if (Float.isNaN(clock) || clock < TetoFx.VIDEO_END - 2) {
            return;
        }
        int total = TetoVideoPlayer.totalTicks();
        if (clock >= total) {
            return;
        }
        // the video runs at 18 frames per second, the clock at 20 ticks per second
        int frame = (int) (clock * TetoVideoPlayer.FPS / 20f);
        // A failed upload skips the whole panel for this frame.
        if (!TetoVideoPlayer.uploadFrame(frame)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        int sw = minecraft.m_91268_().m_85445_();
        int sh = minecraft.m_91268_().m_85446_();
        // Fades in over the 12 ticks from 298 and out over the last 12 ticks before total, then
        // applies smoothstep: clock 304 gives in = 0.5 and k = 0.5.
        float in = Mth.m_14036_((clock - (TetoFx.VIDEO_END - 2)) / 12f, 0f, 1f);
        float out = Mth.m_14036_((total - clock) / 12f, 0f, 1f);
        float k = Math.min(in, out);
        k = k * k * (3 - 2 * k);

        // On a 960-wide window: pw = 307, ph = 172 and margin = 16. At k = 1 the panel sits at x =
        // 637; at k = 0 it sits at x = 960, just off the right edge.
        int pw = (int) (sw * 0.32f);
        int ph = pw * 9 / 16;
        int margin = Math.max(6, sw / 60);
        int bar = (int) (sh * 0.12f);
        int x = sw - pw - margin + (int) ((1f - k) * (pw + margin));
        int y = bar + margin;
        // On short windows the panel moves up to stay above the bottom bar, but never above the
        // top bar.
        if (y + ph > sh - bar - margin) {
            y = Math.max(bar, sh - bar - margin - ph);
        }
        int alpha = (int) (k * 230f);
        // Two-pixel border whose alpha follows k, up to 230.
        graphics.m_280509_(x - 2, y - 2, x + pw + 2, y + ph + 2,
            (alpha << 24) | TetoStarSkill.TETO_RED);
        graphics.m_280411_(TetoVideoPlayer.VIDEO_TEXTURE, x, y, pw, ph,
            0f, 0f, TetoVideoPlayer.FRAME_W, TetoVideoPlayer.FRAME_H,
            TetoVideoPlayer.FRAME_W, TetoVideoPlayer.FRAME_H);
        // A two-pixel progress bar along the panel's bottom edge, drawn over a dark track.
        float progress = Mth.m_14036_(clock / total, 0f, 1f);
        graphics.m_280509_(x, y + ph - 2, x + pw, y + ph, 0x66000000);
        graphics.m_280509_(x, y + ph - 2, x + (int) (pw * progress), y + ph,
            0xE6FF8FA3);
    }
}
