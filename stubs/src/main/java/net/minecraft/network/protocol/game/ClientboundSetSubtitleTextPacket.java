// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket: shown on the client's screen when handled.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<ClientPacketListener> {
    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.title("subtitle " + ClientboundSetTitleTextPacket.describe(text));
    }
}
