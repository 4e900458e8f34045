/*
 * Keeps a static queue of pending cores. schedule records the block one below an impact point, and
 * each tick call retries plant for every entry until the core is placed or the entry's countdown
 * runs out. While an entry waits, plant adds a chunk ticket on its chunk, and tick removes that
 * ticket when the entry leaves the queue.
 */
package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.registry.b;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/** Places a Miku Star core at an impact point once the two blocks above the ground are clear. */
public final class MikuPendingCore {
    private static final TicketType<ChunkPos> TICKET = TicketType.m_9462_("mikustar:miku_star_core", Comparator.comparingLong(ChunkPos::m_45588_));
    /**
     * Number of tick calls an entry keeps retrying; left is checked before it is decremented, so
     * with 1200 the entry is dropped on its 1201st call.
     */
    private static final int TIMEOUT = 1200;
    private static final int CORE_HEIGHT = 3;
    private static final List<Pending> PENDING = new ArrayList<>();

    private MikuPendingCore() {
    }

    public static void schedule(ServerLevel level, Vec3 target) {
        BlockPos ground = BlockPos.m_274561_(target.f_82479_, target.f_82480_ - 1.0, target.f_82481_);
        PENDING.add(new Pending(level, ground, new ChunkPos(ground), TIMEOUT));
    }

    public static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // On timeout the short-circuit skips plant, so no blocks are placed; in both cases the
            // ticket goes away together with the entry.
            if (p.left-- <= 0 || !plant(p)) {
                it.remove();
                p.level.m_7726_().m_8438_(TICKET, p.chunk, 1, p.chunk);
            }
        }
    }

    /** Returns true while the core still has to wait for free space. */
    private static boolean plant(Pending p) {
        ServerLevel level = p.level;
        level.m_7726_().m_8387_(TICKET, p.chunk, 1, p.chunk);
        BlockPos above = p.ground.m_7494_();
        // Both positions above the ground block must pass m_60795_; otherwise nothing is placed
        // and the entry stays queued.
        if (!level.m_8055_(above).m_60795_() || !level.m_8055_(above.m_7494_()).m_60795_()) return true;
        // Covers ground, ground + 1 and ground + 2, and fills only the positions that pass
        // m_60795_, so existing blocks there are kept.
        for (int y = 0; y < CORE_HEIGHT; y++) {
            BlockPos pos = p.ground.m_6630_(y);
            if (level.m_8055_(pos).m_60795_()) {
                level.m_46597_(pos, b.c.m_49966_());
            }
        }
        return false;
    }

    public static int pending() {
        return PENDING.size();
    }

    private static final class Pending {
        final ServerLevel level;
        final BlockPos ground;
        final ChunkPos chunk;
        int left;

        Pending(ServerLevel level, BlockPos ground, ChunkPos chunk, int left) {
            this.level = level;
            this.ground = ground;
            this.chunk = chunk;
            this.left = left;
        }
    }
}
