/*
 * Defines a Forge channel with a single message: despawnFromClients sends a DespawnPacket holding
 * an entity id to all clients, and handle queues a call to MikuStarModClient.eraseDespawned.
 * register must run before any send, so that id 0 is bound to the packet's encoder, decoder and
 * handler.
 */
package dev.miku.star;

import dev.miku.star.client.MikuStarModClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Network channel carrying the server-to-client despawn notice. */
public final class MikuNet {

    private static final String PROTOCOL = "1";
    /**
     * Both version checks accept only the exact string "1", so a peer with a different PROTOCOL
     * value is refused on this channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mikustar", "despawn"), () -> PROTOCOL,
            PROTOCOL::equals, PROTOCOL::equals);

    private MikuNet() {}

    public static void register() {
        CHANNEL.registerMessage(0, DespawnPacket.class,
                DespawnPacket::encode, DespawnPacket::decode, DespawnPacket::handle);
    }

    /** Tells every client that the entity with this id was despawned. */
    public static void despawnFromClients(int entityId) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), new DespawnPacket(entityId));
    }

    /** Server → client: the id of an entity to erase on the client. */
    public static class DespawnPacket {
        public int entityId;

        public DespawnPacket() {}

        public DespawnPacket(int entityId) {
            this.entityId = entityId;
        }

        public static void encode(DespawnPacket msg, FriendlyByteBuf buf) {
            // Whatever this writes must be read back in the same form by the m_130242_ call in
            // decode.
            buf.m_130130_(msg.entityId);
        }

        public static DespawnPacket decode(FriendlyByteBuf buf) {
            return new DespawnPacket(buf.m_130242_());
        }

        public static void handle(DespawnPacket msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // enqueueWork moves the erase onto the receiving side's main thread, and the
            // Dist.CLIENT guard with its nested supplier keeps the client-only call from running
            // on a dedicated server.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> MikuStarModClient.eraseDespawned(msg.entityId)));
            context.setPacketHandled(true);
        }
    }
}
