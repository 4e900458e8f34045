/*
 * Plays a fixed sequence of JPEG frames by decoding them on a daemon thread into a bounded queue.
 * On the render thread, the frames are copied into one registered dynamic texture. start registers
 * the texture on first use, clears leftovers and launches the decoder. uploadFrame drains queued
 * frames up to the requested index, keeping only the newest, and copies that frame into the
 * texture once. stop halts and joins the decoder and closes every native image it holds. A decode
 * or copy error sets a failed flag that is never cleared, blocking later starts and uploads.
 */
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

/** Streams mikustar:video/frame_NNNN.jpg at 18fps into one dynamic texture. */
public final class MikuVideoPlayer {
    public static final ResourceLocation VIDEO_TEXTURE =
            new ResourceLocation("mikustar", "video_frame");
    /**
     * Every frame must be exactly this size: decode rejects other sizes, and copyToTexture copies
     * this many pixels.
     */
    public static final int FRAME_W = 800;
    public static final int FRAME_H = 450;
    public static final float FPS = 18.0f;

    /** Frames available (~14.8s at 18fps). */
    public static int frames = 266;

    /**
     * put blocks once eight frames are waiting, which limits how far the decoder runs ahead of
     * playback and how much native memory it holds.
     */
    private static final BlockingQueue<NativeImage> READY = new ArrayBlockingQueue<>(8);
    private static DynamicTexture texture;
    private static Thread decoder;
    /**
     * Volatile because the decoder thread reads it while the render thread sets it.
     */
    private static volatile boolean running;
    private static NativeImage current; // frame currently shown
    /**
     * Frames arrive in decode order starting at 0, so counting frames taken from the queue gives
     * the index of the frame in current.
     */
    private static int uploaded = -1;   // frame index currently in the texture
    private static boolean failed;
    private static boolean filtered;
    /**
     * Index last copied into the texture, so each frame is copied once even though uploadFrame
     * runs every render.
     */
    private static int lastCopied = -1;

    private MikuVideoPlayer() {}

    public static int totalTicks() {
        // Converts the frame count to game ticks at 20 per second, e.g. 266 frames / 18 fps ≈
        // 14.78 s, × 20 ≈ 295.6 ticks before conversion to an int.
        return Mth.m_14167_(frames / FPS * 20.0f);
    }

    public static void start() {
        // Does nothing while already playing or after any failure.
        if (running || failed) return;
        running = true;
        Minecraft mc = Minecraft.m_91087_();
        // The texture is created and registered only on the first start and reused after that.
        if (texture == null) {
            // blank texture until the first frame lands
            texture = new DynamicTexture(new NativeImage(FRAME_W, FRAME_H, true));
            mc.m_91097_().m_118495_(VIDEO_TEXTURE, texture);
        }
        // Leftovers from an earlier run are freed and the counters reset so the new decoder's
        // frame 0 lines up with uploaded.
        closeCurrent();
        closeQueued();
        uploaded = -1;
        lastCopied = -1;
        decoder = new Thread(MikuVideoPlayer::decodeLoop, "miku-video-decode");
        // Daemon so a decoder that is still running does not keep the JVM alive.
        decoder.setDaemon(true);
        decoder.start();
    }

    public static void stop() {
        // The queued frames are closed, so a decoder waiting to queue one can go on and see running;
        // it is joined, and the frame it queued meanwhile is closed too.
        running = false;
        closeQueued();
        if (decoder != null) {
            try {
                decoder.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, while the remaining cleanup still runs.
                Thread.currentThread().interrupt();
            }
        }
        decoder = null;
        closeQueued();
        closeCurrent();
        uploaded = -1;
        lastCopied = -1;
    }

    /** Catch the texture up to {@code frameIndex}. Render thread; only this touches gpu. */
    public static boolean uploadFrame(int frameIndex) {
        if (texture == null || failed) return false;
        // An index past the end holds the last frame, e.g. 300 with 266 frames targets 265;
        // negative indices target 0.
        int target = Mth.m_14045_(frameIndex, 0, frames - 1);
        while (uploaded < target) {
            NativeImage next = READY.poll();
            // An empty queue means the decoder is behind, so the texture keeps its last frame and
            // catches up on a later call.
            if (next == null) break;
            closeCurrent();
            current = next;
            uploaded++;
        }
        if (current != null && uploaded != lastCopied) {
            copyToTexture(current);
            lastCopied = uploaded;
            if (!filtered) {
                filtered = true;
                // The blur and mipmap setting is applied once, after the first copy.
                texture.setBlurMipmap(true, false);
            }
        }
        // False until a first frame has been taken, so callers can draw a placeholder.
        return current != null;
    }

    private static void copyToTexture(NativeImage src) {
        if (failed) return;
        try {
            // Pixels are written into the texture's own image and then uploaded; a null image
            // skips the copy.
            NativeImage dst = texture.m_117991_();
            if (dst == null) return;
            for (int y = 0; y < FRAME_H; y++) {
                for (int x = 0; x < FRAME_W; x++) {
                    dst.m_84988_(x, y, src.m_84985_(x, y));
                }
            }
            texture.m_117985_();
        } catch (Throwable t) {
            // Any copy error disables playback for good through failed.
            failed = true;
        }
    }

    private static void decodeLoop() {
        int i = 0;
        // Decodes frames in order and stops at the last frame, on stop, or on failure.
        while (running && i < frames && !failed) {
            try {
                NativeImage frame = decode(i);
                READY.put(frame); // blocks if the render side is behind
                i++;
            } catch (Throwable t) {
                // A missing, unreadable or wrong-size frame ends decoding and marks the player
                // failed.
                failed = true;
                running = false;
                return;
            }
        }
    }

    private static NativeImage decode(int index) throws IOException {
        ResourceLocation loc = new ResourceLocation("mikustar",
                String.format(Locale.ROOT, "video/frame_%04d.jpg", index));
        Minecraft mc = Minecraft.m_91087_();
        try (InputStream in = mc.m_91098_().m_215593_(loc).m_215507_()) {
            BufferedImage img = ImageIO.read(in);
            if (img == null || img.getWidth() != FRAME_W || img.getHeight() != FRAME_H) {
                throw new IOException("bad frame " + index);
            }
            NativeImage out = new NativeImage(FRAME_W, FRAME_H, true); // abgr
            for (int y = 0; y < FRAME_H; y++) {
                for (int x = 0; x < FRAME_W; x++) {
                    // Repacks each ARGB pixel into the ABGR layout by swapping red and blue and
                    // forcing full alpha, e.g. 0x00112233 becomes 0xFF332211.
                    int argb = img.getRGB(x, y);
                    int r = (argb >> 16) & 0xff;
                    int g = (argb >> 8) & 0xff;
                    int b = argb & 0xff;
                    out.m_84988_(x, y, 0xff000000 | (b << 16) | (g << 8) | r);
                }
            }
            return out;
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
