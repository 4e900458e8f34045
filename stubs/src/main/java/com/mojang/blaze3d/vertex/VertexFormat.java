// Stand-in for Minecraft's VertexFormat: the attributes of a vertex, and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(String name, List<String> attributes) {
    public enum Mode {
        TRIANGLES(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
