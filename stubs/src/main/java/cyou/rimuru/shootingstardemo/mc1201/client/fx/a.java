// Stand-in for the host mod's client.fx.a: the plain skill feedback others see when no cinematic plays.
package cyou.rimuru.shootingstardemo.mc1201.client.fx;

import launcher.HostLog;

import net.minecraft.world.phys.Vec3;

public final class a {
    private a() {
    }

    public static void a(cyou.rimuru.shootingstardemo.mc1201.magic.d skill, boolean big, Vec3 at) {
        HostLog.event("skill feedback " + skill.a() + " at " + at);
    }
}
