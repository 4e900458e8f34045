// Stand-in for Minecraft's MultiBufferSource: one buffer per render type, drawn together on endBatch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return building.computeIfAbsent(type, t -> {
                BufferBuilder b = new BufferBuilder();
                b.m_166779_(t.mode(), t.format());
                return b;
            });
        }

        /** endBatch: draws every buffer with its render type's shader. */
        public void m_109911_() {
            building.forEach((type, buffer) -> {
                BufferBuilder.RenderedBuffer done = buffer.m_231175_();
                ShaderInstance shader = type.shader().get();
                if (shader != null && !done.positions().isEmpty()) {
                    // No state shard is set up or cleared around this draw, unlike Minecraft's
                    // render type; only the shader is used.
                    RenderSystem.draw(type + " (" + shader.getName() + ")", shader, done);
                }
            });
            building.clear();
        }
    }
}
