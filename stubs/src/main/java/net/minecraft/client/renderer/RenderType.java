// Stand-in for Minecraft's RenderType: a named vertex format, mode and set of state shards; drawing a
// batch of it applies its shader.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final CompositeState state;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, CompositeState state) {
        super(name, () -> {
        }, () -> {
        });
        this.format = format;
        this.mode = mode;
        this.state = state;
    }

    /** create */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // bufferSize, affectsCrumbling and sortOnUpload are ignored here, unlike Minecraft, which
        // keeps them in the render type.
        return new RenderType(name, format, mode, state);
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public Supplier<ShaderInstance> shader() {
        for (RenderStateShard s : state.shards) {
            if (s instanceof ShaderStateShard shader) {
                return shader.shader;
            }
        }
        return () -> null;
    }

    public List<RenderStateShard> shards() {
        return state.shards;
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;

        CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }
    }

    public static final class CompositeStateBuilder {
        private final List<RenderStateShard> shards = new ArrayList<>();

        /**
         * Each setter appends in call order, so a repeated setter keeps both shards and an unset
         * state is simply absent; Minecraft's builder keeps one slot per state, with defaults.
         */
        private CompositeStateBuilder add(RenderStateShard shard) {
            shards.add(shard);
            return this;
        }

        /** setShaderState */
        public CompositeStateBuilder m_173292_(ShaderStateShard s) {
            return add(s);
        }

        /** setTextureState */
        public CompositeStateBuilder m_173290_(TextureStateShard s) {
            return add(s);
        }

        /** setTransparencyState */
        public CompositeStateBuilder m_110685_(RenderStateShard s) {
            return add(s);
        }

        /** setCullState */
        public CompositeStateBuilder m_110661_(RenderStateShard s) {
            return add(s);
        }

        /** setDepthTestState */
        public CompositeStateBuilder m_110663_(RenderStateShard s) {
            return add(s);
        }

        /** setLightmapState */
        public CompositeStateBuilder m_110671_(RenderStateShard s) {
            return add(s);
        }

        /** setOverlayState */
        public CompositeStateBuilder m_110677_(RenderStateShard s) {
            return add(s);
        }

        /** createCompositeState */
        public CompositeState m_110691_(boolean outline) {
            // outline is ignored here; Minecraft stores it in the composite state.
            return new CompositeState(List.copyOf(shards));
        }
    }
}
