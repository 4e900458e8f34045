// Stand-in for Minecraft's NativeImage: an image whose ABGR pixels are kept in an int array.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean calloc) {
        this.width = width;
        this.height = height;
        // The calloc flag is ignored, so pixels always start at zero; in Minecraft false leaves
        // native memory uninitialised.
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private int index(int x, int y) {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
        return y * width + x;
    }

    /** setPixelRGBA (ABGR) */
    public void m_84988_(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    /** getPixelRGBA (ABGR) */
    public int m_84985_(int x, int y) {
        return pixels[index(x, y)];
    }

    @Override
    public void close() {
        pixels = null;
    }
}
