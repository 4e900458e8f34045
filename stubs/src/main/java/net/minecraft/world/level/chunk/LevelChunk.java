// Stand-in for Minecraft's LevelChunk: a 16x16 column of the flat world. Each column is solid stone up to
// its top and air above; blocks written since (and holes cut below the top) are kept per column.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private static final BlockState AIR = Blocks.AIR.m_49966_();
    private static final BlockState STONE = Blocks.STONE.m_49966_();
    private final int minY;
    private final int[] top = new int[256];
    @SuppressWarnings("unchecked")
    private final TreeMap<Integer, BlockState>[] written = new TreeMap[256];

    public LevelChunk(int minY, int surface) {
        this.minY = minY;
        java.util.Arrays.fill(top, surface);
    }

    private static int col(int x, int z) {
        return (x & 15) * 16 + (z & 15);
    }

    private BlockState base(int c, int y) {
        return y >= minY && y <= top[c] ? STONE : AIR;
    }

    public BlockState getBlockState(int x, int y, int z) {
        int c = col(x, z);
        BlockState w = written[c] == null ? null : written[c].get(y);
        return w != null ? w : base(c, y);
    }

    /** Writes one block; returns the block it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        int c = col(x, z);
        BlockState old = getBlockState(x, y, z);
        if (state == base(c, y)) {
            if (written[c] != null) {
                written[c].remove(y);
            }
        } else {
            if (written[c] == null) {
                written[c] = new TreeMap<>();
            }
            written[c].put(y, state);
        }
        return old;
    }

    /**
     * Clears the blocks of one column from y {@code from} up to {@code to} (both included), keeping the
     * block at {@code spared} and those that {@code protect} holds on to; counts what was cleared by kind.
     */
    public void clearColumn(int x, int z, int from, int to, BlockPos spared, Predicate<BlockState> protect,
            Map<String, Long> cleared) {
        int c = col(x, z);
        from = Math.max(from, minY);
        if (to < from) {
            return;
        }
        boolean spare = spared != null && spared.getX() == x && spared.getZ() == z
                && spared.getY() >= from && spared.getY() <= to;
        TreeMap<Integer, BlockState> w = written[c];
        TreeMap<Integer, BlockState> kept = new TreeMap<>();
        int stoneTop = Math.min(top[c], to);
        long stone = Math.max(0, stoneTop - from + 1);
        if (spare) {
            kept.put(spared.getY(), getBlockState(x, spared.getY(), z));
            if (spared.getY() <= stoneTop && (w == null || !w.containsKey(spared.getY()))) {
                stone--;
            }
        }
        if (w != null) {
            Map<Integer, BlockState> range = w.subMap(from, true, to, true);
            for (Map.Entry<Integer, BlockState> e : range.entrySet()) {
                BlockState s = e.getValue();
                if (e.getKey() <= stoneTop) {
                    stone--;
                }
                if (protect.test(s)) {
                    kept.put(e.getKey(), s);
                } else if (!s.m_60795_() && !(spare && e.getKey() == spared.getY())) {
                    cleared.merge(s.getBlock().name(), 1L, Long::sum);
                }
            }
            range.clear();
        }
        if (stone > 0) {
            cleared.merge("stone", stone, Long::sum);
        }
        if (to >= top[c]) {
            top[c] = Math.min(top[c], from - 1);
        } else {
            for (int y = from; y <= stoneTop; y++) {
                kept.putIfAbsent(y, AIR);
            }
        }
        if (!kept.isEmpty()) {
            if (written[c] == null) {
                written[c] = new TreeMap<>();
            }
            written[c].putAll(kept);
        }
    }

    /** getHeight: the y of the column's top block. */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        int c = col(x, z);
        if (written[c] != null) {
            for (Map.Entry<Integer, BlockState> e : written[c].descendingMap().entrySet()) {
                if (e.getKey() <= top[c]) {
                    break;
                }
                if (!e.getValue().m_60795_()) {
                    return e.getKey();
                }
            }
        }
        for (int y = top[c]; y >= minY; y--) {
            if (!getBlockState(x, y, z).m_60795_()) {
                return y;
            }
        }
        return minY - 1;
    }
}
