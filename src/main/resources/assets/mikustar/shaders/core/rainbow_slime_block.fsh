#version 150

// The rainbow ring: a hue that runs round the screen and cycles with time, shifted as the camera turns.

uniform vec4 ColorModulator;
uniform float time;
uniform vec2 screenSize;
uniform float yaw;
uniform float pitch;

in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec2 uv = gl_FragCoord.xy / max(screenSize, vec2(1.0));
    float hue = fract(time * 0.1 + uv.x + uv.y * 0.5 + (yaw + pitch) / 6.2831853);
    vec3 rgb = clamp(abs(mod(hue * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);
    fragColor = vec4(rgb, 1.0) * vertexColor * ColorModulator;
}
