// Stand-in for Minecraft's GuiGraphics: records what the GUI draws (fills, blits, text) in place of drawing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final List<String> DRAWN = new ArrayList<>();
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private static synchronized void record(String what) {
        DRAWN.add(what);
    }

    public static synchronized List<String> takeDrawn() {
        List<String> out = List.copyOf(DRAWN);
        DRAWN.clear();
        return out;
    }

    /** guiWidth */
    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    /** guiHeight */
    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        record(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, argb));
    }

    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        record(String.format("gradient %d,%d..%d,%d #%08X..#%08X", x1, y1, x2, y2, top, bottom));
    }

    /** blit */
    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh,
            int texW, int texH) {
        String missing = minecraft.m_91097_().getTexture(texture) == null ? " (missing texture)" : "";
        // The UV, region and texture-size arguments are ignored; only texture, position and size
        // are recorded.
        record("blit " + texture + " " + x + "," + y + " " + w + "x" + h + missing);
    }

    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // Color and shadow are ignored here; only the text and its position are recorded.
        record("text '" + text + "' at " + x + "," + y);
        return x + font.m_92895_(text);
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }
}
