// Stand-in for Minecraft's DefaultVertexFormat: the vertex formats the mod names.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", List.of("Position", "Color"));
    /** POSITION_COLOR_NORMAL */
    public static final VertexFormat f_166851_ =
            new VertexFormat("position_color_normal", List.of("Position", "Color", "Normal"));
    /** BLOCK */
    public static final VertexFormat f_85811_ =
            new VertexFormat("block", List.of("Position", "Color", "UV0", "UV2", "Normal"));

    private DefaultVertexFormat() {
    }
}
