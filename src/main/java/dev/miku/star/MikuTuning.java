/*
 * Turns a possibly null tuning into the speed and damage values that MikuStarSpell uses, with
 * Float.MAX_VALUE standing for unlimited damage.
 */
package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.f;

import javax.annotation.Nullable;

public final class MikuTuning {
    public static final float SPEED_MIN = 0.3f;
    public static final float SPEED_MAX = 3.0f;
    public static final float DAMAGE_MIN = 2.0f;
    public static final float DAMAGE_INFINITE_AT = 1.0E9f;
    private static final float EPS = 0.001f;

    private MikuTuning() {
    }

    public static float speed(@Nullable f tuning) {
        return tuning == null ? 1.0f : tuning.d();
    }

    public static float damage(@Nullable f tuning) {
        if (tuning == null || tuning.a()) {
            return Float.MAX_VALUE;
        }
        float raw = tuning.c();
        // Values at or above 1e9, or infinite ones, also count as unlimited. Anything else is
        // raised to at least 2, so a raw 0.5 gives 2 and a raw 40 stays 40.
        if (raw >= DAMAGE_INFINITE_AT || Float.isInfinite(raw)) {
            return Float.MAX_VALUE;
        }
        return Math.max(DAMAGE_MIN, raw);
    }

    public static boolean hasSpeed(@Nullable f tuning) {
        return tuning != null && Math.abs(tuning.d() - 1.0f) > EPS;
    }

    public static boolean isInfinite(@Nullable f tuning) {
        return damage(tuning) == Float.MAX_VALUE;
    }
}
