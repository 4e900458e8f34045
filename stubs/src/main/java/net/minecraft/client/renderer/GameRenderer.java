// Stand-in for Minecraft's GameRenderer: the main camera and the built-in position_color shader.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("minecraft:position_color", DefaultVertexFormat.f_85815_);
    private final Camera mainCamera = new Camera();

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }
}
