// Stand-in for Minecraft's ServerPlayer: the local player on the server, with its connection to the client.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(ServerLevel level, ClientPacketListener client) {
        super(level);
        this.f_8906_ = new ServerGamePacketListenerImpl(this, client);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }

    /** Moves the player, and its client with it. */
    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        f_8906_.m_9829_(new ClientboundTeleportEntityPacket(m_19879_(), x, y, z));
    }
}
