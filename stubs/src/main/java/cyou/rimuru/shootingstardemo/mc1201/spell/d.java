// Stand-in for the host mod's spell.d: caster upkeep and particles.
package cyou.rimuru.shootingstardemo.mc1201.spell;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import launcher.HostLog;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.joml.Vector3f;

public final class d {
    /** Upkeep calls by caster. */
    public static final Map<UUID, Integer> UPKEEP = new HashMap<>();

    private d() {
    }

    /** The caster upkeep, run every ten ticks while the caster's spell is under way: counted per caster. */
    public static void a(ServerPlayer caster) {
        UPKEEP.merge(caster.m_20148_(), 1, Integer::sum);
    }

    /** Coloured dust of a size. */
    public static DustParticleOptions a(int rgb, float size) {
        return new DustParticleOptions(new Vector3f((rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f, (rgb & 255) / 255f), size);
    }

    /** Sends particles to the clients around a point. */
    public static void a(ServerLevel level, ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        HostLog.event(String.format(java.util.Locale.ROOT, "particles %s x%d at (%.1f, %.1f, %.1f)", particle, count, x, y, z));
    }
}
