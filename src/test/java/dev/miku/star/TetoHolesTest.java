/*
 * Checks the tick schedule of the thirty Teto holes and that each hole, offset from the centre,
 * stays inside the zone for several radii.
 */
package dev.miku.star;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TetoHolesTest {
    @Test
    void holesLandOnTheGridAndStepOverTheSkippedSlot() {
        assertEquals(358, TetoHoles.landTick(0));
        assertEquals(627, TetoHoles.landTick(14));
        // Hole 15 lands at 665, in slot 16, so the grid steps over one skipped slot.
        assertEquals(665, TetoHoles.landTick(15), "hole 15 takes slot 16");
        assertEquals(934, TetoHoles.landTick(29));
        // Hole 0 launches at 346, twelve ticks before it lands at 358.
        assertEquals(346, TetoHoles.launchTick(0));
    }

    @Test
    void everyHoleStaysInsideTheZone() {
        for (double radius : new double[] {16, 100, 512}) {
            double hole = TetoHoles.holeRadius(radius);
            for (int i = 0; i < TetoHoles.COUNT; i++) {
                double d = Math.hypot(TetoHoles.offsetX(i, radius), TetoHoles.offsetZ(i, radius));
                // A hole's centre distance plus its radius must not pass the zone radius; 1e-9
                // absorbs floating-point rounding.
                assertTrue(d + hole <= radius + 1e-9, "hole " + i + " at radius " + radius);
            }
        }
        // The hole radius is 2.5 for a zone of 16 and 40.96 for 512.
        assertEquals(2.5, TetoHoles.holeRadius(16));
        assertEquals(40.96, TetoHoles.holeRadius(512), 1e-9);
    }
}
