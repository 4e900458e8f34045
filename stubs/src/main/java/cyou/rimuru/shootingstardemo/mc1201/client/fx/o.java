// Stand-in for the host mod's client.fx.o: a client skill effect, placed at the spell's target, with its
// age, lifetime, range, cinematic subject and per-frame passes and screen effects.
package cyou.rimuru.shootingstardemo.mc1201.client.fx;

import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.i;
import cyou.rimuru.shootingstardemo.mc1201.client.render.f;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public class o {
    final cyou.rimuru.shootingstardemo.mc1201.net.e payload;
    final cyou.rimuru.shootingstardemo.mc1201.magic.d skill;
    int age;
    private final i subject;
    /** base speed */
    protected float v = 1.0f;
    /** whether this effect wants its cinematic */
    protected boolean t = true;
    /** target */
    protected final Vec3 p;
    /** random seed for the shaders */
    protected final float r_2;

    public o(cyou.rimuru.shootingstardemo.mc1201.net.e payload) {
        this.payload = payload;
        this.skill = cyou.rimuru.shootingstardemo.mc1201.magic.e.a(payload.b());
        this.p = payload.target();
        this.r_2 = (payload.seed() & 0xFFFF) / 65536f;
        this.subject = new i(this);
    }

    public cyou.rimuru.shootingstardemo.mc1201.magic.d skill() {
        return skill;
    }

    public int age() {
        return age;
    }

    /** The caster's entity id. */
    public int casterId() {
        return payload.c();
    }

    /** This effect's cinematic subject. */
    public i e() {
        return subject;
    }

    /** The target. */
    public Vec3 l() {
        return p;
    }

    /** The skill, whose names title the cinematic. */
    public cyou.rimuru.shootingstardemo.mc1201.magic.d n() {
        return skill;
    }

    /** The subject a reveal cinematic hands the camera back to. */
    public i j() {
        return subject;
    }

    /** The age at a frame. */
    public float c(d frame) {
        return d(frame.b());
    }

    /** The age at a partial tick. */
    public float d(float partial) {
        return age + partial;
    }

    /** 0 before a, rising to 1 at b, held until c, falling to 0 at d. */
    public static float a(float x, float a, float b, float c, float d) {
        if (x <= a || x >= d) {
            return 0f;
        }
        if (x < b) {
            return (x - a) / (b - a);
        }
        return x <= c ? 1f : (d - x) / (d - c);
    }

    /** Lifetime in ticks. */
    protected int d() {
        return 100;
    }

    /** Range in blocks. */
    public double a() {
        return 256.0;
    }

    /** Client tick. */
    protected void a(Minecraft mc, ClientLevel level, int age) {
    }

    /** Disposal. */
    protected void h() {
    }

    /** This frame's shader passes. */
    public void a(d frame, List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> out) {
    }

    /** This frame's screen effects. */
    public void a(d frame, f screen) {
    }
}
