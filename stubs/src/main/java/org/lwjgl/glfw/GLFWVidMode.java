// Stand-in for the window system (LWJGL's GLFWVidMode): a monitor's video mode.
package org.lwjgl.glfw;

public record GLFWVidMode(int width, int height) {
}
