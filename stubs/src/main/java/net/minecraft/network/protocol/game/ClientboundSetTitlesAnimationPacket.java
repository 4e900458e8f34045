// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: shown on the client's screen when handled.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<ClientPacketListener> {
    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.title("title times " + fadeIn + "/" + stay + "/" + fadeOut);
    }
}
