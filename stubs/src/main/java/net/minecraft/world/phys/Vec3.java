// Stand-in for Minecraft's Vec3: an immutable double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Position;

/**
 * equals and hashCode are not overridden, so equality is by identity here; Minecraft's Vec3
 * compares coordinates.
 */
public class Vec3 implements Position {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    /** x */
    public final double f_82479_;
    /** y */
    public final double f_82480_;
    /** z */
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        f_82479_ = x;
        f_82480_ = y;
        f_82481_ = z;
    }

    @Override
    public double x() {
        return f_82479_;
    }

    @Override
    public double y() {
        return f_82480_;
    }

    @Override
    public double z() {
        return f_82481_;
    }

    /** subtract */
    public Vec3 m_82546_(Vec3 o) {
        return new Vec3(f_82479_ - o.f_82479_, f_82480_ - o.f_82480_, f_82481_ - o.f_82481_);
    }

    /** add */
    public Vec3 m_82549_(Vec3 o) {
        return new Vec3(f_82479_ + o.f_82479_, f_82480_ + o.f_82480_, f_82481_ + o.f_82481_);
    }

    /** add */
    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    /** scale */
    public Vec3 m_82490_(double s) {
        return new Vec3(f_82479_ * s, f_82480_ * s, f_82481_ * s);
    }

    /** normalize */
    public Vec3 m_82541_() {
        double l = m_82553_();
        return l < 1.0E-4 ? ZERO : new Vec3(f_82479_ / l, f_82480_ / l, f_82481_ / l);
    }

    /** lengthSqr */
    public double m_82556_() {
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }

    /** length */
    public double m_82553_() {
        return Math.sqrt(m_82556_());
    }

    /** cross */
    public Vec3 m_82537_(Vec3 o) {
        return new Vec3(f_82480_ * o.f_82481_ - f_82481_ * o.f_82480_,
                f_82481_ * o.f_82479_ - f_82479_ * o.f_82481_,
                f_82479_ * o.f_82480_ - f_82480_ * o.f_82479_);
    }

    /** dot */
    public double m_82526_(Vec3 o) {
        return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_;
    }

    /** distanceToSqr */
    public double m_82557_(Vec3 o) {
        return m_82546_(o).m_82556_();
    }

    @Override
    public String toString() {
        // Rounds to one decimal; Minecraft's Vec3 prints each coordinate in full.
        return String.format(java.util.Locale.ROOT, "(%.1f, %.1f, %.1f)", f_82479_, f_82480_, f_82481_);
    }
}
