// Stand-in for Minecraft's ServerChunkCache: the chunk tickets (a set, as vanilla keeps them: adding a ticket
// that is held already changes nothing) and the loaded chunks. A chunk is loaded while the player is near it
// or a ticket covers it.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Objects;
import java.util.TreeMap;

import javax.annotation.Nullable;

import launcher.HostLog;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    public static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;
    /** chunkMap */
    public final ChunkMap f_8325_;
    private final Set<Ticket> tickets = new LinkedHashSet<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.f_8325_ = new ChunkMap(level);
    }

    private record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) {
        @Override
        public boolean equals(Object o) {
            return o instanceof Ticket t && t.type == type && t.pos.equals(pos) && t.radius == radius
                    && Objects.equals(t.value, value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(System.identityHashCode(type), pos, radius);
        }
    }

    /** addRegionTicket */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        if (tickets.add(new Ticket(type, pos, radius, value)) && radius > 0) {
            HostLog.event("ticket added " + type + " radius " + radius + " at chunk " + pos);
        }
    }

    /** removeRegionTicket */
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        if (tickets.remove(new Ticket(type, pos, radius, value)) && radius > 0) {
            HostLog.event("ticket removed " + type + " radius " + radius + " at chunk " + pos);
        }
    }

    /** Tickets held, counted by type name. */
    public Map<String, Integer> ticketsByType() {
        Map<String, Integer> out = new TreeMap<>();
        tickets.forEach(t -> out.merge(t.type().toString(), 1, Integer::sum));
        return out;
    }

    public boolean isLoaded(int cx, int cz) {
        for (ServerPlayer p : level.players()) {
            ChunkPos at = new ChunkPos(p.m_20183_());
            if (Math.abs(at.f_45578_ - cx) <= VIEW_DISTANCE && Math.abs(at.f_45579_ - cz) <= VIEW_DISTANCE) {
                return true;
            }
        }
        for (Ticket t : tickets) {
            if (Math.abs(t.pos().f_45578_ - cx) <= t.radius() && Math.abs(t.pos().f_45579_ - cz) <= t.radius()) {
                return true;
            }
        }
        return false;
    }

    /** getChunkNow: the chunk if it is loaded, else null. */
    @Nullable
    public LevelChunk m_7131_(int cx, int cz) {
        return isLoaded(cx, cz) ? level.chunk(cx, cz) : null;
    }
}
