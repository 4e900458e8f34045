// Stand-in for Forge's NetworkRegistry: makes the mod's channels.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import launcher.HostLog;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        // serverAccepted is dropped, so no check is made against client versions, which Forge's
        // channel performs.
        SimpleChannel channel = new SimpleChannel(name, version.get(), clientAccepted);
        CHANNELS.add(channel);
        HostLog.event("network channel " + name + " registered, protocol " + version.get());
        return channel;
    }
}
