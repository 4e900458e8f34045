/*
 * Singleton that supplies the Teto Star's fixed values through d: an id, display names, a red
 * colour, a cooldown of 1400, a duration of 952, and a c object built once at class load.
 */
package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.c;
import cyou.rimuru.shootingstardemo.mc1201.magic.d;

public final class TetoStarSkill implements d {
    public static final TetoStarSkill INSTANCE = new TetoStarSkill();
    public static final int TETO_RED = 15219280;
    /**
     * 952 ticks, which is 212 longer than the Miku Star's 740.
     */
    public static final int DURATION = 952;
    public static final int COOLDOWN = 1400;
    /**
     * The radius comes from TetoStarSpell.DEFAULT_RADIUS, so changing that constant also changes
     * this.
     */
    private final c power = new c(10.0f, 2500.0f, (float) TetoStarSpell.DEFAULT_RADIUS, false, 1.0f);

    private TetoStarSkill() {
    }

    public String a() {
        return "teto_star";
    }

    public String b() {
        return "Yararara";
    }

    public String c() {
        return "\u30c6\u30c8-01 \u00b7 Yararara";
    }

    public int d() {
        return TETO_RED;
    }

    public int e() {
        return COOLDOWN;
    }

    public int f() {
        return DURATION;
    }

    public int g() {
        return 75;
    }

    public c j() {
        return this.power;
    }
}
