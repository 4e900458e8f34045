// Stand-in for Forge's NetworkEvent: the context a channel message is handled in. Work enqueued here runs
// on the receiving side's main thread, on its next tick.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        public void enqueueWork(Runnable work) {
            Minecraft.m_91087_().execute(work);
        }

        public void setPacketHandled(boolean handled) {
        }
    }
}
