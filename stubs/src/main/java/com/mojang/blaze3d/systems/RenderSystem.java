// Stand-in for Minecraft's RenderSystem: the GL state the mod sets, and a record of each draw (its shader,
// primitives, vertices and blend state) in place of the GL calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    public record Draw(String what, String mode, int vertices, boolean blend, boolean cull, boolean depthMask) {
    }

    private static final List<Draw> DRAWS = new ArrayList<>();
    private static ShaderInstance shader;
    private static boolean blend;
    private static boolean cull = true;
    private static boolean depthMask = true;

    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void blendFunc(int src, int dst) {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    /** Draws a buffer with a shader: the shader is applied (its uniforms uploaded) and the draw recorded. */
    public static synchronized void draw(String what, ShaderInstance with, BufferBuilder.RenderedBuffer buffer) {
        if (with == null) {
            throw new IllegalStateException("no shader set for " + what);
        }
        with.m_173363_();
        DRAWS.add(new Draw(what, buffer.mode().name(), buffer.positions().size(), blend, cull, depthMask));
    }

    public static synchronized List<Draw> takeDraws() {
        List<Draw> out = List.copyOf(DRAWS);
        DRAWS.clear();
        return out;
    }
}
