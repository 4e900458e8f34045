/*
 * Carries the source of a GLSL fragment shader as one Java string constant. For each pixel the
 * shader reads the scene colour and depth and builds two parts: a base colour and an additive
 * glow. It passes these through a fixed chain of stages: dusk, laser and dot, reticle and
 * perimeter bars, aurora curtain, incoming glint, beam column, abyss, and cooling crystal walls.
 * It then tonemaps their sum. Each stage is gated by one P0 to P4 component or the beam radius, so
 * phases fade purely by the numbers set. Order matters because the beam stage scales the glow
 * gathered so far by one minus P1.w, hiding earlier stages behind the column, while the abyss and
 * wall stages add theirs afterwards.
 */
package dev.miku.star.text;

/**
 * The Miku Star in the world. Same contract as the demo's star_beam pass (so MikuFx feeds it the same numbers), new
 * look: an aurora.
 *
 * Before the strike: a teal laser standing up into the sky with packets of light racing up it, a lock reticle at its
 * foot, and the strike's perimeter drawn on the land as a ring of spectrum bars (an equalizer wrapped round the crater
 * to come) under a curtain of aurora, a radar line sweeping inside it. Then the beam: a column BeamR blocks across,
 * white-aqua at its heart, teal in its body, violet and pink in the fringe at its edge, ribbons of light twisting down
 * it and sparks drifting in it; it lights the land teal, a prismatic shock rolls out from its landing, and when it
 * narrows to a thread and goes out the cut walls of the crater are left glowing like cracked crystal - veins of
 * light running down a lattice of facets - cooling from aqua through violet to indigo, and looking down the finished
 * shaft is a void with a few stars in it.
 *
 * Camera-relative world space. Target = the ground point under the beam.
 * P0 = (beam radius now, seconds since the cast, seed, the dot),
 * P1 = (laser, perimeter, incoming 0..1 over the last seconds before impact, beam),
 * P2 = (seconds since impact or {@code < 0}, the collapse 0..1, heat of the cut walls, full radius),
 * P3 = (lock reticle, pulse phase, the world's floor y relative to the camera, the land's height at the target
 *       relative to the camera),
 * P4 = (the abyss: how dark the void seen down the finished shaft is, 0..1; the dusk before the strike, 0..1; unused x2).
 */
public final class MikuBeamText {

    /**
     * The shader text is three literals joined with an empty separator. The cuts fall mid-comment
     * and mid-expression, inside "side of it" and "P3.w + 1.0", so a non-empty separator or any
     * trimming would corrupt the source. Target, P0 to P3 and the helpers such as hash11,
     * rayCylinderY and auroraRamp are used without being declared here, so the #include must
     * supply them. The curtain and the ground ring compute the same bar count, clamp(floor(TAU *
     * fullR / 5), 64, 900), and index bars from the same angle. For example, fullR 100 gives 125
     * bars, while fullR 8 gives 10, which is raised to 64. Matching bars therefore share one
     * spectrum(id, gTime) level in the air and on the land.
     */
    public static final String MIKU_BEAM = String.join("",
            "// The Miku Star in the world. Same contract as the demo's star_beam pass (so MikuFx feeds it the same numbers), new\n" +
            "// look: an aurora.\n" +
            "//\n" +
            "// Before the strike: a teal laser standing up into the sky with packets of light racing up it, a lock reticle at its\n" +
            "// foot, and the strike's perimeter drawn on the land as a ring of spectrum bars (an equalizer wrapped round the crater\n" +
            "// to come) under a curtain of aurora, a radar line sweeping inside it. Then the beam: a column BeamR blocks across,\n" +
            "// white-aqua at its heart, teal in its body, violet and pink in the fringe at its edge, ribbons of light twisting down\n" +
            "// it and sparks drifting in it; it lights the land teal, a prismatic shock rolls out from its landing, and when it\n" +
            "// narrows to a thread and goes out the cut walls of the crater are left glowing like cracked crystal - veins of\n" +
            "// light running down a lattice of facets - cooling from aqua through violet to indigo, and looking down the finished\n" +
            "// shaft is a void with a few stars in it.\n" +
            "//\n" +
            "// Camera-relative world space. Target = the ground point under the beam.\n" +
            "// P0 = (beam radius now, seconds since the cast, seed, the dot),\n" +
            "// P1 = (laser, perimeter, incoming 0..1 over the last seconds before impact, beam),\n" +
            "// P2 = (seconds since impact or < 0, the collapse 0..1, heat of the cut walls, full radius),\n" +
            "// P3 = (lock reticle, pulse phase, the world's floor y relative to the camera, the land's height at the target\n" +
            "//       relative to the camera),\n" +
            "// P4 = (the abyss: how dark the void seen down the finished shaft is, 0..1; the dusk before the strike, 0..1; unused x2).\n" +
            "\n" +
            "#include \"miku_star.glsl\"\n" +
            "\n" +
            "uniform vec4 P4;\n" +
            "\n" +
            "// ---------------------------------------------------------------- the spectrum ring\n" +
            "\n" +
            "/** A made-up spectrum for bar `id` at time t: neighbours move together a little, each has a mind of its own, and a\n" +
            " *  kick lands on the beat. 0..1. */\n" +
            "float spectrum(float id, float t) {\n" +
            "    float own = hash11(id * 1.37 + floor(t * 7.0 + hash11(id) * 5.0) * 0.61);\n" +
            "    float band = vnoise2(vec2(id * 0.21, t * 3.2));\n" +
            "    float kick = exp(-fract(t * 2.2) * 5.0);\n" +
            "    float v = 0.18 + 0.52 * band + 0.3 * own;\n" +
            "    return saturate(v * (0.65 + 0.5 * kick));\n" +
            "}\n" +
            "\n" +
            "/** Cracks between the facets of a cooling crystal (`period` cells round the circle, so it closes on itself): x = distance to the nearest facet edge (cell units, 0 on it),\n" +
            " *  y = a number for the facet, z = distance to the nearest facet centre. */\n" +
            "vec3 facets(vec2 p, float period) {\n" +
            "    vec2 ip = floor(p);\n" +
            "    vec2 fp = fract(p);\n" +
            "    float d1 = 8.0;\n" +
            "    float d2 = 8.0;\n" +
            "    float id = 0.0;\n" +
            "    for (int j = -1; j <= 1; j++) {\n" +
            "        for (int i = -1; i <= 1; i++) {\n" +
            "            vec2 g = vec2(float(i), float(j));\n" +
            "            vec2 cid = ip + g;\n" +
            "            cid.x = mod(cid.x, period);\n" +
            "            vec2 o = hash22(cid);\n" +
            "            vec2 r = g + o - fp;\n" +
            "            float d = dot(r, r);\n" +
            "            if (d < d1) {\n" +
            "                d2 = d1;\n" +
            "                d1 = d;\n" +
            "                id = hash12(cid + 3.7);\n" +
            "            } else if (d < d2) {\n" +
            "                d2 = d;\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "    return vec3(sqrt(d2) - sqrt(d1), id, sqrt(d1));\n" +
            "}\n" +
            "\n" +
            "/** The wall of light standing on the rim of the strike: an equalizer wrapped round the crater to come, its bars climbing\n" +
            " *  and falling with the spectrum, teal at their feet and violet and then pink toward their tips, and behind them a\n" +
            " *  soft aurora rippling in the air. `sceneT` = how far the visible scene is along this ray. */\n" +
            "vec3 curtain(vec3 rd, float sceneT, float fullR) {\n" +
            "    vec2 hit = rayCylinderY(vec3(0.0), rd, vec3(Target.x, 0.0, Target.z), fullR);\n" +
            "    if (hit.y <= 0.0) return vec3(0.0);\n" +
            "    float height = clamp(fullR * 0.22, 8.0, 140.0);\n" +
            "    float count = clamp(floor(TAU * fullR / 5.0), 64.0, 900.0);\n" +
            "    vec3 sum = vec3(0.0);\n" +
            "    for (int k = 0; k < 2; k++) {\n" +
            "        float t = k == 0 ? hit.x : hit.y;\n" +
            "        if (t <= 0.0 || t > sceneT) continue;\n" +
            "        vec3 p = rd * t;\n" +
            "        float y = p.y - Target.y;\n" +
            "        float v = y / height;\n" +
            "        if (v < -0.02 || v > 1.0) continue;\n" +
            "        vec2 radial = normalize(p.xz - Target.xz + vec2(1e-4));\n" +
            "        float ang = atan(p.z - Target.z, p.x - Target.x + 1e-6);\n" +
            "        float s = ang * fullR;\n" +
            "        float slant = min(1.0 / max(abs(dot(radial, normalize(rd.xz + vec2(1e-5)))), 0.15), 3.0);\n" +
            "        // the aurora behind the bars\n" +
            "        float ripple = fbm2(vec2(s * 0.05 + gTime * 0.35, y * 0.018 - gTime * 0.7));\n" +
            "        float fine = vnoise2(vec2(s * 0.34, y * 0.01 + gTime * 0.4));\n" +
            "        float streak = 0.25 + 0.95 * smoothstep(0.25, 0.8, ripple) * (0.55 + 0.45 * fine);\n" +
            "        float profile = smoothstep(-0.02, 0.05, v) * exp(-v * 2.7) * (1.0 - smoothstep(0.8, 1.0, v));\n" +
            "        vec3 c = auroraRamp(0.42 + 0.5 * v + 0.12 * (ripple - 0.5)) * profile * streak * 0.3;\n" +
            "        // the bars\n" +
            "        float u = (ang / TAU + 0.5) * count;\n" +
            "        float id = floor(u);\n" +
            "        float aa = clamp(t * gPix * 1.5 / (TAU * fullR / count), 0.03, 0.5);\n" +
            "        float inBar = 1.0 - smoothstep(0.32 - aa, 0.32 + aa, abs(fract(u) - 0.5));\n" +
            "        float lvl = spectrum(id, gTime);\n" +
            "        float top = 0.06 + 0.94 * lvl;\n" +
            "        float below = 1.0 - smoothstep(top - 0.035, top + 0.01, v);\n" +
            "        float foot = smoothstep(-0.02, 0.03, v);\n" +
            "        float k2 = saturate(v / top);\n" +
            "        vec3 bc = auroraRamp(0.5 + 0.48 * k2);\n" +
            "        float glowTip = exp(-sqr((v - top) / 0.035)) * 0.9;\n" +
            "        c += (bc * (0.55 + 0.7 * (1.0 - k2)) * below + LASER_ICE * glowTip * 0.6) * inBar * foot;\n" +
            "        sum += c * slant * 0.6;\n" +
            "    }\n" +
            "    return sum;\n" +
            "}\n" +
            "\n" +
            "/** 0 on level ground, 1 on a vertical face (the wall of the crater): which way the surface runs, read off the depth buffer\n" +
            " *  from how a step of one pixel moves it - up it, or along it. The perimeter belongs on the land, not on the wall. */\n" +
            "float wallness(vec3 surf, vec2 axis, float hd, float sceneT) {\n" +
            "    vec2 e = vec2(1.0 / OutSize.x, 1.0 / OutSize.y);\n" +
            "    vec3 a = scenePosAt(texCoord + vec2(0.0, e.y));\n" +
            "    vec3 b = scenePosAt(texCoord - vec2(0.0, e.y));\n" +
            "    vec3 da = a - surf;\n" +
            "    vec3 db = b - surf;\n" +
            "    vec3 d = dot(da, da) < dot(db, db) ? da : db;\n" +
            "    vec3 nb = surf + d;\n" +
            "    if (length(d) > 0.08 * sceneT + 0.5) return 0.0;\n" +
            "    float dy = abs(d.y);\n" +
            "    float dh = abs(length(nb.xz - axis) - hd);\n" +
            "    return dy / (dy + dh + 1e-4);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    initPixel(texCoord);\n" +
            "    gTime = P0.y;\n" +
            "    gSeed = P0.z;\n" +
            "    float R = P0.x;\n" +
            "    float fullR = P2.w;\n" +
            "    float since = P2.x;\n" +
            "    vec3 rd = viewDir(texCoord);\n" +
            "    vec3 surf = scenePosAt(texCoord);\n" +
            "    bool sky = skyAt(texCoord);\n" +
            "    float sceneT = sky ? FAR : length(surf);\n" +
            "    vec3 base = sampleScene(texCoord);\n" +
            "    vec3 glow = vec3(0.0);\n" +
            "    vec2 axis = Target.xz;\n" +
            "    float hd = length(surf.xz - axis);\n" +
            "    float landOnly = sky ? 1.0 : 1.0 - smoothstep(0.55, 0.85, wallness(surf, axis, hd, sceneT));\n" +
            "\n" +
            "    // ---- the dusk before the strike: the sky over it deepening to a night of teal and indigo\n" +
            "    if (sky && P4.y > 0.001) {\n" +
            "        float up = saturate(rd.y * 1.6 + 0.15);\n" +
            "        vec3 night = mix(vec3(0.03, 0.10, 0.16), vec3(0.015, 0.02, 0.09), up);\n" +
            "        base = mix(base, night + base * 0.06, saturate(P4.y * 0.92));\n" +
            "    }\n" +
            "\n" +
            "    // ---- the laser from space, and its dot\n" +
            "    if (P1.x > 0.001) {\n" +
            "        float tRay;\n" +
            "        float thick = 0.07 + 0.9 * P1.z * P1.z;\n" +
            "        float d = raySegmentDist(vec3(0.0), rd, Target, Target + vec3(0.0, 6000.0, 0.0), tRay);\n" +
            "        if (tRay < sceneT) {\n" +
            "            float w = max(thick, tRay * gPix * 0.7);\n" +
            "            float core = saturate(1.2 - d / w) * min(1.0, thick * 2.5 / w + 0.35);\n" +
            "            float air = exp(-d / (w * 5.0 + 0.4)) * 0.3 + exp(-d / (w * 30.0 + 4.0)) * 0.05 * (1.0 + 6.0 * P1.z);\n" +
            "            // packets of light racing up it, a beat\n" +
            "            float yy = rd.y * tRay - Target.y;\n" +
            "            float packet = pow(0.5 + 0.5 * sin(yy * 0.045 - gTime * 24.0), 8.0);\n" +
            "            float flicker = 0.78 + 0.22 * sin(gTime * 43.0) * sin(gTime * 29.0 + 1.3) + 0.9 * packet;\n" +
            "            glow += (LASER * (core * 4.0 + air) + LASER_HOT * core * 1.5 + LASER_PINK * core * packet * 0.5) * flicker * P1.x;\n" +
            "        }\n" +
            "        if (!sky) {\n" +
            "            float fromDot = length(surf - Target);\n" +
            "            float spot = exp(-sqr(fromDot / (0.35 + 1.5 * P1.z)));\n" +
            "            float halo2 = exp(-fromDot / (1.8 + 6.0 * P1.z));\n" +
            "            glow += (LASER_ICE * spot * 3.0 + LASER * halo2 * 1.4) * P0.w;\n" +
            "            base = mix(base, base * vec3(0.35, 1.25, 1.1), saturate(halo2 * P0.w));\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    // ---- the lock reticle round the dot, and the perimeter laid round the land\n" +
            "    if (!sky && abs(surf.y - Target.y) < 40.0 + hd * 0.4) {\n" +
            "        float w = max(0.12, sceneT * gPix * 1.2);\n" +
            "        float ang = atan(surf.z - axis.y, surf.x - axis.x);\n" +
            "        float turn = fract(ang / TAU + 0.5);\n" +
            "        if (P3.x > 0.001 && hd < 12.0) {\n" +
            "            // four brackets closing in and turning, a ring, a cross-hair, and a pink tick at each bracket\n" +
            "            float spin = ang + gTime * 0.8;\n" +
            "            float br = mix(11.0, 4.5, P3.x);\n" +
            "            float bracket = saturate(1.0 - abs(hd - br) / w) * step(0.72, abs(cos(spin * 2.0)));\n" +
            "            float ring = saturate(1.0 - abs(hd - 2.6) / w) * step(0.5, fract(ang / TAU * 24.0 + gTime));\n" +
            "            float xhair = (saturate(1.0 - abs(surf.x - axis.x) / w) + saturate(1.0 - abs(surf.z - axis.y) / w))\n" +
            "                    * step(1.2, hd) * step(hd, 3.8);\n" +
            "            float tick = saturate(1.0 - abs(hd - (br + 1.4)) / w) * step(0.94, abs(cos(spin * 2.0)));\n" +
            "            glow += (LASER_HOT * (bracket * 2.5 + ring * 1.5 + xhair * 1.2) + LASER_PINK * tick * 2.0) * P3.x;\n" +
            "        }\n" +
            "        if (P1.y > 0.001 && landOnly > 0.001) {\n" +
            "            // the rim of the strike: a hairline, and standing out from it a ring of spectrum bars\n" +
            "            float edge = saturate(1.1 - abs(hd - fullR) / w) * landOnly;\n" +
            "            glow += LASER * edge * 1.3 * P1.y;\n" +
            "\n" +
            "            float count = clamp(floor(TAU * fullR / 5.0), 64.0, 900.0);\n" +
            "            float u = turn * count;\n" +
            "            float id = floor(u);\n" +
            "            float cellW = TAU * max(hd, 1.0) / count;\n" +
            "            float aa = clamp(w / cellW, 0.02, 0.5);\n" +
            "            float bx = abs(fract(u) - 0.5);\n" +
            "            float inBar = 1.0 - smoothstep(0.31 - aa, 0.31 + aa, bx);\n" +
            "            float barLen = clamp(fullR * 0.10, 4.0, 60.0);\n" +
            "            float lvl = spectrum(id, gTime);\n" +
            "            float len = barLen * lvl;\n" +
            "            float out2 = hd - fullR;\n" +
            "            if (out2 > -w && out2 < barLen * 1.3 + 2.0) {\n" +
            "                float along = out2 / max(len, 0.01);\n" +
            "                float body = (1.0 - smoothstep(len - w, len + w, out2)) * smoothstep(-w, w * 0.5, out2);\n" +
            "                // a peak held a moment above the bar, as on the real thing\n" +
            "                float peakLvl = max(lvl, spectrum(id, gTime - 0.3));\n" +
            "                float peakAt = barLen * peakLvl + barLen * 0.1;\n" +
            "                float cap = (1.0 - smoothstep(0.0, w * 1.5 + barLen * 0.03, abs(out2 - peakAt))) * step(len, peakAt);\n" +
            "                vec3 bc = auroraRamp(mix(0.55, 0.95, saturate(along)) - 0.35 * (1.0 - lvl));\n" +
            "                bc = mix(bc, LASER_HOT, 0.35 * (1.0 - saturate(along)));\n" +
            "                glow += (bc * body * 0.8 + LASER_ICE * cap * 0.5) * inBar * P1.y * landOnly;\n" +
            "            }\n" +
            "            // a radar line sweeping round inside, and pulses closing on the dot, faster and faster\n" +
            "            float sweep = fract((ang / TAU) - gTime * 0.35);\n" +
            "            float wedge = exp(-sweep * 14.0) * step(hd, fullR) * smoothstep(0.0, fullR * 0.6, hd);\n" +
            "            float pulse = fract(P3.y);\n" +
            "            float closing = saturate(1.0 - abs(hd - fullR * (1.0 - pulse)) / (w * 2.0 + 1.0)) * (1.0 - pulse);\n" +
            "            glow += (LASER * (wedge * 0.4 + closing * 1.4) + LASER_VIOLET * closing * 0.5) * P1.y * landOnly;\n" +
            "            base = mix(base, base * vec3(0.7, 1.05, 1.0), wedge * 0.3 * P1.y * landOnly);\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    // ---- the aurora curtain on the rim, in the air and over the land alike\n" +
            "    if (P1.y > 0.001) {\n" +
            "        glow += curtain(rd, sceneT, fullR) * P1.y;\n" +
            "    }\n" +
            "\n" +
            "    // ---- the target's side of",
            " it: high up the laser a glint, a hard twinkle growing as the head of the beam comes\n" +
            "    // down it; the sky round it deepening to night\n" +
            "    if (P1.z > 0.001) {\n" +
            "        vec3 up = normalize(Target + vec3(0.0, 4000.0, 0.0));\n" +
            "        float toUp = length(rd - up);\n" +
            "        glow += LASER * exp(-toUp / 0.35) * P1.z * P1.z * 0.6;\n" +
            "        float drop = 20.0 + 8980.0 * pow(max(1.0 - P1.z, 0.0), 1.5);\n" +
            "        vec3 head = Target + vec3(0.0, drop, 0.0);\n" +
            "        vec3 hp = project(head);\n" +
            "        if (hp.z > 0.0 && length(head) < sceneT) {\n" +
            "            vec2 dd = (texCoord - hp.xy) * vec2(OutSize.x / OutSize.y, 1.0);\n" +
            "            float px = 1.0 / OutSize.y;\n" +
            "            float g = smoothstep(0.2, 1.0, P1.z);\n" +
            "            float twinkle = 0.7 + 0.3 * sin(gTime * 53.0) * sin(gTime * 31.0 + 2.0);\n" +
            "            float len = (0.03 + 0.3 * g * g) * twinkle;\n" +
            "            float core = exp(-dot(dd, dd) / sqr(px * (1.2 + 3.5 * g)));\n" +
            "            float xcross = exp(-abs(dd.y) / (px * 0.8)) * exp(-abs(dd.x) / len)\n" +
            "                    + exp(-abs(dd.x) / (px * 0.8)) * exp(-abs(dd.y) / len);\n" +
            "            // a second, turning pair of spikes in violet, and a ring that opens as it nears\n" +
            "            float sp = gTime * 0.9;\n" +
            "            vec2 rr = rot(0.7853 + sp) * dd;\n" +
            "            float diag = exp(-abs(rr.y) / (px * 0.6)) * exp(-abs(rr.x) / (len * 0.4))\n" +
            "                    + exp(-abs(rr.x) / (px * 0.6)) * exp(-abs(rr.y) / (len * 0.4));\n" +
            "            float halo2 = exp(-length(dd) / (px * (6.0 + 40.0 * g)));\n" +
            "            float ringR = px * (14.0 + 90.0 * g);\n" +
            "            float halo3 = exp(-sqr((length(dd) - ringR) / (px * 1.6))) * g;\n" +
            "            glow += (LASER_ICE * core * 5.0 + LASER_HOT * xcross * 2.2 + LASER_VIOLET * diag * 1.4 + LASER * halo2 * 0.8\n" +
            "                    + LASER_PINK * halo3 * 0.8) * g * 1.5 + LASER * halo2 * 0.25 * P1.z;\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    // ---- the beam: a solid column of light, nothing seen through it\n" +
            "    if (P1.w > 0.001 && R > 0.05) {\n" +
            "        // it lands in the first few ticks: its foot drops out of the sky onto the ground\n" +
            "        float land = saturate(since / 0.14);\n" +
            "        float foot = mix(Target.y + 3000.0, P3.z - 64.0, land * land);\n" +
            "        vec2 o = -axis;\n" +
            "        vec2 dh = rd.xz;\n" +
            "        float hl = length(dh);\n" +
            "        float tc = hl > 1e-5 ? -dot(o, dh) / (hl * hl) : 0.0;\n" +
            "        float b = length(o + dh * tc);\n" +
            "        vec2 hit = rayCylinderY(vec3(0.0), rd, vec3(Target.x, 0.0, Target.z), R);\n" +
            "        bool solid = false;\n" +
            "        if (hit.y > 0.0) {\n" +
            "            float t0 = max(hit.x, 0.0);\n" +
            "            float t1 = min(hit.y, sceneT);\n" +
            "            // only the part of the column below the sky and above its foot\n" +
            "            if (rd.y < -1e-4) {\n" +
            "                float tf = foot / rd.y;\n" +
            "                t1 = tf > 0.0 ? min(t1, tf) : -1.0;\n" +
            "            } else if (rd.y > 1e-4) {\n" +
            "                t0 = max(t0, foot / rd.y);\n" +
            "            } else if (foot > 0.0) {\n" +
            "                t1 = -1.0;\n" +
            "            }\n" +
            "            if (t1 > t0) {\n" +
            "                solid = true;\n" +
            "                float x = saturate(b / R);\n" +
            "                // looked at straight: a thin white-aqua heart, aqua round it, the teal of the body deepening toward the\n" +
            "                // silhouette, then violet, and at the very edge a bright skin that runs through the spectrum\n" +
            "                float wc = 0.07;\n" +
            "                float sc = (t0 - tc) * hl / R;\n" +
            "                float ec = (t1 - tc) * hl / R;\n" +
            "                float run = smoothstep(-1.4 * wc, 1.4 * wc, ec) - smoothstep(-1.4 * wc, 1.4 * wc, sc);\n" +
            "                float heart = exp(-sqr(x / wc)) * run;\n" +
            "                // ribbons of light twisting down it, streaks falling, sparks drifting, on the face toward the camera\n" +
            "                vec3 enter = rd * t0;\n" +
            "                float a0 = atan(enter.z - axis.y, enter.x - axis.x + 1e-6);\n" +
            "                float arc = a0 * R;\n" +
            "                float fall = gTime * 260.0;\n" +
            "                float yy = enter.y + fall;\n" +
            "                float streak = fbm2(vec2(arc * 0.03, yy * 0.012));\n" +
            "                float rays = vnoise2(vec2(arc * 0.11, (enter.y + fall * 1.35) * 0.004));\n" +
            "                float helixA = 0.5 + 0.5 * sin(a0 * 4.0 + yy * 0.010);\n" +
            "                float helixB = 0.5 + 0.5 * sin(a0 * 6.0 - (enter.y + fall * 1.6) * 0.016 + 1.7);\n" +
            "                float ribbons = smoothstep(0.55, 1.0, helixA) * 0.7 + smoothstep(0.7, 1.0, helixB) * 0.5;\n" +
            "                float energy = 0.62 + 0.4 * streak + 0.28 * rays + 0.4 * ribbons;\n" +
            "                // the body: teal in the middle, going down to a deep indigo-teal at the edge\n" +
            "                vec3 body = mix(vec3(0.02, 0.55, 0.48), vec3(0.03, 0.20, 0.42), smoothstep(0.35, 1.0, x));\n" +
            "                vec3 c = mix(body, vec3(0.28, 0.95, 0.85), smoothstep(0.34, 0.0, x) * 0.8);\n" +
            "                c *= energy;\n" +
            "                // ribbons catch the fringe colours\n" +
            "                c += mix(LASER_VIOLET, LASER_PINK, helixB) * ribbons * 0.28 * smoothstep(0.25, 0.9, x);\n" +
            "                // sparks: small hard points in drifting cells, twinkling\n" +
            "                vec2 sc2 = vec2(arc / 7.0, (enter.y + fall * 0.35) / 11.0);\n" +
            "                vec2 sid = floor(sc2);\n" +
            "                vec2 sf = fract(sc2) - 0.5 - (hash22(sid) - 0.5) * 0.6;\n" +
            "                float sh = hash12(sid + 11.0);\n" +
            "                float spark = step(0.9, sh) * exp(-dot(sf, sf) * 70.0) * (0.5 + 0.5 * sin(gTime * (6.0 + sh * 30.0) + sh * 50.0));\n" +
            "                c += mix(LASER_HOT, LASER_PINK, step(0.97, sh)) * spark * 1.6;\n" +
            "                // the skin at the edge: the spectrum, shifting as it runs down\n" +
            "                float skin = exp(-(1.0 - x) * R / (R * 0.012 + 0.3));\n" +
            "                vec3 skinCol = auroraRamp(0.62 + 0.38 * (0.5 + 0.5 * sin(yy * 0.006 + arc * 0.01)));\n" +
            "                c = mix(c, skinCol * 1.15, skin * 0.85);\n" +
            "                c += LASER_HOT * exp(-x * 5.0) * 0.45;\n" +
            "                c = mix(c, LASER_ICE, saturate(heart * 1.3));\n" +
            "                float flick = 0.95 + 0.05 * sin(gTime * 60.0) * sin(gTime * 37.0);\n" +
            "                base = mix(base, c * flick, P1.w);\n" +
            "                glow *= 1.0 - P1.w;\n" +
            "            }\n" +
            "        }\n" +
            "        // everything else sinks into a deep teal-indigo shadow: the beam carries the frame\n" +
            "        if (!solid) {\n" +
            "            float shade = P1.w * land * (1.0 - P2.y);\n" +
            "            base = mix(base, base * vec3(0.12, 0.26, 0.40), shade * 0.8);\n" +
            "        }\n" +
            "        // the air round it glowing, thick near the column and far into the sky, going violet with distance\n" +
            "        if (!solid && tc > 0.0 && tc < sceneT) {\n" +
            "            float out_ = max(b - R, 0.0);\n" +
            "            float hazeNear = exp(-out_ / (R * 0.16)) * 0.4;\n" +
            "            float hazeFar = exp(-out_ / (R * 1.2)) * 0.12;\n" +
            "            glow += (LASER * hazeNear + mix(LASER, LASER_VIOLET, 0.55) * hazeFar) * P1.w * land;\n" +
            "        }\n" +
            "\n" +
            "        // the land round it lit teal; everything near its wall scorched bright\n" +
            "        if (!sky && hd > R) {\n" +
            "            float wall = hd - R;\n" +
            "            float lit = R * 1.6 / (wall + R * 0.25) * exp(-wall / (R * 2.5));\n" +
            "            base = mix(base, base * vec3(0.45, 1.5, 1.45), saturate(lit * 0.5) * P1.w);\n" +
            "            glow += LASER * exp(-wall / 6.0) * 1.3 * P1.w * land;\n" +
            "        }\n" +
            "        // the shock of its landing rolling out over the land: a ring, with its colours pulled apart behind it\n" +
            "        if (!sky && since > 0.0 && since < 3.0) {\n" +
            "            float front = R + since * 160.0;\n" +
            "            float fade = (1.0 - since / 3.0) * 2.5;\n" +
            "            float wid = 4.0 + since * 5.0;\n" +
            "            float gate = step(abs(surf.y - Target.y), 40.0 + since * 30.0);\n" +
            "            float ringA = exp(-abs(hd - front) / wid);\n" +
            "            float ringV = exp(-abs(hd - front * 0.965) / (wid * 1.2));\n" +
            "            float ringP = exp(-abs(hd - front * 0.93) / (wid * 1.4));\n" +
            "            glow += (mix(LASER_HOT, LASER, since / 3.0) * ringA + LASER_VIOLET * ringV * 0.8 + LASER_PINK * ringP * 0.6)\n" +
            "                    * fade * gate;\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    // ---- afterwards: looking down the shaft, the void under the world is a dark abyss with a few stars, not sky\n" +
            "    if (sky && P4.x > 0.001) {\n" +
            "        vec2 sh = rayCylinderY(vec3(0.0), rd, vec3(Target.x, 0.0, Target.z), fullR - 0.5);\n" +
            "        if (sh.y > 0.0 && rd.y < -0.02) {\n" +
            "            // where the ray drops below the rim inside the shaft\n" +
            "            float tIn = max(sh.x, 0.0);\n" +
            "            float yIn = rd.y * tIn;\n" +
            "            float tRim = P3.w / rd.y;\n" +
            "            float tDown = max(tIn, tRim);\n" +
            "            if (tDown < sh.y || yIn < P3.w) {\n" +
            "                vec3 at = rd * tDown;\n" +
            "                float fromWall = fullR - length(at.xz - axis);\n" +
            "                float deep = saturate((P3.w - rd.y * sh.y) / 300.0);\n" +
            "                vec3 abyss = mix(vec3(0.004, 0.012, 0.045), vec3(0.0, 0.0, 0.012), deep);\n" +
            "                abyss += LASER * 0.14 * exp(-max(fromWall, 0.0) / 30.0) * (0.3 + 0.7 * P2.z);\n" +
            "                abyss += LASER_VIOLET * 0.05 * exp(-max(fromWall, 0.0) / 90.0) * (0.3 + 0.7 * P2.z);\n" +
            "                // stars down there, the dark you have cut the world open onto\n" +
            "                vec3 cellId = floor(rd * 140.0);\n" +
            "                float hs = hash13(cellId);\n" +
            "                vec3 starPos = (cellId + 0.2 + 0.6 * vec3(hash13(cellId + 1.3), hash13(cellId + 2.9), hash13(cellId + 5.1))) / 140.0;\n" +
            "                float sd = length(rd - normalize(starPos));\n" +
            "                float tw = 0.6 + 0.4 * sin(gTime * (3.0 + hs * 20.0) + hs * 80.0);\n" +
            "                abyss += mix(LASER_HOT, LASER_PINK, step(0.9, hash13(cellId + 8.0))) * step(0.93, hs) * exp(-sqr(sd / (gPix * 1.1)))\n" +
            "                        * tw * (0.35 + 0.65 * deep);\n" +
            "                base = mix(base, abyss, P4.x);\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    // ---- afterwards: the walls of the shaft it cut, glowing and cooling like cracked crystal\n" +
            "    if (!sky && P2.z > 0.001) {\n" +
            "        float inWall = fullR - hd;\n" +
            "        if (inWall > -1.5 && inWall < 6.0 && surf.y < P3.w + 2.0) {\n" +
            "            float edgeIn = smoothstep(-1.5, 0.3, inWall);\n" +
            "            float ang2 = atan(surf.z - axis.y, surf.x - axis.x);\n" +
            "            vec2 wp = vec2(ang2 * fullR, surf.y);\n" +
            "            float fp = sceneT * gPix * 1.5;\n" +
            "            // two scales of facet, each a whole number of cells round the circle so the lattice closes on itself; the\n" +
            "            // fine one gives way to the coarse as it shrinks toward a pixel, so nothing shimmers\n" +
            "            float nFine = max(floor(TAU * fullR / 9.0), 4.0);\n" +
            "            float nCoarse = max(floor(TAU * fullR / 52.0), 3.0);\n" +
            "            float fineCell = TAU * fullR / nFine;\n" +
            "            float coarseCell = TAU * fullR / nCoarse;\n" +
            "            vec3 ff = facets(wp / fineCell, nFine);\n" +
            "            vec3 fc = facets(wp / coarseCell, nCoarse);\n" +
            "            float fineFade = 1.0 - smoothstep(fineCell * 0.03, fineCell * 0.09, fp);\n" +
            "            float lwF = max(0.07, fp / fineCell);\n" +
            "            float lwC = max(0.05, fp / coarseCell);\n" +
            "            float veinF = (1.0 - smoothstep(lwF, lwF * 2.6, ff.x)) * fineFade;\n" +
            "            float veinC = 1.0 - smoothstep(lwC, lwC * 2.6, fc.x);\n" +
            "            // light running down the veins, in packets\n" +
            "            float packet = pow(0.5 + 0.5 * sin(wp.y * 0.07 + wp.x * 0.02 + gTime * 5.0 + ff.y * 6.28), 6.0);\n" +
            "            float vein = saturate(veinC * 1.1 + veinF * (0.55 + 0.9 * packet));\n" +
            "            // the facets themselves: each its own temperature, hottest nearest the rim, a little colder as you go down\n" +
            "            float depthCool = smoothstep(P3.w + 2.0, P3.w - 160.0, surf.y) * 0.4 + 0.6;\n" +
            "            float shine = 0.3 + 0.7 * mix(fc.y, ff.y, 0.5 * fineFade);\n" +
            "            float heat = P2.z * exp(-max(inWall, 0.0) / 2.5) * edgeIn * depthCool;\n" +
            "            float t = heat * (0.4 + 0.6 * shine);\n" +
            "            vec3 faceGlow = crystalHeat(0.08 + 0.55 * t) * t * 1.2;\n" +
            "            vec3 veinGlow = crystalHeat(0.32 + 0.5 * P2.z * depthCool) * vein * P2.z * edgeIn * (0.7 + 0.9 * packet);\n" +
            "            glow += faceGlow + veinGlow;\n" +
            "            base = mix(base, base * vec3(0.16, 0.20, 0.34), saturate(heat * 1.3));\n" +
            "        }\n" +
            "        // the lip of the shaft, burning a brighter line round the whole circle with the spectrum on its outside\n" +
            "        float lipOn = smoothstep(P3.w - 6.0, P3.w",
            " + 1.0, surf.y) * landOnly;\n" +
            "        float lip = exp(-abs(hd - fullR) / 0.8) * lipOn;\n" +
            "        float lipFringe = exp(-abs(hd - fullR - 1.6) / 1.4) * lipOn;\n" +
            "        glow += (crystalHeat(0.62 + 0.38 * P2.z) * lip * 2.0 + LASER_VIOLET * lipFringe * 0.9 + LASER_PINK * lipFringe * 0.25)\n" +
            "                * P2.z;\n" +
            "    }\n" +
            "\n" +
            "    // the column is drawn under 1.0 so its teal stays teal; only the light it throws is left to bloom and bleed\n" +
            "    fragColor = vec4(tonemap(base + glow), 1.0);\n" +
            "}\n");

    /**
     * Private and empty, so the class cannot be instantiated and serves only to hold the shader
     * constant.
     */
    private MikuBeamText() {
    }
}
