/*
 * Checks ZakoHole's numbers: the clamped scale, the bowl depth capped above the world floor, and a
 * depth field that stays above minimum y plus two and is always whole.
 */
package dev.miku.star;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ZakoHoleTest {
    @Test
    void scaleIsClampedToItsRange() {
        // The scale is clamped to the range 0.1 to 5.0; power 256 gives 0.5.
        assertEquals(0.5, ZakoHole.scaleFor(256));
        assertEquals(0.1, ZakoHole.scaleFor(1));
        assertEquals(5.0, ZakoHole.scaleFor(10000));
    }

    @Test
    void bowlDepthIsCappedAboveTheWorldFloor() {
        // At scale 1 the bowl is 120 deep; ground at 64 over a floor at -64 caps it at 107.1, and
        // ground at -70, below the floor, gives 0.
        assertEquals(120.0, ZakoHole.bowlDepthFor(1.0), 1e-9);
        assertEquals(107.1, ZakoHole.bowlDepthFor(1.0, 64, -64), 1e-9);
        assertEquals(0.0, ZakoHole.bowlDepthFor(1.0, -70, -64), 1e-9);
    }

    @Test
    void depthNeverGoesBelowMinYPlusTwo() {
        // Phases are taken from one fixed position, so every sample below uses the same rim.
        double[] phases = ZakoHole.phases(new Vec3(10, 64, -20));
        for (double casterFloor : new double[] {-62, -40, 64}) {
            // 21 samples from -400 to 400 in steps of 40 along the diagonal where dz is half of
            // dx, for three caster ground heights.
            for (int dx = -400; dx <= 400; dx += 40) {
                double d = ZakoHole.depth(dx, dx / 2.0, 1.0, phases, -64, casterFloor);
                // -62 is the world floor of -64 plus two.
                assertTrue(d >= -62, "depth " + d + " at " + dx + ", ground " + casterFloor);
                assertEquals(Math.floor(d), d);
            }
        }
    }
}
