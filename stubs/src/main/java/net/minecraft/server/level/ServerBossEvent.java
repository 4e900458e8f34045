// Stand-in for Minecraft's ServerBossEvent: a boss bar and the players who see it.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import launcher.HostLog;

public class ServerBossEvent {
    private final String name;
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(String name) {
        this.name = name;
    }

    public void addPlayer(ServerPlayer player) {
        // No packet is sent, while Minecraft's addPlayer sends the bar to that player's client.
        players.add(player);
    }

    public Set<ServerPlayer> getPlayers() {
        return players;
    }

    /** removeAllPlayers */
    public void m_7706_() {
        if (!players.isEmpty()) {
            HostLog.event("boss bar '" + name + "' emptied (" + players.size() + " player(s))");
        }
        players.clear();
    }
}
