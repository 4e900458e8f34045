// Stand-in for Minecraft's RenderStateShard: one piece of GL state a render type sets up and clears.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    /** NO_TRANSPARENCY */
    protected static final RenderStateShard f_110134_ = new Named("no_transparency");
    /** TRANSLUCENT_TRANSPARENCY */
    protected static final RenderStateShard f_110139_ = new Named("translucent_transparency");
    /** NO_CULL */
    protected static final RenderStateShard f_110110_ = new Named("no_cull");
    /** CULL */
    protected static final RenderStateShard f_110158_ = new Named("cull");
    /** NO_DEPTH_TEST ("always") */
    protected static final RenderStateShard f_110111_ = new Named("depth_always");
    /** LEQUAL_DEPTH_TEST ("<=") */
    protected static final RenderStateShard f_110113_ = new Named("depth_lequal");
    /** NO_LIGHTMAP */
    protected static final RenderStateShard f_110153_ = new Named("no_lightmap");
    /** NO_OVERLAY */
    protected static final RenderStateShard f_110155_ = new Named("no_overlay");

    protected final String name;

    /**
     * setup and clear are dropped, so no shard changes any state, unlike Minecraft, whose
     * setupRenderState and clearRenderState run them.
     */
    protected RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    private static final class Named extends RenderStateShard {
        Named(String name) {
            super(name, () -> {
            }, () -> {
            });
        }
    }

    protected static class ShaderStateShard extends RenderStateShard {
        final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> {
            }, () -> {
            });
            this.shader = shader;
        }
    }

    protected static class TextureStateShard extends RenderStateShard {
        final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // blur and mipmap are ignored here; Minecraft's shard applies them as the texture's
            // filter on setup.
            super("texture " + texture, () -> {
            }, () -> {
            });
            this.texture = texture;
        }
    }
}
