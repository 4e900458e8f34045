package dev.miku.star;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The crater ("depression") that Zako's Fish Star carves: a dish with a wobbling rim whose floor
 * descends from the rim to the centre, computed in one deterministic code path.
 */
public final class ZakoHole {

    /** The base rim radius in blocks at {@code scale = 1}; the scale multiplies it. */
    public static final double BASE = 400.0;

    /** The radius that maps to {@code scale = 1} in {@link #scaleFor}. */
    public static final double CALIBRE = 512.0;

    private ZakoHole() {
    }

    /** Spell scale from a chosen radius, clamped to [0.1, 5]. */
    public static double scaleFor(double radiusBlocks) {
        // Example: 256 blocks gives 0.5. 10000 blocks is clamped to 5.
        return Mth.m_14008_(radiusBlocks / CALIBRE, 0.1, 5.0);
    }

    /** Rim radius for a scale: {@link #BASE} times the scale. */
    public static double baseFor(double scale) {
        return BASE * scale;
    }

    /** Pedestal height for a scale; the pedestal is disabled, so this is always 0. */
    public static double pedestalFor(double scale) {
        return 0.0;
    }

    /** Depth of the dish bowl: 30% of the rim radius. */
    public static double bowlDepthFor(double scale) {
        return 0.3 * baseFor(scale);
    }

    /**
     * {@link #bowlDepthFor(double)} capped at 85% of the room between the caster floor
     * {@code casterFloor} and {@code minY + 2}, so the dish never carves down to the bottom of the
     * world.
     */
    public static double bowlDepthFor(double scale, double casterFloor, double minY) {
        double room = Math.max(casterFloor - (minY + 2.0), 0.0);
        // Example: scale = 1 wants 120. With casterFloor = 64 and minY = −64 the room is 126, and 85%
        // of that is 107.1, so the result is 107.1.
        return Math.min(bowlDepthFor(scale), 0.85 * room);
    }

    // ---- Zako fish size ----

    /**
     * Block size {@code c} of one fish texel: 2.5% of {@code base}, at least 2. The fish is 32 texels
     * long. Shared with {@link ZakoFishBuild}.
     */
    public static int fishCell(double base) {
        // Examples: base 400 gives 10, base 60 gives round(1.5) = 2, and base 20 rounds to 1 and
        // is raised to 2.
        return Math.max(2, (int) Math.round(0.025 * base)); // cell = 0.025*base, floored at 2
    }

    public static double fishLengthFor(double base) {
        return 32 * (double) fishCell(base);
    }

    /** Outer flat-rim band width (blocks): 36 blocks per unit of scale. */
    public static double shoulderFor(double scale) {
        return 36.0 * scale;
    }

    /** The three per-target phases in [0, 2π) feeding {@link #shape}, so the rim varies with the target. */
    public static double[] phases(Vec3 target) {
        // Phases depend only on the target's x and z, so the same target always yields the same
        // rim.
        return new double[]{
                frac(Math.abs(Math.sin(target.f_82479_ * 12.9898 + target.f_82481_ * 78.233)) * 43758.5453) * (2 * Math.PI),
                frac(Math.abs(Math.sin(target.f_82479_ * 39.3468 + target.f_82481_ * 11.135)) * 28001.8384) * (2 * Math.PI),
                frac(Math.abs(Math.sin(target.f_82479_ * 93.989 + target.f_82481_ * 67.263)) * 19349.663) * (2 * Math.PI)
        };
    }

    /**
     * Dish-rim radius at {@code angle}: a ring of radius {@code base} wobbled by a few angular
     * harmonics (amplitude grows with scale), so the rim is not a perfect circle.
     */
    public static double shape(double angle, double base, double scale, double[] phases) {
        // The wobble stays within ±12.4·scale blocks of base, for example ±12.4 at scale = 1.
        return base + scale * (6 * Math.sin(3 * angle + phases[0]) + 4 * Math.sin(7 * angle + phases[1])
                + 2.4 * Math.sin(13 * angle + phases[2]));
    }

    /** Octagonal distance: the larger of the Chebyshev distance and the scaled Manhattan distance. */
    public static double octa(double dx, double dz) {
        double ax = Math.abs(dx);
        double az = Math.abs(dz);
        // 0.7071 is about 1/√2, which turns the scaled Manhattan bound into the diagonal faces of
        // the octagon.
        return Math.max(Math.max(ax, az), (ax + az) * 0.7071);
    }

    /**
     * {@link #depth(double, double, double, double[], double, double, double)} with the terrain level
     * taken as the caster floor {@code casterFloor}.
     */
    public static double depth(double dx, double dz, double scale, double[] phases, double minY, double casterFloor) {
        return depth(dx, dz, scale, phases, minY, casterFloor, casterFloor);
    }

    /**
     * Floored dish floor height at offset (dx, dz) from the centre: a bowl below the caster floor
     * {@code casterFloor} with terraced benches and noise roughness, whose reference level blends
     * from {@code casterFloor} towards {@code terrain} near the rim. Never lower than {@code minY + 2}.
     */
    public static double depth(double dx, double dz, double scale, double[] phases, double minY, double casterFloor,
                               double terrain) {
        double base = baseFor(scale);
        double r = Math.hypot(dx, dz);
        double ang = Math.atan2(dz, dx);
        double rim = shape(ang, base, scale, phases);          // rim radius at this angle (wobbling rim)
        // The rim is held at least 1 so a tiny rim cannot divide by zero. Points beyond the rim
        // are clamped to s = 1, where drop and bench are 0.
        double s = Math.min(r / Math.max(rim, 1.0), 1.0); // 0 at centre -> 1 at the rim
        double span = bowlDepthFor(scale, casterFloor, minY);
        // Quadratic bowl: deepest at the centre, zero at the rim.
        double drop = span * (1.0 - s * s);
        // Sine benches in the floor so the basin reads as terraced shelves; zero at the centre and the rim.
        double bench = Math.sin(s * 17.0) * 0.035 * span * s * (1.0 - s) * 4.0;
        // Interior roughness: deterministic value noise (~9-block wavelength), so every call sees the same
        // bowl; it fades out towards the rim.
        double rough = valueNoise(dx, dz) * 3.0 * Math.max(scale, 0.5) * (0.35 + 0.65 * s);
        // Reference level: caster flat inside, easing to the surrounding terrain over the outer part.
        double t = Math.min(Math.max((s - 0.45) / 0.55, 0.0), 1.0);
        // t is 0 up to s = 0.45 and reaches 1 at the rim. Smoothstep eases the reference level
        // from casterFloor to terrain without a kink.
        double d = casterFloor + (terrain - casterFloor) * (t * t * (3 - 2 * t));
        d = d - drop + bench - rough * (1.0 - s * s * s);  // bowl depth + benches + roughness (fades at the rim)
        // The value is floored first, then clamped, so the result is always a whole block height
        // no lower than minY + 2.
        return Math.max(Math.floor(d), minY + 2.0);
    }

    /** Deterministic 2D value noise in [0,1] (bilinear lattice hash, smoothstep-interpolated): the interior roughness field. */
    public static double valueNoise(double x, double z) {
        double sc = 0.11; // ~9-block horizontal wavelength
        x *= sc; z *= sc;
        double ix = Math.floor(x), iz = Math.floor(z);
        double fx = x - ix, fz = z - iz;
        fx = fx * fx * (3 - 2 * fx); // smoothstep
        fz = fz * fz * (3 - 2 * fz);
        // Lattice hashes at the four cell corners are blended, so neighbouring cells agree along
        // their shared edges.
        double a = hash2(ix, iz), b = hash2(ix + 1, iz), c = hash2(ix, iz + 1), d = hash2(ix + 1, iz + 1);
        double ab = a + (b - a) * fx, cd = c + (d - c) * fx;
        return ab * (1.0 - fz) + cd * fz;
    }

    /** Deterministic 2D hash to [0,1): fractional sine (no RNG). */
    private static double hash2(double x, double z) {
        return frac(Math.abs(Math.sin(x * 127.1 + z * 311.7)) * 43758.5453);
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }
}
