package dev.miku.star.client.cosmic;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * A core shader whose uniforms are handed out as {@link CCUniform}s and which runs callbacks on every
 * apply, before the uniforms are uploaded, so a callback can refresh a value (such as the time) each draw.
 */
public final class CCShaderInstance extends ShaderInstance {
    private final Map<String, CCUniform> wrapped = new HashMap<>();
    private final List<Runnable> applyCallbacks = new ArrayList<>();

    private CCShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        super(provider, id, format);
    }

    public static CCShaderInstance create(ResourceProvider provider, ResourceLocation id, VertexFormat format)
        throws IOException {
        return new CCShaderInstance(provider, id, format);
    }

    /**
     * Returns null when the shader declares no uniform of that name, so callers can require it.
     */
    @Nullable
    public CCUniform getUniform(String name) {
        Uniform uniform = super.m_173348_(name);
        return uniform == null ? null : wrapped.computeIfAbsent(name, n -> new CCUniform(uniform, this));
    }

    public void onApply(Runnable callback) {
        applyCallbacks.add(callback);
    }

    @Override
    public void m_173363_() {
        // The callbacks run first, so the values they set are uploaded by this same apply.
        applyCallbacks.forEach(Runnable::run);
        super.m_173363_();
    }
}
