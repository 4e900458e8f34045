// Stand-in for Minecraft's ClientboundSetTitleTextPacket: shown on the client's screen when handled.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet<ClientPacketListener> {
    @Override
    public void m_5797_(ClientPacketListener handler) {
        // Minecraft hands the listener this packet; the stub hands it text.
        handler.title("title " + describe(text));
    }

    static String describe(Component text) {
        Integer rgb = text.getStyle().getColor() == null ? null : text.getStyle().getColor().rgb();
        return "'" + text.getString() + "'" + (rgb == null ? "" : String.format(" #%06X", rgb));
    }
}
