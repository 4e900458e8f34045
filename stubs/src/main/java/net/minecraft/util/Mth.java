// Stand-in for Minecraft's Mth: the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** floor */
    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    /** floor */
    public static int m_14143_(float v) {
        return (int) Math.floor(v);
    }

    /** ceil */
    public static int m_14167_(float v) {
        return (int) Math.ceil(v);
    }

    /** ceil */
    public static int m_14165_(double v) {
        return (int) Math.ceil(v);
    }

    /** clamp */
    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    /** clamp */
    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** clamp */
    public static int m_14045_(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    /** wrapDegrees */
    public static float m_14177_(float degrees) {
        float f = degrees % 360.0f;
        if (f >= 180.0f) {
            f -= 360.0f;
        }
        if (f < -180.0f) {
            f += 360.0f;
        }
        return f;
    }

    /** sin */
    public static float m_14031_(float v) {
        // Exact Math.sin; the game reads sine from a lookup table, so its results differ slightly.
        return (float) Math.sin(v);
    }

    /** lerp */
    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }
}
