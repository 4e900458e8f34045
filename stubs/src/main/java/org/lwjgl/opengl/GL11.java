// Stand-in for the GL driver (LWJGL's GL11): the called texture calls, kept in a plain texture table.
package org.lwjgl.opengl;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class GL11 {
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_TEXTURE_BINDING_2D = 0x8069;
    public static final int GL_UNPACK_ALIGNMENT = 0x0CF5;
    public static final int GL_RGBA8 = 0x8058;
    public static final int GL_RGBA = 0x1908;
    public static final int GL_UNSIGNED_BYTE = 0x1401;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_TEXTURE_WRAP_S = 0x2802;
    public static final int GL_TEXTURE_WRAP_T = 0x2803;

    /** A texture: its size and RGBA bytes. */
    public record Texture(int width, int height, byte[] rgba) {
    }

    public static final Map<Integer, Texture> TEXTURES = new HashMap<>();
    private static int next = 1;
    private static int bound;

    private GL11() {
    }

    public static int glGetInteger(int name) {
        if (name != GL_TEXTURE_BINDING_2D) {
            throw new IllegalArgumentException("glGetInteger " + name);
        }
        return bound;
    }

    public static int glGenTextures() {
        return next++;
    }

    public static void glBindTexture(int target, int texture) {
        bound = texture;
    }

    public static void glPixelStorei(int name, int value) {
    }

    public static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border,
            int format, int type, ByteBuffer pixels) {
        // Format, type, level and unpack alignment are ignored: pixels are always read as tightly
        // packed 4-byte RGBA.
        byte[] copy = new byte[width * height * 4];
        pixels.duplicate().get(copy);
        TEXTURES.put(bound, new Texture(width, height, copy));
    }

    public static void glTexParameteri(int target, int name, int value) {
    }

    /**
     * Leaves the binding as it is, even for the bound texture; GL resets it to zero.
     */
    public static void glDeleteTextures(int texture) {
        TEXTURES.remove(texture);
    }
}
