// Stand-in for Minecraft's ServerLevel: a small flat world (stone up to a surface height, air above) with
// its blocks, chunk tickets, entity storage, tick list, tracking and sounds.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import launcher.HostLog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.LevelCallback;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final int surface;
    private final Long2ObjectMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final ServerChunkCache chunkSource;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Blocks taken out and put in since the start, by kind. */
    public final Map<String, Long> removed = new TreeMap<>();
    public final Map<String, Long> placed = new TreeMap<>();
    /** Entities taken out of the level since the start. */
    public int removedEntities;
    /** entityTickList */
    private final EntityTickList f_143243_ = new EntityTickList();
    /** entityManager */
    private final PersistentEntitySectionManager<Entity> f_143244_;
    /** navigatingMobs */
    private final Set<Mob> f_143246_ = new HashSet<>();
    /** dragonParts (Forge) */
    private final Int2ObjectMap<PartEntity<?>> f_143247_ = new Int2ObjectOpenHashMap<>();

    public ServerLevel(MinecraftServer server, int surface) {
        super(new RegistryAccess());
        this.server = server;
        this.surface = surface;
        this.chunkSource = new ServerChunkCache(this);
        this.f_143244_ = new PersistentEntitySectionManager<>(new Callbacks());
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public int surface() {
        return surface;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public LevelChunk chunk(int cx, int cz) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(cx, cz), k -> new LevelChunk(m_141937_(), surface));
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public PersistentEntitySectionManager<Entity> entities() {
        return f_143244_;
    }

    public EntityTickList tickList() {
        return f_143243_;
    }

    public Set<Mob> navigatingMobs() {
        return f_143246_;
    }

    public boolean addFreshEntity(Entity entity) {
        return f_143244_.addNewEntity(entity);
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        addFreshEntity(player);
    }

    /** getEntity */
    @Override
    @Nullable
    public Entity m_6815_(int id) {
        return f_143244_.getEntityGetter().getEntity(id);
    }

    public List<Entity> allEntities() {
        return new ArrayList<>(f_143244_.getEntityGetter().getAll());
    }

    public void tick() {
        advanceTime();
        // Ticks every entity in the tick list, passengers and removed ones included; the game
        // skips removed entities and ticks passengers through their vehicles.
        f_143243_.forEach(Entity::tick);
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        return chunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < m_141937_() || pos.getY() >= m_151558_()) {
            return false;
        }
        // The flags are ignored here, so no neighbour updates, block-change packets or lighting
        // follow, as they can in the game.
        BlockState old = chunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos.getX(), pos.getY(), pos.getZ(), state);
        if (old == state) {
            return false;
        }
        if (!old.m_60795_()) {
            removed.merge(old.getBlock().name(), 1L, Long::sum);
        }
        if (!state.m_60795_()) {
            placed.merge(state.getBlock().name(), 1L, Long::sum);
        }
        return true;
    }

    /** Clears one column between two heights, as a carver does, counting what it takes out. */
    public void clearColumn(int x, int z, int from, int to, @Nullable BlockPos spared, Predicate<BlockState> protect) {
        chunk(x >> 4, z >> 4).clearColumn(x, z, from, Math.min(to, m_151558_() - 1), spared, protect, removed);
    }

    /** playSound */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // Only logs the sound; the game sends it to nearby players other than except, which this
        // stub never reads.
        HostLog.event(String.format(java.util.Locale.ROOT, "sound %s at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f",
                sound, x, y, z, volume, pitch));
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : f_143244_.getEntityGetter().getAll()) {
            // Tests only the entity's position point against the box; the game tests the entity's
            // bounding box for overlap, so an entity reaching into the box from outside is missed
            // here.
            if (type.isInstance(e) && box.contains(e.m_20182_()) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    private final class Callbacks implements LevelCallback<Entity> {
        @Override
        public void onTrackingStart(Entity entity) {
            // Entities join the tick list as soon as tracking starts; the game adds them only when
            // ticking starts.
            f_143243_.add(entity);
            if (entity instanceof Mob mob) {
                f_143246_.add(mob);
            }
            if (entity.isMultipartEntity()) {
                for (PartEntity<?> part : entity.getParts()) {
                    f_143247_.put(part.m_19879_(), part);
                }
            }
            m_6188_().addEntity(entity);
            chunkSource.f_8325_.addEntity(entity);
        }

        @Override
        public void onTrackingEnd(Entity entity) {
            // A removed ServerPlayer stays in players here, while the game takes it out of that
            // list.
            f_143243_.m_156912_(entity);
            if (entity instanceof Mob mob) {
                f_143246_.remove(mob);
            }
            if (entity.isMultipartEntity()) {
                for (PartEntity<?> part : entity.getParts()) {
                    f_143247_.remove(part.m_19879_());
                }
            }
            chunkSource.f_8325_.removeEntity(entity);
            entity.onRemovedFromWorld();
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, ServerLevel.this));
            removedEntities++;
            HostLog.event("removed " + entity + " (" + entity.getRemovalReason() + ")");
        }

        @Override
        public void onDestroyed(Entity entity) {
            m_6188_().m_83420_(entity);
        }
    }
}
