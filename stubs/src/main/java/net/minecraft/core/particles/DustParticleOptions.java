// Stand-in for Minecraft's DustParticleOptions: coloured dust of a size.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    @Override
    public String toString() {
        return String.format("dust #%02X%02X%02X x%.1f", Math.round(color.x * 255), Math.round(color.y * 255),
                Math.round(color.z * 255), scale);
    }
}
