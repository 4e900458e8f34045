// Stand-in for Minecraft's Player: a living entity with a game mode and client messages.
package net.minecraft.world.entity.player;

import launcher.HostLog;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>("minecraft:player", (t, l) -> null);
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level) {
        super(TYPE, level, 20.0f);
    }

    public GameType gameMode() {
        return gameMode;
    }

    public void setGameMode(GameType mode) {
        gameMode = mode;
    }

    /** isCreative */
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    /** isSpectator */
    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    /** displayClientMessage: true shows it on the action bar. */
    public void m_5661_(Component message, boolean actionBar) {
        HostLog.event((actionBar ? "action bar: " : "chat: ") + message.getString());
    }
}
