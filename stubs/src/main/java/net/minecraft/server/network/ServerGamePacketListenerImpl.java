// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server end of the player's connection. A sent
// packet is handled by the client on its next tick, as packets reach the client's main thread.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerPlayerConnection {
    private final ServerPlayer player;
    private final ClientPacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player, ClientPacketListener client) {
        this.player = player;
        this.client = client;
    }

    @Override
    public ServerPlayer m_142253_() {
        return player;
    }

    /** send */
    @SuppressWarnings("unchecked")
    public void m_9829_(Packet<?> packet) {
        Minecraft.m_91087_().execute(() -> ((Packet<ClientPacketListener>) packet).m_5797_(client));
    }
}
