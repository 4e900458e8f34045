// Stand-in for the host mod's magic.a: messages to a caster.
package cyou.rimuru.shootingstardemo.mc1201.magic;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class a {
    private a() {
    }

    /** Shows a message to the player. */
    public static void a(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(message), false);
    }
}
