// Stand-in for the host mod's star.a: the terrain carver. Over several steps it clears the columns inside its
// shape (a ball of its radius around the centre, a bowl open to the sky once a() is set, or, when given,
// down to the floor function's floor per column, limited by the current depth), writes the block function's
// replacement on each finished floor, leaves the spared block and protected blocks standing, and asks for a
// chunk ticket before touching a chunk in a step and gives it back after.
package cyou.rimuru.shootingstardemo.mc1201.star;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import launcher.HostLog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class a {
    /** Chunk ticket callbacks. */
    public interface h {
        void a(ChunkPos chunk);

        void b(ChunkPos chunk);
    }

    /** Fills floors[c * 256 + lx * 16 + lz] for n chunks given as x,z pairs; false when it cannot. */
    public interface a_2 {
        boolean a(int[] chunkXZ, int n, int[] floors);
    }

    /** Floor y of a column, or Integer.MIN_VALUE for none. */
    public interface b {
        int a(int x, int z);
    }

    /** Replacement for a floor block, or null to keep it. */
    public interface c {
        BlockState a(int x, int y, int z, BlockState old);
    }

    private final ServerLevel level;
    private final Vec3 centre;
    private final double radius;
    @Nullable
    private final BlockPos spared;
    @Nullable
    private b floor;
    @Nullable
    private c blocks;
    @Nullable
    private a_2 floors;
    @Nullable
    private h tickets;
    private boolean bowl;
    private int steps = 8;
    private String label = "carve";
    private double depth = Double.MAX_VALUE;
    private double dressDepth = Double.MAX_VALUE;
    private List<int[]> chunks;
    private int nextChunk;
    private final List<int[]> pending = new ArrayList<>();
    private int stepsTaken;
    private boolean done;

    public a(ServerLevel level, Vec3 centre, double radius, @Nullable BlockPos spared) {
        this.level = level;
        this.centre = centre;
        this.radius = radius;
        this.spared = spared;
    }

    /** A carving shaped by a floor function and dressed by a block function. */
    public static a a(ServerLevel level, Vec3 centre, double radius, b floor, c blocks, @Nullable BlockPos spared) {
        a carving = new a(level, centre, radius, spared);
        carving.floor = floor;
        carving.blocks = blocks;
        return carving;
    }

    /** Open the carving to the sky: everything above its floor goes. */
    public a a() {
        bowl = true;
        return this;
    }

    public a a(h tickets) {
        this.tickets = tickets;
        return this;
    }

    public a a(a_2 floors) {
        this.floors = floors;
        return this;
    }

    /** The number of steps the carving is spread over. */
    public a a(int steps) {
        this.steps = Math.max(1, steps);
        return this;
    }

    public a a(String label) {
        this.label = label;
        return this;
    }

    /** How deep below the centre's ground the carving may reach now. */
    public void a(double depth) {
        this.depth = depth;
    }

    /** How deep below the centre's ground a finished floor may be dressed now. */
    public void b(double depth) {
        this.dressDepth = depth;
    }

    /** Whether the carving is done. */
    public boolean i() {
        return done;
    }

    /** Stops a carving. */
    public static void a(@Nullable a carving) {
        if (carving != null && !carving.done) {
            carving.done = true;
            HostLog.event(carving.label + " stopped after " + carving.stepsTaken + " steps");
        }
    }

    /** Whether a block must not be replaced (the star core). */
    public static boolean a(BlockState state) {
        return state == cyou.rimuru.shootingstardemo.mc1201.registry.b.c.m_49966_();
    }

    private int ground() {
        return (int) Math.floor(centre.f_82480_) - 1;
    }

    /** One step: the next chunks of the shape, and the columns still short of their floor. */
    public void j() {
        if (done) {
            return;
        }
        if (chunks == null) {
            chunks = new ArrayList<>();
            int r = (int) Math.ceil(radius);
            for (int cx = (int) Math.floor(centre.f_82479_ - r) >> 4; cx <= (int) Math.floor(centre.f_82479_ + r) >> 4; cx++) {
                for (int cz = (int) Math.floor(centre.f_82481_ - r) >> 4; cz <= (int) Math.floor(centre.f_82481_ + r) >> 4; cz++) {
                    chunks.add(new int[] {cx, cz});
                }
            }
        }
        stepsTaken++;
        int perStep = (chunks.size() + steps - 1) / steps;
        List<int[]> batch = chunks.subList(nextChunk, Math.min(chunks.size(), nextChunk + perStep));
        nextChunk += batch.size();
        Set<ChunkPos> touched = new LinkedHashSet<>();
        batch.forEach(c -> touched.add(new ChunkPos(c[0], c[1])));
        pending.forEach(col -> touched.add(new ChunkPos(col[0] >> 4, col[1] >> 4)));
        if (tickets != null) {
            touched.forEach(tickets::a);
        }
        List<int[]> again = new ArrayList<>();
        for (int[] col : pending) {
            carve(col[0], col[1], col[2], again);
        }
        int[] batchFloors = floorsOf(batch);
        for (int i = 0; i < batch.size(); i++) {
            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    int x = batch.get(i)[0] * 16 + lx;
                    int z = batch.get(i)[1] * 16 + lz;
                    int f = batchFloors != null ? batchFloors[i * 256 + lx * 16 + lz] : floorOf(x, z);
                    if (f != Integer.MIN_VALUE) {
                        carve(x, z, f, again);
                    }
                }
            }
        }
        pending.clear();
        pending.addAll(again);
        if (tickets != null) {
            touched.forEach(tickets::b);
        }
        if (nextChunk >= chunks.size() && pending.isEmpty()) {
            done = true;
            HostLog.event(label + " done after " + stepsTaken + " steps");
        }
    }

    @Nullable
    private int[] floorsOf(List<int[]> batch) {
        if (floor == null || floors == null || batch.isEmpty()) {
            return null;
        }
        int[] xz = new int[batch.size() * 2];
        for (int i = 0; i < batch.size(); i++) {
            xz[i * 2] = batch.get(i)[0];
            xz[i * 2 + 1] = batch.get(i)[1];
        }
        int[] out = new int[batch.size() * 256];
        return floors.a(xz, batch.size(), out) ? out : null;
    }

    /** The floor of a column: the floor function's, or the ball's bottom; MIN_VALUE outside the shape. */
    private int floorOf(int x, int z) {
        if (floor != null) {
            return floor.a(x, z);
        }
        double dx = x + 0.5 - centre.f_82479_;
        double dz = z + 0.5 - centre.f_82481_;
        double h2 = radius * radius - dx * dx - dz * dz;
        return h2 < 0 ? Integer.MIN_VALUE : (int) Math.floor(centre.f_82480_ - Math.sqrt(h2));
    }

    private void carve(int x, int z, int f, List<int[]> again) {
        int reach = depth == Double.MAX_VALUE ? f : (int) Math.max(f, Math.floor(ground() - depth));
        int top;
        if (floor != null || bowl) {
            top = level.m_151558_() - 1;
        } else {
            double dx = x + 0.5 - centre.f_82479_;
            double dz = z + 0.5 - centre.f_82481_;
            top = (int) Math.floor(centre.f_82480_ + Math.sqrt(Math.max(0, radius * radius - dx * dx - dz * dz)));
        }
        level.clearColumn(x, z, reach + 1, top, spared, a::a);
        if (reach > f) {
            again.add(new int[] {x, z, f});
            return;
        }
        if (blocks != null && f >= ground() - dressDepth) {
            BlockPos at = new BlockPos(x, f, z);
            if (!at.equals(spared)) {
                BlockState dress = blocks.a(x, f, z, level.m_8055_(at));
                if (dress != null) {
                    level.m_7731_(at, dress, 2);
                }
            }
        } else if (blocks != null) {
            again.add(new int[] {x, z, f});
        }
    }
}
