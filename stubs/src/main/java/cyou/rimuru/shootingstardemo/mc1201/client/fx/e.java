// Stand-in for the host mod's client.fx.e: the client effect manager. It starts an effect for each effect
// payload, ticks the running effects and ends them after their lifetime, and each frame collects their
// shader passes (drawn once warmed up, with the source the shader lookup gives) and screen effects.
package cyou.rimuru.shootingstardemo.mc1201.client.fx;

import cyou.rimuru.shootingstardemo.mc1201.client.render.f;
import cyou.rimuru.shootingstardemo.mc1201.client.render.g;
import cyou.rimuru.shootingstardemo.mc1201.client.render.j;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import launcher.HostLog;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public final class e {
    /** One drawn pass: its name, the first line of its source and the uniforms it set. */
    public record Pass(String name, String source, Map<String, String> uniforms) {
    }

    /** One frame: the passes drawn and the screen effects. */
    public record Frame(List<Pass> passes, f screen) {
    }

    private static final List<o> ACTIVE = new ArrayList<>();
    private static final Set<String> WARM = new HashSet<>();
    /** Camera shakes felt: strength per call. */
    public static final List<Float> SHAKES = new ArrayList<>();

    private e() {
    }

    public static List<o> active() {
        return List.copyOf(ACTIVE);
    }

    /** Starts the effect for a payload: the host's plain effect for its own skills. */
    public static void a(cyou.rimuru.shootingstardemo.mc1201.net.e payload) {
        if (payload.b() < 0 || payload.b() >= cyou.rimuru.shootingstardemo.mc1201.magic.e.b()) {
            HostLog.event("host effect: no skill at index " + payload.b() + ", payload ignored");
            return;
        }
        o fx = new o(payload) {
            @Override
            protected int d() {
                return skill.f();
            }
        };
        HostLog.event("host effect handler: " + fx.skill.a());
        a(fx);
    }

    private static String name(o fx) {
        return fx.getClass().isAnonymousClass() ? "host effect" : fx.getClass().getSimpleName();
    }

    /** Adds a running effect. */
    public static void a(o fx) {
        ACTIVE.add(fx);
        HostLog.event("client effect started: " + name(fx) + " for " + fx.skill.a());
    }

    /** The latest running effect of a skill. */
    @Nullable
    public static o a(cyou.rimuru.shootingstardemo.mc1201.magic.d skill) {
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            if (ACTIVE.get(i).skill == skill) {
                return ACTIVE.get(i);
            }
        }
        return null;
    }

    /** Shakes the camera when it is within range of the point. */
    public static void a(Vec3 at, float strength, double range) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_20182_().m_82557_(at) <= range * range) {
            SHAKES.add(strength);
            if (strength >= 1f) {
                HostLog.event("camera shake " + strength + " from " + at);
            }
        }
    }

    /** Whether a pass's shader is warmed up (compiled); the first ask starts the warm-up. */
    public static boolean a(String key) {
        if (WARM.add(key)) {
            HostLog.event("pass " + key + " warming up");
            return false;
        }
        return true;
    }

    /** One client tick of every effect; an effect ends after its lifetime. */
    public static void tick(Minecraft mc, ClientLevel level) {
        for (o fx : List.copyOf(ACTIVE)) {
            fx.a(mc, level, fx.age);
            if (++fx.age > fx.d()) {
                ACTIVE.remove(fx);
                fx.h();
                HostLog.event("client effect ended: " + name(fx) + " at age " + fx.age);
            }
        }
    }

    /** One frame: every effect's passes and screen effects. */
    public static Frame frame(Minecraft mc, float partial, Vec3 camera) {
        d frame = new d(mc, partial, camera);
        List<cyou.rimuru.shootingstardemo.mc1201.client.render.e> passes = new ArrayList<>();
        f screen = new f();
        for (o fx : List.copyOf(ACTIVE)) {
            fx.a(frame, passes);
            fx.a(frame, screen);
        }
        List<Pass> drawn = new ArrayList<>();
        for (cyou.rimuru.shootingstardemo.mc1201.client.render.e pass : passes) {
            if (a(pass.name())) {
                String source = g.d(pass.name() + ".fsh");
                j uniforms = new j();
                pass.uniforms().accept(uniforms);
                drawn.add(new Pass(pass.name(), source.lines().findFirst().orElse(""), uniforms.values()));
            }
        }
        return new Frame(drawn, screen);
    }
}
