// Stand-in for Minecraft's Packet: a message from the server, handled on the client.
package net.minecraft.network.protocol;

public interface Packet<T> {
    /** handle */
    void m_5797_(T handler);
}
