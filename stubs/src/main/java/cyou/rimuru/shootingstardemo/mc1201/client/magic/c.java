// Stand-in for the host mod's client.magic.c: the menu's drawing helpers.
package cyou.rimuru.shootingstardemo.mc1201.client.magic;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.joml.Matrix3x2f;
import org.joml.Matrix4f;

public final class c {
    private c() {
    }

    /** Prepares the GUI state for menu drawing. */
    public static void a(GuiGraphics gui) {
    }

    /** A row transform as a pose matrix. */
    public static Matrix4f a(Matrix3x2f m) {
        return new Matrix4f(m.m00, m.m01, 0, 0, m.m10, m.m11, 0, 0, 0, 0, 1, 0, m.m20, m.m21, 0, 1);
    }

    /** A soft shadow under a rounded rectangle. */
    public static void b(GuiGraphics gui, int x, int y, int w, int h, int rgb, float alpha, int radius, boolean fill) {
        gui.m_280509_(x, y, x + w, y + h, a(alpha, rgb));
    }

    /** A rounded rectangle. */
    public static void a(GuiGraphics gui, int x, int y, int w, int h, int rgb, float alpha, int radius, boolean fill) {
        gui.m_280509_(x, y, x + w, y + h, a(alpha, rgb));
    }

    /** A disc. */
    public static void a(GuiGraphics gui, int x, int y, int size, int rgb, float alpha, int ring) {
        gui.m_280509_(x, y, x + size, y + size, a(alpha, rgb));
    }

    /** Blends two colours. */
    public static int a(int from, int to, float t) {
        int r = Math.round((from >> 16 & 255) + ((to >> 16 & 255) - (from >> 16 & 255)) * t);
        int g = Math.round((from >> 8 & 255) + ((to >> 8 & 255) - (from >> 8 & 255)) * t);
        int b = Math.round((from & 255) + ((to & 255) - (from & 255)) * t);
        return r << 16 | g << 8 | b;
    }

    /** An ARGB colour. */
    public static int a(float alpha, int rgb) {
        return Math.round(Math.max(0, Math.min(1, alpha)) * 255) << 24 | rgb & 0xFFFFFF;
    }

    /** Menu text. */
    public static MutableComponent b(Component text) {
        return text.m_6881_();
    }

    /** Hint text at a GUI scale. */
    public static MutableComponent a(Component text, float guiScale) {
        return text.m_6881_();
    }
}
