// Stand-in for Minecraft's BufferUploader: draws a finished buffer with the current shader (here: records it).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public final class BufferUploader {
    private BufferUploader() {
    }

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        RenderSystem.draw(String.valueOf(RenderSystem.getShader() == null ? null : RenderSystem.getShader().getName()),
                RenderSystem.getShader(), buffer);
    }
}
