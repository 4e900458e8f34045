// Stand-in for the host mod's spell.a: a spell under way, with its skill, caster, target, level and age.
// The host's own skills run it as it is; a mod's spell subclasses it.
package cyou.rimuru.shootingstardemo.mc1201.spell;

import cyou.rimuru.shootingstardemo.mc1201.magic.d;
import cyou.rimuru.shootingstardemo.mc1201.magic.f;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class a {
    final d skill;
    final long seed;
    final f tuning;
    int age;
    /** level */
    protected final ServerLevel b_2;
    /** target */
    protected final Vec3 e;
    /** caster */
    @Nullable
    protected ServerPlayer j;

    public a(d skill, ServerPlayer caster, Vec3 origin, Vec3 target, long seed, boolean replay, f tuning) {
        this.skill = skill;
        this.j = caster;
        this.b_2 = caster.serverLevel();
        this.e = target;
        this.seed = seed;
        this.tuning = tuning;
    }

    public d skill() {
        return skill;
    }

    public int age() {
        return age;
    }

    public Vec3 target() {
        return e;
    }

    @Nullable
    public ServerPlayer caster() {
        return j;
    }

    /** The ticks from now until a timeline tick: the flight time for it. */
    protected int b(int tick) {
        return Math.max(0, tick - age);
    }

    /** Per-tick update. */
    protected void a(int age) {
    }

    /** The spell's range. */
    public double f() {
        return 256.0;
    }

    /** Clean-up when the spell ends or is cancelled. */
    protected void g() {
    }
}
