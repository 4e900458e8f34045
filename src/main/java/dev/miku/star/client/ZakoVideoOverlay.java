package dev.miku.star.client;

import dev.miku.star.ZakoStarSkill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * The video HUD: a small movie panel at the right edge of the screen.
 *
 * <p>While the film plays and the fullscreen {@link ZakoVideoScreen} is not open,
 * the world stays visible and the film runs in this corner panel, sliding in and
 * out with a progress bar along its bottom edge.
 */
public final class ZakoVideoOverlay {
    private static final int PANEL_COLOR = 0xe64e9e8c;

    private ZakoVideoOverlay() {}

    /** Subscribes the overlay at HIGHEST priority, also for cancelled events. */
    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true,
                RenderGuiEvent.Pre.class, ZakoVideoOverlay::onGui);
    }

    private static void onGui(RenderGuiEvent.Pre event) {
        render(event.getGuiGraphics(), event.getPartialTick());
    }

    /**
     * Draws the corner movie panel while the player is running and the fullscreen
     * {@link ZakoVideoScreen} is not open. The 400x225 frame is scaled into the panel.
     */
    public static void render(GuiGraphics graphics, float partial) {
        if (!ZakoVideoPlayer.isRunning() || ZakoVideoScreen.isOpen()) {
            return;
        }
        float clock = ZakoFx.videoTicks(partial);
        // NaN or a negative clock means there is no film time yet, so nothing is drawn.
        if (Float.isNaN(clock) || clock < 0) {
            return;
        }
        int total = ZakoVideoPlayer.totalTicks();
        if (clock >= total) {
            return;
        }
        // Ticks become frames at 18 per 20 ticks, e.g. tick 100 is frame 90.
        int frame = (int) (clock * ZakoVideoPlayer.FPS / 20.0f);
        if (!ZakoVideoPlayer.uploadFrame(frame)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        int sw = minecraft.m_91268_().m_85445_();
        int sh = minecraft.m_91268_().m_85446_();

        // A modest corner window: the rest of the screen stays free.
        int pw = (int) (sw * 0.32f);
        // The height keeps the 400:225 ratio, e.g. sw 960 gives pw 307 and ph 172.
        int ph = pw * ZakoVideoPlayer.FRAME_H / ZakoVideoPlayer.FRAME_W;
        int margin = Math.max(6, sw / 60);
        int bar = (int) (sh * 0.12f); // keep clear of the cinema bars
        // Slide in from the right edge and back out at the end.
        float in = Mth.m_14036_(clock / 12.0f, 0, 1);
        float out = Mth.m_14036_((total - clock) / 12.0f, 0, 1);
        float k = Math.min(in, out);
        k = k * k * (3 - 2 * k); // 0..1..0 smoothstep

        // k = 0 places x at sw, fully off screen to the right; k = 1 places it at sw - pw -
        // margin.
        int x = sw - pw - margin + (int) ((1 - k) * (pw + margin));
        int y = bar + margin;
        // A panel that would reach into the bottom bar band moves up, but never above the top
        // band.
        if (y + ph > sh - bar - margin) {
            y = Math.max(bar, sh - bar - margin - ph);
        }

        // Frame around the picture, fading with the slide.
        int alpha = (int) (k * 230);
        graphics.m_280509_(x - 2, y - 2, x + pw + 2, y + ph + 2,
                (alpha << 24) | ZakoStarSkill.FISH_TEAL);
        graphics.m_280411_(ZakoVideoPlayer.VIDEO_TEXTURE, x, y, pw, ph,
                0, 0, ZakoVideoPlayer.FRAME_W, ZakoVideoPlayer.FRAME_H,
                ZakoVideoPlayer.FRAME_W, ZakoVideoPlayer.FRAME_H);

        // Footer: progress bar along the bottom edge of the picture.
        float progress = Mth.m_14036_(clock / total, 0, 1);
        graphics.m_280509_(x, y + ph - 2, x + pw, y + ph, 0x66000000);
        graphics.m_280509_(x, y + ph - 2, x + (int) (pw * progress),
                y + ph, 0xe69edcc0);
    }
}
