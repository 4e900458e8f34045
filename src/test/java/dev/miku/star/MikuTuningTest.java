/*
 * Checks how damage and speed are derived from a cast's tuning, including the defaults for a null
 * tuning.
 */
package dev.miku.star;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.shootingstardemo.mc1201.magic.f;

import org.junit.jupiter.api.Test;

class MikuTuningTest {
    @Test
    void unlimitedDamage() {
        // A null tuning, one built with true as its first argument, and those with a third
        // argument of 1e9 or infinity all give Float.MAX_VALUE.
        assertEquals(Float.MAX_VALUE, MikuTuning.damage(null));
        assertEquals(Float.MAX_VALUE, MikuTuning.damage(new f(true, 512, 5, 1)));
        assertEquals(Float.MAX_VALUE, MikuTuning.damage(new f(false, 512, 1.0e9f, 1)));
        assertEquals(Float.MAX_VALUE, MikuTuning.damage(new f(false, 512, Float.POSITIVE_INFINITY, 1)));
    }

    @Test
    void finiteDamageIsFlooredAtTwo() {
        // A third argument of 0.5 is raised to the floor of 2, while 50 passes through unchanged.
        assertEquals(2.0f, MikuTuning.damage(new f(false, 512, 0.5f, 1)));
        assertEquals(50.0f, MikuTuning.damage(new f(false, 512, 50, 1)));
        // Speed is 1.0 without a tuning and otherwise the fourth argument, here 2.5.
        assertEquals(1.0f, MikuTuning.speed(null));
        assertEquals(2.5f, MikuTuning.speed(new f(false, 512, 50, 2.5f)));
    }
}
