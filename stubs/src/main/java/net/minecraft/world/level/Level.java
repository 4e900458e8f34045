// Stand-in for Minecraft's Level: what the server and client levels share (build heights, game time,
// entities by id, the scoreboard, the registries).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;
    private final Scoreboard scoreboard = new Scoreboard();
    private final RegistryAccess registries;
    private long gameTime;

    protected Level(RegistryAccess registries) {
        this.registries = registries;
    }

    public abstract boolean isClientSide();

    /** getEntity */
    @Nullable
    public abstract Entity m_6815_(int id);

    public void advanceTime() {
        gameTime++;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getMinBuildHeight */
    public int m_141937_() {
        return MIN_Y;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return MIN_Y + HEIGHT;
    }

    /** getScoreboard */
    public Scoreboard m_6188_() {
        return scoreboard;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return registries;
    }
}
