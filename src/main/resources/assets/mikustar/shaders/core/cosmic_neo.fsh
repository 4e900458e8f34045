#version 150

// The cosmic ring: the screen cut into cells of externalScale pixels, each showing one of the ten cosmic sprites
// (cosmicuvs: u0, v0, u1, v1 per sprite in the block atlas) over cosmicColor0, drifting with time and the view.

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float time;
uniform float yaw;
uniform float pitch;
uniform float externalScale;
uniform float opacity;
uniform float cosmicuvs[40];
uniform int useCosmicType;
uniform vec4 cosmicColor0;
uniform vec2 screenSize;

in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec2 p = (gl_FragCoord.xy - 0.5 * screenSize) / max(externalScale, 1.0);
    p += vec2(yaw, pitch) * 4.0 + vec2(time * 0.01, time * 0.004);
    vec2 cell = floor(p);
    float h = fract(sin(dot(cell, vec2(12.9898, 78.233))) * 43758.5453);
    int i = min(int(h * 10.0), 9) * 4;
    vec2 uv = mix(vec2(cosmicuvs[i], cosmicuvs[i + 1]), vec2(cosmicuvs[i + 2], cosmicuvs[i + 3]), fract(p));
    vec4 star = texture(Sampler0, uv) * (0.6 + 0.4 * sin(time * 0.1 + h * 40.0));
    vec3 col = cosmicColor0.rgb + (useCosmicType > 0 ? star.rgb * star.a : vec3(0.0));
    fragColor = vec4(col * opacity, opacity * cosmicColor0.a) * vertexColor * ColorModulator;
}
