package dev.miku.star;

/**
 * Zako's beat stamps (seconds into the track) and the tick helpers that turn them into server ticks.
 */
public final class ZakoBeats {

    /** Track second of the first impact. */
    public static final double FIRST_HIT = 38.118;

    /** Ticks before the first impact at which the fall starts. */
    public static final int FALL_TICKS = 402;

    private ZakoBeats() {
    }

    /** Track second of impact {@code index}; every impact currently uses {@link #FIRST_HIT}. */
    public static double hitSeconds(int index) {
        return FIRST_HIT;
    }

    /** Server tick of impact {@code index}. */
    public static int hitTick(int index) {
        // 38.118 s × 20 = 762.36, which rounds to tick 762.
        return (int) Math.round(hitSeconds(index) * 20.0);
    }

    /** Server tick at which the fall starts, so the first impact lands on the first hit. */
    public static int fallTick() {
        // 762 − 402 = 360, so the fall starts at tick 360.
        return hitTick(0) - FALL_TICKS;
    }
}
