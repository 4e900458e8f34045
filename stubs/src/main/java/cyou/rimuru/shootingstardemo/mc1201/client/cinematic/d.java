// Stand-in for the host mod's client.cinematic.d: the cinematic director. It plays one cinematic at a time on
// a clock, gives a film cinematic's weight (fading in and out) and time for its subject, and each frame asks
// the current shot for the camera pose.
package cyou.rimuru.shootingstardemo.mc1201.client.cinematic;

import javax.annotation.Nullable;

import launcher.HostLog;

public final class d {
    /** Whether cinematics are enabled (the host's setting). */
    public static boolean enabled = true;
    private static c playing;
    private static int ticks;

    private d() {
    }

    /** Whether a cinematic should play on this client: the caster's own, when enabled and wanted. */
    public static boolean a(boolean mine, boolean wanted) {
        return mine && enabled && wanted;
    }

    public static void a(c cinematic) {
        playing = cinematic;
        ticks = 0;
        HostLog.event("cinematic started: '" + cinematic.title + "' (" + cinematic.shots.size() + " shots, "
                + cinematic.length() + " ticks at speed " + cinematic.speed + ")");
    }

    public static boolean b() {
        return enabled;
    }

    private static float clock(float partial) {
        return (ticks + partial) * playing.speed;
    }

    /** The film's weight for a subject: 0 when its film is not playing. */
    public static float a(i subject) {
        if (playing == null || !playing.film || playing.subject != subject) {
            return 0f;
        }
        float t = clock(0);
        if (playing.fade <= 0) {
            return 1f;
        }
        return Math.min(1f, Math.min((t + 1) / playing.fade, (playing.length() - t) / playing.fade));
    }

    /** The film time for a subject, NaN when its film is not playing. */
    public static float a(i subject, float partial) {
        return playing == null || !playing.film || playing.subject != subject ? Float.NaN : clock(partial);
    }

    public static void tick() {
        if (playing != null && clock(1) >= playing.length()) {
            HostLog.event("cinematic ended: '" + playing.title + "'");
            playing = null;
        } else if (playing != null) {
            ticks++;
        }
    }

    /** A shot's number and the camera pose it gives. */
    public record Framing(int shot, a pose) {
    }

    /** The current shot's number and camera pose this frame, or null when nothing plays. */
    @Nullable
    public static Framing frame(float partial) {
        if (playing == null) {
            return null;
        }
        float t = clock(partial);
        for (int n = 0; n < playing.shots.size(); n++) {
            g shot = playing.shots.get(n);
            if (t >= shot.from() && t < shot.to()) {
                float u = (t - shot.from()) / Math.max(1, shot.to() - shot.from());
                return new Framing(n, shot.pose().a(playing.subject, partial, u));
            }
        }
        return null;
    }
}
