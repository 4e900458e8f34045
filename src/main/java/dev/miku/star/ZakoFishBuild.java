package dev.miku.star;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds the Zako fish out of real blocks.
 *
 * <p>The {@code zako_fish.png} texture is rasterised into a tilted slab, each texel mapped to the nearest
 * palette block, and the blocks are placed a couple of thousand per tick while a chunk ticket keeps the
 * area loaded. Blocks are only placed into air or replaceable blocks.
 *
 * <p>Each texel is read at its centre pixel, so the mapping is block-exact.
 */
public final class ZakoFishBuild {

    /** Keeps the build chunks loaded across the whole writer, so nothing unloads mid-build. */
    private static final TicketType<ChunkPos> TICKET =
            TicketType.m_9462_("mikustar:zako_fish", Comparator.comparingLong(ChunkPos::m_45588_));
    /** Ticks a job may wait for its ready signal before it is dropped. */
    private static final int TIMEOUT = 2400;
    /** Placements per tick. */
    private static final int PER_TICK = 2000;

    /** The nine palette blocks. */
    private static final Block[] PALETTE = {
            Blocks.f_50377_, Blocks.f_50379_, Blocks.f_152501_, Blocks.f_50656_, Blocks.f_50296_,
            Blocks.f_50505_, Blocks.f_50497_, Blocks.f_50290_, Blocks.f_50354_
    };
    /** Matching RGB for nearest-palette matching, one entry per {@link #PALETTE} block. */
    private static final int[][] RGB = {
            {99, 171, 158}, {51, 91, 75}, {82, 162, 132}, {43, 104, 99}, {86, 91, 91},
            {8, 10, 15}, {54, 57, 61}, {113, 108, 137}, {141, 180, 250}
    };

    /** Which way the fish points: tilt of its long axis off straight-up, and its horizontal lean. */
    public static final double TILT = 0.62;   // rad of tilt off straight-up
    public static final double LEAN_X = 0.83;
    public static final double LEAN_Z = 0.55;

    /** Fraction of the fish's length that sits below the floor, so the fish is partly buried. */
    public static final double BURIED = 0.28;

    private static final List<Job> JOBS = new ArrayList<>();

    private ZakoFishBuild() {}

    /**
     * Queues one fish for placement in {@code level}, centred on (cx,cz) with its floor at {@code floorY},
     * sized from {@code base}. {@code ready} is the carve-done signal: the writer waits for it plus a small
     * settle grace before any block is placed.
     */
    public static void schedule(ServerLevel level, double cx, double cz, int floorY, double base,
                                BooleanSupplier ready) {
        Job job = new Job(level, cx, cz, floorY, base, ready);
        // Hold the build chunks loaded across the whole writer (and its settle wait).
        ChunkPos at = new ChunkPos(BlockPos.m_274561_(cx, floorY, cz));
        // tick releases the ticket with this same position and radius, including when the job
        // times out or throws. The two calls must stay matched.
        level.m_7726_().m_8387_(TICKET, at, job.ticketRadius, at);
        job.ticketAt = at;
        JOBS.add(job);
    }

    /** Advances every active build by one tick. */
    public static void tick(MinecraftServer server) {
        if (JOBS.isEmpty()) return;
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job job = it.next();
            boolean done;
            try {
                // A throw ends the job but still releases its chunk ticket below.
                done = job.step();
            } catch (Throwable t) {
                VocaloidStarsMod.LOG("zako fish build failed: " + t);
                done = true;
            }
            if (done) {
                it.remove();
                job.level.m_7726_().m_8438_(TICKET, job.ticketAt, job.ticketRadius, job.ticketAt);
            }
        }
    }

    /** Nearest palette index for an RGB triple. */
    private static int nearest(int r, int g, int b) {
        int best = 0;
        long bd = Long.MAX_VALUE;
        for (int i = 0; i < RGB.length; i++) {
            // This is the squared RGB distance. On a tie the lower palette index wins, because
            // only a strictly smaller distance replaces it.
            long dr = r - RGB[i][0], dg = g - RGB[i][1], db = b - RGB[i][2];
            long d = dr * dr + dg * dg + db * db;
            if (d < bd) { bd = d; best = i; }
        }
        return best;
    }

    private static final class Job {
        final ServerLevel level;
        final double cx, cz, base;
        final int floorY;
        final BooleanSupplier ready;
        final int ticketRadius;
        ChunkPos ticketAt;
        int waited;
        int readySince = -1;
        /** Pre-rasterised fish blocks with their kind: parallel arrays sorted bottom-up by Y. */
        long[] pos;
        byte[] kind;
        int next;

        Job(ServerLevel level, double cx, double cz, int floorY, double base, BooleanSupplier ready) {
            this.level = level; this.cx = cx; this.cz = cz; this.floorY = floorY; this.base = base; this.ready = ready;
            // Chunk span the fish can reach (its length plus margin), capped at 32 chunks.
            this.ticketRadius = Math.min((int) Math.ceil(ZakoHole.fishLengthFor(base) * 1.15 / 16.0) + 1, 32);
        }

        boolean step() throws Exception {
            if (pos == null) {
                // Wait for the ready signal, then a small grace before any block lands.
                if (++waited > TIMEOUT) return true; // ~2 min ceiling: never wedge the queue
                boolean carved;
                // A ready signal that throws is treated as ready, so the build still goes ahead.
                try { carved = ready.getAsBoolean(); } catch (Throwable t) { carved = true; }
                // Any false resets the settle clock, so the signal must hold for 40 consecutive
                // ticks.
                if (!carved) { readySince = -1; return false; }
                if (readySince < 0) readySince = waited;
                if (waited - readySince < 40) return false; // ~2 s settle after the signal
                rasterise();
                // pos stays null only when the texture resource is missing.
                if (pos == null) return true; // asset load failed: nothing to place
            }
            // At 2000 per tick, a 50000-block fish takes 25 ticks.
            int end = Math.min(pos.length, next + PER_TICK);
            int minY = level.m_141937_(), maxY = level.m_151558_();
            BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
            while (next < end) {
                long p = pos[next];
                int x = BlockPos.m_121983_(p);
                int y = BlockPos.m_122008_(p);
                int z = BlockPos.m_122015_(p);
                // Positions outside the height range or failing the chunk lookup are skipped for
                // good, because next advances either way.
                if (y >= minY && y < maxY && level.m_7726_().m_7131_(x >> 4, z >> 4) != null) {
                    mp.m_122178_(x, y, z);
                    BlockState old = level.m_8055_(mp);
                    if (old.m_60795_() || old.m_247087_())
                        level.m_7731_(mp, PALETTE[kind[next]].m_49966_(), 2 | 16);
                }
                next++;
            }
            return next >= pos.length;
        }

        void rasterise() throws Exception {
            BufferedImage img;
            try (InputStream in = ZakoFishBuild.class
                    .getResourceAsStream("/assets/shooting_star_demo/textures/zako_fish.png")) {
                if (in == null) {
                    VocaloidStarsMod.LOG("zako fish build: zako_fish.png not found on the classpath");
                    return;
                }
                img = ImageIO.read(in);
            }
            // Resolve the 32-texel grid and sample the centre pixel of each texel.
            int texel = Math.max(1, img.getWidth() / 32);
            int n = img.getWidth() / texel;
            // Each texel covers c x c blocks; shared with ZakoHole so the dish knows the fish size.
            int c = ZakoHole.fishCell(base);
            double len = n * (double) c;
            // c = 10 gives thickness 3. Small cells still get a 2-block slab.
            int thick = Math.max(2, c / 3);

            // Direction of the long axis: tilted TILT off vertical, leaning towards (LEAN_X, LEAN_Z).
            double sx = Math.sin(TILT), sy = Math.cos(TILT);
            double ln = Math.hypot(LEAN_X, LEAN_Z);
            double ax = (LEAN_X / ln) * sx, ay = sy, az = (LEAN_Z / ln) * sx;

            // Horizontal cross-section direction, perpendicular to the lean.
            double sdx = -LEAN_Z / ln, sdz = LEAN_X / ln;
            // This is the cross product of the long axis and the cross direction. Both are unit
            // length and perpendicular, so the result is already nearly unit length before
            // normalising.
            double nx = ay * sdz, ny = az * sdx - ax * sdz, nz = -ay * sdx;
            double nl = Math.sqrt(nx * nx + ny * ny + nz * nz);
            nx /= nl; ny /= nl; nz /= nl;                  // stacking (depth) direction

            // Start point pulled back along the long axis so BURIED of the fish lies below the floor.
            double ox = cx - ax * len * BURIED, oy = floorY + 1 - ay * len * BURIED, oz = cz - az * len * BURIED;
            // Dedupe into a map keyed by packed world pos (adjacent samples overlap).
            Map<Long, Byte> placed = new HashMap<>();
            for (int i = 0; i < n; i++) {          // along the body
                for (int j = 0; j < n; j++) {      // across the body
                    int argb = img.getRGB(i * texel + texel / 2, j * texel + texel / 2);
                    // Alpha below 128 counts as transparent and places nothing.
                    if ((argb >>> 24) < 128) continue; // transparent
                    byte kind = (byte) nearest((argb >> 16) & 255, (argb >> 8) & 255, argb & 255);
                    // Sample each texel's c x c patch and the slab thickness at half-block steps so no
                    // block is skipped.
                    for (int p = 0; p < 2 * c; p++) {
                        double along = i * c + (p + 0.5) / 2.0;       // position along the body (block units)
                        for (int q = 0; q < 2 * c; q++) {
                            // Counts down from +n/2 × c, so the body is centred across its width
                            // on the axis.
                            double w = (n / 2.0 - j) * c - (q + 0.5) / 2.0; // across the body
                            for (int k = 0; k < 2 * thick; k++) {
                                double d = (k + 0.5) / 2.0 - thick / 2.0;     // stacking depth, around the centre
                                int x = (int) Math.floor(ox + ax * along + sdx * w + nx * d);
                                int y = (int) Math.floor(oy + ay * along + ny * d);
                                int z = (int) Math.floor(oz + az * along + sdz * w + nz * d);
                                // The first texel to claim a block keeps it. Later overlapping
                                // samples never repaint it.
                                placed.putIfAbsent(BlockPos.m_121882_(x, y, z), kind);
                            }
                        }
                    }
                }
            }
            Long[] keys = placed.keySet().toArray(new Long[0]);
            // Lowest blocks first, so the build rises from the floor.
            Arrays.sort(keys, Comparator.<Long>comparingInt(k -> BlockPos.m_122008_(k)));
            pos = new long[keys.length];
            kind = new byte[keys.length];
            for (int i = 0; i < keys.length; i++) { pos[i] = keys[i]; kind[i] = placed.get(keys[i]); }
            VocaloidStarsMod.LOG("zako fish: " + keys.length + " blocks, " + n + " texels of " + c + " blocks, length " + len);
        }
    }
}
