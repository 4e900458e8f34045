// Stand-in for Minecraft's ClientPacketListener: the client end of the connection, handling the packets.
package net.minecraft.client.multiplayer;

import launcher.HostLog;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void title(String what) {
        HostLog.event("client shows " + what);
    }

    public void addEntity(Entity fromServer) {
        Entity copy = fromServer.m_6095_().create(minecraft.f_91073_);
        copy.copyIdentity(fromServer);
        minecraft.f_91073_.addEntity(copy);
    }

    public void removeEntities(int... ids) {
        for (int id : ids) {
            minecraft.f_91073_.removeEntity(id, Entity.RemovalReason.DISCARDED);
        }
    }

    public void moveEntity(int id, double x, double y, double z) {
        Entity entity = minecraft.f_91073_.m_6815_(id);
        if (entity != null) {
            // The position is set at once, without the interpolation the game's client applies
            // when an entity moves.
            entity.setPos(x, y, z);
        }
    }
}
