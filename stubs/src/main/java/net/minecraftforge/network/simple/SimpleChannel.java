// Stand-in for Forge's SimpleChannel: each message is encoded into a real ByteBuf under its discriminator,
// and decoded and handled on the client, whose enqueued work runs on its next tick.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import launcher.HostLog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepted;
    private final Map<Class<?>, Codec<?>> byClass = new HashMap<>();
    private final Map<Integer, Codec<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Codec<M> codec = new Codec<>(id, encoder, decoder, handler);
        byClass.put(type, codec);
        byId.put(id, codec);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Codec<M> codec = (Codec<M>) byClass.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("unregistered message " + message.getClass());
        }
        for (var player : target.players().get()) {
            ByteBuf bytes = Unpooled.buffer();
            FriendlyByteBuf out = new FriendlyByteBuf(bytes);
            out.m_130130_(codec.id());
            codec.encoder().accept(message, out);
            HostLog.event("packet " + name + " #" + codec.id() + " (" + bytes.readableBytes() + " bytes) to player " + player.m_19879_());
            // The message is decoded and handled right away, inside send on the calling thread,
            // instead of going over a connection to a client.
            receiveOnClient(new FriendlyByteBuf(bytes));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void receiveOnClient(FriendlyByteBuf in) {
        // The version test runs for each packet, and a refusal only drops that packet; Forge
        // checks channel versions once at login and refuses the connection.
        if (!clientAccepted.test(version)) {
            HostLog.event("packet " + name + " refused: protocol " + version);
            return;
        }
        Codec<M> codec = (Codec<M>) byId.get(in.m_130242_());
        M message = codec.decoder().apply(in);
        NetworkEvent.Context context = new NetworkEvent.Context();
        codec.handler().accept(message, () -> context);
    }
}
