/*
 * Starts a Teto Star. If c.a reports one already active for this skill and the caster's id, a
 * notice is sent and false is returned; otherwise a TetoStarSpell with a computed target and a
 * random seed is submitted and true is returned.
 */
package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.a;
import cyou.rimuru.shootingstardemo.mc1201.magic.f;
import cyou.rimuru.shootingstardemo.mc1201.spell.c;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class TetoStarCasting {
    private TetoStarCasting() {
    }

    public static boolean cast(ServerPlayer caster, f tuning) {
        if (c.a(TetoStarSkill.INSTANCE, caster.m_20148_())) {
            a.a(caster, "Yararara Teto Star is already on its way");
            return false;
        }
        Vec3 target = c.a(caster, 420.0, 260.0);
        long seed = caster.m_217043_().m_188505_();
        c.a(new TetoStarSpell(caster, target, seed, tuning));
        return true;
    }
}
