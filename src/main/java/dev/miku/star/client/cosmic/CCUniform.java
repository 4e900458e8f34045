package dev.miku.star.client.cosmic;

import com.mojang.blaze3d.shaders.Uniform;

import org.joml.Vector4f;

/**
 * A uniform of a {@link CCShaderInstance}. It stands for the shader's own uniform of the same name and
 * passes every value on to it, so the shader uploads what is set here when it is applied.
 */
public final class CCUniform extends Uniform {
    private final Uniform target;

    CCUniform(Uniform target, CCShaderInstance shader) {
        super(target.getName(), target.getType(), target.getCount(), shader);
        this.target = target;
    }

    @Override
    public void m_5985_(float x) {
        target.m_5985_(x);
    }

    @Override
    public void m_142617_(int x) {
        target.m_142617_(x);
    }

    @Override
    public void m_142558_(Vector4f v) {
        target.m_142558_(v);
    }

    @Override
    public void m_5941_(float[] values) {
        target.m_5941_(values);
    }
}
