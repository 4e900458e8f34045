// Stand-in for the host mod's client.cinematic.a: a camera pose (place, point looked at, field of view, roll).
package cyou.rimuru.shootingstardemo.mc1201.client.cinematic;

import net.minecraft.world.phys.Vec3;

public record a(Vec3 pos, Vec3 look, float fov, float roll) {
}
