package dev.miku.star;

/**
 * Timing and layout of the 30 Teto drop holes: impacts come every {@link #HIT_PERIOD}
 * seconds from {@link #FIRST_HIT}, with slot {@link #SKIPPED_SLOT} left empty, and the
 * holes are spread over a golden-angle spiral.
 */
public final class TetoHoles {
    public static final int COUNT = 30;
    public static final double FIRST_HIT = 17.898;
    public static final double HIT_PERIOD = 0.96;
    public static final int SKIPPED_SLOT = 15;
    /** Ticks between a drop's launch and its impact. */
    public static final int FALL_TICKS = 12;
    public static final boolean LEAVE_CORES = false;

    /**
     * The golden angle in radians, about 137.5 degrees.
     */
    private static final double GOLDEN_ANGLE = 2.399963;

    private TetoHoles() {
    }

    /** Impact time of hole {@code i}, in seconds. */
    public static double hitSeconds(int i) {
        // Hole 14 uses slot 14 and hole 15 uses slot 16, so hole 15 hits at 17.898 + 0.96 * 16 =
        // 33.258 s.
        int slot = i < SKIPPED_SLOT ? i : i + 1; // step over the empty slot
        return FIRST_HIT + HIT_PERIOD * slot;
    }

    /** The same impact, in game ticks. */
    public static int hitTick(int i) {
        // Hole 0: 17.898 * 20 = 357.96, rounded to tick 358, launched at 346. Hole 29 lands at
        // tick 934, inside TetoStarSkill.DURATION 952.
        return (int) Math.round(hitSeconds(i) * 20.0);
    }

    /** Tick at which the drop for hole {@code i} is launched. */
    public static int launchTick(int i) {
        return hitTick(i) - FALL_TICKS;
    }

    /** Tick at which the drop for hole {@code i} lands: its impact tick. */
    public static int landTick(int i) {
        return hitTick(i);
    }

    /** Hole radius in blocks: 8% of the zone radius, at least 2.5. */
    public static double holeRadius(double zoneRadius) {
        // A 512 zone gives 40.96. Any zone below 31.25 gets the 2.5 floor.
        return Math.max(zoneRadius * 0.08, 2.5);
    }

    /** World-space X offset for hole {@code i}. */
    public static double offsetX(int i, double zoneRadius) {
        return distance(i, zoneRadius) * Math.cos(i * GOLDEN_ANGLE);
    }

    /** World-space Z offset for hole {@code i}. */
    public static double offsetZ(int i, double zoneRadius) {
        return distance(i, zoneRadius) * Math.sin(i * GOLDEN_ANGLE);
    }

    /** Center distance from the zone center for hole {@code i} (sqrt-spaced disc fill). */
    private static double distance(int i, double zoneRadius) {
        // Clamped at 0, so holes never sit beyond the zone edge.
        double room = Math.max(zoneRadius - holeRadius(zoneRadius), 0.0);
        // Square-root spacing gives each hole about equal area. Hole 0 is at the centre and hole
        // 29 at the full room. Indices above COUNT - 1 would land outside.
        return room * Math.sqrt(i / (double) (COUNT - 1));
    }
}
