// Stand-in for Minecraft's RandomSource: a seeded random generator.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    /** nextLong */
    public long m_188505_() {
        return random.nextLong();
    }
}
