// Stand-in for the host mod's spell.c: the spell manager. It starts queued spells (telling every client
// through the effect payload), ticks each from age 0, ends it after its skill's duration, and gives the
// aim point along a player's view.
package cyou.rimuru.shootingstardemo.mc1201.spell;

import cyou.rimuru.shootingstardemo.mc1201.magic.d;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import launcher.HostLog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class c {
    private static final List<a> ACTIVE = new ArrayList<>();

    private c() {
    }

    public static List<a> active() {
        return List.copyOf(ACTIVE);
    }

    /** Whether a spell of this skill is under way for this caster. */
    public static boolean a(d skill, UUID caster) {
        for (a spell : ACTIVE) {
            if (spell.skill == skill && spell.j != null && spell.j.m_20148_().equals(caster)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The aim point: along the player's view up to {@code reach} blocks, stopping at the first solid block;
     * from a point in the air, straight down at most {@code descent} blocks to the ground. The point is on
     * top of the block it finds.
     */
    public static Vec3 a(ServerPlayer player, double reach, double descent) {
        ServerLevel level = player.serverLevel();
        double yaw = Math.toRadians(player.m_146908_());
        double pitch = Math.toRadians(player.m_146909_());
        Vec3 look = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        Vec3 eye = player.m_20182_().m_82520_(0, 1.62, 0);
        Vec3 at = eye;
        for (double s = 0; s <= reach; s += 0.5) {
            at = eye.m_82549_(look.m_82490_(s));
            if (!level.m_8055_(BlockPos.m_274446_(at)).m_60795_()) {
                return new Vec3(at.f_82479_, Math.floor(at.f_82480_) + 1, at.f_82481_);
            }
        }
        for (double dy = 0; dy <= descent; dy++) {
            BlockPos below = BlockPos.m_274561_(at.f_82479_, at.f_82480_ - dy, at.f_82481_);
            if (!level.m_8055_(below).m_60795_()) {
                return new Vec3(at.f_82479_, below.getY() + 1, at.f_82481_);
            }
        }
        return new Vec3(at.f_82479_, at.f_82480_ - descent, at.f_82481_);
    }

    /** Starts a spell: every client gets its effect payload. */
    public static void a(a spell) {
        ACTIVE.add(spell);
        int index = cyou.rimuru.shootingstardemo.mc1201.magic.e.a(spell.skill);
        HostLog.event("spell started: " + spell.skill.a() + " at " + spell.e + " (skill index " + index + ")");
        cyou.rimuru.shootingstardemo.mc1201.net.e payload = new cyou.rimuru.shootingstardemo.mc1201.net.e(index,
                spell.j == null ? -1 : spell.j.m_19879_(), (float) spell.tuning.b(), spell.tuning.d(), spell.e, spell.seed);
        for (ServerPlayer player : spell.b_2.players()) {
            player.f_8906_.m_9829_(payload);
        }
    }

    /** One server tick of every spell; a spell ends after the tick at its skill's duration. */
    public static void tick() {
        for (a spell : List.copyOf(ACTIVE)) {
            spell.a(spell.age);
            if (spell.age >= spell.skill.f()) {
                ACTIVE.remove(spell);
                spell.g();
                HostLog.event("spell ended: " + spell.skill.a() + " at age " + spell.age);
            }
            spell.age++;
        }
    }
}
