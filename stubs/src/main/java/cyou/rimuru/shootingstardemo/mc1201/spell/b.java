// Stand-in for the host mod's spell.b: evacuation of a caster out of a strike zone.
package cyou.rimuru.shootingstardemo.mc1201.spell;

import javax.annotation.Nullable;

import launcher.HostLog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class b {
    private static final int DIRECTIONS = 16;

    private b() {
    }

    /**
     * Moves the caster to a free spot (standing room on solid ground, within 8 blocks of the caster's height)
     * between the two radii around the centre, looking first straight away from the centre, then around;
     * returns the spot, or null when there is none.
     */
    @Nullable
    public static Vec3 a(ServerPlayer player, Vec3 centre, double zone, double outer, int ticks) {
        ServerLevel level = player.serverLevel();
        double away = Math.atan2(player.m_20189_() - centre.f_82481_, player.m_20185_() - centre.f_82479_);
        for (int k = 0; k < DIRECTIONS; k++) {
            double angle = away + (k % 2 == 0 ? 1 : -1) * ((k + 1) / 2) * (2 * Math.PI / DIRECTIONS);
            for (double r = zone + 1; r < outer; r += 4) {
                int x = (int) Math.floor(centre.f_82479_ + Math.cos(angle) * r);
                int z = (int) Math.floor(centre.f_82481_ + Math.sin(angle) * r);
                for (int dy = 0; dy <= 16; dy++) {
                    BlockPos feet = new BlockPos(x, (int) Math.floor(player.m_20186_()) + (dy % 2 == 0 ? dy / 2 : -(dy + 1) / 2), z);
                    if (!level.m_8055_(feet.m_6630_(-1)).m_60795_() && level.m_8055_(feet).m_60795_()
                            && level.m_8055_(feet.m_7494_()).m_60795_()) {
                        Vec3 to = new Vec3(x + 0.5, feet.getY(), z + 0.5);
                        player.teleportTo(to.f_82479_, to.f_82480_, to.f_82481_);
                        HostLog.event("caster evacuated to " + to + " over " + ticks + " ticks");
                        return to;
                    }
                }
            }
        }
        HostLog.event("no evacuation spot found for the caster");
        return null;
    }
}
