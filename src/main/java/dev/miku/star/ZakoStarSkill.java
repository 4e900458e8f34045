package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.c;
import cyou.rimuru.shootingstardemo.mc1201.magic.d;

/**
 * "ネル-01 · Zako" skill descriptor for Zako Fish Star.
 */
public final class ZakoStarSkill implements d {

    /**
     * The single shared instance, since the constructor is private. cast passes it to the
     * active-spell check.
     */
    public static final ZakoStarSkill INSTANCE = new ZakoStarSkill();

    /** The skill's fish-teal colour. */
    public static final int FISH_TEAL = 0x4E9E8C;

    /** Skill duration in ticks. */
    public static final int DURATION = 988;
    /** Cooldown in ticks (~70 s). */
    public static final int COOLDOWN = 1400;

    private final c power;

    private ZakoStarSkill() {
        this.power = new c(10, 2500, (float) ZakoStarSpell.DEFAULT_RADIUS, false, 1.0f);
    }

    /** Skill id. */
    public String a() {
        return "zako_star";
    }

    /** Short name. */
    @Override
    public String b() {
        return "Zako";
    }

    /** Full title. */
    @Override
    public String c() {
        return "ネル-01 · Zako";
    }

    @Override
    public int d() {
        return FISH_TEAL;
    }

    public int e() {
        return COOLDOWN;
    }

    public int f() {
        return DURATION;
    }

    public int g() {
        return 79;
    }

    public c j() {
        return power;
    }
}
