package dev.miku.star.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Decodes the pre-baked JPEG video frames on a background thread and uploads
 * them to a dynamic texture as playback reaches them.
 */
public final class TetoVideoPlayer {

    public static final ResourceLocation VIDEO_TEXTURE = new ResourceLocation("mikustar", "teto_video_frame");
    public static final int FRAME_W = 400;
    public static final int FRAME_H = 225;
    public static final float FPS = 18f;
    public static int frames = 847;

    /** Decoded frames waiting to be shown, bounded so the decoder stays only a little ahead. */
    private static final BlockingQueue<NativeImage> READY = new ArrayBlockingQueue<>(8);

    private static DynamicTexture texture;
    private static Thread decoder;
    private static volatile boolean running;
    private static NativeImage current;
    private static int uploaded = -1;
    private static boolean failed;
    private static boolean filtered;
    private static int lastCopied = -1;

    private TetoVideoPlayer() {
    }

    public static boolean isRunning() {
        return running && !failed;
    }

    /** Length of the whole video in ticks (20 per second). */
    public static int totalTicks() {
        return Mth.m_14167_(frames / FPS * 20.0f);
    }

    public static void start() {
        if (running || failed) return;
        running = true;

        Minecraft mc = Minecraft.m_91087_();
        if (texture == null) {
            texture = new DynamicTexture(new NativeImage(FRAME_W, FRAME_H, true));
            mc.m_91097_().m_118495_(VIDEO_TEXTURE, texture);
        }

        closeCurrent();
        closeQueued();
        uploaded = -1;
        lastCopied = -1;

        decoder = new Thread(TetoVideoPlayer::decodeLoop, "teto-video-decode");
        decoder.setDaemon(true);
        decoder.start();
    }

    public static void stop() {
        running = false;
        // close all queued frames so the producer doesn't block forever, wait for it to end, then
        // close the frame it queued meanwhile
        closeQueued();
        if (decoder != null) {
            try {
                decoder.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        decoder = null;
        closeQueued();
        closeCurrent();
        uploaded = -1;
        lastCopied = -1;
    }

    /** Advance to the frame for {@code frameIndex} as far as decoded. Returns true once any frame is available. */
    public static boolean uploadFrame(int frameIndex) {
        if (texture == null || failed) return false;
        int target = Mth.m_14045_(frameIndex, 0, frames - 1);
        while (uploaded < target) {
            NativeImage next = READY.poll();
            if (next == null) break; // decoder hasn't reached this frame yet — caller will see last frame
            closeCurrent();
            current = next;
            uploaded++;
        }
        // Only re-upload when the displayed frame changed.
        if (current != null && uploaded != lastCopied) {
            copyToTexture(current);
            lastCopied = uploaded;
            if (!filtered) {
                filtered = true;
                texture.setBlurMipmap(true, false);
            }
        }
        return current != null;
    }

    private static void copyToTexture(NativeImage src) {
        if (failed) return;
        try {
            NativeImage dst = texture.m_117991_();
            if (dst == null) return;
            for (int y = 0; y < FRAME_H; y++) {
                for (int x = 0; x < FRAME_W; x++) {
                    dst.m_84988_(x, y, src.m_84985_(x, y));
                }
            }
            texture.m_117985_();
        } catch (Throwable t) {
            // Any failure of the video pipeline must not crash the game — fall
            // back to a black backdrop and make sure we don't try again.
            failed = true;
        }
    }

    private static void decodeLoop() {
        int i = 0;
        while (running && i < frames && !failed) {
            try {
                READY.put(decode(i));
                i++;
            } catch (Throwable t) {
                // Missing/unreadable frame JPEGs must not crash — abort cleanly.
                failed = true;
                running = false;
                return;
            }
        }
    }

    private static NativeImage decode(int index) throws IOException {
        ResourceLocation res = new ResourceLocation("mikustar",
                String.format(Locale.ROOT, "teto_video/frame_%04d.jpg", index));
        Minecraft mc = Minecraft.m_91087_();
        try (InputStream in = mc.m_91098_().m_215593_(res).m_215507_()) {
            BufferedImage src = ImageIO.read(in);
            if (src == null || src.getWidth() != FRAME_W || src.getHeight() != FRAME_H) {
                throw new IOException("bad frame " + index);
            }
            NativeImage image = new NativeImage(FRAME_W, FRAME_H, true);
            for (int y = 0; y < FRAME_H; y++) {
                for (int x = 0; x < FRAME_W; x++) {
                    int argb = src.getRGB(x, y);
                    int r = (argb >> 16) & 0xff;
                    int g = (argb >> 8) & 0xff;
                    int b = argb & 0xff;
                    // NativeImage pixels are packed as ABGR
                    image.m_84988_(x, y, 0xff000000 | (b << 16) | (g << 8) | r);
                }
            }
            return image;
        }
    }

    private static void closeCurrent() {
        if (current != null) {
            current.close();
            current = null;
        }
    }

    private static void closeQueued() {
        for (NativeImage queued; (queued = READY.poll()) != null; ) {
            queued.close();
        }
    }
}
