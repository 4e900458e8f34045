// Stand-in for Minecraft's ShaderInstance: a core shader read from its json through the resource provider
// (assets/<ns>/shaders/core/<name>.json, whose vertex and fragment programs must exist too), with the
// uniforms the json declares. Applying it uploads the uniforms that changed (here: records them).
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private static final AbstractUniform DUMMY = new AbstractUniform();
    private final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    private final Map<String, String> uploaded = new LinkedHashMap<>();
    private int applies;

    /** A shader built into the game, without a json of the mod's. */
    public ShaderInstance(String name, VertexFormat format) {
        // Here a built-in shader has no uniforms, so getUniform gives null for every name;
        // Minecraft reads built-ins from their json like any other shader.
        this.name = name;
    }

    /** Forge's constructor. */
    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        this(id.toString(), format);
        JsonObject json = read(provider, new ResourceLocation(id.getNamespace(), "shaders/core/" + id.getPath() + ".json"));
        for (String program : new String[] {"vertex", "fragment"}) {
            ResourceLocation source = new ResourceLocation(json.get(program).getAsString());
            String ext = program.equals("vertex") ? ".vsh" : ".fsh";
            provider.m_215593_(new ResourceLocation(source.getNamespace(), "shaders/core/" + source.getPath() + ext)).m_215507_().close();
        }
        if (json.has("uniforms")) {
            for (JsonElement e : json.getAsJsonArray("uniforms")) {
                JsonObject u = e.getAsJsonObject();
                String uname = u.get("name").getAsString();
                int count = u.get("count").getAsInt();
                int type = Uniform.typeOf(u.get("type").getAsString());
                Uniform uniform = new Uniform(uname, type, count, this);
                float[] values = new float[count];
                // Missing values stay zero and extra ones are dropped here; Minecraft rejects a
                // values array whose size is neither 1 nor count, and copies a single value into
                // every slot.
                for (int i = 0; i < count && i < u.getAsJsonArray("values").size(); i++) {
                    values[i] = u.getAsJsonArray("values").get(i).getAsFloat();
                }
                if (type == 0) {
                    uniform.m_142617_((int) values[0]);
                } else {
                    uniform.m_5941_(values);
                }
                uniforms.put(uname, uniform);
            }
        }
    }

    private static JsonObject read(ResourceProvider provider, ResourceLocation file) throws IOException {
        try (InputStream in = provider.m_215593_(file).m_215507_()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public String getName() {
        return name;
    }

    /** getUniform */
    @Nullable
    public Uniform m_173348_(String uniform) {
        return uniforms.get(uniform);
    }

    /** safeGetUniform */
    public AbstractUniform m_173356_(String uniform) {
        Uniform u = m_173348_(uniform);
        return u == null ? DUMMY : u;
    }

    /** apply */
    public void m_173363_() {
        applies++;
        uniforms.forEach((n, u) -> {
            String values = u.upload();
            if (values != null) {
                uploaded.put(n, values);
            }
        });
    }

    public int applies() {
        return applies;
    }

    /** The values last uploaded, by uniform name. */
    public Map<String, String> uploaded() {
        return uploaded;
    }

    public Map<String, Uniform> uniforms() {
        return uniforms;
    }
}
