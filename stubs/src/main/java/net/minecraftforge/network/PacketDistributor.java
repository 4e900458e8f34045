// Stand-in for Forge's PacketDistributor: who a channel message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class PacketDistributor<T> {
    /**
     * Reaches only overworld players; Forge's ALL sends to every player on the server, in any
     * dimension.
     */
    public static final PacketDistributor<Void> ALL =
            new PacketDistributor<>(() -> ServerLifecycleHooks.getCurrentServer().overworld().players());

    private final Supplier<List<ServerPlayer>> players;

    private PacketDistributor(Supplier<List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget noArg() {
        return new PacketTarget(players);
    }

    public record PacketTarget(Supplier<List<ServerPlayer>> players) {
    }
}
