// Stand-in for the GL driver (LWJGL's GL12): the one constant the mod uses.
package org.lwjgl.opengl;

public final class GL12 {
    public static final int GL_CLAMP_TO_EDGE = 0x812F;

    private GL12() {
    }
}
