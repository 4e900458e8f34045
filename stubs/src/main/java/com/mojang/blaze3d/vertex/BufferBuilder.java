// Stand-in for Minecraft's BufferBuilder: collects the vertices of one draw (positions after the pose).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private final List<Vector3f> positions = new ArrayList<>();
    private int ended;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) {
            throw new IllegalStateException("Already building!");
        }
        this.mode = mode;
        this.format = format;
        positions.clear();
        ended = 0;
    }

    public boolean building() {
        return mode != null;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        positions.add(pose.transformPosition(x, y, z, new Vector3f()));
        return this;
    }

    /**
     * The colour is dropped here; Minecraft writes it into the buffer.
     */
    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        // The normal is dropped too, so a draw records only positions.
        return this;
    }

    @Override
    public void m_5752_() {
        ended++;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (mode == null) {
            throw new IllegalStateException("Not building!");
        }
        if (ended != positions.size() || ended % mode.primitiveLength != 0) {
            throw new IllegalStateException(ended + " vertices do not make whole " + mode + " primitives");
        }
        RenderedBuffer out = new RenderedBuffer(mode, format, List.copyOf(positions));
        mode = null;
        return out;
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vector3f> positions) {
    }
}
