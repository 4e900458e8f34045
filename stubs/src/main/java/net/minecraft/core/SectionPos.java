// Stand-in for Minecraft's SectionPos: the 16x16x16 section holding a block.
package net.minecraft.core;

/**
 * Without equals or hashCode this compares by identity, while Minecraft's SectionPos compares
 * coordinates.
 */
public class SectionPos {
    private final int x;
    private final int y;
    private final int z;

    private SectionPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** of */
    public static SectionPos m_123199_(BlockPos pos) {
        return new SectionPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }

    /** asLong */
    public long m_123252_() {
        return asLong(x, y, z);
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) z & 0x3FFFFFL) << 20 | ((long) y & 0xFFFFFL);
    }
}
