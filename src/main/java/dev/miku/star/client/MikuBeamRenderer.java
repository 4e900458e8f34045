package dev.miku.star.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * The spectacle: a spectrum-ring equalizer, the star that descends from the
 * sky, and the light beam that touches the earth.
 *
 * <p>All of it is drawn with untextured colored quads in one buffer (a single
 * draw call), in world coordinates shifted by the camera position.
 */
public final class MikuBeamRenderer {

    // Color palette: ice, aqua, teal, violet and pink.
    private static final int[] ICE    = {0xE8, 0xFF, 0xFB};
    private static final int[] AQUA   = {0x78, 0xFF, 0xE0};
    private static final int[] TEAL   = {0x39, 0xC5, 0xBB};
    private static final int[] VIOLET = {0x8A, 0x6B, 0xFF};
    private static final int[] PINK   = {0xFF, 0x5F, 0xB0};

    /**
     * Nothing in this class clears this flag, so one failure turns the effect off for the rest of
     * the session.
     */
    private static boolean failed;

    private MikuBeamRenderer() {}

    /**
     * Draws only at the AFTER_PARTICLES stage, and only while a latest effect exists.
     */
    public static void render(RenderLevelStageEvent event) {
        if (failed || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        try {
            MikuFx fx = MikuFx.latest();
            if (fx == null) {
                return;
            }
            float t = fx.d(event.getPartialTick());

            PoseStack poseStack = event.getPoseStack();
            Vec3 cam = event.getCamera().m_90583_();
            poseStack.m_85836_();
            // Shifting by the negated camera position lets every helper pass plain world
            // coordinates.
            poseStack.m_252880_((float) -cam.f_82479_, (float) -cam.f_82480_, (float) -cam.f_82481_);
            Matrix4f matrix = poseStack.m_85850_().m_252922_();

            RenderSystem.setShader(GameRenderer::m_172811_);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.enableBlend();
            // Source-alpha * src + ONE: light that adds, never darkens night.
            RenderSystem.blendFunc(770, 1);
            // Culling is off because the rings, discs and helices are seen from both sides.
            RenderSystem.disableCull();
            // With depth writes off, the stacked translucent layers never hide one another.
            RenderSystem.depthMask(false);

            BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
            // In QUADS mode every helper must add vertices in groups of four, or all later shapes
            // get misassembled.
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

            equalizer(buffer, matrix, fx, t);
            fallingStar(buffer, matrix, fx, t, cam);
            beam(buffer, matrix, fx, t);

            // The ring, the star and the beam all go out in this one draw.
            BufferUploader.m_231202_(buffer.m_231175_());

            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            poseStack.m_85849_();
        } catch (Throwable renderFailure) {
            failed = true; // after one failure, render nothing more
        }
    }

    // --- The equalizer ring (T+9 → T+720) -------------------------------

    /**
     * A fixed song-shaped spectrum in [0,1]: slow drifting bass plus an uneven
     * per-bar wobble, gently pulsing so the whole ring breathes in time.
     */
    private static float spectrum(int i, float t) {
        // slow and own each stay in [0,1], so v ranges from 0.16 to 1.0.
        float slow = 0.5f + 0.5f * Mth.m_14031_(t * 0.11f + i * 0.45f);
        // Using i % 7 gives neighbouring bars seven different speeds.
        float own = 0.5f + 0.5f * Mth.m_14031_(t * (0.19f + (i % 7) * 0.031f) + i * 1.7f);
        // One soft "kick" per beat period of 9 pushes everything up.
        float beat = t / 9f - (float) Math.floor(t / 9f);
        float kick = (float) Math.exp(-beat * 5f);
        float v = 0.16f + 0.44f * slow + 0.40f * own * own;
        // kick is 1 at a beat start, which makes the factor 1.15, and the clamp holds it to 1.
        return Mth.m_14036_(v * (0.65f + 0.5f * kick), 0f, 1f);
    }

    private static void equalizer(BufferBuilder buffer, Matrix4f matrix, MikuFx fx, float t) {
        if (t < 9 || t >= 720) {
            return;
        }
        // R = 100 gives 18, and R = 10 is raised to the minimum of 4.
        double radius = Mth.m_14036_(fx.R * 0.18f, 4.0f, 64.0f);
        // Fade in 9→23, fade out 620→720.
        float rise = Mth.m_14036_((t - 9f) / 14f, 0f, 1f);
        float fade = t >= 620 ? Mth.m_14036_(1f - (t - 620f) / 100f, 0f, 1f) : 1f;
        float amount = rise * fade;
        if (amount < 0.01f) {
            return;
        }

        Vec3 c = fx.l();
        double y = c.f_82480_ + 0.25;
        // About one bar per 1.6 blocks of circumference: radius 18 gives 113.1 / 1.6, which
        // truncates to 70 bars.
        int bars = (int) Mth.m_14036_((float) (2 * Math.PI * radius / 1.6), 24, 96);
        double maxHeight = Mth.m_14036_((float) (radius * 0.24), 1.6f, 12.0f);
        // Bars are trapezoids narrowing towards the top: thick base clearly
        // reads as seated on the ring, tapering tips read as signal.
        double halfWidth = Math.PI * radius / bars * 0.62;

        // Base ring band.
        int segments = Math.max(bars, 48);
        for (int i = 0; i < segments; i++) {
            double a0 = 2 * Math.PI * i / segments;
            double a1 = 2 * Math.PI * (i + 1) / segments;
            // The band is 0.56 wide, centred on the radius.
            double w = 0.28;
            int alpha = (int) (150f * amount);
            vertex(buffer, matrix, c.f_82479_ + Math.cos(a0) * (radius + w), y, c.f_82481_ + Math.sin(a0) * (radius + w), TEAL, alpha);
            vertex(buffer, matrix, c.f_82479_ + Math.cos(a1) * (radius + w), y, c.f_82481_ + Math.sin(a1) * (radius + w), TEAL, alpha);
            vertex(buffer, matrix, c.f_82479_ + Math.cos(a1) * (radius - w), y, c.f_82481_ + Math.sin(a1) * (radius - w), TEAL, alpha);
            vertex(buffer, matrix, c.f_82479_ + Math.cos(a0) * (radius - w), y, c.f_82481_ + Math.sin(a0) * (radius - w), TEAL, alpha);
        }

        // Spectrum bars: each one two crossed strips, one along the ring and
        // a narrower one across it at half alpha.
        for (int i = 0; i < bars; i++) {
            double a = 2 * Math.PI * i / bars;
            double cosA = Math.cos(a);
            double sinA = Math.sin(a);
            double bx = c.f_82479_ + cosA * radius;
            double bz = c.f_82481_ + sinA * radius;
            // A bar's height runs from 8% to 100% of maxHeight, scaled by the fade.
            double h = (0.08 + 0.92 * spectrum(i, t)) * maxHeight * amount;
            int footAlpha = (int) (200f * amount);

            // Strip tangent to the ring.
            strip(buffer, matrix, bx, y, bz, -sinA * halfWidth, cosA * halfWidth, h, footAlpha);
            // Narrower radial strip crossing it.
            strip(buffer, matrix, bx, y, bz, cosA * halfWidth * 0.35, sinA * halfWidth * 0.35,
                    h, footAlpha / 2);
        }
    }

    /**
     * One bar strip: full width from the ring up to 55% of the height, then
     * tapering to 60% of the width at the top, fading from teal over violet
     * to pink.
     */
    private static void strip(BufferBuilder buffer, Matrix4f matrix,
                              double x, double y, double z,
                              double dx, double dz, double height, int footAlpha) {
        // The two quads share the mid row, so each strip adds eight vertices.
        double mid = y + height * 0.55;
        double top = y + height;
        vertex(buffer, matrix, x - dx, y,   z - dz, TEAL,   footAlpha);
        vertex(buffer, matrix, x + dx, y,   z + dz, TEAL,   footAlpha);
        vertex(buffer, matrix, x + dx, mid, z + dz, VIOLET, (int) (footAlpha * 0.7f));
        vertex(buffer, matrix, x - dx, mid, z - dz, VIOLET, (int) (footAlpha * 0.7f));
        vertex(buffer, matrix, x - dx, mid, z - dz, VIOLET, (int) (footAlpha * 0.7f));
        vertex(buffer, matrix, x + dx, mid, z + dz, VIOLET, (int) (footAlpha * 0.7f));
        vertex(buffer, matrix, x + dx * 0.6, top, z + dz * 0.6, PINK, (int) (footAlpha * 0.25f));
        vertex(buffer, matrix, x - dx * 0.6, top, z - dz * 0.6, PINK, (int) (footAlpha * 0.25f));
    }

    // --- The star falling from the sky (T+308 → T+352) ------------------

    private static void fallingStar(BufferBuilder buffer, Matrix4f matrix, MikuFx fx,
                                    float t, Vec3 cam) {
        if (t < 308 || t >= 352) {
            return;
        }
        // Smoothstep descent from 9000 blocks above the target down to 20.
        float k = Mth.m_14036_((t - 308f) / 44f, 0f, 1f);
        float incoming = k * k * (3f - 2f * k);
        // k = 0 gives 9000, k = 1 gives 20, and k = 0.5 gives 20 + 8980 * 0.354, about 3195.
        double altitude = 20 + 8980 * Math.pow(Math.max(1f - incoming, 0f), 1.5);

        Vec3 target = fx.l();
        Vec3 at = new Vec3(target.f_82479_, target.f_82480_ + altitude, target.f_82481_);

        // Billboard frame facing the camera.
        Vec3 look = at.m_82546_(cam);
        double dist = look.m_82553_();
        // Below 1 block, normalising the look vector is unstable, so nothing is drawn.
        if (dist < 1.0) {
            return;
        }
        look = look.m_82490_(1.0 / dist);
        // Close to vertical, crossing with world up collapses to zero, so the X axis serves as
        // right instead.
        Vec3 right = Math.abs(look.f_82480_) > 0.98
                ? new Vec3(1, 0, 0)
                : look.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        Vec3 up = right.m_82537_(look).m_82541_();

        // Size grows with distance so the star stays visible high up, never
        // below 1.2 blocks, and swells as it arrives.
        double scale = Math.max(dist * 0.0105, 1.2) * (0.55 + 0.45 * incoming);

        float twinkle = 0.85f + 0.15f * Mth.m_14031_(t * 2.3f);

        // Layered corona discs (camera-facing), additive so they bloom.
        disc(buffer, matrix, at, right, up, scale * 7.0, VIOLET, (int) (26 * twinkle));
        disc(buffer, matrix, at, right, up, scale * 3.2, TEAL, (int) (70 * twinkle));
        disc(buffer, matrix, at, right, up, scale * 1.5, AQUA, (int) (170 * twinkle));
        disc(buffer, matrix, at, right, up, scale * 0.62, ICE, 255);

        // Rotating four-point sparkle: two lengths, two widths, slow spin.
        double turn = t * 0.045;
        for (int i = 0; i < 4; i++) {
            double a = i * Math.PI * 0.5;
            spike(buffer, matrix, at, right, up, a, scale * 11.0 * twinkle, scale * 0.34, ICE, TEAL, 235);
            // This set is rotated 45 degrees from the fixed rays and spins with turn.
            spike(buffer, matrix, at, right, up, a + Math.PI / 4 + turn, scale * 5.0 * twinkle, scale * 0.24, PINK, VIOLET, 170);
        }
    }

    /** A camera-facing disc in the star's frame (hub → fading rim). */
    private static void disc(BufferBuilder buffer, Matrix4f matrix, Vec3 c, Vec3 right, Vec3 up,
                             double radius, int[] col, int alpha) {
        // Each slice repeats the hub as its fourth vertex, making a triangle. The rim alpha of 0
        // fades the edge.
        int n = 20;
        for (int i = 0; i < n; i++) {
            double a0 = 2 * Math.PI * i / n;
            double a1 = 2 * Math.PI * (i + 1) / n;
            vertex(buffer, matrix, c.f_82479_, c.f_82480_, c.f_82481_, col, alpha);
            vertex(buffer, matrix, c.f_82479_ + (right.f_82479_ * Math.cos(a0) + up.f_82479_ * Math.sin(a0)) * radius,
                    c.f_82480_ + (right.f_82480_ * Math.cos(a0) + up.f_82480_ * Math.sin(a0)) * radius,
                    c.f_82481_ + (right.f_82481_ * Math.cos(a0) + up.f_82481_ * Math.sin(a0)) * radius, col, 0);
            vertex(buffer, matrix, c.f_82479_ + (right.f_82479_ * Math.cos(a1) + up.f_82479_ * Math.sin(a1)) * radius,
                    c.f_82480_ + (right.f_82480_ * Math.cos(a1) + up.f_82480_ * Math.sin(a1)) * radius,
                    c.f_82481_ + (right.f_82481_ * Math.cos(a1) + up.f_82481_ * Math.sin(a1)) * radius, col, 0);
            vertex(buffer, matrix, c.f_82479_, c.f_82480_, c.f_82481_, col, alpha);
        }
    }

    /** One sparkle ray: bright heart along the axis, thin fading needle. */
    private static void spike(BufferBuilder buffer, Matrix4f matrix, Vec3 c, Vec3 right, Vec3 up,
                              double angle, double length, double width,
                              int[] heart, int[] tip, int alpha) {
        // axis = right*cos + up*sin, in component form
        double ca = Math.cos(angle);
        double sa = Math.sin(angle);
        double dx = right.f_82479_ * ca + up.f_82479_ * sa;
        double dy = right.f_82480_ * ca + up.f_82480_ * sa;
        double dz = right.f_82481_ * ca + up.f_82481_ * sa;
        // perpendicular in the same plane
        double px = -right.f_82479_ * sa + up.f_82479_ * ca;
        double py = -right.f_82480_ * sa + up.f_82480_ * ca;
        double pz = -right.f_82481_ * sa + up.f_82481_ * ca;
        double mx = c.f_82479_ + dx * length * 0.1;
        double my = c.f_82480_ + dy * length * 0.1;
        double mz = c.f_82481_ + dz * length * 0.1;
        // This is a diamond: hub, one side at 10% of the length, tip at alpha 0, other side.
        vertex(buffer, matrix, c.f_82479_, c.f_82480_, c.f_82481_, heart, alpha);
        vertex(buffer, matrix, mx + px * width, my + py * width, mz + pz * width, tip, alpha / 2);
        vertex(buffer, matrix, c.f_82479_ + dx * length, c.f_82480_ + dy * length,
                c.f_82481_ + dz * length, tip, 0);
        vertex(buffer, matrix, mx - px * width, my - py * width, mz - pz * width, tip, alpha / 2);
    }

    // --- The beam touching the earth (T+352 → T+700) --------------------

    private static void beam(BufferBuilder buffer, Matrix4f matrix, MikuFx fx, float t) {
        if (t < 352 || t >= 700) {
            return;
        }
        // The beam starts at the star's impact (T+352).
        double radius = Math.min(fx.R, 48.0);
        // Collapse inward from T+620 to T+680.
        float collapseK = Mth.m_14036_((t - 620f) / 60f, 0f, 1f);
        // At t = 650, k = 0.5 and the radius falls to 0.5^1.6, about 0.33 of full. From 680 on it
        // is 0, so nothing draws.
        double beamRadius = radius * Math.pow(1.0 - collapseK, 1.6);
        if (beamRadius < 0.4) {
            return;
        }

        Vec3 target = fx.l();
        double cx = target.f_82479_;
        double cy = target.f_82480_;
        double cz = target.f_82481_;
        double topY = cy + 600.0;

        float flicker = 0.88f + 0.12f * Mth.m_14031_(t * 1.7f);

        // Three-layer additive pillar: dense ice core, teal body, violet halo.
        int alphaCore = (int) (120f * flicker);
        int alphaBody = (int) (70f * flicker);
        int alphaHalo = (int) (36f * flicker);

        int segments = 24;
        for (int i = 0; i < segments; i++) {
            double a0 = 2 * Math.PI * i / segments;
            double a1 = 2 * Math.PI * (i + 1) / segments;
            cylinderSegment(buffer, matrix, cx, cy, cz, topY, beamRadius * 0.30, a0, a1, ICE, alphaCore);
            cylinderSegment(buffer, matrix, cx, cy, cz, topY, beamRadius * 0.68, a0, a1, TEAL, alphaBody);
            cylinderSegment(buffer, matrix, cx, cy, cz, topY, beamRadius * 1.00, a0, a1, VIOLET, alphaHalo);
        }

        // Two slow-turning pink/violet helices inside the pillar.
        int rungs = 56;
        // 600 / 56 gives rungs about 10.7 blocks tall.
        double rise = (topY - cy) / rungs;
        for (int ribbon = 0; ribbon < 2; ribbon++) {
            int[] col = ribbon == 0 ? VIOLET : PINK;
            // The second ribbon starts half a turn away from the first.
            double phase = ribbon * Math.PI + t * 0.06;
            for (int j = 0; j < rungs; j++) {
                double y0 = cy + j * rise;
                double y1 = y0 + rise;
                // 0.22 rad per rung gives about 12.3 rad, roughly two turns, over the full height.
                double th0 = phase - j * 0.22;
                double th1 = phase - (j + 1) * 0.22;
                double wid = 0.22;
                double rr = beamRadius * 0.86;
                // Alpha falls off linearly from the ground to 0 at the top.
                int a0 = (int) (150f * flicker * (1f - j / (float) rungs));
                int a1 = (int) (150f * flicker * (1f - (j + 1) / (float) rungs));
                vertex(buffer, matrix, cx + Math.cos(th0) * rr, y0, cz + Math.sin(th0) * rr, col, a0);
                vertex(buffer, matrix, cx + Math.cos(th0 + wid) * rr, y0, cz + Math.sin(th0 + wid) * rr, col, a0);
                vertex(buffer, matrix, cx + Math.cos(th1 + wid) * rr, y1, cz + Math.sin(th1 + wid) * rr, col, a1);
                vertex(buffer, matrix, cx + Math.cos(th1) * rr, y1, cz + Math.sin(th1) * rr, col, a1);
            }
        }
    }

    private static void cylinderSegment(BufferBuilder buffer, Matrix4f matrix,
                                        double cx, double cy, double cz, double topY,
                                        double radius, double a0, double a1,
                                        int[] col, int alpha) {
        // Each call adds either zero or four vertices, so the quads stay aligned.
        if (alpha <= 1) {
            return;
        }
        double x0 = cx + Math.cos(a0) * radius;
        double z0 = cz + Math.sin(a0) * radius;
        double x1 = cx + Math.cos(a1) * radius;
        double z1 = cz + Math.sin(a1) * radius;
        vertex(buffer, matrix, x0, cy, z0, col, alpha);
        vertex(buffer, matrix, x1, cy, z1, col, alpha);
        vertex(buffer, matrix, x1, topY, z1, col, (int) (alpha * 0.55f));
        vertex(buffer, matrix, x0, topY, z0, col, (int) (alpha * 0.55f));
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix,
                               double x, double y, double z, int[] col, int a) {
        // Alpha is clamped to 0..255, while the colour components pass through unchanged.
        buffer.m_252986_(matrix, (float) x, (float) y, (float) z)
                .m_6122_(col[0], col[1], col[2], Mth.m_14045_(a, 0, 255))
                .m_5752_();
    }
}
