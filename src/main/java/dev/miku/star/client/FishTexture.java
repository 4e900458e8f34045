/*
 * Loads a PNG from the mod jar into an OpenGL RGBA texture and caches its texture name. id() makes
 * at most one upload attempt per release() cycle, logs the outcome, and returns 0 when loading
 * failed. release() deletes the texture and clears the attempt flag, so the next id() call loads
 * it again. Every GL call needs a current context on the calling thread.
 */
package dev.miku.star.client;

import dev.miku.star.VocaloidStarsMod;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

final class FishTexture {

    private static final String PATH = "/assets/shooting_star_demo/textures/zako_fish.png";
    /**
     * GL texture name, where 0 means none is loaded, since GL reserves name 0.
     */
    private static int id;
    /**
     * Set once an attempt is made, so a missing or corrupt image is not reread and relogged on
     * every call.
     */
    private static boolean tried;

    private FishTexture() {}

    static int id() {
        if (id == 0 && !tried) {
            // Only one load attempt until release() resets it.
            tried = true;
            try {
                id = upload();
                VocaloidStarsMod.LOG("zako fish sprite loaded by the mod, GL texture " + id);
            } catch (IOException | RuntimeException failure) {
                VocaloidStarsMod.LOG("zako fish sprite could not be loaded by the mod: " + failure);
            }
        }
        // Still 0 after a failed attempt, until release() allows a retry.
        return id;
    }

    static void release() {
        if (id != 0) {
            GL11.glDeleteTextures(id);
            id = 0;
        }
        tried = false;
    }

    private static int upload() throws IOException {
        BufferedImage image;
        try (InputStream in = FishTexture.class.getResourceAsStream(PATH)) {
            if (in == null) {
                throw new IOException("missing " + PATH + " in the mod jar");
            }
            image = ImageIO.read(in);
        }
        if (image == null) {
            throw new IOException(PATH + ": unreadable image");
        }

        int w = image.getWidth();
        int h = image.getHeight();
        // One packed ARGB int per pixel, in rows of w.
        int[] argb = new int[w * h];
        image.getRGB(0, 0, w, h, argb, 0, w);

        ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
        for (int p : argb) {
            // getRGB packs pixels as 0xAARRGGBB, so 0x80FF8040 becomes the bytes FF 80 40,
            // followed by its alpha 80.
            pixels.put((byte) (p >> 16))
                  .put((byte) (p >> 8))
                  .put((byte) p)
                  .put((byte) (p >>> 24));
        }
        // Flip sets position 0 and limit w*h*4, so glTexImage2D reads exactly the written pixels.
        pixels.flip();

        // Borrow the texture unit, never permanently rebind it.
        int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int tex = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, tex);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // Restores the caller's binding so rendering that follows is unaffected.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous);
        return tex;
    }
}
