// Stand-in for Minecraft's ServerPlayerConnection: a player's connection as the chunk map sees it.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public interface ServerPlayerConnection {
    /** getPlayer */
    ServerPlayer m_142253_();
}
