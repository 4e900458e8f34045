// Stand-in for Minecraft's Uniform: a shader uniform of a type ("int", "float", "matrix4x4") and a count,
// holding its values until the shader uploads them on apply.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

import org.joml.Vector4f;

public class Uniform extends AbstractUniform {
    private final String name;
    private final int type;
    private final int count;
    private final int[] ints;
    private final float[] floats;
    private boolean dirty;

    public Uniform(String name, int type, int count, Object parent) {
        this.name = name;
        this.type = type;
        this.count = count;
        this.ints = type == 0 ? new int[count] : null;
        this.floats = type == 0 ? null : new float[count];
    }

    public static int typeOf(String type) {
        return switch (type) {
            case "int" -> 0;
            case "float" -> 4;
            case "matrix4x4" -> 10;
            default -> throw new IllegalArgumentException("unknown uniform type " + type);
        };
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    private void put(float... values) {
        System.arraycopy(values, 0, floats, 0, Math.min(values.length, count));
        dirty = true;
    }

    @Override
    public void m_5985_(float x) {
        put(x);
    }

    @Override
    public void m_7971_(float x, float y) {
        put(x, y);
    }

    @Override
    public void m_142617_(int x) {
        ints[0] = x;
        dirty = true;
    }

    @Override
    public void m_142558_(Vector4f v) {
        put(v.x, v.y, v.z, v.w);
    }

    @Override
    public void m_5941_(float[] values) {
        // Arrays longer than count are also refused here and reported on standard output;
        // Minecraft refuses only shorter arrays and logs a warning.
        if (values.length != count) {
            System.out.println("Uniform.set called with a too-short value array (expected " + count + ", got "
                    + values.length + ")");
            return;
        }
        put(values);
    }

    /** Uploads the values if they changed; returns them as text, or null when nothing changed. */
    public String upload() {
        if (!dirty) {
            return null;
        }
        dirty = false;
        return ints != null ? Arrays.toString(ints) : Arrays.toString(floats);
    }

    public float[] floats() {
        return floats;
    }

    public int[] ints() {
        return ints;
    }
}
