// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket: the client removes these entities.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundRemoveEntitiesPacket(int... ids) implements Packet<ClientPacketListener> {
    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.removeEntities(ids);
    }
}
