/*
 * Singleton that supplies the Miku Star's fixed values through d: an id, display names, teal
 * colour, a cooldown of 1200, a duration of 740, and a c object built once from
 * MikuStarSpell.DEFAULT_RADIUS.
 */
package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.c;
import cyou.rimuru.shootingstardemo.mc1201.magic.d;

public final class MikuStarSkill implements d {
    public static final MikuStarSkill INSTANCE = new MikuStarSkill();
    public static final int TEAL = 3786171;
    /**
     * Equals MikuStarSpell.END, the tick on which the spell's aftermath runs.
     */
    public static final int DURATION = 740;
    public static final int COOLDOWN = 1200;
    private final c power = new c(10.0f, 2500.0f, (float) MikuStarSpell.DEFAULT_RADIUS, false, 1.0f);

    private MikuStarSkill() {
    }

    public String a() {
        return "miku_star";
    }

    public String b() {
        return "Miku Beam";
    }

    public String c() {
        return "\u30df\u30af-01 \u00b7 Miku Beam";
    }

    public int d() {
        return TEAL;
    }

    public int e() {
        return COOLDOWN;
    }

    public int f() {
        return DURATION;
    }

    public int g() {
        return 76;
    }

    public c j() {
        return this.power;
    }
}
