// Stand-in for Minecraft's block atlas: sprites stitched from assets/<ns>/textures/<path>.png in 16x16 slots
// of a 1024x1024 atlas, on first request; a sprite without a texture gets the missing sprite (slot 0).
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    private static final int SLOTS = 64;
    private final ResourceManager resources;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private final TextureAtlasSprite missing;

    public TextureAtlas(ResourceManager resources) {
        this.resources = resources;
        this.missing = slot(new ResourceLocation("minecraft", "missingno"), 0);
    }

    private static TextureAtlasSprite slot(ResourceLocation name, int i) {
        float size = 1.0f / SLOTS;
        float u = (i % SLOTS) * size;
        float v = (i / SLOTS) * size;
        return new TextureAtlasSprite(name, u, v, u + size, v + size);
    }

    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            ResourceLocation file = new ResourceLocation(n.getNamespace(), "textures/" + n.getPath() + ".png");
            try (InputStream in = resources.m_215593_(file).m_215507_()) {
                // Only whether the file reads as an image is checked; its size and any animation
                // are not used, unlike Minecraft's stitcher.
                if (ImageIO.read(in) == null) {
                    return missing;
                }
            } catch (IOException e) {
                return missing;
            }
            return slot(n, sprites.size() + 1);
        });
    }
}
