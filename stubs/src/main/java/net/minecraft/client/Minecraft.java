// Stand-in for Minecraft's Minecraft: the client, with its level, player, screen, font, renderer, sounds,
// textures, resources and window, and the task queue that runs on each client tick.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Function;

import javax.annotation.Nullable;

import launcher.HostLog;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import com.mojang.blaze3d.platform.Window;

public class Minecraft {
    private static Minecraft instance;
    /** level */
    @Nullable
    public ClientLevel f_91073_;
    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** screen */
    @Nullable
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final Window window = new Window(1920, 1080, 2.0);
    private final TextureAtlas blockAtlas = new TextureAtlas(resourceManager);
    private final ClientPacketListener connection = new ClientPacketListener(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Queues work for the client's next tick. */
    public synchronized void execute(Runnable task) {
        // Always queues, even when called on the client thread, where Minecraft's execute can run
        // the task at once; nothing runs until runTasks.
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = poll()) != null) {
            task.run();
        }
    }

    private synchronized Runnable poll() {
        return tasks.poll();
    }

    /** setScreen */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        if (old != null) {
            old.m_7861_();
        }
        // A null screen here just clears the screen, unlike Minecraft, which opens the title
        // screen when there is no level.
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.m_85445_(), window.m_85446_());
            HostLog.event("screen opened: " + screen.getClass().getSimpleName() + " '" + screen.getTitle().getString() + "'");
        } else if (old != null) {
            HostLog.event("screen closed: " + old.getClass().getSimpleName());
        }
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getTextureAtlas: only the block atlas is stitched here. */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        if (!atlas.equals(TextureAtlas.LOCATION_BLOCKS)) {
            throw new IllegalArgumentException("no atlas " + atlas);
        }
        return blockAtlas::getSprite;
    }

    /** isPaused: a pausing screen pauses the single-player game. */
    public boolean m_91104_() {
        // No single-player or LAN check here: any pausing screen gives true, while Minecraft
        // pauses only an unpublished single-player game.
        return f_91080_ != null && f_91080_.m_7043_();
    }
}
