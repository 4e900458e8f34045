// Stand-in for Minecraft's Camera: where the client looks from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;

    public void setup(Vec3 position, float yRot, float xRot) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** getYRot */
    public float m_90590_() {
        return yRot;
    }

    /** getXRot */
    public float m_90589_() {
        return xRot;
    }
}
