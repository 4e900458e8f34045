package dev.miku.star.text;

/**
 * The Zako Fish Star in the world. Same contract as the Miku and Teto beams (so ZakoFx feeds it the same shapes of
 * numbers, plus the crater's and the fish's own), in its plainest form.
 *
 * Before the strike: a teal ring round the target, a lock reticle pulsing at its foot, and the rim of the crater to
 * come traced faintly on the land. Then the giant fish: the zako sprite (FishTex, or the hand-drawn fishMask when the
 * sprite never arrived) sinking nose first out of the sky onto the target with a teal wake above it. At the strike a
 * white flash and a ring of shock rolling out over the land; afterwards the bowl darkens as it collapses and its rim
 * and floor glow with the heat, cooling through riftHeat.
 *
 * Camera-relative world space. Target = the ground point under the strike.
 * P0 = (ring radius now, seconds since the cast, seed, the rings' envelope),
 * P1 = (thread, pulse phase, the fish's fall 0..1, vortex),
 * P2 = (seconds since the strike or {@code < 0}, the collapse 0..1, heat of the crater, full radius),
 * P3 = (slash, lock reticle, the world's floor y relative to the camera, the land's height at the target relative to
 *       the camera),
 * P4 = (the manga grade, abyss, unused x2),
 * P5 = (the crater's rim radius, its shoulder band, its bowl depth, the fish's length),
 * P6 = (the rim's three wobble phases, unused),
 * FishTex = the zako sprite, nose to the left.
 *
 * Output follows the Miku beam: {@code fragColor = vec4(tonemap(base + glow), 1.0)}.
 */
public final class ZakoBeamText {

    /**
     * The two arguments are joined with an empty separator; the cut falls at the end of a line, so the shader text is
     * exactly the two pieces one after the other. Each piece is a concatenation of literals and so a single
     * compile-time constant in the class file, limited to 65535 bytes of modified UTF-8; growth past that goes into
     * another argument. Because String.join is a method call, ZAKO_BEAM is built once when the class initialises and
     * read from the field at run time, not inlined into callers.
     */
    public static final String ZAKO_BEAM = String.join("",
            "// The Zako Fish Star in the world. Same contract as the Miku and Teto beams, in its plainest form: a ring and a\n" +
            "// lock reticle round the target, the crater's rim traced on the land, the giant fish sinking nose first onto the\n" +
            "// target, the flash and shock of the strike, then the bowl collapsing and its rim cooling.\n" +
            "//\n" +
            "// Camera-relative world space. Target = the ground point under the strike.\n" +
            "// P0 = (ring radius now, seconds since the cast, seed, the rings' envelope),\n" +
            "// P1 = (thread, pulse phase, the fish's fall 0..1, vortex),\n" +
            "// P2 = (seconds since the strike or < 0, the collapse 0..1, heat of the crater, full radius),\n" +
            "// P3 = (slash, lock reticle, the world's floor y relative to the camera, the land's height at the target\n" +
            "//       relative to the camera),\n" +
            "// P4 = (the manga grade, abyss, unused x2),\n" +
            "// P5 = (the crater's rim radius, its shoulder band, its bowl depth, the fish's length),\n" +
            "// P6 = (the rim's three wobble phases, unused).\n" +
            "\n" +
            "#include \"zako_star.glsl\"\n" +
            "\n" +
            "uniform vec4 P4;\n" +
            "uniform vec4 P5;\n" +
            "uniform vec4 P6;\n" +
            "uniform sampler2D FishTex;  // the zako fish itself: nose to the left, tail to the right\n",
            "\n" +
            "/** The crater's rim radius at angle a round the target: ZakoHole.shape, the base wobbled by the three phases. */\n" +
            "float rimAt(float a) {\n" +
            "    float o = P5.x / 400.0;\n" +
            "    return P5.x + o * (6.0 * sin(3.0 * a + P6.x) + 4.0 * sin(7.0 * a + P6.y) + 2.4 * sin(13.0 * a + P6.z));\n" +
            "}\n" +
            "\n" +
            "/** The giant fish at `fall` 0..1, nose down over the target, on a vertical plane facing the camera: rgb = its\n" +
            " *  colour, a = how much of it covers this pixel. Its wake and its glint go into glow. */\n" +
            "vec4 fallingFish(vec3 rd, float sceneT, float fall, inout vec3 glow) {\n" +
            "    float len = max(P5.w, 1.0);\n" +
            "    vec3 nose = Target + vec3(0.0, 2400.0 * (1.0 - fall), 0.0);\n" +
            "    vec3 mid = nose + vec3(0.0, len * 0.5, 0.0);\n" +
            "    // the wake: a teal line trailing up the sky from its tail\n" +
            "    float tRay;\n" +
            "    float d = raySegmentDist(vec3(0.0), rd, nose + vec3(0.0, len, 0.0), nose + vec3(0.0, len + 500.0, 0.0), tRay);\n" +
            "    if (tRay < sceneT) glow += RIFT * exp(-d / max(len * 0.12, tRay * gPix)) * 0.7;\n" +
            "    // a glint, so it reads while it is still far off\n" +
            "    if (length(mid) < sceneT) glow += RIFT_ICE * pointGlow(length(rd - normalize(mid)), gPix, 3.0) * 0.8;\n" +
            "    vec3 n = normalize(vec3(nose.x + 1e-4, 0.0, nose.z));\n" +
            "    float t = rayPlane(vec3(0.0), rd, nose, n);\n" +
            "    if (t <= 0.0 || t > sceneT) return vec4(0.0);\n" +
            "    vec3 q = rd * t - nose;\n" +
            "    float a = q.y / len;\n" +
            "    float c = dot(q.xz, vec2(-n.z, n.x)) / len;\n" +
            "    if (a < 0.0 || a > 1.0 || abs(c) > 0.5) return vec4(0.0);\n" +
            "    vec3 tex = textureLod(FishTex, vec2(a, 0.5 + c), 0.0).rgb;\n" +
            "    float alive = fishTexAlive(FishTex);\n" +
            "    float shape = max(saturate(max(tex.r, max(tex.g, tex.b)) * 4.0) * alive, (1.0 - alive) * fishMask(a, c));\n" +
            "    return vec4(mix(toLinear(tex), RIFT, 1.0 - alive), shape);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    initPixel(texCoord);\n" +
            "    gTime = P0.y;\n" +
            "    gSeed = P0.z;\n" +
            "    float since = P2.x;\n" +
            "    vec3 rd = viewDir(texCoord);\n" +
            "    vec3 surf = scenePosAt(texCoord);\n" +
            "    bool sky = skyAt(texCoord);\n" +
            "    float sceneT = sky ? FAR : length(surf);\n" +
            "    vec3 base = sampleScene(texCoord);\n" +
            "    vec3 glow = vec3(0.0);\n" +
            "    float hd = length(surf.xz - Target.xz);\n" +
            "    float ang = atan(surf.z - Target.z, surf.x - Target.x);\n" +
            "    float px = max(0.15, sceneT * gPix * 1.5);\n" +
            "    float pulse = 0.7 + 0.3 * sin(P1.y);\n" +
            "\n" +
            "    // ---- the ring and the lock reticle round the target, and the rim of the crater traced on the land\n" +
            "    if (!sky && abs(surf.y - P3.w) < 40.0 + hd * 0.4) {\n" +
            "        float ring = exp(-sqr((hd - P0.x) / max(px, 0.6)));\n" +
            "        glow += RIFT * ring * P0.w * pulse * 1.6;\n" +
            "        float rr = 3.0 + 3.0 * (1.0 - P3.y);\n" +
            "        float circle = exp(-sqr((hd - rr) / px));\n" +
            "        float ticks = step(0.97, abs(cos(2.0 * (ang + gTime * 0.8)))) * step(rr * 1.2, hd) * step(hd, rr * 1.9);\n" +
            "        glow += mix(RIFT, RIFT_ICE, 0.4) * (circle + ticks * 0.6) * P3.y * pulse * 1.4;\n" +
            "        float rim = rimAt(ang);\n" +
            "        float edge = exp(-abs(hd - rim) / max(px, 1.0));\n" +
            "        glow += RIFT * edge * P3.y * 0.35;\n" +
            "        // after the strike: the shoulder outside the rim tinted teal, the rim itself burning with the heat\n" +
            "        float shoulder = smoothstep(rim, rim + 2.0, hd) * (1.0 - smoothstep(rim + P5.y * 0.5, rim + P5.y, hd));\n" +
            "        base = mix(base, base * vec3(0.55, 1.15, 1.05), shoulder * 0.5 * step(0.0, since));\n" +
            "        glow += riftHeat(P2.z) * (edge * 2.0 + shoulder * 0.3) * P2.z;\n" +
            "    }\n" +
            "\n" +
            "    // ---- inside the bowl: darkening as it collapses, its floor lit by the heat\n" +
            "    if (!sky && since >= 0.0 && hd < rimAt(ang) && surf.y < P3.w + 2.0 && surf.y > max(P3.w - P5.z, P3.z + 2.0) - 4.0) {\n" +
            "        float deep = saturate((P3.w - surf.y) / max(P5.z, 1.0));\n" +
            "        base *= 1.0 - 0.5 * P2.y * deep;\n" +
            "        glow += riftHeat(P2.z * (1.0 - deep)) * P2.z * (1.0 - deep) * 0.6;\n" +
            "    }\n" +
            "\n" +
            "    // ---- the giant fish, sinking onto the target until the strike\n" +
            "    if (P1.z > 0.0 && since < 0.0) {\n" +
            "        vec4 fish = fallingFish(rd, sceneT, P1.z, glow);\n" +
            "        base = mix(base, fish.rgb, fish.a);\n" +
            "        glow *= 1.0 - fish.a;\n" +
            "    }\n" +
            "\n" +
            "    // ---- the strike: a white flash at the target and a ring of shock rolling out over the land\n" +
            "    if (since >= 0.0 && since < 4.0) {\n" +
            "        vec3 at = Target + vec3(0.0, 4.0, 0.0);\n" +
            "        if (length(at) < sceneT + 8.0) {\n" +
            "            float d = length(rd - normalize(at));\n" +
            "            glow += (RIFT_ICE * pointGlow(d, gPix, 10.0) * 6.0 + RIFT_GOLD * pointGlow(d, gPix, 40.0) * 1.5) * exp(-since * 2.5);\n" +
            "        }\n" +
            "        if (!sky && abs(surf.y - P3.w) < 40.0 + since * 30.0) {\n" +
            "            float front = since * 160.0;\n" +
            "            float shock = exp(-abs(hd - front) / (3.0 + since * 4.0)) * step(front, P2.w * 2.0);\n" +
            "            glow += mix(RIFT_HOT, RIFT, since / 4.0) * shock * (1.0 - since / 4.0) * 2.0;\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    vec3 col = base + glow;\n" +
            "    if (P4.x > 0.001) {\n" +
            "        vec2 screen = vec2(texCoord.x * OutSize.x / OutSize.y, texCoord.y) * 2.0 - 1.0;\n" +
            "        col = mix(col, mangaTone(col, screen, 70.0, 1.0), P4.x);\n" +
            "    }\n" +
            "    fragColor = vec4(tonemap(col), 1.0);\n" +
            "}\n");

    /**
     * Holds only the shader text, so it is never instantiated.
     */
    private ZakoBeamText() {
    }
}
