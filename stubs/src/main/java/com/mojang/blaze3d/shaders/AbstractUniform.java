// Stand-in for Minecraft's AbstractUniform: a uniform that takes values and drops them (what
// safeGetUniform answers for a name the shader does not have).
package com.mojang.blaze3d.shaders;

import org.joml.Vector4f;

public class AbstractUniform {
    /** set(float) */
    public void m_5985_(float x) {
    }

    /** set(float, float) */
    public void m_7971_(float x, float y) {
    }

    /** set(int) */
    public void m_142617_(int x) {
    }

    /** set(Vector4f) */
    public void m_142558_(Vector4f v) {
    }

    /** set(float[]) */
    public void m_5941_(float[] values) {
    }
}
