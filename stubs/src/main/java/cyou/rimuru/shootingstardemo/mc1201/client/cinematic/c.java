// Stand-in for the host mod's client.cinematic.c: a cinematic: its subject, titles, colour and shots, with its
// playback settings. A film cinematic (the sky film) also drives its subject's film weight and clock; a plain
// one only moves the camera.
package cyou.rimuru.shootingstardemo.mc1201.client.cinematic;

import java.util.List;

public final class c {
    final i subject;
    final String name;
    final String title;
    final int color;
    final List<g> shots;
    boolean film;
    boolean hideHud;
    int fade;
    float speed = 1f;
    i handBack;

    public c(i subject, String name, String title, int color, int flags, List<g> shots) {
        this.subject = subject;
        this.name = name;
        this.title = title;
        this.color = color;
        this.shots = shots;
    }

    /** Played as the film: its weight and clock are the subject's film weight and time. */
    public c a() {
        film = true;
        return this;
    }

    /** With the HUD hidden. */
    public c c() {
        hideHud = true;
        return this;
    }

    /** Fades in and out over these ticks. */
    public c a(int ticks) {
        fade = ticks;
        return this;
    }

    /** Played at this speed. */
    public c a(float speed) {
        this.speed = speed;
        return this;
    }

    /** Hands the camera back to this subject's view when done. */
    public c a(i subject) {
        handBack = subject;
        return this;
    }

    public int length() {
        return shots.isEmpty() ? 0 : shots.get(shots.size() - 1).to();
    }
}
