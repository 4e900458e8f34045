// Stand-in for the host mod's client.fx.d: one rendered frame (the client, the partial tick, the camera).
package cyou.rimuru.shootingstardemo.mc1201.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public record d(Minecraft minecraft, float partial, Vec3 camera) {
    public Minecraft a() {
        return minecraft;
    }

    /** A world position relative to the camera. */
    public Vec3 a(Vec3 world) {
        return world.m_82546_(camera);
    }

    public float b() {
        return partial;
    }

    public Vec3 c() {
        return camera;
    }
}
