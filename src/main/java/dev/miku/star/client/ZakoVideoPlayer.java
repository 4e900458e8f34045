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
 * Plays the Zako short film as a dynamic texture from prerendered frames.
 *
 * <p>The film ships as numbered 400x225 JPEGs at 18 fps inside the mod's
 * resources.
 *
 * <p>Frames are decoded on one worker thread into a bounded queue of
 * {@link NativeImage}s; the render thread uploads them to the single
 * {@link DynamicTexture} in {@link #uploadFrame(int)}.
 */
public final class ZakoVideoPlayer {
    public static final ResourceLocation VIDEO_TEXTURE =
            new ResourceLocation("mikustar", "zako_video_frame");

    public static final int FRAME_W = 400;
    public static final int FRAME_H = 225;
    /** Frame rate of the prepared sequence. */
    public static final float FPS = 18.0f;
    /** Number of frames in the sequence. */
    public static int frames = 889;
    /** Decoded frames waiting for upload; bounds how far the decoder runs ahead. */
    private static final BlockingQueue<NativeImage> READY = new ArrayBlockingQueue<>(8);

    private static DynamicTexture texture;
    private static Thread decoder;
    /**
     * The decoder thread reads this on every loop; stop() also clears the queue, so a blocked put
     * returns and the loop sees the change.
     */
    private static volatile boolean running;
    /**
     * Used only on the render thread; closed whenever it is replaced or playback stops.
     */
    private static NativeImage current;
    /**
     * Index of the frame held in current, or -1 for none. Frames are taken in order, so it only
     * grows within one run.
     */
    private static int uploaded = -1;
    private static boolean failed;
    /** Whether blur filtering was already enabled on the texture. */
    private static boolean filtered;
    /**
     * Index last copied into the texture; it differs from uploaded only while a new frame waits to
     * be copied.
     */
    private static int lastCopied = -1;

    private ZakoVideoPlayer() {}

    /** True while the decoder may still be feeding frames. */
    public static boolean isRunning() {
        return running && !failed;
    }

    /** Total film length in 20-tps ticks, rounded up. */
    public static int totalTicks() {
        // Example: 889 / 18 * 20 = 987.8, rounded up to 988 ticks.
        return Mth.m_14167_(frames / FPS * 20.0f);
    }

    /**
     * Starts playback from the first frame. Does nothing while already running
     * or once {@link #failed} is set.
     */
    public static void start() {
        if (running || failed) {
            return;
        }
        // Set before the thread starts, so decodeLoop's first check passes.
        running = true;
        Minecraft minecraft = Minecraft.m_91087_();
        // The texture and its registration are created once and reused on every later start.
        if (texture == null) {
            texture = new DynamicTexture(
                    new NativeImage(FRAME_W, FRAME_H, true));
            minecraft.m_91097_().m_118495_(VIDEO_TEXTURE, texture);
        }
        closeCurrent();
        // Cleared before the new decoder runs; otherwise frames left from an earlier run would be
        // taken as frame 0 onward.
        closeQueued();
        uploaded = -1;
        lastCopied = -1;
        decoder = new Thread(ZakoVideoPlayer::decodeLoop, "zako-video-decode");
        decoder.setDaemon(true);
        decoder.start();
    }

    /**
     * Stops the loop and waits for the decoder to end, closing the queued frames before and after;
     * the last frame stays in the texture until the next start.
     */
    public static void stop() {
        running = false;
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

    /**
     * Uploads the {@code frameIndex}-th frame of the sequence (clamped to the
     * frame range), as far as it has been decoded. Must run on the render thread.
     * Returns whether the texture currently shows a frame.
     */
    public static boolean uploadFrame(int frameIndex) {
        if (texture == null || failed) {
            return false;
        }
        int clamped = Mth.m_14045_(frameIndex, 0, frames - 1);
        // Frames are dequeued one by one up to the requested index. When the queue runs dry the
        // newest decoded frame stays, so slow decoding lags instead of blocking. A lower index
        // than uploaded keeps the current frame.
        while (uploaded < clamped) {
            NativeImage next = READY.poll();
            if (next == null) {
                break;
            }
            // Every replaced image is closed at once; only the newest is kept.
            closeCurrent();
            current = next;
            uploaded++;
        }
        // A frame is copied once, when it becomes current, not on every render call.
        if (current != null && uploaded != lastCopied) {
            copyToTexture(current);
            lastCopied = uploaded;
            // Enable linear (blur) filtering once, after the first upload.
            if (!filtered) {
                filtered = true;
                texture.setBlurMipmap(true, false);
            }
        }
        return current != null;
    }

    private static void copyToTexture(NativeImage image) {
        if (failed) {
            return;
        }
        try {
            NativeImage pixels = texture.m_117991_();
            if (pixels == null) {
                return;
            }
            // The copy covers exactly FRAME_W x FRAME_H, the size the texture image was created
            // with.
            for (int y = 0; y < FRAME_H; y++) {
                for (int x = 0; x < FRAME_W; x++) {
                    pixels.m_84988_(x, y, image.m_84985_(x, y));
                }
            }
            texture.m_117985_();
        } catch (Throwable copyFailure) {
            // A failed copy stops all later uploads, and isRunning turns false.
            failed = true;
        }
    }

    /** Decodes frames in order; any failure stops playback for good via {@link #failed}. */
    private static void decodeLoop() {
        int frame = 0;
        // After the last frame is queued the loop ends but running stays true; the clock, not this
        // thread, decides when playback is over.
        while (running && frame < frames && !failed) {
            try {
                NativeImage image = decode(frame);
                READY.put(image); // blocks while 8 frames ahead are queued
                frame++;
            } catch (Throwable decodeFailure) {
                failed = true;
                running = false;
                return;
            }
        }
    }

    /** Decodes one frame JPEG from the mod resources into a {@link NativeImage}. */
    private static NativeImage decode(int frame) throws IOException {
        ResourceLocation location = new ResourceLocation("mikustar",
                String.format(Locale.ROOT, "zako_video/frame_%04d.jpg", frame));
        Minecraft minecraft = Minecraft.m_91087_();
        try (InputStream in = minecraft.m_91098_().m_215593_(location).m_215507_()) {
            BufferedImage img = ImageIO.read(in);
            // A missing, unreadable or wrongly sized frame throws, which decodeLoop turns into a
            // permanent failure.
            if (img == null || img.getWidth() != FRAME_W || img.getHeight() != FRAME_H) {
                throw new IOException("bad frame " + frame);
            }
            // getRGB yields ARGB; NativeImage pixels are ABGR.
            NativeImage image = new NativeImage(FRAME_W, FRAME_H, true);
            for (int y = 0; y < FRAME_H; y++) {
                for (int x = 0; x < FRAME_W; x++) {
                    int argb = img.getRGB(x, y);
                    int r = (argb >> 16) & 0xff;
                    int g = (argb >> 8) & 0xff;
                    int b = argb & 0xff;
                    // Alpha is forced opaque, since the decoded pixels carry no alpha of their
                    // own.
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

    /** Closes every frame still waiting in the queue. */
    private static void closeQueued() {
        for (NativeImage queued; (queued = READY.poll()) != null; ) {
            queued.close();
        }
    }
}
