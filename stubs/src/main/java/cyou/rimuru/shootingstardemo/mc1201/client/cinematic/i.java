// Stand-in for the host mod's client.cinematic.i: what a cinematic is about: an effect's target and its
// caster, with the caster's local frame.
package cyou.rimuru.shootingstardemo.mc1201.client.cinematic;

import cyou.rimuru.shootingstardemo.mc1201.client.fx.o;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class i {
    private final o fx;

    public i(o fx) {
        this.fx = fx;
    }

    private Entity caster() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(fx.casterId());
    }

    /** The centre: the target. */
    public Vec3 a() {
        return fx.l();
    }

    /** The subject (the caster) at a partial tick; the target when the caster is not seen. */
    public Vec3 a(float partial) {
        Entity caster = caster();
        return caster == null ? fx.l() : caster.m_20182_();
    }

    /** The caster's view direction, horizontal. */
    public Vec3 b() {
        Entity caster = caster();
        double yaw = Math.toRadians(caster == null ? 0 : caster.m_146908_());
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    /** A point offset from p in the caster's frame: right, up, forward. */
    public Vec3 a(Vec3 p, double right, double up, double forward) {
        Vec3 fwd = b();
        Vec3 side = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        return p.m_82549_(side.m_82490_(right)).m_82520_(0, up, 0).m_82549_(fwd.m_82490_(forward));
    }

    /** p turned about the vertical through centre by deg degrees. */
    public static Vec3 a(Vec3 p, Vec3 centre, double deg) {
        double r = Math.toRadians(deg);
        double dx = p.f_82479_ - centre.f_82479_;
        double dz = p.f_82481_ - centre.f_82481_;
        return new Vec3(centre.f_82479_ + dx * Math.cos(r) - dz * Math.sin(r), p.f_82480_,
                centre.f_82481_ + dx * Math.sin(r) + dz * Math.cos(r));
    }
}
