// Stand-in for the host mod's net.e: the skill-effect payload the server sends each client when a spell
// starts (skill index, caster id, power, speed; with the target and seed the client effect places itself by).
// The client's effect manager takes it on its next tick.
package cyou.rimuru.shootingstardemo.mc1201.net;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

public record e(int b, int c, float n, float o, Vec3 target, long seed) implements Packet<ClientPacketListener> {
    @Override
    public void m_5797_(ClientPacketListener handler) {
        cyou.rimuru.shootingstardemo.mc1201.client.fx.e.a(this);
    }
}
