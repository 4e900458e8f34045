// Stand-in for Minecraft's DynamicTexture: a texture made from a NativeImage; an upload copies its pixels
// to the GPU (here: to a copy that a draw reads).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;
    private int[] uploaded;
    private int uploads;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    /** getPixels */
    public NativeImage m_117991_() {
        return pixels;
    }

    /** upload */
    public void m_117985_() {
        int[] copy = new int[pixels.getWidth() * pixels.getHeight()];
        for (int y = 0; y < pixels.getHeight(); y++) {
            for (int x = 0; x < pixels.getWidth(); x++) {
                copy[y * pixels.getWidth() + x] = pixels.m_84985_(x, y);
            }
        }
        uploaded = copy;
        uploads++;
    }

    public int uploads() {
        return uploads;
    }

    public int[] uploadedPixels() {
        return uploaded;
    }
}
