// Stand-in for Minecraft's ClientboundAddEntityPacket: the client adds its own copy of a server entity.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundAddEntityPacket(Entity entity) implements Packet<ClientPacketListener> {
    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.addEntity(entity);
    }
}
