package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.a;
import cyou.rimuru.shootingstardemo.mc1201.magic.f;
import cyou.rimuru.shootingstardemo.mc1201.spell.c;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Entry point for casting Zako Fish Star.
 */
public final class ZakoStarCasting {

    private ZakoStarCasting() {
    }

    /**
     * Launches Zako Fish Star at where the caster is looking, unless one is already active for the caster.
     */
    public static boolean cast(ServerPlayer player, f tuning) {
        // When this check on the skill and the caster's UUID passes, the cast returns false and
        // nothing is queued.
        if (c.a(ZakoStarSkill.INSTANCE, player.m_20148_())) {
            a.a(player, "Zako Fish Star is already on its way");
            return false;
        }
        // Aim point along the caster's view: 420 reach / 260 descent.
        Vec3 target = c.a(player, 420.0, 260.0);
        // Per-cast seed for the spell.
        long seed = player.m_217043_().m_188505_();
        c.a(new ZakoStarSpell(player, target, seed, tuning));
        return true;
    }
}
