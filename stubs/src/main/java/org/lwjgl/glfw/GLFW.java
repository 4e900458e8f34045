// Stand-in for the window system (LWJGL's GLFW): one primary monitor at 1920x1080.
package org.lwjgl.glfw;

public final class GLFW {
    private GLFW() {
    }

    public static long glfwGetPrimaryMonitor() {
        return 1L;
    }

    public static GLFWVidMode glfwGetVideoMode(long monitor) {
        return monitor == 1L ? new GLFWVidMode(1920, 1080) : null;
    }
}
