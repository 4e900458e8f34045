// Stand-in for Minecraft's ClientboundTeleportEntityPacket: the client moves its copy of an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundTeleportEntityPacket(int id, double x, double y, double z) implements Packet<ClientPacketListener> {
    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.moveEntity(id, x, y, z);
    }
}
