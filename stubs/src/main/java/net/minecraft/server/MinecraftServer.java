// Stand-in for Minecraft's MinecraftServer: the integrated server with its one level.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final ServerLevel level;

    public MinecraftServer(int surface) {
        this.level = new ServerLevel(this, surface);
    }

    public ServerLevel overworld() {
        return level;
    }

    public void tick() {
        level.tick();
    }
}
